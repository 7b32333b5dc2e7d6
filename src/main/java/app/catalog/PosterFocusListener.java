/*
 * Draws poster cells of the series and movie grids when they gain or lose focus. On focus, the
 * cell gets the selected look, and the activity's seriesColumn or movieColumn is set through a
 * cast of the adapter's listener. On focus loss, the cell goes back to the unselected look, unless
 * it is the adapter's selectedPosition.
 */
package app.catalog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.R;
import com.lantaria.player.activities.MovieActivity;
import com.lantaria.player.activities.SeriesActivity;

// Shared focus handler for the poster grids; kind selects which adapter it serves.

public final class PosterFocusListener implements View.OnFocusChangeListener {
    /**
     * kind 1 is SeriesAdapter with its SeriesViewHolder, and any other value is
     * MovieGridAdapter with its MovieGridViewHolder.
     */
    public final int kind;
    /**
     * owner and holder are fixed when the adapter binds the row; the adapters create a new
     * listener on every bind, so position belongs to the row now in holder.
     */
    public final RecyclerView.Adapter owner;
    public final RecyclerView.ViewHolder holder;
    public final int position;

    public PosterFocusListener(RecyclerView.Adapter owner, RecyclerView.ViewHolder holder, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.holder = holder;
        this.position = position;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 1: {
                SeriesAdapter adapter = (SeriesAdapter) owner;
                SeriesAdapter.SeriesViewHolder holder = (SeriesAdapter.SeriesViewHolder) this.holder;
                // The focused poster is drawn like the selected one, and the activity learns which
                // grid cell has focus.
                if (hasFocus) {
                    holder.itemView.setBackgroundResource(R.drawable.item_vod_selected_bg);
                    holder.nameText.setSelected(true);
                    holder.itemView.setScaleX(1.0F);
                    holder.itemView.setScaleY(1.0F);
                    ((SeriesActivity.SeriesActivityCallback) adapter.listener).activity.seriesColumn = position;
                } else if (adapter.selectedPosition != position) {
                    // Unlike the movie branch, this branch does not change the text colour.
                    holder.itemView.setBackgroundResource(R.drawable.item_group_bg);
                    holder.nameText.setSelected(false);
                    holder.itemView.setScaleX(0.95F);
                    holder.itemView.setScaleY(0.95F);
                }
                return;
            }
            // This covers kind 2 from MovieGridAdapter, and any other value except 1.
            default: {
                MovieGridAdapter adapter = (MovieGridAdapter) owner;
                MovieGridAdapter.MovieGridViewHolder holder = (MovieGridAdapter.MovieGridViewHolder) this.holder;
                if (hasFocus) {
                    holder.itemView.setBackgroundResource(R.drawable.item_vod_selected_bg);
                    holder.nameText.setTextColor(adapter.context.getResources().getColor(R.color.black));
                    holder.nameText.setSelected(true);
                    holder.itemView.setScaleX(1.0F);
                    holder.itemView.setScaleY(1.0F);
                    ((MovieActivity.MovieActivityCallback) adapter.listener).activity.movieColumn = position;
                } else if (adapter.selectedPosition != position) {
                    holder.itemView.setBackgroundResource(R.drawable.item_group_bg);
                    holder.nameText.setTextColor(adapter.context.getResources().getColor(R.color.white));
                    holder.nameText.setSelected(false);
                    holder.itemView.setScaleX(0.95F);
                    holder.itemView.setScaleY(0.95F);
                }
                return;
            }
        }
    }
}
