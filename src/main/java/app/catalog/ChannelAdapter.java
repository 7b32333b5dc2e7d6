/*
 * Shows live channels with number, name, logo, and favourite and catch-up markers, and tracks one
 * selected position drawn in green. A click (ItemClickListener kind 3) moves selectedPosition,
 * redraws the old and new rows and calls onChannelAction with the flags true, false. A long press
 * (ItemLongClickListener kind 0) calls the same listener with false, true, so the two booleans
 * tell it which gesture occurred. updateChannels swaps the whole list and the selection at once.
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

import callbacks.ChannelActionListener;
import common.Unit;

import java.util.List;

public final class ChannelAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Index into channels of the highlighted row; ItemClickListener writes it directly when a row
     * is clicked.
     */
    public int selectedPosition;
    public List<EPGChannel> channels;
    public ChannelActionListener<EPGChannel, Integer, Boolean, Boolean, Unit> onChannelAction;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ChannelViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_live_channel, viewGroup, false));
    }

    @Override
    public final int getItemCount() {
        return this.channels == null ? 0 : this.channels.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        ChannelViewHolder viewHolder2 = (ChannelViewHolder) viewHolder;
        EPGChannel channel = this.channels.get(position);
        viewHolder2.nameView.setText(channel.getName());
        viewHolder2.numView.setText(String.valueOf(channel.getNum()));

        // Visibility is set in both branches because a recycled holder keeps whatever the previous
        // channel left on it.
        if (channel.is_favorite()) {
            viewHolder2.favIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder2.favIcon.setVisibility(View.GONE);
        }
        // Only an archive value equal to "1", ignoring case, shows the catch-up marker; any other
        // value hides it.
        if (channel.getTv_archive().equalsIgnoreCase("1")) {
            viewHolder2.catchupIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder2.catchupIcon.setVisibility(View.GONE);
        }
        // Both image views and the icon address go to ImageLoader together.
        ImageLoader.load(this.context, viewHolder2.channelImage, channel.getStream_icon(), viewHolder2.logoImage);
        // This constructor overload takes the position before the item; kind 3 is the channel
        // branch of ItemClickListener.
        viewHolder2.itemView.setOnClickListener(new ItemClickListener(this, position, channel, 3));
        // Passes the holder and kind 4 to ItemFocusListener2 together with the channel and its
        // position.
        viewHolder2.itemView.setOnFocusChangeListener(new ItemFocusListener2(this, viewHolder2, channel, position, 4));
        viewHolder2.itemView.setOnLongClickListener(new ItemLongClickListener(this, channel, position, 0));

        // Returns early so only the selected row stays green; every other row falls through to
        // white.
        if (this.selectedPosition == position) {
            viewHolder2.nameView.setTextColor(this.context.getResources().getColor(R.color.color_green));
            return;
        }
        viewHolder2.nameView.setTextColor(this.context.getResources().getColor(R.color.white));
    }

    /**
     * Replaces the list and the selection together and redraws every row, so a selection index is
     * never paired with a list it was not meant for.
     */
    public final void updateChannels(List<EPGChannel> channels, int selectedPosition) {
        this.channels = channels;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public ChannelAdapter(Context context, List<EPGChannel> channels, int selectedPosition, ChannelActionListener<EPGChannel, Integer, Boolean, Boolean, Unit> channelActionListener) {
        this.context = context;
        this.channels = channels;
        this.selectedPosition = selectedPosition;
        this.onChannelAction = channelActionListener;
    }

    public static final class ChannelViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView numView;
        public ImageView channelImage;
        public ImageView logoImage;
        public ImageView favIcon;
        public ImageView catchupIcon;

        public ChannelViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.txt_name);
            this.numView = (TextView) view.findViewById(R.id.txt_num);
            this.channelImage = (ImageView) view.findViewById(R.id.image_channel);
            this.logoImage = (ImageView) view.findViewById(R.id.image_logo);
            this.favIcon = (ImageView) view.findViewById(R.id.image_fav);
            this.catchupIcon = (ImageView) view.findViewById(R.id.image_catch);
        }
    }
}
