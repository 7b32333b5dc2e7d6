/*
 * Shows live channel cards with a name and artwork, and gives each row three listeners built at
 * bind time. CardFocusListener and CardTouchListener, both with kind 0, cast back to this adapter,
 * LiveChannelViewHolder and EPGChannel. Both report the channel through onSelected, with FALSE on
 * focus and TRUE when a touch is released. A CardClickListener with kind 1 handles clicks.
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
import com.lantaria.player.models.EPGChannel;

import java.util.List;

public final class LiveChannelAdapter extends RecyclerView.Adapter {
    public List<EPGChannel> channels;
    public Context context;
    public callbacks.ItemActionListener<EPGChannel, Integer, Boolean, common.Unit> onSelected;

    public LiveChannelAdapter(Context context, List<EPGChannel> list, callbacks.ItemActionListener<EPGChannel, Integer, Boolean, common.Unit> itemActionListener) {
        this.context = context;
        this.channels = list;
        this.onSelected = itemActionListener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View viewInflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_live, viewGroup, false);
        return new LiveChannelViewHolder(viewInflate);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        // A null channel list counts as empty, so binding never reaches channels.get.
        List<EPGChannel> list = this.channels;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LiveChannelViewHolder liveChannelViewHolder = (LiveChannelViewHolder) viewHolder;
        EPGChannel channel = this.channels.get(position);
        liveChannelViewHolder.titleView.setText(channel.getName());
        ImageLoader.load(this.context, liveChannelViewHolder.iconView, channel.getStream_icon(), liveChannelViewHolder.logoView);
        // The listeners are recreated on every bind so the captured channel and position always
        // match the current row.
        liveChannelViewHolder.itemView.setOnFocusChangeListener(new CardFocusListener(this, channel, position, liveChannelViewHolder, 0));
        liveChannelViewHolder.itemView.setOnClickListener(new CardClickListener(this, channel, position, 1));
        // The touch listener consumes ACTION_DOWN by returning true, so for touch input the
        // selection comes from its ACTION_UP branch rather than from the view's own press
        // handling.
        liveChannelViewHolder.itemView.setOnTouchListener(new CardTouchListener(this, liveChannelViewHolder, channel, position, 0));
    }

    public final class LiveChannelViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public ImageView logoView;

        public LiveChannelViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.txt_name);
            this.iconView = (ImageView) view.findViewById(R.id.image_channel);
            this.logoView = (ImageView) view.findViewById(R.id.image_logo);
        }
    }
}
