/*
 * Reacts to focus moving onto or off a row in one of three card lists. Each bind creates a new
 * instance that holds the adapter, the row's model, its bind-time position and its holder, so the
 * instance serves that row until it is rebound. When the row gains focus, the listener reports the
 * model to the owner's onSelected callback with FALSE as the last argument and then swaps the row
 * background to a focused drawable. When the row loses focus, it restores the plain drawable and
 * reports nothing.
 */
package app.catalog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.R;
import com.lantaria.player.models.CategoryModel;
import com.lantaria.player.models.EPGChannel;
import com.lantaria.player.models.SeriesModel;

import java.util.Objects;

// Shared focus handler; kind selects which adapter it serves.

public final class CardFocusListener implements View.OnFocusChangeListener {
    /**
     * kind must agree with the owner, item and holder types. 0 is LiveChannelAdapter with
     * EPGChannel, 1 is SeriesCardAdapter with SeriesModel, and any other value is
     * LiveCategoryAdapter with CategoryModel. Otherwise the casts throw on the first focus change.
     */
    public final int kind;
    public final RecyclerView.Adapter owner;
    public final Object item;
    public final int position;
    /**
     * position is the adapter position at bind time. It is not refreshed if rows shift without a
     * rebind, so the callback can then report an outdated index.
     */
    public final RecyclerView.ViewHolder holder;

    public CardFocusListener(RecyclerView.Adapter owner, Object item, int position, RecyclerView.ViewHolder holder,
            int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
        this.position = position;
        this.holder = holder;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        // An unknown kind does not fail the switch itself. It lands in default and fails only at
        // the LiveCategoryAdapter cast.
        switch (this.kind) {
            case 0: {
                LiveChannelAdapter adapter = (LiveChannelAdapter) owner;
                EPGChannel channel = (EPGChannel) item;
                int position = this.position;
                LiveChannelAdapter.LiveChannelViewHolder holder =
                        (LiveChannelAdapter.LiveChannelViewHolder) this.holder;
                // With a null owner this throws NullPointerException here, before any callback or
                // background change, because casting null succeeds.
                Objects.requireNonNull(adapter);
                View itemView;
                // The unfocused drawable is the starting value, so only the hasFocus branch has to
                // replace it.
                int resourceId = R.drawable.search_item_bg;
                if (hasFocus) {
                    // The callback runs before the background changes, so a callback that throws
                    // leaves the old background in place.
                    adapter.onSelected.invoke(channel, position, Boolean.FALSE);
                    itemView = holder.itemView;
                    resourceId = R.drawable.search_focused_bg;
                } else {
                    itemView = holder.itemView;
                }
                itemView.setBackgroundResource(resourceId);
                return;
            }
            case 1: {
                SeriesCardAdapter adapter = (SeriesCardAdapter) owner;
                SeriesModel series = (SeriesModel) item;
                int position = this.position;
                SeriesCardAdapter.SeriesCardViewHolder holder = (SeriesCardAdapter.SeriesCardViewHolder) this.holder;
                Objects.requireNonNull(adapter);
                View itemView;
                int resourceId = R.drawable.search_item_bg;
                if (hasFocus) {
                    adapter.onSelected.invoke(series, position, Boolean.FALSE);
                    itemView = holder.itemView;
                    resourceId = R.drawable.search_focused_bg;
                } else {
                    itemView = holder.itemView;
                }
                itemView.setBackgroundResource(resourceId);
                return;
            }
            default: {
                LiveCategoryAdapter adapter = (LiveCategoryAdapter) owner;
                CategoryModel category = (CategoryModel) item;
                int position = this.position;
                LiveCategoryAdapter.LiveCategoryViewHolder holder =
                        (LiveCategoryAdapter.LiveCategoryViewHolder) this.holder;
                Objects.requireNonNull(adapter);
                View itemView;
                // Category rows use their own pair of drawables, item_channel_bg and
                // live_teim_focus_bg, instead of the search pair used by the channel and series
                // cards.
                int resourceId = R.drawable.item_channel_bg;
                if (hasFocus) {
                    adapter.onSelected.invoke(category, position, Boolean.FALSE);
                    itemView = holder.itemView;
                    resourceId = R.drawable.live_teim_focus_bg;
                } else {
                    itemView = holder.itemView;
                }
                itemView.setBackgroundResource(resourceId);
                return;
            }
        }
    }
}
