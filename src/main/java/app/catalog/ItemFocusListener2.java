/*
 * Focus handler for rows of several adapters, where kind chooses the adapter type and how item and
 * holder are cast. On focus gain a branch usually reports the row's model through the adapter's
 * callback with false flags and applies a focus background. On focus loss it restores the idle
 * background. Kinds 1 and 3 and the default branch read item as the view holder and holder as the
 * model, the reverse of kinds 0 and 2, which is why the two constructors take their arguments in
 * different orders.
 */
package app.catalog;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.R;
import com.lantaria.player.models.CatchUpEpg;
import com.lantaria.player.models.CategoryModel;
import com.lantaria.player.models.EPGChannel;
import com.lantaria.player.models.EpisodeModel;

import utils.DeviceUtils;

import java.util.Objects;

public final class ItemFocusListener2 implements View.OnFocusChangeListener {
    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final Object item;
    public final Object holder;
    public final int position;

    /**
     * Takes the view holder first, matching how kinds 1 and 3 and the default branch cast item and
     * holder.
     */
    public ItemFocusListener2(RecyclerView.Adapter adapter, RecyclerView.ViewHolder item, Object holder, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.position = position;
    }

    /**
     * Takes the model first and the view holder after the position, the order kinds 0 and 2 read;
     * EpisodeAdapter uses it for kind 0.
     */
    public ItemFocusListener2(RecyclerView.Adapter adapter, Object item, int position, RecyclerView.ViewHolder holder, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0:
                EpisodeAdapter episodeAdapter = (EpisodeAdapter) adapter;
                EpisodeModel episode = (EpisodeModel) item;
                int position1 = position;
                EpisodeAdapter.EpisodeViewHolder holder1 = (EpisodeAdapter.EpisodeViewHolder) holder;
                // Fails fast with a NullPointerException if no adapter was supplied; each branch
                // does the same check.
                Objects.requireNonNull(episodeAdapter);
                if (hasFocus) {
                    episodeAdapter.onItemSelected.invoke(episode, position1, false);
                    holder1.itemView.setBackgroundResource(R.drawable.round_episode_focus_bg);
                } else {
                    holder1.itemView.setBackgroundResource(R.drawable.round_season_item_bg);
                }
                break;
            case 1:
                CategoryAdapter liveCategoryAdapter = (CategoryAdapter) adapter;
                CategoryAdapter.CategoryViewHolder vh = (CategoryAdapter.CategoryViewHolder) item;
                CategoryModel category = (CategoryModel) holder;
                int position3 = position;
                Objects.requireNonNull(liveCategoryAdapter);
                if (hasFocus) {
                    // `selectable` swallows exactly one focus gain and clears itself. That gain
                    // shows no highlight and fires no callback.
                    if (liveCategoryAdapter.selectable) {
                        liveCategoryAdapter.selectable = false;
                    } else {
                        // The name's selected state and the focus background are set only on this
                        // path. The gain consumed by selectable therefore leaves the row looking
                        // unfocused until focus leaves and returns.
                        vh.nameView.setSelected(true);
                        liveCategoryAdapter.onCategorySelected.invoke(category, position3, false);
                        vh.itemView.setBackgroundResource(R.drawable.live_teim_focus_bg);
                    }

                } else {
                    vh.itemView.setBackgroundResource(R.drawable.item_channel_bg);
                    vh.nameView.setSelected(false);
                }
                break;
            case 2:
                CatchUpEpgAdapter catchUpAdapter = (CatchUpEpgAdapter) adapter;
                CatchUpEpg epg = (CatchUpEpg) item;
                int position2 = position;
                CatchUpEpgAdapter.CatchUpEpgViewHolder holder2 = (CatchUpEpgAdapter.CatchUpEpgViewHolder) holder;
                Objects.requireNonNull(catchUpAdapter);
                if (hasFocus) {
                    catchUpAdapter.onItemSelected.invoke(epg, position2, false);
                    holder2.itemView.setBackgroundResource(R.drawable.round_epg_bg);
                    // The description is decoded before display. It is shown only when the raw
                    // description is non-empty, and the early return keeps the GONE line below
                    // from hiding it.
                    holder2.descriptionText.setText(DeviceUtils.decodeText(epg.getDescription()));
                    if (!epg.getDescription().isEmpty()) {
                        holder2.descriptionText.setVisibility(View.VISIBLE);
                        return;
                    }

                } else {
                    // Focus loss clears the background to fully transparent, then falls through to
                    // hide the description.
                    holder2.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                }
                // Reached on focus loss and on focus gain with an empty description; either way
                // the description row is collapsed.
                holder2.descriptionText.setVisibility(View.GONE);
                break;
            case 3:
                CategoryAdapter categoryAdapter = (CategoryAdapter) adapter;
                CategoryAdapter.CategoryViewHolder viewHolder = (CategoryAdapter.CategoryViewHolder) item;
                CategoryModel category1 = (CategoryModel) holder;
                int position4 = position;
                Objects.requireNonNull(categoryAdapter);
                if (hasFocus) {
                    // Here `selectable` works the same way: when true, one focus gain is
                    // consumed and selects nothing.
                    if (categoryAdapter.selectable) {
                        categoryAdapter.selectable = false;
                    } else {
                        viewHolder.nameView.setSelected(true);
                        categoryAdapter.onCategorySelected.invoke(category1, position4, false);
                        viewHolder.itemView.setBackgroundResource(R.drawable.live_teim_focus_bg);
                    }

                } else {
                    viewHolder.itemView.setBackgroundResource(R.drawable.item_channel_bg);
                    viewHolder.nameView.setSelected(false);
                }
                break;
            default:
                ChannelAdapter channelAdapter = (ChannelAdapter) adapter;
                // Any kind other than 0 to 3 is treated as a ChannelAdapter row, and the channel
                // callback gets two false flags.
                RecyclerView.ViewHolder rawViewHolder = (ChannelAdapter.ChannelViewHolder) item;
                EPGChannel channel = (EPGChannel) holder;
                int position5 = position;
                Objects.requireNonNull(channelAdapter);
                if (hasFocus) {
                    rawViewHolder.itemView.setBackgroundResource(R.drawable.live_teim_focus_bg);
                    channelAdapter.onChannelAction.invoke(channel, position5, false, false);
                } else {
                    rawViewHolder.itemView.setBackgroundResource(R.drawable.item_channel_bg);
                }
                break;
        }
    }
}
