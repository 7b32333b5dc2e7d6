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

    public CastSelectionHighlighter(View[] v) {
        this.views = v;
    }

    // Moves the selected state from the previously selected row to the new one
    @Override
    public final void onChildViewHolderSelected(RecyclerView p, RecyclerView.ViewHolder v, int i, int subposition) {
        // A grid left without a selected row (emptied by a search) reports no holder.
        if (v == null) {
            return;
        }
        if (this.views[0] != null) {
            this.views[0].setSelected(false);
            View[] arr = this.views;
            arr[0] = v.itemView;
            arr[0].setSelected(true);
        }
    }
}
