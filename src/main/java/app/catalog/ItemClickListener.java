/*
 * Routes a click on a list cell to its behaviour by an integer kind fixed when the listener is
 * built: 0 cast, 1 catch-up date, 2 catch-up EPG, 3 live channel, 4 movie list, 5 series, and
 * anything else the movie grid. Each branch casts the stored adapter and item to the types its
 * kind implies, so a mismatched kind throws ClassCastException at click time. Selection branches
 * update the adapter's selected or highlighted index and redraw the old and new rows before
 * calling out. The series and movie-grid branches go further and open screens or players through
 * the activity held in the adapter's callback.
 */
package app.catalog;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.activities.MovieActivity;
import com.lantaria.player.activities.MovieInfoActivity;
import com.lantaria.player.activities.MoviePlayerActivity;
import com.lantaria.player.activities.SeriesActivity;
import com.lantaria.player.activities.SeriesInfoActivity;
import com.lantaria.player.apps.LiteApp;
import com.lantaria.player.models.CastModel;
import com.lantaria.player.models.CatchUpEpg;
import com.lantaria.player.models.CatchupModel;
import com.lantaria.player.models.CategoryModel;
import com.lantaria.player.models.EPGChannel;
import com.lantaria.player.models.MovieModel;
import com.lantaria.player.models.SeriesModel;

import api.ApiUtils;
import app.common.ActivityHelper;
import app.ui.fragments.LockFragment;
import app.ui.listeners.MovieLockListener;
import utils.DeviceUtils;

import java.util.Iterator;
import java.util.Objects;

public final class ItemClickListener implements View.OnClickListener {
    /**
     * Must agree with the concrete adapter class and item type passed in, since onClick casts both
     * on that basis.
     */
    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final int position;
    public final Object item;

    /**
     * The two overloads differ only in argument order, position before or after the item, so
     * callers may pass either.
     */
    public ItemClickListener(RecyclerView.Adapter adapter, int position, Object obj, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.position = position;
        this.item = obj;
    }

    public ItemClickListener(RecyclerView.Adapter adapter, Object obj, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = obj;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CastAdapter castAdapter = (CastAdapter) this.adapter;
                // true marks a real click; ItemFocusListener calls the same listener with false
                // when the cell gains focus.
                castAdapter.onCastClick.invoke((CastModel) item, this.position, true);
                return;
            case 1:
                CatchupDateAdapter adapter = (CatchupDateAdapter) this.adapter;
                int position = this.position;
                CatchupModel catchupModel = ((CatchupModel) item);
                // -1 means nothing was highlighted yet, so there is no old row to redraw.
                int i = adapter.highlightedPosition;
                adapter.highlightedPosition = position;
                if (i != -1) {
                    adapter.notifyItemChanged(i);
                }
                // Both rows are redrawn before the callback, so the highlight matches
                // highlightedPosition whatever the callback does next.
                adapter.notifyItemChanged(adapter.highlightedPosition);
                adapter.onSelected.invoke(catchupModel, position, true);
                return;
            case 2:
                CatchUpEpgAdapter catchupEpgAdapter = (CatchUpEpgAdapter) this.adapter;
                CatchUpEpg epg = ((CatchUpEpg) this.item);
                catchupEpgAdapter.onItemSelected.invoke(epg, this.position, true);
                return;
            case 3:
                ChannelAdapter adapter2 = (ChannelAdapter) this.adapter;
                int position2 = this.position;
                EPGChannel ePGChannel = ((EPGChannel) item);
                // The old row is redrawn so its green name turns white, then the new row turns
                // green.
                int oldSelectedPosition = adapter2.selectedPosition;
                adapter2.selectedPosition = position2;
                adapter2.notifyItemChanged(oldSelectedPosition);
                adapter2.notifyItemChanged(adapter2.selectedPosition);
                // The flags true, false mark a click; the long-press listener sends false, true
                // for the same channel.
                adapter2.onChannelAction.invoke(ePGChannel, position2, true, false);
                return;
            case 4:
                MovieAdapter movieAdapter = (MovieAdapter) this.adapter;
                MovieModel movieModel = ((MovieModel) item);
                movieAdapter.onItemSelected.invoke(movieModel, this.position, true);
                return;
            case 5:
                SeriesAdapter seriesAdapter = (SeriesAdapter) this.adapter;
                SeriesModel seriesModel = ((SeriesModel) item);
                int position3 = this.position;
                int oldSelectedPosition2 = seriesAdapter.selectedPosition;
                seriesAdapter.selectedPosition = position3;
                seriesAdapter.notifyItemChanged(oldSelectedPosition2);
                seriesAdapter.notifyItemChanged(position3);
                // The adapter's listener is cast to the series activity's callback, whose activity
                // supplies the settings and starts the info screen.
                SeriesActivity.SeriesActivityCallback callback = (SeriesActivity.SeriesActivityCallback) seriesAdapter.listener;
                Objects.requireNonNull(callback.activity);
                Intent intent = new Intent(callback.activity, SeriesInfoActivity.class);
                // The info screen receives the series id, the name and the resolved category name
                // as extras.
                intent.putExtra("series_id", seriesModel.getSeries_id());
                intent.putExtra("name", seriesModel.getName());
                String categoryName;
                // Outside M3U mode the series holds only a category id, so the name is resolved
                // from LiteApp.seriesCategories. M3U series carry their own category name.
                if (!callback.activity.settings.isM3u()) {
                    SeriesActivity seriesActivity = callback.activity;
                    String categoryId = seriesModel.getCategory_id();
                    Objects.requireNonNull(seriesActivity);
                    // Look the name up by id, with a placeholder when no category matches
                    categoryName = "UnNamed Category";
                    Iterator iterator = LiteApp.seriesCategories.iterator();
                    while (iterator.hasNext()) {
                        CategoryModel model = (CategoryModel) iterator.next();
                        // Ids are compared ignoring case and the first match wins; for example, id
                        // "12" matches a category with id "12" and stops the loop. A null
                        // categoryId throws here.
                        if (categoryId.equalsIgnoreCase(model.getId())) {
                            categoryName = model.getName();
                            break;
                        }
                    }
                } else {
                    categoryName = seriesModel.getCategory_name();
                }
                intent.putExtra("category_name", categoryName);
                callback.activity.startActivity(intent);
                break;
            default:
                MovieGridAdapter vodAdapter2 = (MovieGridAdapter) this.adapter;
                int position4 = this.position;
                MovieModel movieModel2 = ((MovieModel) item);
                int oldSelectedPosition3 = vodAdapter2.selectedPosition;
                vodAdapter2.selectedPosition = position4;
                vodAdapter2.notifyItemChanged(oldSelectedPosition3);
                vodAdapter2.notifyItemChanged(vodAdapter2.selectedPosition);
                MovieActivity.MovieActivityCallback callback2 = (MovieActivity.MovieActivityCallback) vodAdapter2.listener;
                // Only category indexes 0 and 1 go through the lock check; any later index skips
                // straight to opening the movie.
                if (callback2.activity.selectedCategoryIndex <= 1) {
                    String lowerCategoryName = movieModel2.getCategory_name().toLowerCase();
                    // In M3U mode the lowercased category name is searched for any of the three
                    // words; otherwise the category id is looked up in
                    // ActivityHelper.lockedCategoryIds. A null category name throws in M3U mode.
                    boolean contains = callback2.activity.settings.isM3u()
                            ? lowerCategoryName.contains("xxx") || lowerCategoryName.contains("porn") || lowerCategoryName.contains("adult")
                            : ActivityHelper.lockedCategoryIds.contains(movieModel2.getCategory_id());
                    // Adult categories ask for the PIN before opening anything
                    if (contains) {
                        MovieActivity activity = callback2.activity;
                        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
                        Fragment findFragmentByTag = supportFragmentManager.findFragmentByTag("fragment_lock");
                        // If a dialog is already under the "fragment_lock" tag, the click ends
                        // here and no second dialog is shown.
                        if (findFragmentByTag != null) {
                            beginTransaction.remove(findFragmentByTag);
                            return;
                        }
                        // The lock dialog gets the stored parental PIN, and MovieLockListener is
                        // given the activity, position and movie to act on its result.
                        LockFragment newInstance = LockFragment.newInstance(activity.settings.getParentPin());
                        newInstance.listener = new MovieLockListener(activity, position4, movieModel2);
                        newInstance.show(supportFragmentManager, "fragment_lock");
                        return;
                    }
                }
                Objects.requireNonNull(callback2.activity);
                MovieActivity activity = callback2.activity;
                // Outside the resume category a click opens the info screen; inside it, the movie
                // plays straight away with the player chosen in settings.
                if (!activity.categories.get(activity.selectedCategoryIndex).getId().equalsIgnoreCase("resume_id")) {
                    Intent intent2 = new Intent(callback2.activity, MovieInfoActivity.class);
                    intent2.putExtra("name", movieModel2.getName());
                    intent2.putExtra("stream_id", movieModel2.getStream_id());
                    // Without M3U the category name is resolved from its id through the activity;
                    // M3U movies carry their own category name.
                    intent2.putExtra("category_name", !callback2.activity.settings.isM3u() ? callback2.activity.getCategoryName(movieModel2.getCategory_id()) : movieModel2.getCategory_name());
                    callback2.activity.startActivity(intent2);
                    return;
                }
                MovieActivity activity2 = callback2.activity;
                int playerType = activity2.settings.getPlayerType();
                // Without M3U the stream address is built from the server URL, username, password,
                // stream id and file extension; M3U movies store a ready URL.
                String buildWithExtension = !activity2.settings.isM3u() ? ApiUtils.buildStreamUrl(activity2.settings.getServerUrl(), activity2.settings.getUsername(), activity2.settings.getPassword(), movieModel2.getStream_id(), movieModel2.getExtension()) : movieModel2.getUrl();
                // Player type 0 opens the built-in MoviePlayerActivity, 1 a fixed media player
                // package, 2 the external player saved by the user, and any other value does
                // nothing.
                if (playerType != 0) {
                    if (playerType != 1) {
                        if (playerType != 2) {
                            return;
                        }
                        // A null result leads to the player dialog below with mode 2, the same
                        // dialog used when the launch fails.
                        DeviceUtils.AppInfo playerInfo = DeviceUtils.getExternalPlayer(activity2);
                        if (playerInfo != null) {
                            String str = playerInfo.packageName;
                            String str2 = playerInfo.className;
                            try {
                                // If the saved external player can't be resolved, the user is
                                // asked to choose one.
                                Uri parse = Uri.parse(buildWithExtension);
                                Intent intent3 = new Intent(Intent.ACTION_VIEW);
                                intent3.setPackage(str);
                                intent3.setClassName(str, str2);
                                // The stream is offered with the HLS playlist MIME type whatever
                                // extension the address has.
                                intent3.setDataAndType(parse, "application/x-mpegURL");
                                activity2.startActivity(intent3);
                                return;
                            } catch (ActivityNotFoundException unused) {
                                activity2.showExternalPlayerDialog(2);
                                return;
                            }
                        }
                        activity2.showExternalPlayerDialog(2);
                        return;
                    }
                    // A null lookup result shows the player dialog with mode 1 instead of
                    // launching.
                    if (DeviceUtils.getVlcPlayer(activity2) != null) {
                        Intent intent4 = new Intent(Intent.ACTION_VIEW);
                        intent4.setPackage("org.videolan.vlc");
                        intent4.setDataAndTypeAndNormalize(Uri.parse(buildWithExtension), "video/*");
                        intent4.putExtra("title", movieModel2.getName());
                        intent4.putExtra("from_start", true);
                        intent4.putExtra("position", 90000L);
                        // The explicit component pins the launch to that package's video activity
                        // rather than to any app that matches the intent.
                        intent4.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));
                        activity2.startActivity(intent4);
                        return;
                    }
                    activity2.showExternalPlayerDialog(1);
                    return;
                }
                Intent intent5 = new Intent(activity2, MoviePlayerActivity.class);
                intent5.putExtra("name", movieModel2.getName());
                intent5.putExtra("stream_id", movieModel2.getStream_id());
                // The built-in player receives an empty description.
                intent5.putExtra("description", "");
                intent5.putExtra("category_name", !activity2.settings.isM3u() ? activity2.getCategoryName(movieModel2.getCategory_id()) : movieModel2.getCategory_name());
                activity2.startActivity(intent5);
                return;
        }
    }
}
