package callbacks;

import android.view.View;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

/**
 * CatchUpActivity's programme row selection on TV: moves the selected state from the view in
 * selectedViews[0] to the new holder's item view. Nothing happens while slot 0 is null, as in the
 * ViewSelection listeners of the other screens.
 */
public final class EpgSelectedListener extends OnChildViewHolderSelectedListener {
    public final View[] selectedViews;

    public EpgSelectedListener(View[] views) {
        this.selectedViews = views;
    }

    @Override
    public final void onChildViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder holder, int pos, int subposition) {
        View view = this.selectedViews[0];
        if (view != null) {
            view.setSelected(false);
            this.selectedViews[0] = holder.itemView;
            this.selectedViews[0].setSelected(true);
        }
    }
}
