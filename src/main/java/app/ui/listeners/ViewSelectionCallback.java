/*
 * Moves the selected state between rows of a leanback grid, using a one-element array shared with
 * its creator to remember which row view holds it.
 */
package app.ui.listeners;

import android.view.View;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

public final class ViewSelectionCallback extends OnChildViewHolderSelectedListener {
    public final View[] selectedViews;

    public ViewSelectionCallback(View[] views) {
        this.selectedViews = views;
    }

    @Override
    public final void onChildViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder holder, int pos, int subposition) {
        // A grid left without a selected row (emptied by a search) reports no holder.
        if (holder == null) {
            return;
        }
        View view = this.selectedViews[0];
        // Nothing changes while slot 0 is null, so the array must hold a starting view before
        // tracking begins.
        if (view != null) {
            view.setSelected(false);
            this.selectedViews[0] = holder.itemView;
            View view2 = this.selectedViews[0];
            view2.setSelected(true);
        }
    }
}
