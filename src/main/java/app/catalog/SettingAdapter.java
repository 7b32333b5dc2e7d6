/*
 * Shows menu entries as icon-and-title rows, one per MenuItem in settings. Each bind attaches
 * SettingFocusListener kind 2 and ItemClickListener2 kind 2, both given this adapter and the
 * position. onSettingClick is the menu-item callback kept on the adapter.
 */
package app.catalog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.R;

import common.MenuItem;

import callbacks.ItemActionListener;

import common.Unit;

import java.util.List;

public final class SettingAdapter extends RecyclerView.Adapter {
    public ItemActionListener<MenuItem, Integer, Boolean, Unit> onSettingClick;
    public List<MenuItem> settings;

    public SettingAdapter(List<MenuItem> settings, ItemActionListener<MenuItem, Integer, Boolean, Unit> onSettingClick) {
        this.settings = settings;
        this.onSettingClick = onSettingClick;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting, parent, false));
    }

    /**
     * The position doubles as the item id, so ids are unique but move with the row if the list is
     * reordered.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int p) {
        SettingViewHolder holder = (SettingViewHolder) viewHolder;
        // icon is passed as a drawable resource id.
        holder.iconImage.setImageResource(settings.get(p).icon);
        holder.titleText.setText(settings.get(p).title);
        holder.itemView.setOnFocusChangeListener(new SettingFocusListener(this, p, holder, 2));
        holder.itemView.setOnClickListener(new ItemClickListener2(this, p, 2));
    }

    @Override
    public final int getItemCount() {
        // settings must not be null, since there is no null guard here.
        return settings.size();
    }

    public final class SettingViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconImage;
        public TextView titleText;

        public SettingViewHolder(View view) {
            super(view);
            this.iconImage = view.findViewById(R.id.image_setting);
            this.titleText = view.findViewById(R.id.txt_setting);
        }
    }
}
