package app.catalog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.models.CategoryModel;
import com.lantaria.player.models.EPGChannel;
import com.lantaria.player.models.SeriesModel;

// Shared click handler; kind selects which adapter it serves.

public final class CardClickListener implements View.OnClickListener {
    /**
     * kind must agree with owner and item: 1 is LiveChannelAdapter with EPGChannel, 2 is
     * SeriesCardAdapter with SeriesModel, and any other value is LiveCategoryAdapter with
     * CategoryModel.
     */
    public final int kind;
    public final RecyclerView.Adapter owner;
    public final int position;
    public final Object item;

    public CardClickListener(RecyclerView.Adapter owner, Object item, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    public CardClickListener(RecyclerView.Adapter owner, int position, Object item, int kind) {
        this(owner, item, position, kind);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 1: {
                LiveChannelAdapter adapter = (LiveChannelAdapter) owner;
                // A click reports the item with Boolean.TRUE; focus passes Boolean.FALSE.
                adapter.onSelected.invoke((EPGChannel) item, position, Boolean.TRUE);
                return;
            }
            case 2: {
                SeriesCardAdapter adapter = (SeriesCardAdapter) owner;
                adapter.onSelected.invoke((SeriesModel) item, position, Boolean.TRUE);
                return;
            }
            default: {
                LiveCategoryAdapter adapter = (LiveCategoryAdapter) owner;
                int previousIndex = adapter.selectedIndex;
                // The old row redraws white and the new one green.
                adapter.selectedIndex = position;
                adapter.notifyItemChanged(previousIndex);
                adapter.notifyItemChanged(adapter.selectedIndex);
                adapter.onSelected.invoke((CategoryModel) item, position, Boolean.TRUE);
                return;
            }
        }
    }
}
