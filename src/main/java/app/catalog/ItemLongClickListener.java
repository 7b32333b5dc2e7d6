/*
 * Handles long presses on list cells by a kind code: 0 live channel, 1 series, and anything else
 * the movie grid. Channels pass the press to the adapter's listener. Series and movies toggle
 * their favourite flag through ChannelRepository, keyed by the item's name, with a callback bound
 * to the owning activity and position that applies the result. Every branch returns true, so the
 * press is consumed and no click follows it.
 */
package app.catalog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.activities.MovieActivity;
import com.lantaria.player.activities.SeriesActivity;
import com.lantaria.player.models.EPGChannel;
import com.lantaria.player.models.MovieModel;
import com.lantaria.player.models.SeriesModel;

import app.common.ActivityHelper;
import data.ChannelRepository;
import app.favorites.MovieFavoriteCallback;
import app.listeners.FavoriteCallback;
import app.listeners.UnfavoriteCallback;
import io.realm.RealmModel;

import java.util.Objects;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final RecyclerView.Adapter adapter;
    /**
     * Typed as a Realm model because every item handled here is one; each branch casts it to its
     * concrete type.
     */
    public final RealmModel item;
    public final int position;

    public ItemLongClickListener(RecyclerView.Adapter adapter, RealmModel item, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override 
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0:
                ChannelAdapter channelAdapter = (ChannelAdapter) this.adapter;
                EPGChannel ePGChannel = (EPGChannel) this.item;
                // The flags false, true mark a long press; ItemClickListener sends true, false for
                // a click on the same channel.
                channelAdapter.onChannelAction.invoke(ePGChannel, this.position, false, true);
                return true;
            case 1:
                SeriesAdapter seriesAdapter = (SeriesAdapter) this.adapter;
                SeriesModel seriesModel = (SeriesModel) this.item;
                int position = this.position;
                Objects.requireNonNull(seriesAdapter);
                boolean isIs_favorite = seriesModel.isIs_favorite();
                Object callback = seriesAdapter.listener;
                SeriesActivity.SeriesActivityCallback callback2 = (SeriesActivity.SeriesActivityCallback) callback;
                Objects.requireNonNull(callback2);
                // A series already marked favourite is cleared through UnfavoriteCallback;
                // otherwise it is added with FavoriteCallback.
                if (isIs_favorite) {
                    ChannelRepository.getInstance().updateSeriesFavorite(seriesModel.getName(), false, new UnfavoriteCallback(callback2, position));
                    return true;
                }
                ChannelRepository.getInstance().updateSeriesFavorite(seriesModel.getName(), true, new FavoriteCallback(callback2, position, 6));
                return true;
            default:
                MovieGridAdapter vodAdapter = (MovieGridAdapter) this.adapter;
                MovieModel movieModel = (MovieModel) this.item;
                int position2 = this.position;
                Objects.requireNonNull(vodAdapter);
                boolean isIs_favorite2 = movieModel.isIs_favorite();
                Object callback3 = vodAdapter.listener;
                MovieActivity.MovieActivityCallback callback4 = (MovieActivity.MovieActivityCallback) callback3;
                Objects.requireNonNull(callback4);
                // Clearing a favourite always proceeds. Adding one is skipped when the selected
                // category's id is locked, yet the press is still consumed.
                if (isIs_favorite2) {
                    ChannelRepository.getInstance().updateMovieFavorite(movieModel.getName(), false, new FavoriteCallback(callback4, position2, 5));
                    return true;
                } else if (ActivityHelper.lockedCategoryIds.contains(callback4.activity.categories.get(callback4.activity.selectedCategoryIndex).getId())) {
                    return true;
                } else {
                    ChannelRepository.getInstance().updateMovieFavorite(movieModel.getName(), true, new MovieFavoriteCallback(callback4, position2));
                    return true;
                }
        }
    }
}
