/*
 * Binds series from a Realm result set, read through the base class getItem, to poster tiles with
 * a name, a favorite badge and an image. selectedPosition marks one highlighted tile drawn at full
 * size, while the others are scaled to 95 percent. Binding that tile also writes its position into
 * the series activity's seriesColumn through listener. Click, focus and long-click go to
 * ItemClickListener kind 5, PosterFocusListener kind 1 and ItemLongClickListener kind 1.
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.lantaria.player.R;
import com.lantaria.player.activities.SeriesActivity;
import com.lantaria.player.models.SeriesModel;

import io.realm.RealmResults;

public final class SeriesAdapter extends BaseMovieAdapter {
    /**
     * -1 means no tile is selected, so every tile binds in the smaller unselected style.
     */
    public int selectedPosition = -1;
    /**
     * Must be set to a SeriesActivity.SeriesActivityCallback before the selected position is
     * bound, since binding that row casts and dereferences this field.
     */
    public SeriesAdapter.SeriesCallback listener;
    public Context context;

    public SeriesAdapter(Context context, RealmResults<SeriesModel> seriesList) {
        super(seriesList);
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rawView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod, parent, false);
        return new SeriesViewHolder(rawView);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int p) {
        SeriesViewHolder holder = (SeriesViewHolder) viewHolder;
        // getItem comes from BaseMovieAdapter, and the cast assumes every entry is a SeriesModel.
        SeriesModel series = (SeriesModel) this.getItem(p);
        holder.nameText.setText(series.getName());
        if (series.isIs_favorite()) {
            holder.favIcon.setVisibility(View.VISIBLE);
        } else {
            holder.favIcon.setVisibility(View.GONE);
        }

        ImageLoader.load(this.context, holder.vodImage, series.getStream_icon(), holder.logoImage);
        holder.itemView.setOnClickListener(new ItemClickListener(this, p, series, 5));

        holder.itemView.setOnFocusChangeListener(new PosterFocusListener(this, holder, p, 1));
        holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, series, p, 1));

        // Both branches set background, selection and scale, so a recycled view keeps no style
        // from its previous row.
        if (this.selectedPosition == p) {
            holder.itemView.setBackgroundResource(R.drawable.item_vod_selected_bg);
            holder.nameText.setSelected(true);
            holder.itemView.setScaleX(1.0F);
            holder.itemView.setScaleY(1.0F);
            SeriesActivity.SeriesActivityCallback callback = (SeriesActivity.SeriesActivityCallback) this.listener;
            callback.activity.seriesColumn = p;
        } else {
            holder.itemView.setBackgroundResource(R.drawable.item_group_bg);
            holder.itemView.setScaleX(0.95F);
            holder.itemView.setScaleY(0.95F);
            holder.nameText.setSelected(false);
        }
    }

    /**
     * An empty marker type; binding casts it to SeriesActivity.SeriesActivityCallback to reach the
     * activity.
     */
    public interface SeriesCallback {
    }

    public final class SeriesViewHolder extends RecyclerView.ViewHolder {
        public ImageView favIcon;
        public RoundedImageView vodImage;
        public RoundedImageView logoImage;
        public TextView nameText;

        public SeriesViewHolder(View view) {
            super(view);
            this.vodImage = view.findViewById(R.id.image_vod);
            this.logoImage = view.findViewById(R.id.image_logo);
            this.nameText = view.findViewById(R.id.txt_name);
            this.favIcon = view.findViewById(R.id.image_fav);
        }
    }
}
