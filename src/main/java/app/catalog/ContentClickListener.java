/*
 * Handles taps on rows of three adapters. kind chooses the branch, and the stored owner and
 * payload are cast to match it. Episode and catch-up taps only report the payload and bind-time
 * position to the adapter's onItemSelected with TRUE. Category taps first move the adapter's
 * selectedPosition to the tapped row and redraw the old and new rows, then report the category to
 * onCategorySelected.
 */
package app.catalog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.models.CatchUpEpg;
import com.lantaria.player.models.CategoryModel;
import com.lantaria.player.models.EpisodeModel;

// Shared click handler; kind selects which adapter it serves.

public final class ContentClickListener implements View.OnClickListener {
    /**
     * kind must agree with owner and payload. 0 is EpisodeAdapter with EpisodeModel, 1 is
     * CategoryAdapter, 2 is CatchUpEpgAdapter with CatchUpEpg, and any other value is
     * CategoryAdapter. Kind 1 and the default both need CategoryModel.
     */
    public final int kind;
    public final RecyclerView.Adapter owner;
    public final int position;
    public final Object payload;

    /**
     * This reorders the arguments and widens the model to Object. Because it only accepts a
     * CategoryModel, it suits kind 1 or any kind that falls to default.
     */
    public ContentClickListener(RecyclerView.Adapter owner, int position, CategoryModel model, int kind) {
        this(owner, (Object) model, position, kind);
    }

    public ContentClickListener(RecyclerView.Adapter owner, Object payload, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                EpisodeAdapter adapter = (EpisodeAdapter) owner;
                EpisodeModel episode = (EpisodeModel) payload;
                int position = this.position;
                adapter.onItemSelected.invoke(episode, position, Boolean.TRUE);
                return;
            }
            case 1: {
                CategoryAdapter adapter = (CategoryAdapter) owner;
                int position = this.position;
                CategoryModel category = (CategoryModel) payload;
                int previousPosition = adapter.selectedPosition;

                // selectedPosition is updated before the redraw requests so the rebinds see the
                // new selection. For example, moving from row 2 to row 5 redraws rows 2 and 5.
                // Tapping the already selected row notifies that same row twice.
                adapter.selectedPosition = position;
                adapter.notifyItemChanged(previousPosition);
                adapter.notifyItemChanged(adapter.selectedPosition);
                adapter.onCategorySelected.invoke(category, position, Boolean.TRUE);
                return;
            }
            case 2: {
                CatchUpEpgAdapter adapter = (CatchUpEpgAdapter) owner;
                CatchUpEpg epg = (CatchUpEpg) payload;
                int position = this.position;
                adapter.onItemSelected.invoke(epg, position, Boolean.TRUE);
                return;
            }
            // The steps repeat kind 1 exactly, so any kind other than 0 and 2 gives category
            // behaviour.
            default: {
                CategoryAdapter adapter = (CategoryAdapter) owner;
                int position = this.position;
                CategoryModel category = (CategoryModel) payload;
                int previousPosition = adapter.selectedPosition;

                adapter.selectedPosition = position;
                adapter.notifyItemChanged(previousPosition);
                adapter.notifyItemChanged(adapter.selectedPosition);
                adapter.onCategorySelected.invoke(category, position, Boolean.TRUE);
                return;
            }
        }
    }
}
