/*
 * Lists the device's playlists as rows from item_playlist, followed by one more row that adds a
 * playlist. Every row gets an IndexClickListener with kind 1 and its position. The label of the
 * extra row is read from the words of the chosen language when the adapter is built.
 */
package app.catalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.ApiUtils;

import callbacks.ItemActionListener;

import com.lantaria.player.R;
import com.lantaria.player.models.AppInfoModel;

import common.Unit;

import java.util.List;

/**
 * Playlists of the device, one row each, and an "add playlist" tile after the last one. A click
 * reports the playlist and its position; the tile reports position urls.size() with no playlist.
 */
public final class UrlListAdapter extends RecyclerView.Adapter {
    public List<AppInfoModel.UrlModel> urls;
    public ItemActionListener<AppInfoModel.UrlModel, Integer, Boolean, Unit> onUrlSelected;
    /**
     * The label is read only once, so a language change takes effect only in a newly built
     * adapter.
     */
    public String addLabel;

    /**
     * context is used only to look up the label; it is not stored.
     */
    public UrlListAdapter(Context context, List<AppInfoModel.UrlModel> urls, ItemActionListener<AppInfoModel.UrlModel, Integer, Boolean, Unit> onUrlSelected) {
        this.urls = urls;
        this.onUrlSelected = onUrlSelected;
        this.addLabel = ApiUtils.getWordModels(context).getAdd_playlist();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UrlViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        UrlViewHolder holder = (UrlViewHolder) viewHolder;
        // This is the extra last row, because getItemCount adds one: two playlists fill rows 0 and
        // 1, and row 2 shows the add label.
        if (position == urls.size()) {
            holder.nameView.setText("+ " + addLabel);
        } else {
            holder.nameView.setText(urls.get(position).getName());
        }
        // Kind 1 is the UrlListAdapter branch of IndexClickListener.
        holder.itemView.setOnClickListener(new IndexClickListener(this, position, 1));
    }

    @Override
    public final int getItemCount() {
        // urls has no null check here, so it must be non-null. An empty list gives one row, the
        // add tile.
        return urls.size() + 1;
    }

    public final class UrlViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public UrlViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.txt_name);
        }
    }
}
