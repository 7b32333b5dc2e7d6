/*
 * Drives Home after a real playlist load. Each tile must start its screen, or refuse with a toast
 * while a reload runs or when there is nothing to show, and the account dialog shows the device's
 * backend record. Refresh reloads into the store, and the clock, date, playlist name and expiry
 * labels follow the settings and the login. A PIN set before Home opens is pushed to the backend
 * once, and Back or the exit button opens the exit dialog. assertOpens clicks a tile and returns
 * the intent it started, and device reads the backend record through BackendProtocolTest.
 */
package com.lantaria.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.lantaria.player.activities.ChangePlaylistActivity;
import com.lantaria.player.activities.FavoriteActivity;
import com.lantaria.player.activities.HomeActivity;
import com.lantaria.player.activities.LiveActivity;
import com.lantaria.player.activities.LiveCatchActivity;
import com.lantaria.player.activities.MovieActivity;
import com.lantaria.player.activities.SearchActivity;
import com.lantaria.player.activities.SeriesActivity;
import com.lantaria.player.activities.SettingActivity;
import com.lantaria.player.models.AppInfoModel;
import com.lantaria.player.models.LoginModel;
import com.lantaria.player.models.MovieModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Date;
import java.util.Locale;

import app.ui.fragments.AccountFragment;
import app.ui.fragments.ExitDialogFragment;
import data.AppSettings;
import data.ChannelRepository;
import utils.DeviceUtils;

/** Home's tiles, account dialog, refresh, clock and PIN push, exit dialog. */
public class HomeTest extends AppTestBase {
    @Test
    public void tilesOpenTheSections() {
        HomeActivity home = openHome(0);
        assertEquals("Live TV", home.liveLabel.getText().toString());
        // Each assertOpens takes the started intent, so the next click is checked on its own.
        assertOpens(home, home.liveLayout, LiveActivity.class);
        assertOpens(home, home.movieLayout, MovieActivity.class);
        assertOpens(home, home.seriesLayout, SeriesActivity.class);
        assertOpens(home, home.catchLayout, LiveCatchActivity.class);
        assertOpens(home, home.btnSearch, SearchActivity.class);
        // Favourites opens only when there is a favourite, so one movie is marked first.
        ChannelRepository.getInstance().realm.executeTransaction(r ->
                r.where(MovieModel.class).equalTo("name", "Glass Tower").findFirst().setIs_favorite(true));
        assertOpens(home, home.favoriteLayout, FavoriteActivity.class);
        // Settings: on return the labels are read again (the language may have changed)
        Intent setting = assertOpens(home, home.btnSetting, SettingActivity.class);
        // The language is changed while Settings is open, and the result is then delivered by hand
        // as if Settings had closed.
        new AppSettings(home).setLanguageCode("es");
        shadowOf(home).receiveResult(setting, Activity.RESULT_OK, new Intent());
        assertEquals("TV en directo", home.liveLabel.getText().toString());
        Intent playlists = assertOpens(home, home.playlistsLayout, ChangePlaylistActivity.class);
        // The launcher is told that it comes from Home, and Home finishes behind it.
        assertTrue(playlists.getBooleanExtra("is_home", false));
        assertTrue(home.isFinishing());
    }

    @Test
    public void tilesRefuseWhileReloadingOrWithoutContent() {
        // The M3U playlist has no catch-up channels and no favourites yet.
        HomeActivity home = openHome(1);
        home.catchLayout.performClick();
        assertEquals("There is no catch up channels", ShadowToast.getTextOfLatestToast());
        home.favoriteLayout.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There is no Fav"));
        // The reload keeps running through the loop below, so every tile sees it.
        home.btnRefresh.performClick();
        for (View tile : new View[]{home.liveLayout, home.movieLayout, home.seriesLayout, home.btnSetting, home.btnRefresh}) {
            // Clearing the toasts first makes each assertion see the toast of its own click, not
            // the one before.
            ShadowToast.reset();
            tile.performClick();
            assertEquals("Playlist is loading, please wait", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(home).getNextStartedActivity());
        // The reload ends with the progress bar hidden.
        waitFor("the reload", () -> home.progressBar.getVisibility() == View.GONE);
    }

    @Test
    public void accountDialog() {
        HomeActivity home = openHome(0);
        AppInfoModel info = new AppSettings(home).getAppInfo();
        home.btnAccount.performClick();
        AccountFragment account = (AccountFragment) fragment(home, "fragment_account");
        assertEquals(DeviceUtils.getMacAddress(home), account.txt_mac.getText().toString());
        assertEquals(info.getExpiredDate(), account.txt_expire.getText().toString());
        // With the expiry that the backend sent, the state reads Activate.
        assertEquals("Activate", account.txt_state.getText().toString());
        assertEquals(info.getDevice_key(), account.txt_device_key.getText().toString());
        // Clicking the dialog's view dismisses it.
        account.clickView.performClick();
        idle(50);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("fragment_account"));
        // Seven days or less left: a free trial
        info.setExpiredDate(LocalDate.now().plusDays(3).toString());
        new AppSettings(home).setAppInfo(info);
        home.btnAccount.performClick();
        assertEquals("Free Trial", ((AccountFragment) fragment(home, "fragment_account")).txt_state.getText().toString());
    }

    @Test
    public void refreshReloadsTheCurrentPlaylist() {
        HomeActivity home = openHome(0);
        AppSettings settings = new AppSettings(home);
        // The reload refills the store and keeps the favourite marks
        ChannelRepository.getInstance().realm.executeTransaction(r -> {
            // Silent River gets a favourite mark and Glass Tower gets a name the panel does not
            // have, so the two effects of the reload can be told apart.
            r.where(MovieModel.class).equalTo("name", "Silent River").findFirst().setIs_favorite(true);
            r.where(MovieModel.class).equalTo("name", "Glass Tower").findFirst().setName("Old Tower");
        });
        home.btnRefresh.performClick();
        assertEquals(View.VISIBLE, home.progressBar.getVisibility());
        waitFor("the reload", () -> home.progressBar.getVisibility() == View.GONE);
        assertEquals("Playlist loaded successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ChannelRepository.getInstance().realm.where(MovieModel.class).findAll().size());
        // The renamed row is gone while three movies remain, so the reload replaced the rows
        // rather than adding to them.
        assertNull(ChannelRepository.getInstance().getMovieByName("Old Tower"));
        assertTrue(ChannelRepository.getInstance().getMovieByName("Silent River").isIs_favorite());
        long updated = settings.preferences.getLong("last_updated", 0);
        // last_updated holds seconds, so it is compared with the clock divided by 1000.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - updated) < 60);
        // No connection: the tiles are free again, and the store keeps what it had
        AppInfoModel info = settings.getAppInfo();
        // Points the first playlist at a local port where nothing answers.
        info.getResult().get(0).setUrl("http://127.0.0.1:1/get.php?username=demo&password=secret");
        settings.setAppInfo(info);
        home.btnRefresh.performClick();
        waitFor("the failure", () -> home.progressBar.getVisibility() == View.GONE);
        assertEquals("No connection", ShadowToast.getTextOfLatestToast());
        // Reading with a default of -1 shows that the failure stored 0 rather than leaving the key
        // out.
        assertEquals(0, settings.preferences.getLong("last_updated", -1));
        assertEquals(3, ChannelRepository.getInstance().realm.where(MovieModel.class).findAll().size());
    }

    @Test
    public void clockPlaylistExpiryAndPinPush() throws Exception {
        // The PIN is set before Home opens, while the backend still reports it as not synced.
        new AppSettings(RuntimeEnvironment.getApplication()).setParentPin("4321");
        String today = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date());
        HomeActivity home = openHome(0);
        assertTrue(home.timeView.getText().toString().matches("\\d\\d:\\d\\d [AaPp][Mm]"));
        // The date is taken both before and after Home opens, so a change of day in between still
        // passes.
        assertTrue(home.dateView.getText().toString().equals(today)
                || home.dateView.getText().toString().equals(new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date())));
        assertEquals("Playlist Name Demo Xtream", home.playlistNameView.getText().toString());
        long exp = new AppSettings(home).getLoginModel().getExp_date();
        // exp_date is in seconds; for example, an exp 2,592,000 s after now gives 30.0 days, which
        // rounds to 30.
        assertEquals(30, Math.round((exp - System.currentTimeMillis() / 1000.0) / 86400));
        // The label formats the expiry as dd/MM/yyyy after scaling its seconds to milliseconds.
        assertEquals("Current Expired " + new SimpleDateFormat("dd/MM/yyyy").format(new Date(exp * 1000)),
                home.expireDateView.getText().toString());
        // The clock follows the time format setting on its next tick
        new AppSettings(home).preferences.edit().putInt("time_format", 1).apply();
        // Moving the looper's clock on by 61 seconds lets the next tick run and pick up
        // time_format 1, a 24-hour clock without AM or PM.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(home.timeView.getText().toString().matches("\\d\\d:\\d\\d"));
        // parent_synced was 0: the PIN went to the backend, which now reports it synced
        waitFor("the PIN push", () -> device(home).optInt("parent_synced") == 1);
        assertEquals("4321", device(home).getString("pin"));
        // Synced: Home does not push again
        HomeActivity again = openHome(1);
        assertEquals(1, new AppSettings(again).getAppInfo().getParent_synced());
        new AppSettings(again).setParentPin("9999");
        // A fresh Home with a new local PIN; the backend still holding 4321 half a second later
        // shows that no push happened.
        Robolectric.buildActivity(HomeActivity.class).setup();
        idle(500);
        assertEquals("4321", device(again).getString("pin"));
        // An M3U playlist has no expiry to show.
        assertEquals("Current Expired Undefined.", again.expireDateView.getText().toString());
        assertEquals("Playlist Name Demo M3U", again.playlistNameView.getText().toString());
        // An Xtream login without an expiry
        AppSettings settings = new AppSettings(again);
        settings.setM3uPlaylist(false);
        // An exp_date of 0, with the M3U flag off, is shown as unlimited.
        settings.setLoginModel(new Gson().fromJson("{\"exp_date\":\"0\"}", LoginModel.class));
        HomeActivity unlimited = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("Current Expired unlimited", unlimited.expireDateView.getText().toString());
    }

    @Test
    public void exitDialogFromBackAndButton() {
        HomeActivity home = openHome(1);
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back opens the dialog rather than leaving Home.
        ExitDialogFragment exit = (ExitDialogFragment) fragment(home, "fragment_exit");
        assertEquals("Exit", exit.titleView.getText().toString());
        assertEquals("Yes", exit.okButton.getText().toString());
        // Back inside the dialog closes only the dialog.
        exit.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(50);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("fragment_exit"));
        home.btnExit.performClick();
        exit = (ExitDialogFragment) fragment(home, "fragment_exit");
        exit.cancelButton.performClick();
        idle(50);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("fragment_exit"));
        assertFalse(home.isFinishing());
        home.btnExit.performClick();
        // The status that PlaylistsTest.exitStatus reports for the OK button is 0, and Home
        // finishes.
        assertEquals(0, PlaylistsTest.exitStatus(((ExitDialogFragment) fragment(home, "fragment_exit")).okButton));
        assertTrue(home.isFinishing());
    }

    private static Intent assertOpens(HomeActivity home, View tile, Class<?> screen) {
        tile.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // A missing intent fails as a mismatch with null rather than as an exception.
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    private static JSONObject device(Activity activity) {
        // Reads the backend's record for this device, asked for in the launcher's request form.
        return BackendProtocolTest.deviceRecord(activity);
    }
}
