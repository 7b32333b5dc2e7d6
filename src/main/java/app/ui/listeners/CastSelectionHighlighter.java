package app.ui.listeners;

import android.view.View;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps exactly one series row marked selected. Slot 0 of the shared array holds that row, and
 * nothing happens until the caller fills it.
 */
public final class CastSelectionHighlighter extends OnChildViewHolderSelectedListener {

    public final View[] views;

    public CastSelectionHighlighter(View[] views) {
        this.views = views;
    }

    // Moves the selected state from the previously selected row to the new one
    @Override
    public final void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder holder, int position, int subposition) {
        // A grid left without a selected row (emptied by a search) reports no holder.
        if (holder == null) {
            return;
        }
        if (this.views[0] != null) {
            this.views[0].setSelected(false);
            this.views[0] = holder.itemView;
            this.views[0].setSelected(true);
        }
    }
}
