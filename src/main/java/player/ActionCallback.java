/*
 * Bundles many small callbacks into one class. Each instance holds a target object and an integer
 * type, and the interface method the caller reaches casts target to the class that method and type
 * expect, then hands the work to it. The one-argument invoke sends player state to Player.Listener
 * or AnalyticsListener objects, and the three-argument invoke handles focus and selection events
 * from several activities and from the connect dialog. The other methods cover display refresh
 * rate, codec scoring, a Realm write and a Volley error. The connect dialog path spans two calls:
 * type 9 stores a ConsumerAdapter on a new ConnectFragment, and the default branch of the
 * three-argument invoke later reads the activity, position and playlist back from it.
 */
package player;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.video.VideoSize;
import androidx.fragment.app.FragmentTransaction;

import android.content.Intent;
import android.view.Display;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import callbacks.ItemActionListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lantaria.player.activities.ChangePlaylistActivity;
import com.lantaria.player.activities.FavoriteActivity;
import com.lantaria.player.activities.HomeActivity;
import com.lantaria.player.activities.LiveCatchActivity;
import com.lantaria.player.activities.MovieInfoActivity;
import com.lantaria.player.activities.SearchActivity;
import com.lantaria.player.activities.SeriesActivity;
import com.lantaria.player.activities.SeriesInfoActivity;
import com.lantaria.player.apps.LiteApp;
import com.lantaria.player.models.AppInfoModel;
import com.lantaria.player.models.CatchupModel;
import com.lantaria.player.models.CategoryModel;
import com.lantaria.player.models.MovieModel;
import com.lantaria.player.models.ResumeModel;
import com.lantaria.player.models.SeriesModel;

import app.ui.fragments.ConnectFragment;
import app.ui.fragments.ExitDialogFragment;

import io.realm.Realm;

import java.util.Objects;

import listeners.DeletePlaylistCallback;
import network.RequestTask;
import data.ChannelRepository;

/**
 * One class serves several callback interfaces. The type chosen at construction decides how target
 * is cast in each method: invoke(Object) uses 0 to 5 and a default, and the three-argument invoke
 * uses 9 to 13 and a default. A target of the wrong class fails with ClassCastException.
 */
public final class ActionCallback implements ListenerSet.Event, mediacodec.MediaCodecUtil.ScoreProvider,
        video.VideoFrameReleaseHelper.DisplayHelper.Listener, ItemActionListener, Realm.Transaction,
        Response.ErrorListener {
    /**
     * Each method casts this object to its own expected class, so its meaning depends on which
     * interface method is called and, in both invoke methods, on type.
     */
    public final Object target;
    /**
     * Selects the branch in both invoke methods; all other methods ignore it.
     */
    public final int type;

    /**
     * Derives vsync timing from the display. At 60 Hz the duration is 1,000,000,000 / 60, about
     * 16,666,666 ns, and the offset is 80% of that, 13,333,333 ns. A null display sets both fields
     * to C.TIME_UNSET instead.
     */
    public final void updateRefreshRate(Display display) {
        video.VideoFrameReleaseHelper helper = (video.VideoFrameReleaseHelper) target;
        if (display != null) {
            double defaultDisplayRefreshRateInHz = display.getRefreshRate();
            // The integer literal is divided by a double, so the division is floating point and
            // the cast then truncates toward zero.
            helper.vsyncDurationNs = (long) (1_000_000_000 / defaultDisplayRefreshRateInHz);
            // This is long arithmetic, and multiplying before dividing keeps the 80% from being
            // lost to early truncation.
            helper.vsyncOffsetNs = (helper.vsyncDurationNs * 80) / 100;
        } else {
            Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate");
            helper.vsyncDurationNs = C.TIME_UNSET;
            helper.vsyncOffsetNs = C.TIME_UNSET;
        }
    }

    @Override
    public final void invoke(Object o) {
        // In cases 0 to 5 the listener receives the state held in target. Any other type treats
        // the argument as an AnalyticsListener, reports the player's release and never reads
        // target.
        switch (type) {
            case 0: {
                AudioAttributes item = (AudioAttributes) target;
                Player.Listener listener = (Player.Listener) o;
                listener.onAudioAttributesChanged(item);
                break;
            }
            case 1: {
                TrackSelectionParameters item = (TrackSelectionParameters) target;
                Player.Listener listener = (Player.Listener) o;
                listener.onTrackSelectionParametersChanged(item);
                break;
            }
            case 2: {
                MediaMetadata item = (MediaMetadata) target;
                Player.Listener listener = (Player.Listener) o;
                listener.onMediaMetadataChanged(item);
                break;
            }
            case 3: {
                PlayerImpl item = (PlayerImpl) target;
                Player.Listener listener = (Player.Listener) o;
                // Only the player's availableCommands field is passed, read when the event is
                // invoked rather than when this callback was built.
                listener.onAvailableCommandsChanged(item.availableCommands);
                break;
            }
            case 4: {
                CueGroup item = (CueGroup) target;
                Player.Listener listener = (Player.Listener) o;
                listener.onCues(item);
                break;
            }
            case 5: {
                VideoSize item = (VideoSize) target;
                Player.Listener listener = (Player.Listener) o;
                listener.onVideoSizeChanged(item);
                break;
            }
            default:
                ((analytics.AnalyticsListener) o).onPlayerReleased();
                break;
        }
    }

    @Override
    public final int isSelectable(Object o) {
        Format format = (Format) target;
        mediacodec.MediaCodecInfo codecInfo = (mediacodec.MediaCodecInfo) o;
        return codecInfo.isSampleMimeTypeSupported(format)
                && codecInfo.isCodecProfileAndLevelSupported(format, false) ? 1 : 0;
    }

    /**
     * Nothing checks type against target here; a mismatch shows up only when a method casts
     * target.
     */
    public ActionCallback(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void invoke(Object o, Object o1, Object o2) {
        // The arguments are an item, its position or index, and a focus or selection flag, and the
        // meaning of each depends on type.
        switch (type) {
            case 9: { // ChangePlaylistActivity
                ChangePlaylistActivity changePlaylistActivity = (ChangePlaylistActivity) target;
                AppInfoModel.UrlModel urlModel = (AppInfoModel.UrlModel) o;
                Integer position = (Integer) o1;
                Boolean hasFocus = (Boolean) o2;
                Objects.requireNonNull(changePlaylistActivity);
                // Nothing happens on focus loss for this type.
                if (hasFocus) {
                    // A position equal to the list size is the entry after the last playlist, and
                    // it opens the editor with -1 instead of an existing index.
                    if (position == changePlaylistActivity.urlModels.size()) {
                        changePlaylistActivity.editPlaylist(-1);
                    } else {
                        changePlaylistActivity.selectedUrlModel = urlModel;
                        // An id of "0" connects at once; any other id goes through the connect
                        // dialog first.
                        if (urlModel.getId().equalsIgnoreCase("0")) {
                            changePlaylistActivity.connectPlaylist(changePlaylistActivity.selectedUrlModel);
                        } else {
                            AppInfoModel.UrlModel selectedUrlModel = changePlaylistActivity.selectedUrlModel;
                            int index = position;
                            FragmentManager fragmentManager = changePlaylistActivity.getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            // A new connect dialog is shown only when no fragment is found under
                            // the "fragment_connect" tag.
                            Fragment existing = fragmentManager.findFragmentByTag("fragment_connect");
                            if (existing != null) {
                                transaction.remove(existing);
                            } else {
                                selectedUrlModel.getName();
                                ConnectFragment connectFragment = new ConnectFragment();
                                connectFragment.context = changePlaylistActivity;
                                // The adapter carries the activity, position and playlist, so the
                                // default branch below can act on the user's choice in the dialog.
                                connectFragment.listener =
                                        new ConsumerAdapter(changePlaylistActivity, index, selectedUrlModel);
                                connectFragment.show(fragmentManager, "fragment_connect");
                            }
                        }
                    }
                }
                break;
            }
            case 10: { // FavoriteActivity
                FavoriteActivity favoriteActivity = (FavoriteActivity) target;
                MovieModel movie = (MovieModel) o;
                Boolean gainFocus = (Boolean) o2;
                Objects.requireNonNull(favoriteActivity);
                if (gainFocus) {
                    // Opens the movie detail screen with the name, the stream id and a resolved
                    // category name.
                    Intent intent = new Intent(favoriteActivity, MovieInfoActivity.class);
                    intent.putExtra("name", movie.getName());
                    intent.putExtra("stream_id", movie.getStream_id());
                    // This fallback is kept when no category id matches. For non-M3U sources the
                    // first case-insensitive id match in LiteApp.vodCategories wins. M3U sources use
                    // the movie's own category name.
                    String categoryName = "UnNamed Category";
                    if (!favoriteActivity.preferenceHelper.isM3u()) {
                        String categoryId = movie.getCategory_id();
                        for (CategoryModel categoryModel : LiteApp.vodCategories) {
                            if (categoryModel.getId().equalsIgnoreCase(categoryId)) {
                                categoryName = categoryModel.getName();
                                break;
                            }
                        }
                    } else {
                        categoryName = movie.getCategory_name();
                    }
                    intent.putExtra("category_name", categoryName);
                    favoriteActivity.startActivity(intent);
                }
                break;
            }
            case 11: { // LiveCatchActivity
                LiveCatchActivity liveCatchActivity = (LiveCatchActivity) target;
                CatchupModel epgResponseModel = (CatchupModel) o;
                Boolean selected = (Boolean) o2;
                Objects.requireNonNull(liveCatchActivity);
                if (selected) {
                    liveCatchActivity.dayEpgEvents = epgResponseModel.getEpgEvents();
                    int nowPlayingIndex = -1;
                    // The loop has no break, so when several events are flagged as now playing the
                    // last one wins; flags 0,1,0,1 give index 3.
                    for (int i = 0; i < liveCatchActivity.dayEpgEvents.size(); i++) {
                        int nowPlaying = liveCatchActivity.dayEpgEvents.get(i).getNow_playing();
                        if (nowPlaying == 1) {
                            nowPlayingIndex = i;
                        }
                    }
                    // With no now-playing event the selection falls back to the first row, while
                    // playingIndex below stays -1.
                    if (nowPlayingIndex == -1) {
                        liveCatchActivity.epgIndex = 0;
                    } else {
                        liveCatchActivity.epgIndex = nowPlayingIndex;
                    }
                    // The adapter gets the new list and is refreshed before the selection moves,
                    // so the grid position refers to the new events.
                    liveCatchActivity.epgAdapter.items = liveCatchActivity.dayEpgEvents;
                    liveCatchActivity.epgAdapter.notifyDataSetChanged();

                    liveCatchActivity.epgGrid.setSelectedPosition(liveCatchActivity.epgIndex);
                    liveCatchActivity.epgAdapter.notifyItemChanged(liveCatchActivity.epgIndex);

                    // The playing marker is set after the selection update, and its row is
                    // refreshed separately.
                    liveCatchActivity.epgAdapter.playingIndex = nowPlayingIndex;
                    liveCatchActivity.epgAdapter.notifyItemChanged(nowPlayingIndex);
                }
                break;
            }
            case 12: { // SearchActivity
                SearchActivity searchActivity = (SearchActivity) target;
                SeriesModel seriesModel = (SeriesModel) o;
                Boolean focusGain = (Boolean) o2;
                Objects.requireNonNull(searchActivity);
                if (focusGain) {
                    // Works like the FavoriteActivity branch but opens the series detail screen
                    // and looks up ids in LiteApp.seriesCategories.
                    Intent intent = new Intent(searchActivity, SeriesInfoActivity.class);
                    intent.putExtra("name", seriesModel.getName());
                    intent.putExtra("series_id", seriesModel.getSeries_id());
                    String categoryName = "UnNamed Category";
                    if (!searchActivity.preferenceHelper.isM3u()) {
                        String categoryId = seriesModel.getCategory_id();
                        for (CategoryModel categoryModel : LiteApp.seriesCategories) {
                            if (categoryModel.getId().equalsIgnoreCase(categoryId)) {
                                categoryName = categoryModel.getName();
                                break;
                            }
                        }
                    } else {
                        categoryName = seriesModel.getCategory_name();
                    }
                    intent.putExtra("category_name", categoryName);
                    searchActivity.startActivity(intent);
                }
                break;
            }
            case 13: { // SeriesActivity
                SeriesActivity seriesActivity = (SeriesActivity) target;
                CategoryModel category = (CategoryModel) o;
                Integer catIndex = (Integer) o1;
                Boolean hasFocus = (Boolean) o2;
                Objects.requireNonNull(seriesActivity);
                if (hasFocus) {
                    // Data reloads only when focus lands on a category other than the selected
                    // one. indexOf returns the first equal entry, so duplicate categories map to
                    // the first position.
                    if (seriesActivity.selectedCategoryIndex != seriesActivity.categories.indexOf(category)) {
                        // The search text is cleared first, and the query below runs with an empty
                        // filter string.
                        seriesActivity.searchEdit.setText("");
                        seriesActivity.selectedCategoryIndex = seriesActivity.categories.indexOf(category);
                        seriesActivity.seriesResults = ChannelRepository.getInstance().getSeries(category, "",
                                seriesActivity.settings.isM3u(), seriesActivity.sortOrder);
                        seriesActivity.seriesAdapter.updateData(seriesActivity.seriesResults);
                        // With new results the grid selection goes back to the first item.
                        seriesActivity.seriesGrid.setSelectedPosition(0);
                    }
                } else {
                    // On focus loss only the column index is stored; no data is reloaded.
                    seriesActivity.categoryColumn = catIndex;
                }
                break;
            }
            default: { // ConnectFragment
                ConnectFragment connectFragment = (ConnectFragment) target;
                Integer choice = (Integer) o1;
                Objects.requireNonNull(connectFragment);
                // The dialog is dismissed before the choice is acted on, whatever the choice is.
                connectFragment.dismiss();
                ConnectFragment.ConnectCallback listener = connectFragment.listener;
                int action = choice;
                // The listener must be the ConsumerAdapter built in the type 9 branch, whose
                // first, type and second fields hold the activity, the position and the playlist.
                ConsumerAdapter adapter = (ConsumerAdapter) listener;
                ChangePlaylistActivity activity = (ChangePlaylistActivity) adapter.first;
                int index = adapter.type;
                AppInfoModel.UrlModel urlModel = (AppInfoModel.UrlModel) adapter.second;
                // Choice 0 connects, 1 edits and 2 asks to delete; any other value does nothing
                // beyond dismissing the dialog.
                if (action != 0) {
                    if (action != 1) {
                        if (action == 2) {
                            FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            Fragment existing = fragmentManager.findFragmentByTag("fragment_delete");
                            if (existing != null) {
                                transaction.remove(existing);
                            } else {
                                ExitDialogFragment dialogFragment = ExitDialogFragment.newInstance(
                                        activity.labels.getDelete_playlist() + "?",
                                        activity.labels.getWant_delete_playlist(),
                                        activity.labels.getStr_yes(), activity.labels.getNo());
                                dialogFragment.listener = new DeletePlaylistCallback(activity, dialogFragment, urlModel);
                                dialogFragment.show(fragmentManager, "fragment_delete");
                            }
                        }
                    } else if (urlModel.getIs_protected().equalsIgnoreCase("1")) {
                        Toast.makeText(activity, activity.labels.getPlaylist_protected(),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        activity.editPlaylist(index);
                    }
                } else if (activity.isPlaylistLoaded && activity.currentIndex == index) {
                    activity.startActivity(new Intent(activity, HomeActivity.class));
                    activity.finish();
                } else {
                    activity.currentIndex = index;
                    activity.connectPlaylist(urlModel);
                }
                break;
            }
        }
    }

    @Override
    public final void execute(Realm mRealmBackground) {
        ResumeModel movieModel = (ResumeModel) target;
        String movieName = movieModel.getName();
        MovieModel queryMovie = mRealmBackground.where(MovieModel.class)
                .equalTo("name", movieName).findFirst();
        if (queryMovie != null) {
            queryMovie.setIs_recent(true);
            queryMovie.setPro(movieModel.getPro());
            queryMovie.setTime(movieModel.getLast_position());
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // A failed request reaches the task's listener as a null response with the original
        // request key, so listeners must read null as a failure.
        RequestTask requestTask = (RequestTask) target;
        requestTask.listener.onResponse(null, requestTask.requestKey);
    }
}
