/*
 * Moves the selected state between rows of a leanback grid, using a one-element array shared with
 * its creator to remember which row view holds it.
 */
package app.ui.listeners;

import android.view.View;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

public final class ViewSelectionNotifier extends OnChildViewHolderSelectedListener {
    public final View[] selectedViews;

    public ViewSelectionNotifier(View[] views) {
        this.selectedViews = views;
    }

    @Override
    public final void onChildViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder holder, int pos, int subposition) {
        // A grid left without a selected row (emptied by a search) reports no holder.
        if (holder == null) {
            return;
        }
        View[] views = this.selectedViews;
        // Nothing changes while slot 0 is null, so the array must hold a starting view before
        // tracking begins.
        if (views[0] != null) {
            views[0].setSelected(false);
            this.selectedViews[0] = holder.itemView;
            View view = this.selectedViews[0];
            view.setSelected(true);
        }
    }
}
