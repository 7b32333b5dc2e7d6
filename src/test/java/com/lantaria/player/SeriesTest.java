/*
 * Drives the series screens under Robolectric, from Home's Series tile through the series list,
 * the info screen and the player, and checks what each shows, stores and starts. The static
 * helpers build on each other: openSeries reaches the list, openInfo clicks a row and waits for
 * the seasons, and names, series, playing and back read or drive the state the tests assert on.
 * Most tests start from openInfo, then check intents, favourites and season positions in Realm,
 * resume lists in AppSettings, and ExoPlayer's position and media item. Calls to idle and waitFor
 * give the main looper and background loads time to finish before each assertion.
 */
package com.lantaria.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.Player;
import com.lantaria.player.activities.HomeActivity;
import com.lantaria.player.activities.SeriesActivity;
import com.lantaria.player.activities.SeriesInfoActivity;
import com.lantaria.player.activities.SeriesPlayerActivity;
import com.lantaria.player.models.EpisodeModel;
import com.lantaria.player.models.ResumeModel;
import com.lantaria.player.models.Season;
import com.lantaria.player.models.SeriesModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.catalog.BaseMovieAdapter;
import app.ui.fragments.ErrorDialogFragment;
import app.ui.fragments.ExitDialogFragment;
import data.AppSettings;

public class SeriesTest extends AppTestBase {

    /** Home's Series tile on the playlist at index (0 Xtream, 1 M3U). */
    static SeriesActivity openSeries(int playlist) {
        HomeActivity home = openHome(playlist);
        // The click starts SeriesActivity, and next is handed Home and that class to obtain the
        // started screen so its fields can be read.
        home.seriesLayout.performClick();
        return next(home, SeriesActivity.class);
    }

    /** The info screen of the series at position of "All", its seasons loaded. */
    static SeriesInfoActivity openInfo(int playlist, int position) {
        SeriesActivity series = openSeries(playlist);
        clickRow(series.seriesGrid, position);
        SeriesInfoActivity info = next(series, SeriesInfoActivity.class);
        // Seasons arrive after setup, so the helper waits for a non-empty list; callers can then
        // read info.seasons and the episode adapter without racing the load.
        waitFor("the seasons", () -> !info.seasons.isEmpty());
        return info;
    }

    /**
     * Reads the adapter's current rows in order as series names; every item is cast to
     * SeriesModel, so this suits only adapters that hold series.
     */
    static List<String> names(BaseMovieAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(((SeriesModel) adapter.getItem(i)).getName());
        }
        return names;
    }

    static SeriesModel series(String name) {
        // Looks the series up by exact name in the repository's Realm; findFirst returns null when
        // nothing matches, so a wrong name ends in a NullPointerException at the caller's getter.
        return data.ChannelRepository.getInstance().realm.where(SeriesModel.class).equalTo("name", name).findFirst();
    }

    static String playing(SeriesPlayerActivity activity) {
        // The URI of the media item the player holds now, which tells which episode file is
        // loaded.
        return activity.player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    static void back(SeriesPlayerActivity activity) {
        // Only an ACTION_DOWN is sent; the 50 ms idle lets the activity hide its controls or show
        // the exit dialog before the caller checks.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(50);
    }

    @Test
    public void categoryGridOpensInfo() {
        SeriesActivity series = openSeries(0);
        assertEquals(List.of("Harbour Watch", "Sunny Days"), names(series.seriesAdapter));
        // In this playlist row 4 is Family, which narrows the list to Sunny Days alone.
        clickRow(series.categoryGrid, 4);
        assertEquals("Family", series.categories.get(series.selectedCategoryIndex).getName());
        assertEquals(List.of("Sunny Days"), names(series.seriesAdapter));
        clickRow(series.seriesGrid, 0);
        // getNextStartedActivity takes the intent the row click queued, so the extras the info
        // screen will read are checked without starting it.
        Intent intent = shadowOf(series).getNextStartedActivity();
        assertEquals(SeriesInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("302", intent.getStringExtra("series_id"));
        assertEquals("Sunny Days", intent.getStringExtra("name"));
        assertEquals("Family", intent.getStringExtra("category_name"));
    }

    @Test
    public void sortIsSavedSearchFilterAndFavouriteByLongPress() {
        SeriesActivity series = openSeries(0);
        // Sort position 2 reverses the order seen at start; the idle lets the selection callback
        // reload the list.
        series.sortSpinner.setSelection(2);
        idle(100);
        assertEquals(List.of("Sunny Days", "Harbour Watch"), names(series.seriesAdapter));
        // A second SeriesActivity built from scratch shows that the sort choice was stored, not
        // only held by the first instance.
        SeriesActivity again = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        assertEquals(2, again.sortSpinner.getSelectedItemPosition());
        assertEquals(List.of("Sunny Days", "Harbour Watch"), names(again.seriesAdapter));

        // The search stays in the category picked from the filtered list.
        again.categorySearchEdit.setText("fam");
        // "fam" leaves a single category, so row 0 of the filtered grid is Family.
        assertEquals(1, again.categoryAdapter.getItemCount());
        clickRow(again.categoryGrid, 0);
        assertEquals(List.of("Sunny Days"), names(again.seriesAdapter));
        again.searchEdit.setText("HARB");
        // HARB matches nothing inside Family, so the search narrows the chosen category and does
        // not widen to other ones.
        assertEquals(List.of(), names(again.seriesAdapter));
        again.categorySearchEdit.setText("");
        // With the category filter emptied the grid is full again; row 1 holds both series, as the
        // emptied search below shows.
        clickRow(again.categoryGrid, 1);
        again.searchEdit.setText("harb");
        assertEquals(List.of("Harbour Watch"), names(again.seriesAdapter));
        // A new sort keeps the search; emptying the box lists the whole category again.
        again.sortSpinner.setSelection(1);
        idle(100);
        // Changing the sort after a search still shows the search result, not the whole category.
        assertEquals(List.of("Harbour Watch"), names(again.seriesAdapter));
        again.searchEdit.setText("");
        assertEquals(List.of("Harbour Watch", "Sunny Days"), names(again.seriesAdapter));

        // A long press toggles the series' favourite flag in Realm; the idle lets the write land
        // before series() reads it.
        MovieTest.row(again.seriesGrid, 0).performLongClick();
        idle(50);
        assertTrue(series("Harbour Watch").isIs_favorite());
        // Row 2 is the favourites category, which holds only Harbour Watch at this point.
        clickRow(again.categoryGrid, 2);
        assertEquals(List.of("Harbour Watch"), names(again.seriesAdapter));
        MovieTest.row(again.seriesGrid, 0).performLongClick();
        idle(50);
        assertFalse(series("Harbour Watch").isIs_favorite());
        // Unmarking inside the favourites category drops the row from the list at once, leaving it
        // empty.
        assertEquals(0, again.seriesAdapter.getItemCount());
    }

    @Test
    public void seasonsFromThePanelAndTheChosenEpisodePlays() {
        SeriesInfoActivity info = openInfo(0, 0);
        assertEquals("Harbour Watch", info.nameText.getText().toString());
        // The rating is shown as text with one decimal place.
        assertEquals("8.0", info.ratingText.getText().toString());
        assertEquals(2, info.seasons.size());
        assertEquals("Season 1", ((Season) info.seasons.get(0)).getName());
        // Season 1 is selected at start with three episodes; season 2 has two.
        assertEquals(3, info.episodeAdapter.getItemCount());
        info.seasonSpinner.setSelection(1);
        idle(100);
        assertEquals(2, info.episodeAdapter.getItemCount());
        clickRow(info.episodeList, 1);
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(SeriesPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // season_pos and position are zero-based: second season, second episode.
        assertEquals(1, intent.getIntExtra("season_pos", -1));
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals("Season 2", intent.getStringExtra("season_name"));
        // The settings' episode list holds the picked season's episodes, so index 1 is S2E2.
        assertEquals("Harbour Watch S2E2", info.settings.getEpisodes().get(1).getTitle());
        idle(50);
        // After the write settles, Realm holds the picked season and episode on the series, and
        // the series heads the resume-series list.
        assertEquals(1, series("Harbour Watch").getSeason_pos());
        assertEquals(1, series("Harbour Watch").getEpisode_pos());
        assertEquals("Harbour Watch", info.settings.getResumeSeries().get(0).getName());
    }

    @Test
    public void infoPlayFavouriteTrailerAndPlayerChoices() throws Exception {
        SeriesInfoActivity info = openInfo(0, 0);
        // Each favourite click flips the Realm flag, so two clicks bring it back to false.
        info.favoriteButton.performClick();
        idle(50);
        assertTrue(series("Harbour Watch").isIs_favorite());
        info.favoriteButton.performClick();
        idle(50);
        assertFalse(series("Harbour Watch").isIs_favorite());
        info.trailerButton.performClick();
        // The trailer opens as a view intent whose data is built from this series' trailer value.
        assertEquals("vnd.youtube:trailer301", shadowOf(info).getNextStartedActivity().getDataString());

        // The default player type starts the in-app player on the first episode of season 1.
        info.playButton.performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("position", -1));
        assertEquals("Season 1", intent.getStringExtra("season_name"));

        String url = servers.panelUrl + "/series/demo/secret/301101.mp4";
        // Player type 1 names an external app; while it is not installed the dialog's OK opens its
        // store page.
        info.settings.setPlayerType(1);
        info.playButton.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US", MovieTest.okOnDialog(info).getDataString());
        MovieTest.install("org.videolan.vlc", "org.videolan.vlc.StartActivity", "video/*");
        // Once MovieTest.install has registered the app, play hands the episode URL straight to
        // it.
        info.playButton.performClick();
        assertEquals(url, shadowOf(info).getNextStartedActivity().getDataString());
        info.settings.setPlayerType(2);
        // Type 2 is checked the same way through an episode row; row 2 is the third episode, hence
        // 301103, and the intent is aimed at that app's package.
        clickRow(info.episodeList, 2);
        assertEquals("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad", MovieTest.okOnDialog(info).getDataString());
        MovieTest.install("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen", "application/x-mpegURL");
        clickRow(info.episodeList, 2);
        Intent mx = shadowOf(info).getNextStartedActivity();
        assertEquals(servers.panelUrl + "/series/demo/secret/301103.mp4", mx.getDataString());
        assertEquals("com.mxtech.videoplayer.ad", mx.getPackage());

        // Sunny Days has no trailer; a refused login gives no episodes.
        info.settings.setPassword("wrong");
        // The wrong password set above applies to this second info screen, built directly from the
        // id and name extras.
        Intent sunny = new Intent(info, SeriesInfoActivity.class).putExtra("series_id", "302").putExtra("name", "Sunny Days");
        SeriesInfoActivity second = Robolectric.buildActivity(SeriesInfoActivity.class, sunny).setup().get();
        // The toast comes only once the refused season load has finished.
        waitFor("the no-episode toast", () -> second.words.getNo_episode().equals(ShadowToast.getTextOfLatestToast()));
        // With no episodes, focus goes to the back button.
        assertTrue(second.backButton.isFocused());
        second.playButton.performClick();
        // Play with no episodes starts nothing.
        assertNull(shadowOf(second).getNextStartedActivity());
        assertEquals(View.GONE, second.trailerButton.getVisibility());
        // The hidden trailer button still answers a click with the no-trailer toast.
        second.trailerButton.performClick();
        assertEquals(second.words.getNo_trailer(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void m3uSeasonsComeFromTheStoredEpisodes() {
        // Playlist 1 is the M3U one: its seasons are grouped from stored episodes and keep their
        // own names, such as Season 02.
        SeriesInfoActivity info = openInfo(1, 0);
        assertEquals("Harbour Watch", info.nameText.getText().toString());
        assertEquals(2, info.seasons.size());
        assertEquals("Season 02", ((Season) info.seasons.get(1)).getName());
        assertEquals(3, info.episodeAdapter.getItemCount());
        clickRow(info.episodeList, 1);
        SeriesPlayerActivity player = next(info, SeriesPlayerActivity.class);
        // M3U titles keep their stored form, here "S01 E02".
        assertEquals("Harbour Watch S01 E02", player.titleText.getText().toString());
        assertEquals(servers.panelUrl + "/series/demo/secret/301102.mp4", playing(player));
    }

    @Test
    public void playerPlaysTheEpisodeAndGoesOnToTheNext() {
        SeriesInfoActivity info = openInfo(0, 0);
        clickRow(info.episodeList, 0);
        SeriesPlayerActivity player = next(info, SeriesPlayerActivity.class);
        String base = servers.panelUrl + "/series/demo/secret/";
        assertEquals(base + "301101.mp4", playing(player));
        assertEquals("Harbour Watch S1E1", player.titleText.getText().toString());
        // MovieTest.play runs playback until the condition holds, within the given limit; a
        // positive duration means the media is loaded.
        MovieTest.play("the episode to load", 20, () -> player.player.getDuration() > 0);
        // Seeking to one second before the end lets the episode finish, which moves episodeIndex
        // to 1 and loads the next file.
        player.player.seekTo(player.player.getDuration() - 1000);
        MovieTest.play("the next episode", 20, () -> player.episodeIndex == 1);
        assertEquals(base + "301102.mp4", playing(player));
        player.nextButton.performClick();
        assertEquals(base + "301103.mp4", playing(player));
        // At the last of the three episodes a further Next leaves the index at 2.
        player.nextButton.performClick();
        assertEquals(2, player.episodeIndex);
        player.previousButton.performClick();
        assertEquals(base + "301102.mp4", playing(player));
    }

    @Test
    public void resumeSeekTracksAndExit() {
        SeriesInfoActivity info = openInfo(0, 0);
        ResumeModel saved = new ResumeModel();
        // The resume key joins series name, season name and episode title with no separator; the
        // saved entry checked in the last test has the same form.
        saved.setName("Harbour WatchSeason 1Harbour Watch S1E1");
        saved.setLast_position(600);
        AppSettings settings = info.settings;
        // Written straight into preferences under episode_resume_model plus the playlist's key
        // suffix, so the player finds a saved position of 600 for S1E1.
        settings.preferences.edit().putString("episode_resume_model" + settings.getKeySuffix(), settings.json.toJson(List.of(saved))).commit();
        clickRow(info.episodeList, 0);
        SeriesPlayerActivity player = next(info, SeriesPlayerActivity.class);
        // With a saved position the player starts with its controls hidden and asks whether to
        // resume.
        assertEquals(View.GONE, player.controlsLayout.getVisibility());
        ExitDialogFragment resume = (ExitDialogFragment) fragment(player, "fragment_resume");
        resume.okButton.performClick();
        // Paused at once: the stand-in's audio plays as fast as it loads, not in the test's time.
        player.playButton.performClick();
        assertFalse(player.player.getPlayWhenReady());
        idle(50);
        assertEquals(View.VISIBLE, player.controlsLayout.getVisibility());
        // Accepting the resume seeks to at least the saved 600.
        assertTrue(player.player.getCurrentPosition() >= 600);
        waitFor("the episode to load", () -> player.player.getDuration() > 0);
        player.rewindButton.performClick();
        idle(50);
        // Rewind from about 600 ends near the start rather than at a negative position.
        assertTrue(player.player.getCurrentPosition() < 100);
        long at = player.player.getCurrentPosition();
        player.forwardButton.performClick();
        idle(50);
        // Forward adds exactly 10000; the exact match holds because playback is paused.
        assertEquals(at + 10000, player.player.getCurrentPosition());
        // Let go after a drag, the bar seeks and the time goes on being shown.
        player.onStopTrackingTouch(player.seekBar);
        // A queued progressUpdater on the activity's handler means the time display runs again.
        assertTrue(player.handler.hasCallbacks(player.progressUpdater));

        player.audioButton.performClick();
        // The audio button opens an AlertDialog whose title is the localised audio-track string;
        // it is dismissed so the next dialog checked is the latest.
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(player.strings.getAudio_track(), title.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // The first Back hides the controls, the second asks; No keeps playing, Yes leaves.
        back(player);
        assertEquals(View.GONE, player.controlsLayout.getVisibility());
        back(player);
        ((ExitDialogFragment) fragment(player, "fragment_exit")).cancelButton.performClick();
        assertEquals(View.VISIBLE, player.controlsLayout.getVisibility());
        assertFalse(player.isFinishing());
        back(player);
        back(player);
        ((ExitDialogFragment) fragment(player, "fragment_exit")).okButton.performClick();
        assertTrue(player.isFinishing());
        // Leaving releases the player and clears the field.
        assertNull(player.player);
        // Without a player the time is shown no more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(player.handler.hasCallbacks(player.progressUpdater));
    }

    @Test
    public void refusedStreamIsRetriedThenReported() {
        SeriesInfoActivity info = openInfo(0, 0);
        info.settings.setPassword("wrong");
        clickRow(info.episodeList, 0);
        SeriesPlayerActivity player = next(info, SeriesPlayerActivity.class);
        // A one-slot array lets the lambda keep the fragment it finds, since a lambda cannot
        // assign a local variable.
        ErrorDialogFragment[] error = new ErrorDialogFragment[1];
        // The wrong password makes the stream fail, so playback runs until the error dialog
        // appears.
        MovieTest.play("the error dialog", 200, () -> (error[0] = (ErrorDialogFragment) player.getSupportFragmentManager()
                .findFragmentByTag("fragment_error")) != null);
        // Four retries are made before the error is shown.
        assertEquals(4, player.retryCount);
        error[0].getView().findViewById(R.id.btn_ok).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void leavingAfterTwoMinutesKeepsTheResumePoint() {
        SeriesInfoActivity info = openInfo(0, 0);
        clickRow(info.episodeList, 1);
        // The controller is kept so the test can drive pause, stop, restart and resume itself.
        ActivityController<SeriesPlayerActivity> controller = Robolectric.buildActivity(SeriesPlayerActivity.class,
                shadowOf(info).getNextStartedActivity()).setup();
        SeriesPlayerActivity player = controller.get();
        // Paused (see resumeSeekTracksAndExit), so that the position stays where the seek and the
        // forward button put it.
        player.playButton.performClick();
        MovieTest.play("the episode to load", 20, () -> player.player.getDuration() > 0);
        long duration = player.player.getDuration();
        player.player.seekTo(115000);
        // The seek to 115000 plus the forward button's 10000 gives 125000, just past two minutes.
        player.forwardButton.performClick();
        MovieTest.play("the seek", 20, () -> player.player.getPlaybackState() == Player.STATE_READY);
        // Sent to the background and back, the episode plays on from there.
        controller.pause().stop();
        // Stopping releases the player and clears the field.
        assertNull(player.player);
        controller.restart().resume();
        player.playButton.performClick();
        // After restart the new player is back at 125000.
        assertEquals(125000, player.player.getCurrentPosition());
        MovieTest.play("the seek", 20, () -> player.player.getPlaybackState() == Player.STATE_READY);
        assertEquals(View.VISIBLE, player.controlsLayout.getVisibility());
        back(player);
        back(player);
        ((ExitDialogFragment) fragment(player, "fragment_exit")).okButton.performClick();
        assertTrue(player.isFinishing());

        ResumeModel saved = info.settings.getEpisodeResumeList().get(0);
        assertEquals("Harbour WatchSeason 1Harbour Watch S1E2", saved.getName());
        assertEquals(125000, saved.getLast_position());
        // pro is the whole percent watched: 125000 * 100 / duration in long arithmetic, the
        // fraction dropped.
        assertEquals(125000 * 100 / duration, saved.getPro());

        // The same episode again offers to resume there.
        clickRow(info.episodeList, 1);
        SeriesPlayerActivity again = next(info, SeriesPlayerActivity.class);
        // The second launch holds off creating the player until the resume dialog is answered,
        // keeping the saved 125000 in resumePosition.
        assertNull(again.player);
        assertEquals(125000, again.resumePosition);
        ((ExitDialogFragment) fragment(again, "fragment_resume")).okButton.performClick();
        idle(50);
        assertTrue(again.player.getCurrentPosition() >= 125000);
        // Left again before two minutes, the episode keeps no resume point.
        again.playButton.performClick();
        // 5000 is under two minutes, so leaving removes the entry and the list ends empty.
        again.player.seekTo(5000);
        back(again);
        back(again);
        ((ExitDialogFragment) fragment(again, "fragment_exit")).okButton.performClick();
        assertEquals(List.of(), info.settings.getEpisodeResumeList());
    }
}
