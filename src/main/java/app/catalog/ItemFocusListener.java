/*
 * Reacts to focus moving onto or off a list cell, choosing its behaviour by a kind code: 0 cast, 1
 * catch-up EPG, and anything else the movie list. Gaining focus calls the adapter's listener with
 * the flag false, the same listener ItemClickListener calls with true on a click, then gives the
 * cell a focused background. Losing focus restores the plain background. The holder stored at
 * construction is the cell whose background changes.
 */
package app.catalog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.R;
import com.lantaria.player.models.CastModel;
import com.lantaria.player.models.CatchUpEpg;
import com.lantaria.player.models.MovieModel;

import java.util.Objects;

public final class ItemFocusListener implements View.OnFocusChangeListener {
    /**
     * Must match the adapter and holder classes passed in, since each branch casts them.
     */
    public final int kind;
    public final int position;
    public final RecyclerView.Adapter adapter;
    public final Object item;
    public final RecyclerView.ViewHolder holder;

    public ItemFocusListener(RecyclerView.Adapter adapter, Object obj, int position, RecyclerView.ViewHolder viewHolder, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = obj;
        this.position = position;
        this.holder = viewHolder;
    }

    @Override 
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                CastAdapter castAdapter = (CastAdapter) this.adapter;
                CastModel castModel = (CastModel) this.item;
                int position = this.position;
                Objects.requireNonNull(castAdapter);
                if (hasFocus) {
                    // For cast cells, focus also restores full scale, undoing the slight shrink
                    // applied on blur below.
                    castAdapter.onCastClick.invoke(castModel, position, false);
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    ((CastAdapter.CastViewHolder) this.holder).itemView.setBackgroundResource(R.drawable.portal_bg_up);
                    return;
                }
                // An unfocused cast cell sits at 97 percent of its size, so the focused one at 100
                // percent stands out.
                view.setScaleX(0.97f);
                view.setScaleY(0.97f);
                ((CastAdapter.CastViewHolder) this.holder).itemView.setBackgroundResource(R.color.trans_parent);
                return;
            case 1:
                CatchUpEpgAdapter catchupEpgAdapter = (CatchUpEpgAdapter) this.adapter;
                CatchUpEpg epg = (CatchUpEpg) this.item;
                int position2 = this.position;
                Objects.requireNonNull(catchupEpgAdapter);
                if (hasFocus) {
                    catchupEpgAdapter.onItemSelected.invoke(epg, position2, false);
                    ((CatchUpEpgAdapter.CatchUpEpgViewHolder) this.holder).itemView.setBackgroundResource(R.drawable.live_teim_focus_bg);
                    return;
                }
                ((CatchUpEpgAdapter.CatchUpEpgViewHolder) this.holder).itemView.setBackgroundResource(R.drawable.item_channel_bg);
                return;
            // Every kind other than 0 and 1 is treated as a movie cell, so its adapter must be a
            // MovieAdapter and its holder a MovieViewHolder.
            default:
                MovieAdapter movieAdapter = (MovieAdapter) this.adapter;
                MovieModel movieModel = (MovieModel) this.item;
                int position3 = this.position;
                Objects.requireNonNull(movieAdapter);
                if (hasFocus) {
                    movieAdapter.onItemSelected.invoke(movieModel, position3, false);
                    ((MovieAdapter.MovieViewHolder) this.holder).itemView.setBackgroundResource(R.drawable.search_focused_bg);
                    return;
                }
                ((MovieAdapter.MovieViewHolder) this.holder).itemView.setBackgroundResource(R.drawable.search_item_bg);
                return;
        }
    }
}
