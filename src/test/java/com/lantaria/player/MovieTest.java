/*
 * Robolectric tests cover the movie screens from Home's Movies tile: the category grid with sort,
 * search and favourites; the info screen with details, cast, trailer and player choice; and the
 * built-in player with resume points. openMovies and openInfo take a test to the screen it checks.
 * The listing and info checks read adapters, texts, toasts and started intents. The player tests
 * need play to move Robolectric's clock for the player, and call pause so the position holds
 * still. Favourite and resume state is read back through the repository and AppSettings.
 */
package com.lantaria.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.lantaria.player.activities.HomeActivity;
import com.lantaria.player.activities.MovieActivity;
import com.lantaria.player.activities.MovieInfoActivity;
import com.lantaria.player.activities.MoviePlayerActivity;
import com.lantaria.player.models.MovieModel;
import com.lantaria.player.models.ResumeModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.catalog.BaseMovieAdapter;
import app.common.ActivityHelper;
import app.ui.fragments.ExitDialogFragment;
import app.ui.fragments.LockFragment;
import data.AppSettings;
import data.ChannelRepository;
import fragments.PlayerExitFragment;

public class MovieTest extends AppTestBase {

    /** Home's Movies tile, on the Xtream playlist. */
    static MovieActivity openMovies() {
        HomeActivity home = openHome(0);
        home.movieLayout.performClick();
        return next(home, MovieActivity.class);
    }

    /** The info screen of the movie at position of the category at categoryRow. */
    static MovieInfoActivity openInfo(int categoryRow, int position) {
        // Category and movie rows are picked by adapter position, and the info screen is returned
        // only after its movieInfo has loaded.
        MovieActivity movies = openMovies();
        clickRow(movies.categoryGrid, categoryRow);
        clickRow(movies.movieGrid, position);
        MovieInfoActivity info = next(movies, MovieInfoActivity.class);
        waitFor("the movie info", () -> info.movieInfo != null);
        return info;
    }

    static List<String> names(BaseMovieAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Items are cast to MovieModel; the list holds them in the adapter's current sort and
            // search order.
            names.add(((MovieModel) adapter.getItem(i)).getName());
        }
        return names;
    }

    /** Lays the list out and returns the row at position. */
    static View row(RecyclerView list, int position) {
        // Same layout step as the live test's helper, but a row that is not bound makes
        // findViewHolderForAdapterPosition return null and this throws instead of asserting.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1920, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static MovieModel movie(String name) {
        return ChannelRepository.getInstance().getMovieByName(name);
    }

    /** Puts an app on the device with an activity that views http streams of the given type. */
    static void install(String packageName, String className, String type) throws Exception {
        // Registers the component with an ACTION_VIEW filter for the http scheme and the given
        // MIME type in Robolectric's package manager, so intent resolution finds it from then on.
        ComponentName component = new ComponentName(packageName, className);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("http");
        filter.addDataType(type);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Answers the latest alert dialog with OK and returns the intent that started. */
    static Intent okOnDialog(Activity activity) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicks the positive button and idles. The next started intent is taken from the
        // activity's queue, so each call consumes it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets the players run: the main looper idles in steps of the clock (ms) until done. */
    static void play(String what, long step, BooleanSupplier done) {
        // The 20-second deadline is wall-clock time. Each round moves the main looper's clock on
        // by step ms, which is what the player waits on.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            idle(0);
        }
    }

    /** Pauses the player, so that the position stays where it is (or a seek puts it). */
    static void pause(MoviePlayerActivity player) {
        // Pausing stops the position from running on while the looper advances, so seeks and
        // resume positions can be compared exactly.
        player.player.pause();
        assertFalse(player.player.getPlayWhenReady());
    }

    @Test
    public void categoryGridOpensInfo() {
        MovieActivity movies = openMovies();
        // The category list starts with the app's own entries: All is at index 1, and All lists
        // the three movies by name.
        assertEquals("All", movies.categories.get(1).getName());
        assertEquals(List.of("Banana Split", "Glass Tower", "Silent River"), names(movies.movieAdapter));
        // Category row 3 is Drama, which holds Glass Tower and Silent River. Clicking row 1 opens
        // the info screen for Silent River, and the category name travels with it.
        clickRow(movies.categoryGrid, 3);
        assertEquals("Drama", movies.categories.get(movies.selectedCategoryIndex).getName());
        assertEquals(List.of("Glass Tower", "Silent River"), names(movies.movieAdapter));
        clickRow(movies.movieGrid, 1);
        MovieInfoActivity info = next(movies, MovieInfoActivity.class);
        assertEquals("Silent River", info.nameText.getText().toString());
        assertEquals("Drama", info.categoryName);
    }

    @Test
    public void sortIsSavedSearchAndFilterStayInTheirCategory() {
        MovieActivity movies = openMovies();
        // Sort position 2 lists by name in reverse. The choice is saved under "vod_order", read
        // here with 1 as the default, and a newly built MovieActivity opens with it.
        movies.sortSpinner.setSelection(2);
        idle(100);
        assertEquals(List.of("Silent River", "Glass Tower", "Banana Split"), names(movies.movieAdapter));
        assertEquals(2, new AppSettings(movies).preferences.getInt("vod_order", 1));
        MovieActivity again = Robolectric.buildActivity(MovieActivity.class).setup().get();
        assertEquals(2, again.sortSpinner.getSelectedItemPosition());
        assertEquals(List.of("Silent River", "Glass Tower", "Banana Split"), names(again.movieAdapter));

        // The category filter narrows the list; a click picks that category of the full list.
        again.categorySearchInput.setText("COM");
        assertEquals(1, again.categoryAdapter.getItemCount());
        clickRow(again.categoryGrid, 0);
        assertEquals("Comedy", again.categories.get(again.selectedCategoryIndex).getName());
        assertEquals(List.of("Banana Split"), names(again.movieAdapter));
        // The search looks in the selected category only, and a new sort keeps it; emptying the
        // box lists the whole category again.
        again.searchInput.setText("glass");
        assertEquals(List.of(), names(again.movieAdapter));
        again.categorySearchInput.setText("");
        clickRow(again.categoryGrid, 3);
        again.searchInput.setText("GLASS");
        assertEquals(List.of("Glass Tower"), names(again.movieAdapter));
        again.sortSpinner.setSelection(1);
        idle(100);
        assertEquals(List.of("Glass Tower"), names(again.movieAdapter));
        again.searchInput.setText("");
        assertEquals(List.of("Glass Tower", "Silent River"), names(again.movieAdapter));
    }

    @Test
    public void longPressFavouritesAndLockedCategoriesAskThePin() {
        MovieActivity movies = openMovies();
        // Row 2 of All is Silent River. Category row 2 then lists it alone, and a long press there
        // takes the favourite back off.
        row(movies.movieGrid, 2).performLongClick();
        idle(50);
        assertTrue(movie("Silent River").isIs_favorite());
        clickRow(movies.categoryGrid, 2);
        assertEquals(List.of("Silent River"), names(movies.movieAdapter));
        row(movies.movieGrid, 0).performLongClick();
        idle(50);
        assertFalse(movie("Silent River").isIs_favorite());

        // The catalogue has no adult movie category: Drama stands in as a locked one. No favourite
        // from inside it, and its movies ask the PIN when opened from "All".
        ActivityHelper.lockedCategoryIds.add("11");
        clickRow(movies.categoryGrid, 3);
        row(movies.movieGrid, 0).performLongClick();
        idle(50);
        assertFalse(movie("Glass Tower").isIs_favorite());
        clickRow(movies.categoryGrid, 1);
        clickRow(movies.movieGrid, 0);
        // In All, Banana Split (row 0) opens its info screen directly. Reading the started intent
        // here also clears it, so the later null check sees only what the PIN dialog starts.
        assertEquals(MovieInfoActivity.class.getName(), shadowOf(movies).getNextStartedActivity().getComponent().getClassName());
        clickRow(movies.movieGrid, 1);
        LockFragment lock = (LockFragment) fragment(movies, "fragment_lock");
        // OK with no PIN toasts the request for one, and a wrong PIN toasts an error and starts
        // nothing. With 0000 the movie's name, stream id and category go to the next screen.
        lock.okButton.performClick();
        assertEquals(movies.words.getPut_pin_code(), ShadowToast.getTextOfLatestToast());
        lock.passwordField.setText("1234");
        lock.okButton.performClick();
        assertEquals(movies.words.getPin_incorrect(), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(movies).getNextStartedActivity());
        lock.passwordField.setText("0000");
        lock.okButton.performClick();
        Intent intent = shadowOf(movies).getNextStartedActivity();
        assertEquals("Glass Tower", intent.getStringExtra("name"));
        assertEquals("202", intent.getStringExtra("stream_id"));
        assertEquals("Drama", intent.getStringExtra("category_name"));
    }

    @Test
    public void resumeCategoryPlaysAtOnce() {
        MovieActivity movies = openMovies();
        // Stores a resume point for Glass Tower through the repository; the listener passed in
        // does nothing. After idling, category row 0 lists that movie alone.
        ChannelRepository.getInstance().updateMovieResume("Glass Tower", "", true, 200000, 50, () -> { });
        idle(50);
        clickRow(movies.categoryGrid, 0);
        assertEquals(List.of("Glass Tower"), names(movies.movieAdapter));
        // A movie in the resume category starts the player at once, skipping the info screen.
        clickRow(movies.movieGrid, 0);
        Intent intent = shadowOf(movies).getNextStartedActivity();
        assertEquals(MoviePlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("202", intent.getStringExtra("stream_id"));
    }

    @Test
    public void infoWithCastPlaysInTheBuiltInPlayer() {
        MovieInfoActivity info = openInfo(3, 1);
        // The cast loads after the other details, so the test waits for its two entries.
        waitFor("the cast", () -> info.castAdapter.getItemCount() == 2);
        assertEquals("2019", info.yearText.getText().toString());
        assertEquals("7.4/10", info.ratingText.getText().toString());
        // The bar shows half the ten-point rating on its five-star scale: 7.4 / 2 = 3.7.
        assertEquals(3.7f, info.ratingBar.getRating(), 0.001);
        assertEquals("Drama", info.genreText.getText().toString());
        assertEquals("A fisherman searches for his brother.", info.descriptionText.getText().toString());
        assertEquals("Paul Stone", info.castAdapter.casts.get(0).getName());
        assertEquals(View.VISIBLE, info.castList.getVisibility());
        // With the default player type, play starts MoviePlayerActivity and passes name, stream id
        // and category name.
        info.playButton.performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(MoviePlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Silent River", intent.getStringExtra("name"));
        assertEquals("201", intent.getStringExtra("stream_id"));
        assertEquals("Drama", intent.getStringExtra("category_name"));
    }

    @Test
    public void infoFavouriteTrailerAndAdultRefusal() {
        MovieInfoActivity info = openInfo(3, 1);
        info.favButton.performClick();
        idle(50);
        assertTrue(movie("Silent River").isIs_favorite());
        info.favButton.performClick();
        idle(50);
        assertFalse(movie("Silent River").isIs_favorite());
        info.trailerButton.performClick();
        // The trailer opens a vnd.youtube: URI built from the trailer key.
        assertEquals("vnd.youtube:trailer201", shadowOf(info).getNextStartedActivity().getDataString());

        // Glass Tower has no trailer.
        Intent glass = new Intent(info, MovieInfoActivity.class).putExtra("name", "Glass Tower")
                .putExtra("stream_id", "202").putExtra("category_name", "Drama");
        MovieInfoActivity second = Robolectric.buildActivity(MovieInfoActivity.class, glass).setup().get();
        waitFor("the movie info", () -> second.movieInfo != null);
        // A movie without a trailer hides the button, and a click on it anyway shows the
        // no-trailer toast.
        assertEquals(View.GONE, second.trailerButton.getVisibility());
        second.trailerButton.performClick();
        assertEquals(second.words.getNo_trailer(), ShadowToast.getTextOfLatestToast());

        // The same intent reused with category "adult" makes the favourite button refuse with a
        // toast and leave the stored flag off.
        glass.putExtra("category_name", "adult");
        MovieInfoActivity adult = Robolectric.buildActivity(MovieInfoActivity.class, glass).setup().get();
        adult.favButton.performClick();
        idle(50);
        assertEquals(adult.words.getCant_add_this_movie(), ShadowToast.getTextOfLatestToast());
        assertFalse(movie("Glass Tower").isIs_favorite());
    }

    @Test
    public void infoPlaysWithVlcOrExternalPlayerOrOffersToInstall() throws Exception {
        MovieInfoActivity info = openInfo(3, 1);
        String url = servers.panelUrl + "/movie/demo/secret/201.mp4";
        info.settings.setPlayerType(1);
        info.playButton.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US", okOnDialog(info).getDataString());
        install("org.videolan.vlc", "org.videolan.vlc.StartActivity", "video/*");
        info.playButton.performClick();
        Intent vlc = shadowOf(info).getNextStartedActivity();
        assertEquals("org.videolan.vlc.gui.video.VideoPlayerActivity", vlc.getComponent().getClassName());
        assertEquals(url, vlc.getDataString());
        assertEquals("Silent River", vlc.getStringExtra("title"));

        // Player type 2 works the same way with another app, here reached with the
        // application/x-mpegURL MIME type.
        info.settings.setPlayerType(2);
        info.playButton.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad", okOnDialog(info).getDataString());
        install("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen", "application/x-mpegURL");
        info.playButton.performClick();
        Intent mx = shadowOf(info).getNextStartedActivity();
        assertEquals("com.mxtech.videoplayer.ad.ActivityScreen", mx.getComponent().getClassName());
        assertEquals(url, mx.getDataString());
        assertEquals("application/x-mpegURL", mx.getType());
    }

    @Test
    public void m3uInfoHasNoDetailsAndPlaysTheListedUrl() throws Exception {
        HomeActivity home = openHome(1);
        home.movieLayout.performClick();
        MovieActivity movies = next(home, MovieActivity.class);
        // On playlist 1 (M3U) the first movie opens with no details: the description shows the
        // no-information word, the rating shows "N/A", and the external player gets the listed
        // URL.
        clickRow(movies.movieGrid, 0);
        MovieInfoActivity info = next(movies, MovieInfoActivity.class);
        assertEquals("Banana Split", info.nameText.getText().toString());
        assertEquals("Comedy", info.categoryName);
        assertEquals(info.words.getNo_information(), info.descriptionText.getText().toString());
        assertEquals("N/A", info.ratingText.getText().toString());
        install("org.videolan.vlc", "org.videolan.vlc.StartActivity", "video/*");
        info.settings.setPlayerType(1);
        info.playButton.performClick();
        assertEquals(servers.panelUrl + "/movie/demo/secret/203.mp4", shadowOf(info).getNextStartedActivity().getDataString());
    }

    @Test
    public void playerPlaysTheMovieToTheEnd() {
        MovieInfoActivity info = openInfo(3, 0);
        info.playButton.performClick();
        MoviePlayerActivity player = next(info, MoviePlayerActivity.class);
        assertEquals(servers.panelUrl + "/movie/demo/secret/202.mkv",
                player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // The duration is only known once the media has loaded. Seeking to one second before the
        // end then lets the player end and the activity finish by itself.
        play("the movie to load", 20, () -> player.player.getDuration() > 0);
        player.player.seekTo(player.player.getDuration() - 1000);
        play("the end of the movie", 20, player::isFinishing);
        assertEquals(Player.STATE_ENDED, player.player.getPlaybackState());
    }

    @Test
    public void refusedStreamShowsThePlaybackError() {
        MovieInfoActivity info = openInfo(3, 1);
        // The stream URL is built from the stored password, so "wrong" lands in the path; the
        // panel then refuses the stream and the playback-error toast appears.
        info.settings.setPassword("wrong");
        info.playButton.performClick();
        MoviePlayerActivity player = next(info, MoviePlayerActivity.class);
        assertEquals(servers.panelUrl + "/movie/demo/wrong/201.mp4", player.movieUrl);
        play("the playback error", 100, () -> player.words.getPlay_back_error().equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resumeIsOfferedAndShortViewsAreNotKept() {
        MovieInfoActivity info = openInfo(3, 1);
        // A saved resume point of 600 ms for Silent River makes the player ask first: the resume
        // fragment shows, the player container is gone and no player exists until OK is pressed.
        ResumeModel saved = new ResumeModel();
        saved.setName("Silent River");
        saved.setLast_position(600);
        info.settings.setResumeMovies(List.of(saved));
        info.playButton.performClick();
        ActivityController<MoviePlayerActivity> controller = Robolectric.buildActivity(MoviePlayerActivity.class,
                shadowOf(info).getNextStartedActivity()).setup();
        MoviePlayerActivity player = controller.get();
        ExitDialogFragment resume = (ExitDialogFragment) fragment(player, "fragment_resume");
        assertEquals(View.GONE, player.playerContainer.getVisibility());
        assertNull(player.player);
        resume.okButton.performClick();
        // Paused at once: the stand-in's audio plays as fast as it loads, not in the test's time.
        pause(player);
        idle(50);
        assertEquals(View.VISIBLE, player.playerContainer.getVisibility());
        assertTrue(player.player.getCurrentPosition() >= 600);

        // Back asks before leaving; leaving after under two minutes keeps no resume point.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PlayerExitFragment exit = (PlayerExitFragment) fragment(player, "fragment_exit");
        exit.okButton.performClick();
        assertTrue(player.isFinishing());
        controller.pause().stop();
        assertEquals(List.of(), new AppSettings(info).getResumeMovies());
    }

    @Test
    public void leavingAfterTwoMinutesKeepsTheResumePoint() {
        MovieInfoActivity info = openInfo(3, 0);
        info.playButton.performClick();
        ActivityController<MoviePlayerActivity> controller = Robolectric.buildActivity(MoviePlayerActivity.class,
                shadowOf(info).getNextStartedActivity()).setup();
        MoviePlayerActivity player = controller.get();
        pause(player);
        play("the movie to load", 20, () -> player.player.getDuration() > 0);
        long duration = player.player.getDuration();
        // 125 000 ms is just over two minutes, enough for a resume point to be kept on leaving.
        player.player.seekTo(125000);
        play("the seek", 20, () -> player.player.getPlaybackState() == Player.STATE_READY);
        // Sent to the background and back, the movie plays on from there.
        controller.pause().stop();
        assertNull(player.player);
        controller.restart().resume();
        pause(player);
        assertEquals(125000, player.player.getCurrentPosition());
        play("the seek", 20, () -> player.player.getPlaybackState() == Player.STATE_READY);
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((PlayerExitFragment) fragment(player, "fragment_exit")).okButton.performClick();
        // The resume point is written as the activity stops, so the looper is idled before reading
        // it back.
        controller.pause().stop();
        idle(50);

        // Kept in the settings' resume list and on the movie in the store (the resume category).
        List<ResumeModel> resume = new AppSettings(info).getResumeMovies();
        assertEquals(1, resume.size());
        assertEquals("Glass Tower", resume.get(0).getName());
        assertEquals(125000, resume.get(0).getLast_position());
        // The stored percentage is whole-number: with a 250 000 ms duration, 125000 * 100 / 250000
        // = 50.
        assertEquals(125000 * 100 / duration, resume.get(0).getPro());
        assertTrue(movie("Glass Tower").isIs_recent());
        assertEquals(125000, movie("Glass Tower").getTime());

        // Played again, the movie offers to resume there.
        info.playButton.performClick();
        // Playing again starts a player that waits on the resume dialog with resumePosition set to
        // the stored 125 000 ms.
        MoviePlayerActivity again = next(info, MoviePlayerActivity.class);
        assertNull(again.player);
        assertEquals(125000, again.resumePosition);
        ((ExitDialogFragment) fragment(again, "fragment_resume")).okButton.performClick();
        idle(50);
        assertTrue(again.player.getCurrentPosition() >= 125000);
    }
}
