/*
 * Handles taps for three list adapters, with kind choosing the owner to cast to: 0 for
 * ConnectListAdapter, 1 for GroupListAdapter, and any other value for SettingAdapter. Items are
 * looked up by the bind-time position at the moment of the tap rather than stored.
 */
package app.catalog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// Shared click handler; kind selects which adapter it serves.

public final class ItemClickListener2 implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.Adapter owner;
    public final int position;

    public ItemClickListener2(RecyclerView.Adapter owner, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ConnectListAdapter adapter = (ConnectListAdapter) owner;
                int position = this.position;
                adapter.onSelected.invoke(adapter.items.get(position), position, Boolean.TRUE);
                return;
            }
            case 1: {
                GroupListAdapter adapter = (GroupListAdapter) owner;
                int position = this.position;
                // The previous index is saved before selectedPosition moves, so both the old row
                // and the new row are redrawn. This callback takes only the position and TRUE, not
                // an item.
                int previousPosition = adapter.selectedPosition;

                adapter.selectedPosition = position;
                adapter.notifyItemChanged(previousPosition);
                adapter.notifyItemChanged(adapter.selectedPosition);
                adapter.onSelected.invoke(position, Boolean.TRUE);
                return;
            }
            default: {
                SettingAdapter adapter = (SettingAdapter) owner;
                int position = this.position;
                adapter.onSettingClick.invoke(adapter.settings.get(position), position, Boolean.TRUE);
                return;
            }
        }
    }
}
