/*
 * Exercises the settings screen opened from Home and checks that each choice made there is stored
 * in AppSettings or Realm and read back elsewhere: by Home's labels, the lock on a live category,
 * the movie, live and series lists, the movie info screen's player choice, and the next start. The
 * helpers work together: openSettings reaches the screen, item finds a row by its type rather than
 * its place and returns the dialog it opened under a tag, and back finishes the screen and passes
 * its result to Home. Most tests start from openHome(0); toasts and the stored values are the main
 * evidence each assertion uses.
 */
package com.lantaria.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.lantaria.player.activities.ChangePlaylistActivity;
import com.lantaria.player.activities.HomeActivity;
import com.lantaria.player.activities.LiveActivity;
import com.lantaria.player.activities.SettingActivity;
import com.lantaria.player.models.LanguageModel;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;

import com.lantaria.player.activities.MovieActivity;
import com.lantaria.player.activities.MovieInfoActivity;
import com.lantaria.player.models.CategoryModel;
import com.lantaria.player.models.MovieModel;
import com.lantaria.player.models.ResumeModel;
import com.lantaria.player.models.ResumeSeriesModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.fragments.ConnectFragment;
import app.ui.fragments.ClearHistoryFragment;
import app.ui.fragments.HideCategoriesFragment;
import app.ui.fragments.LanguageFragment;
import app.ui.fragments.ListSelectFragment;
import app.ui.fragments.LiveSortFragment;
import app.ui.fragments.LockFragment;
import app.ui.listeners.RealmCallbacks;
import data.AppSettings;
import data.ChannelRepository;
import fragments.ParentControlFragment;
import io.realm.RealmResults;

public class SettingsTest extends AppTestBase {

    /** Home's settings button opens the settings screen. */
    private static SettingActivity openSettings(HomeActivity home) {
        // The click starts SettingActivity, and next is handed Home and that class to obtain the
        // started screen.
        home.findViewById(R.id.btn_setting).performClick();
        return next(home, SettingActivity.class);
    }

    /** Clicks the settings item of the given type; returns the dialog it opened under tag, if any. */
    @SuppressWarnings("unchecked")
    private static <T> T item(SettingActivity settings, int type, String tag) {
        int position = 0;
        // Scans for the first row of that type, so tests keep working if rows move; a type that is
        // not listed runs past the end and throws IndexOutOfBoundsException.
        while (settings.settingsAdapter.settings.get(position).type != type) {
            position++;
        }
        clickRow(settings.settingsList, position);
        // A null tag is for items that open no dialog, such as those that only show a toast; T is
        // inferred from the caller's variable, which makes the cast unchecked.
        return tag == null ? null : (T) fragment(settings, tag);
    }

    /** Back from the settings screen: Home gets its result as the launcher would deliver it. */
    private static void back(HomeActivity home, SettingActivity settings) {
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back must finish the screen, or there would be no result to pass on.
        assertTrue(settings.isFinishing());
        // The result code and intent SettingActivity set are handed to Home's result callback
        // through its shadow, as the platform would deliver them.
        shadowOf(home).receiveResult(new Intent(home, SettingActivity.class),
                shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        idle(50);
    }

    @Test
    public void settingsLanguageAndBackToHome() {
        HomeActivity home = openHome(0);
        SettingActivity settings = openSettings(home);
        AppSettings store = new AppSettings(settings);
        // The header joins the stored MAC address and device key with fixed labels and spacing.
        assertEquals("Mac Address: " + store.getMacAddress() + "     Device Key: " + store.getDeviceKey(),
                settings.macAddressText.getText().toString());
        assertFalse(store.getDeviceKey().isEmpty());
        // Thirteen rows are listed.
        assertEquals(13, settings.settingsAdapter.getItemCount());

        // Type 1 is the language item; its dialog opens with the current language, English,
        // selected.
        LanguageFragment languages = item(settings, 1, "fragment_language");
        assertEquals("en", languages.languages.get(languages.adapter.selectedIndex).getCode());
        // Counts the entries before the first "es" code, which gives its index; without one it
        // would equal the list size.
        int spanish = 0;
        for (LanguageModel language : languages.languages) {
            if (!language.getCode().equals("es")) spanish++; else break;
        }
        clickRow(languages.recyclerView, spanish);
        assertEquals("es", store.getLanguageCode());
        // Choosing a language relabels the open screen at once, the title and the first row
        // included.
        assertEquals("Ajustes", settings.settingsTitle.getText().toString());
        assertEquals("Control parental", settings.settingsAdapter.settings.get(0).title);

        back(home, settings);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Once the result arrives, Home's labels are in Spanish too.
        assertEquals("TV en directo", home.liveLabel.getText().toString());
        assertEquals("Películas", home.movieLabel.getText().toString());
    }

    @Test
    public void parentalPinChangedIsTheOneTheLockAccepts() {
        HomeActivity home = openHome(0);
        SettingActivity settings = openSettings(home);
        AppSettings store = new AppSettings(settings);
        // The parental PIN starts as 0000.
        assertEquals("0000", store.getParentPin());
        ParentControlFragment pin = item(settings, 0, "fragment_parent");
        pin.oldPinField.setText("1111");
        pin.newPinField.setText("1234");
        pin.confirmPinField.setText("1234");
        pin.okButton.performClick();
        // A wrong old PIN is refused with a toast, whatever the new fields hold.
        assertEquals("PIN code is incorrect", ShadowToast.getTextOfLatestToast());
        pin.oldPinField.setText("0000");
        pin.newPinField.setText("");
        pin.okButton.performClick();
        // An empty new PIN is refused with its own toast.
        assertEquals("Put PIN code", ShadowToast.getTextOfLatestToast());
        pin.newPinField.setText("1234");
        pin.confirmPinField.setText("1235");
        pin.okButton.performClick();
        // A confirmation that differs saves nothing.
        assertEquals("0000", store.getParentPin());
        pin.confirmPinField.setText("1234");
        pin.okButton.performClick();
        idle(50);
        assertEquals("1234", store.getParentPin());
        // A successful change closes the dialog.
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("fragment_parent"));
        back(home, settings);

        home.findViewById(R.id.ly_live).performClick();
        LiveActivity live = next(home, LiveActivity.class);
        // Category id 3 is the Adult one (see hiddenCategoriesLeaveTheirLists); opening it asks
        // for the PIN.
        clickRow(live.categoryGrid, position(live.categories, "3"));
        LockFragment lock = (LockFragment) fragment(live, "fragment_lock");
        lock.passwordField.setText("0000");
        lock.okButton.performClick();
        // After the change the old PIN no longer opens the category.
        assertEquals("PIN code is incorrect", ShadowToast.getTextOfLatestToast());
        lock.passwordField.setText("1234");
        lock.okButton.performClick();
        idle(50);
        // The accepted PIN lists the category's channels.
        assertEquals("Night Club", live.channels.get(0).getName());
        live.finish();
    }

    @Test
    public void hiddenCategoriesLeaveTheirLists() {
        HomeActivity home = openHome(0);
        SettingActivity settings = openSettings(home);
        // Live: every real category is offered; Adult is hidden.
        HideCategoriesFragment hide = item(settings, 3, "fragment_hide_category");
        assertEquals("[News, Sports, Adult]", Arrays.toString(hide.categoryNames));
        // Row 2 is Adult, stored as hidden id 3.
        clickRow(hide.recyclerView, 2);
        hide.okButton.performClick();
        idle(50);
        // Movies: Comedy hidden; cancel on the series dialog saves nothing.
        hide = item(settings, 4, "fragment_hide_category");
        assertEquals("[Drama, Comedy]", Arrays.toString(hide.categoryNames));
        // Row 1 is Comedy, whose id 12 is checked as missing below.
        clickRow(hide.recyclerView, 1);
        hide.okButton.performClick();
        idle(50);
        hide = item(settings, 5, "fragment_hide_category");
        clickRow(hide.recyclerView, 0);
        // Cancel discards the tick on row 0, so the hidden series ids stay empty.
        hide.cancelButton.performClick();
        idle(50);
        hide = item(settings, 4, "fragment_hide_category");
        // Reopening the movie dialog shows the saved tick on Comedy only.
        assertTrue(hide.checked[1] && !hide.checked[0]);
        hide.cancelButton.performClick();
        back(home, settings);

        AppSettings store = new AppSettings(home);
        assertEquals(Arrays.asList("3"), store.getHiddenLiveIds());
        assertEquals(Arrays.asList(), store.getHiddenSeriesIds());
        home.findViewById(R.id.ly_movie).performClick();
        MovieActivity movies = next(home, MovieActivity.class);
        assertEquals(-1, position(movies.categories, "12"));
        // With Comedy hidden the movie categories number four.
        assertEquals(4, movies.categories.size());
        CategoryModel all = new CategoryModel("all_id", "All");
        // The repository's All queries are counted with the hidden categories in place.
        assertEquals(2, ChannelRepository.getInstance().getMovies(all, "", false, 0).size());
        assertEquals(4, ChannelRepository.getInstance().getChannels(all, "", false, 0).size());
        assertEquals(2, ChannelRepository.getInstance().getSeries(all, "", false, 0).size());
        movies.finish();
        home.findViewById(R.id.ly_live).performClick();
        LiveActivity live = next(home, LiveActivity.class);
        assertEquals(-1, position(live.categories, "3"));
        live.finish();
    }

    @Test
    public void historiesAreCleared() {
        HomeActivity home = openHome(0);
        SettingActivity settings = openSettings(home);
        AppSettings store = new AppSettings(settings);
        ChannelRepository repository = ChannelRepository.getInstance();
        // With no history stored, types 6 and 7 only show a toast and open no dialog.
        item(settings, 6, null);
        assertEquals("No recently viewed channels", ShadowToast.getTextOfLatestToast());
        item(settings, 7, null);
        assertEquals("No recently viewed movies", ShadowToast.getTextOfLatestToast());
        // Seeds two recent channels, two movie resume entries at 60000 in both AppSettings and
        // Realm, and one series resume entry in both.
        repository.updateRecent("City News", true, RealmCallbacks.DEFAULT_CALLBACK);
        repository.updateRecent("Bike Channel", true, RealmCallbacks.DEFAULT_CALLBACK);
        List<ResumeModel> resume = new ArrayList<>();
        for (String name : new String[]{"Silent River", "Glass Tower"}) {
            ResumeModel movie = new ResumeModel();
            movie.setName(name);
            movie.setLast_position(60000);
            resume.add(movie);
            repository.updateMovieResume(name, null, true, 60000, 10, RealmCallbacks.DEFAULT_CALLBACK);
        }
        store.setResumeMovies(resume);
        ResumeSeriesModel show = new ResumeSeriesModel();
        show.setName("Harbour Watch");
        show.setEpisode_pos(2);
        store.setResumeSeries(Arrays.asList(show));
        repository.updateSeriesResume("Harbour Watch", true, 0, 2, RealmCallbacks.DEFAULT_CALLBACK);
        idle(50);
        assertEquals(2, repository.getRecentChannelIds().size());

        item(settings, 6, null);
        idle(50);
        // Type 6 clears the recent channels at once, without a dialog.
        assertEquals("Recently viewed channels removed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, repository.getRecentChannelIds().size());

        ClearHistoryFragment clear = item(settings, 7, "fragment_clear_history");
        assertEquals("Select the movies you want to remove", clear.headerView.getText().toString());
        // The dialog lists names in the stored resume order.
        assertEquals("[Silent River, Glass Tower]", Arrays.toString(clear.names));
        clickRow(clear.recyclerView, 0);
        clear.okButton.performClick();
        idle(50);
        // Ticking row 0 removes Silent River from the settings list and from Realm.
        assertEquals(1, store.getResumeMovies().size());
        assertEquals("Glass Tower", store.getResumeMovies().get(0).getName());
        // The resume_id category queries the movies that have a saved time.
        CategoryModel resumed = new CategoryModel("resume_id", "");
        RealmResults<MovieModel> movies = repository.getMovies(resumed, "", false, 0);
        assertEquals(1, movies.size());
        assertEquals("Glass Tower", movies.get(0).getName());
        assertEquals(60000, movies.get(0).getTime());

        clear = item(settings, 8, "fragment_clear_history");
        clickRow(clear.recyclerView, 0);
        clear.okButton.performClick();
        idle(50);
        // Type 8 does the same for series, emptying both stores.
        assertTrue(store.getResumeSeries().isEmpty());
        assertEquals(0, repository.getSeries(resumed, "", false, 0).size());
    }

    @Test
    public void externalPlayerChoiceIsUsedByTheInfoScreen() throws Exception {
        HomeActivity home = openHome(0);
        SettingActivity settings = openSettings(home);
        // Type 15 is the external player; it opens on position 0, the built-in choice.
        ListSelectFragment players = item(settings, 15, "fragment_external_player");
        assertEquals(0, players.adapter.selectedPosition);
        clickRow(players.recyclerView, 1);
        assertEquals(1, new AppSettings(settings).getPlayerType());
        // Picking a player stores it and closes the dialog.
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("fragment_external_player"));
        back(home, settings);

        ComponentName vlc = new ComponentName("org.videolan.vlc", "org.videolan.vlc.StartActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("http");
        filter.addDataType("video/*");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(vlc);
        // Registers an app answering http video views, so the info screen finds the chosen player
        // installed.
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(vlc, filter);
        Intent open = new Intent(home, MovieInfoActivity.class);
        open.putExtra("name", "Silent River");
        open.putExtra("stream_id", "201");
        MovieInfoActivity movie = Robolectric.buildActivity(MovieInfoActivity.class, open).setup().get();
        // Lets the info screen load the movie before play is pressed.
        idle(200);
        movie.findViewById(R.id.btn_play).performClick();
        Intent played = shadowOf(movie).getNextStartedActivity();
        assertEquals("org.videolan.vlc", played.getPackage());
        // The URL is built from the stored server URL, the path below it and the stream id 201
        // with .mp4.
        assertEquals(new AppSettings(home).getServerUrl() + "/movie/demo/secret/201.mp4", played.getDataString());
    }

    @Test
    public void formatsSortAndAutoUpdateAreReadBack() {
        HomeActivity home = openHome(0);
        SettingActivity settings = openSettings(home);
        LiveSortFragment picker = item(settings, 12, "fragment_time_format");
        assertEquals(0, picker.adapter.selectedPosition);
        clickRow(picker.recyclerView, 1);
        picker = item(settings, 10, "fragment_live_format");
        assertEquals(0, picker.adapter.selectedPosition);
        clickRow(picker.recyclerView, 1);
        picker = item(settings, 11, "fragment_live_sort");
        clickRow(picker.recyclerView, 1);
        ListSelectFragment update = item(settings, 13, "fragment_automation");
        // Sets time format, live format and live sort to position 1 and auto-update to position 2.
        clickRow(update.recyclerView, 2);
        // Each picker opens on the stored choice.
        for (int type : new int[]{12, 10, 11, 13}) {
            item(settings, type, null);
        }
        // Each reopened dialog stays under its own tag, so all four can be read after the loop.
        assertEquals(1, ((LiveSortFragment) fragment(settings, "fragment_time_format")).adapter.selectedPosition);
        assertEquals(1, ((LiveSortFragment) fragment(settings, "fragment_live_format")).adapter.selectedPosition);
        assertEquals(1, ((LiveSortFragment) fragment(settings, "fragment_live_sort")).adapter.selectedPosition);
        assertEquals(2, ((ListSelectFragment) fragment(settings, "fragment_automation")).adapter.selectedPosition);
        back(home, settings);

        // Sixty-one seconds let Home's clock update at least once in the chosen format of
        // two-digit hours and minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(home.timeView.getText().toString().matches("\\d\\d:\\d\\d"));
        home.findViewById(R.id.ly_live).performClick();
        LiveActivity live = next(home, LiveActivity.class);
        assertEquals("Arena Sports", live.channels.get(0).getName());
        // The chosen live sort puts Arena Sports first and World News last.
        assertEquals("World News", live.channels.get(live.channels.size() - 1).getName());
        // With the chosen live format the channel plays the .m3u8 stream.
        LiveTest.assertPlays(live, servers.panelUrl + "/live/demo/secret/103.m3u8");
        live.finish();
        // Updated every 2 days: the start opens the playlist loaded last at once, without loading.
        ChangePlaylistActivity start = launch();
        clickRow(start.playlistList, 0);
        clickRow(((ConnectFragment) fragment(start, "fragment_connect")).recyclerView, 0);
        // Picking the playlist and its connect row finishes the start screen straight away.
        assertTrue(start.isFinishing());
    }

    @Test
    public void dpadUpFromTheTopRowReachesTheBackButton() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Clicking row 5 records it as the focus index.
        clickRow(settings.settingsList, 5);
        // A focus move in the grid is recorded, as a click is.
        settings.settingsList.findViewHolderForAdapterPosition(1).itemView.requestFocus();
        // Focusing row 1 moves the recorded index to 1.
        assertEquals(1, settings.focusIndex);
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        // Up from row 1, in the top row, sends focus to the back button.
        assertTrue(settings.backButton.hasFocus());
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // Down from the back button makes it unfocusable again, returning focus to the grid.
        assertFalse(settings.backButton.isFocusable());
        settings.settingsList.findViewHolderForAdapterPosition(5).itemView.requestFocus();
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        // Row 5 is below the top row, so Up stays inside the grid.
        assertFalse(settings.backButton.hasFocus());
    }

    /**
     * The index of the category with that id, or -1 when none matches; the tests use -1 to show a
     * category is hidden.
     */
    private static int position(List<CategoryModel> categories, String id) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId().equals(id)) return i;
        }
        return -1;
    }
}
