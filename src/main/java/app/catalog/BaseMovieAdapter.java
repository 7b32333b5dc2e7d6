package app.catalog;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base of the poster grids: holds the store's result list, counts it and hands out its rows.
 */
public abstract class BaseMovieAdapter extends RecyclerView.Adapter {
    public List data;

    public BaseMovieAdapter(List data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return this.data == null ? 0 : this.data.size();
    }

    public Object getItem(int position) {
        return this.data.get(position);
    }

    /**
     * Swaps in a new result list and redraws every row.
     */
    public final void updateData(List data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
