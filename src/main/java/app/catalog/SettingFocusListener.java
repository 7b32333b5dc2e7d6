package app.catalog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.R;

/**
 * Focus highlight for settings tiles; a focused tile is reported to the adapter's listener as not
 * clicked.
 */
public final class SettingFocusListener implements View.OnFocusChangeListener {
    public final RecyclerView.Adapter owner;
    public final int position;
    public final RecyclerView.ViewHolder holder;

    public SettingFocusListener(RecyclerView.Adapter owner, int position, RecyclerView.ViewHolder holder, int kind) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        SettingAdapter.SettingViewHolder holder = (SettingAdapter.SettingViewHolder) this.holder;
        holder.itemView.setBackgroundResource(hasFocus ? R.drawable.search_focused_bg : R.drawable.search_item_bg);
        // A focus move reports the tile, unclicked, so the screen knows where focus is.
        if (hasFocus) {
            SettingAdapter adapter = (SettingAdapter) owner;
            adapter.onSettingClick.invoke(adapter.settings.get(position), position, Boolean.FALSE);
        }
    }
}
