/*
 * Gives touch feedback on channel and series cards and turns a finished tap into a selection. Each
 * bind installs a fresh instance that carries the adapter, holder, model and bind-time position. A
 * press shows the focused drawable. Lifting the finger restores the plain drawable and reports the
 * model to the owner's onSelected callback with TRUE as the last argument. A cancelled gesture
 * only restores the plain drawable.
 */
package app.catalog;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.R;
import com.lantaria.player.models.EPGChannel;
import com.lantaria.player.models.SeriesModel;

import io.realm.RealmModel;

import java.util.Objects;

// Shared touch handler; kind selects which adapter it serves.

public final class CardTouchListener implements View.OnTouchListener {
    /**
     * kind 0 expects LiveChannelAdapter with an EPGChannel item, and any other value expects
     * SeriesCardAdapter with SeriesModel. Because item is typed RealmModel, each model passed in
     * must be assignable to it.
     */
    public final int kind;
    public final RecyclerView.Adapter owner;
    public final RecyclerView.ViewHolder holder;
    public final RealmModel item;
    public final int position;

    public CardTouchListener(RecyclerView.Adapter owner, RecyclerView.ViewHolder holder, RealmModel item, int position,
            int kind) {
        this.kind = kind;
        this.owner = owner;
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // This stays true only for ACTION_DOWN. Every other action, including move and cancel,
        // sets it to false.
        boolean handled = true;
        switch (this.kind) {
            case 0: {
                LiveChannelAdapter adapter = (LiveChannelAdapter) owner;
                LiveChannelAdapter.LiveChannelViewHolder holder = (LiveChannelAdapter.LiveChannelViewHolder) this.holder;
                EPGChannel channel = (EPGChannel) item;
                int position = this.position;
                Objects.requireNonNull(adapter);
                // The raw action values are 3 for ACTION_CANCEL, 0 for ACTION_DOWN and 1 for
                // ACTION_UP. Cancel resets the background.
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    holder.itemView.setBackgroundResource(R.drawable.search_item_bg);
                }
                // Returning true for ACTION_DOWN keeps the press from the view's own onTouchEvent,
                // as View.OnTouchListener defines. Every later action returns false and still
                // reaches it.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    holder.itemView.setBackgroundResource(R.drawable.search_focused_bg);
                } else {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        holder.itemView.setBackgroundResource(R.drawable.search_item_bg);
                        // The background reset comes first, so the card already looks released
                        // when the callback runs.
                        adapter.onSelected.invoke(channel, position, Boolean.TRUE);
                    }
                    handled = false;
                }
                return handled;
            }
            default: {
                SeriesCardAdapter adapter = (SeriesCardAdapter) owner;
                SeriesCardAdapter.SeriesCardViewHolder holder = (SeriesCardAdapter.SeriesCardViewHolder) this.holder;
                SeriesModel series = (SeriesModel) item;
                int position = this.position;
                Objects.requireNonNull(adapter);
                // A cancel, such as when the list takes over the gesture to scroll, restores the
                // plain drawable. It then falls into the else branch and returns false without
                // selecting anything.
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    holder.itemView.setBackgroundResource(R.drawable.search_item_bg);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    holder.itemView.setBackgroundResource(R.drawable.search_focused_bg);
                } else {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        holder.itemView.setBackgroundResource(R.drawable.search_item_bg);
                        adapter.onSelected.invoke(series, position, Boolean.TRUE);
                    }
                    handled = false;
                }
                return handled;
            }
        }
    }
}
