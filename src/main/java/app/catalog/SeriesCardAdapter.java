/*
 * Shows series cards with a name, rating and artwork, and attaches focus, click and touch
 * listeners to each row on every bind. Focus and a released touch both report the series through
 * onSelected, with FALSE and TRUE as the last argument, and both swap the card between the search
 * drawables. The series list may be null, which counts as zero rows.
 */
package app.catalog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.R;
import com.lantaria.player.models.SeriesModel;

import java.util.List;

public final class SeriesCardAdapter extends RecyclerView.Adapter {
    public Context context;
    public callbacks.ItemActionListener<SeriesModel, Integer, Boolean, common.Unit> onSelected;
    public List<SeriesModel> series;

    /**
     * onSelected is stored as given. The listeners call invoke on it without a null check, so a
     * null here fails on the first focus or release.
     */
    public SeriesCardAdapter(Context context, List<SeriesModel> series, callbacks.ItemActionListener<SeriesModel, Integer, Boolean, common.Unit> onSelected) {
        this.context = context;
        this.series = series;
        this.onSelected = onSelected;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View viewInflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_vod, viewGroup, false);
        return new SeriesCardViewHolder(viewInflate);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        if (this.series == null) {
            return 0;
        }
        return this.series.size();
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates SeriesCardViewHolder.
        SeriesCardViewHolder cardHolder = (SeriesCardViewHolder) viewHolder;
        SeriesModel seriesModel = this.series.get(position);
        cardHolder.titleView.setText(seriesModel.getName());
        // If reading or formatting the rating throws, the card shows N/A instead, and the
        // exception is not rethrown.
        try {
            cardHolder.ratingView.setText(String.valueOf(seriesModel.getRating()));
        } catch (Exception e) {
            cardHolder.ratingView.setText("N/A");
        }
        ImageLoader.load(this.context, cardHolder.iconView, seriesModel.getStream_icon(), cardHolder.logoView);
        // Kind 1 selects the SeriesCardAdapter branch in CardFocusListener, and in CardTouchListener
        // any non-zero kind does. Both cast owner, holder and item, so these must stay
        // SeriesCardAdapter, SeriesCardViewHolder and SeriesModel.
        cardHolder.itemView.setOnFocusChangeListener(new CardFocusListener(this, seriesModel, position, cardHolder, 1));
        // Only the click listener uses kind 2. Kind values belong to each listener class and do
        // not line up across them.
        cardHolder.itemView.setOnClickListener(new CardClickListener(this, seriesModel, position, 2));
        cardHolder.itemView.setOnTouchListener(new CardTouchListener(this, cardHolder, seriesModel, position, 1));
    }

    public final class SeriesCardViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public ImageView logoView;
        public TextView ratingView;

        public SeriesCardViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.txt_name);
            this.iconView = view.findViewById(R.id.image_channel);
            this.logoView = view.findViewById(R.id.image_logo);
            this.ratingView = view.findViewById(R.id.txt_rating);
        }
    }
}
