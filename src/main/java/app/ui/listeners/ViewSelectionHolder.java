package app.ui.listeners;

import android.view.View;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Moves the selected state from the view held in selectedViews[0] to the view of the holder passed
 * to onChildViewHolderSelected(). The array is shared with whoever created this.
 */
public final class ViewSelectionHolder extends OnChildViewHolderSelectedListener {
    public final View[] selectedViews;

    public ViewSelectionHolder(View[] views) {
        this.selectedViews = views;
    }

    @Override
    public final void onChildViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder holder, int pos, int subposition) {
        // A grid left without a selected row (emptied by a search) reports no holder.
        if (holder == null) {
            return;
        }
        View[] viewArr = this.selectedViews;
        View view = viewArr[0];
        // Does nothing until the caller puts an initial view into slot 0, so the first selection
        // must be set up elsewhere.
        if (view != null) {
            view.setSelected(false);
            this.selectedViews[0] = holder.itemView;
            View view2 = this.selectedViews[0];
            view2.setSelected(true);
        }
    }
}
