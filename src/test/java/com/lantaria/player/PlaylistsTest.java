/*
 * Robolectric tests that drive the playlists screen through its own views: listing the device's
 * playlists, adding and editing them in the add form, deleting them through the row menu,
 * connecting one (which fills the Realm store and opens Home), and the back-key exit dialog. Each
 * step clicks a row or button and then finds the resulting fragment by its tag. The tests share
 * state through persisted AppSettings, ChannelRepository's realm and ShadowToast's latest toast.
 * The helpers at the end build stored playlists from JSON, read row names off a laid-out list,
 * pick menu actions, answer the confirm dialog and capture the System.exit status.
 */
package com.lantaria.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.activities.ChangePlaylistActivity;
import com.lantaria.player.activities.HomeActivity;
import com.lantaria.player.models.AppInfoModel;
import com.lantaria.player.models.CategoryModel;
import com.lantaria.player.models.EPGChannel;
import com.lantaria.player.models.EpisodeModel;
import com.lantaria.player.models.MovieModel;
import com.lantaria.player.models.SeriesModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.common.ActivityHelper;
import app.ui.fragments.AddPlaylistFragment;
import app.ui.fragments.ConnectFragment;
import app.ui.fragments.DescriptionFragment;
import app.ui.fragments.ExitDialogFragment;
import data.AppSettings;
import data.ChannelRepository;
import io.realm.Realm;
import utils.DeviceUtils;

/** The launcher's playlists (start, add, edit, delete, connect, exit). */
public class PlaylistsTest extends AppTestBase {
    /** Each test is a new device to the backend, which keeps every device's playlists. */
    @Test
    public void startListsTheDevicesPlaylistsWithAddTileLast() {
        ChangePlaylistActivity launcher = launch();
        assertEquals("Change Playlist", launcher.titleView.getText().toString());
        // The add tile always follows the playlists, so with the two demo playlists it sits at
        // index 2, the row openAdd clicks below.
        assertEquals(List.of("Demo Xtream", "Demo M3U", "+ Add Playlist"), rows(launcher.playlistList));
        // The app info saved after the start must carry this device's MAC as DeviceUtils reports
        // it.
        assertEquals(DeviceUtils.getMacAddress(launcher), new AppSettings(launcher).getAppInfo().getMac_address());
        // The progress bar is hidden again once the list is shown.
        assertEquals(View.GONE, launcher.progressBar.getVisibility());
    }

    @Test
    public void addXtreamPlaylist() {
        ChangePlaylistActivity launcher = launch();
        AddPlaylistFragment add = openAdd(launcher, 2);
        // Switching to Xtream shows the username field, which is hidden in the default M3U mode
        // (see addPlaylistFormRules).
        add.xtreamButton.performClick();
        assertEquals(View.VISIBLE, add.usernameInput.getVisibility());
        fill(add, "My panel", servers.panelUrl, "demo", "secret");
        add.addButton.performClick();
        confirm("Playlist uploaded successfully");
        // The Xtream fields are combined into a get.php URL with output=ts and type=m3u_plus; the
        // new playlist is the third entry, index 2.
        assertEquals(servers.panelUrl + "/get.php?username=demo&password=secret&output=ts&type=m3u_plus",
                launcher.urlModels.get(2).getUrl());
        // Answering OK on the confirm dialog also closes the add form.
        assertNull(launcher.getSupportFragmentManager().findFragmentByTag("fragment_add_playlist"));
        // The backend kept it: a new start lists it with its id
        ChangePlaylistActivity again = launch();
        assertEquals(List.of("Demo Xtream", "Demo M3U", "My panel", "+ Add Playlist"), rows(again.playlistList));
        // The second start lists the same backend record with the same id, not a new copy.
        assertEquals(launcher.urlModels.get(2).getId(), again.urlModels.get(2).getId());
    }

    @Test
    public void addPlaylistFormRules() {
        ChangePlaylistActivity launcher = launch();
        AddPlaylistFragment add = openAdd(launcher, 2);
        assertEquals(View.GONE, add.usernameInput.getVisibility());
        // In M3U mode with an empty URL, the link is the first thing refused.
        add.addButton.performClick();
        assertEquals("Put M3U link", ShadowToast.getTextOfLatestToast());
        add.xtreamButton.performClick();
        // The name is left empty here, yet the first refusal is the username, so Xtream does not
        // require a name.
        fill(add, "", servers.panelUrl, "", "");
        add.addButton.performClick();
        assertEquals("Put username", ShadowToast.getTextOfLatestToast());
        add.usernameInput.setText("demo");
        add.addButton.performClick();
        assertEquals("Put password", ShadowToast.getTextOfLatestToast());
        // An M3U link with an empty name is named after the count
        add.m3uButton.performClick();
        add.nameInput.setText("");
        // The spaces around the link are trimmed: the stored URL checked below has none.
        add.urlInput.setText(" " + servers.panelUrl + "/lists/demo.m3u ");
        add.addButton.performClick();
        // Two playlists exist, so the empty name becomes Playlist3 and is written back into the
        // field before the upload.
        assertEquals("Playlist3", add.nameInput.getText().toString());
        confirm("Playlist uploaded successfully");
        assertEquals(servers.panelUrl + "/lists/demo.m3u", launcher.urlModels.get(2).getUrl());
    }

    @Test
    public void editPlaylistAndProtectedRefused() {
        ChangePlaylistActivity launcher = launch();
        String id = launcher.urlModels.get(0).getId();
        // Row 0 is Demo Xtream; action 1 opens the edit form.
        choose(launcher, 0, 1);
        AddPlaylistFragment edit = (AddPlaylistFragment) fragment(launcher, "fragment_add_playlist");
        assertEquals("Edit Playlist", edit.titleView.getText().toString());
        // The edit form splits the stored Xtream URL back into server, username and password.
        assertEquals(servers.panelUrl, edit.urlInput.getText().toString());
        assertEquals("demo", edit.usernameInput.getText().toString());
        assertEquals("secret", edit.passwordInput.getText().toString());
        edit.nameInput.setText("Renamed");
        edit.addButton.performClick();
        confirm("Playlist uploaded successfully");
        ChangePlaylistActivity again = launch();
        assertEquals(List.of("Renamed", "Demo M3U", "+ Add Playlist"), rows(again.playlistList));
        // Editing updates the record in place, so its id is kept.
        assertEquals(id, again.urlModels.get(0).getId());
        // A protected playlist is not opened for editing
        ChangePlaylistActivity stored = stored(playlist("7", "Locked", servers.panelUrl + "/lists/demo.m3u", "1"));
        choose(stored, 0, 1);
        assertEquals("This playlist is protected", ShadowToast.getTextOfLatestToast());
        // Idling lets any pending fragment transaction run, so the null check below can't pass
        // only because the form wasn't added yet.
        idle(50);
        assertNull(stored.getSupportFragmentManager().findFragmentByTag("fragment_add_playlist"));
    }

    @Test
    public void deletePlaylistsUntilNoneIsLeft() {
        ChangePlaylistActivity launcher = launch();
        choose(launcher, 0, 2);
        ExitDialogFragment ask = (ExitDialogFragment) fragment(launcher, "fragment_delete");
        assertEquals("Delete Playlist?", ask.titleView.getText().toString());
        // Cancelling the question deletes nothing; both playlists stay.
        ask.cancelButton.performClick();
        idle(100);
        assertEquals(2, launcher.urlModels.size());
        choose(launcher, 0, 2);
        ((ExitDialogFragment) fragment(launcher, "fragment_delete")).okButton.performClick();
        // The deletion finishes asynchronously, so the test polls until the list shrinks.
        waitFor("the deletion", () -> launcher.urlModels.size() == 1);
        assertEquals(List.of("Demo M3U", "+ Add Playlist"), rows(launcher.playlistList));
        choose(launcher, 0, 2);
        ((ExitDialogFragment) fragment(launcher, "fragment_delete")).okButton.performClick();
        waitFor("the deletion", () -> launcher.urlModels.isEmpty());
        // Deleting the last playlist shows the description fragment on the same screen.
        fragment(launcher, "fragment_description");
        // The start without playlists: the description with MAC, device key and QR; Reload asks again
        ChangePlaylistActivity empty = launch();
        DescriptionFragment description = (DescriptionFragment) fragment(empty, "fragment_description");
        assertEquals(DeviceUtils.getMacAddress(empty), description.macAddressView.getText().toString());
        assertEquals(new AppSettings(empty).getAppInfo().getDevice_key(), description.deviceKeyView.getText().toString());
        assertFalse(description.deviceKeyView.getText().toString().isEmpty());
        assertNotNull(description.qrImage.getDrawable());
        description.reloadButton.performClick();
        // Reload shows a new description fragment instance, so the wait needs one that differs
        // from the old instance.
        waitFor("the reload", () -> empty.getSupportFragmentManager().findFragmentByTag("fragment_description") != null
                && empty.getSupportFragmentManager().findFragmentByTag("fragment_description") != description);
        ((DescriptionFragment) fragment(empty, "fragment_description")).exitButton.performClick();
        assertTrue(empty.isFinishing());
        // A playlist that the backend doesn't hold: the deletion is refused and the row stays
        ChangePlaylistActivity stale = stored(playlist("99", "Stale", servers.panelUrl + "/lists/demo.m3u", "0"));
        choose(stale, 0, 2);
        ((ExitDialogFragment) fragment(stale, "fragment_delete")).okButton.performClick();
        waitFor("the refusal", () -> "No connection".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("Stale", "+ Add Playlist"), rows(stale.playlistList));
    }

    @Test
    public void connectLoadsThePlaylistThenHome() {
        // Row 1 is Demo M3U, so Home opens with the M3U source loaded.
        HomeActivity home = openHome(1);
        AppSettings settings = new AppSettings(home);
        assertTrue(settings.isM3u());
        Realm realm = ChannelRepository.getInstance().realm;
        EPGChannel channel = realm.where(EPGChannel.class).equalTo("name", "World News").findFirst();
        assertEquals(servers.panelUrl + "/live/demo/secret/101.ts", channel.getUrl());
        // The M3U file fills the store: groups are categories (matched by name), /movie/ and
        // /series/ URLs are movies and episodes
        assertEquals(5, realm.where(EPGChannel.class).findAll().size());
        assertTrue(realm.where(EPGChannel.class).equalTo("name", "Arena Sports").findFirst().getStream_icon().endsWith("/images/live103.png"));
        ChannelRepository store = ChannelRepository.getInstance();
        // Categories are matched by name, so a CategoryModel whose id and name are both "Sports"
        // selects that group.
        assertEquals(List.of("Arena Sports", "Bike Channel"), StoreTest.names(store.getChannels(new CategoryModel("Sports", "Sports"), "", true, 0)));
        assertEquals(List.of("Banana Split"), StoreTest.names(store.getMovies(new CategoryModel("Comedy", "Comedy"), "", true, 0)));
        MovieModel movie = realm.where(MovieModel.class).equalTo("name", "Glass Tower").findFirst();
        assertEquals("mkv", movie.getExtension());
        assertEquals(servers.panelUrl + "/movie/demo/secret/202.mkv", movie.getUrl());
        assertEquals(2, realm.where(SeriesModel.class).findAll().size());
        List<EpisodeModel> episodes = realm.where(EpisodeModel.class).equalTo("series_name", "Harbour Watch").findAll();
        assertEquals(5, episodes.size());
        // In episode order, the fifth entry (index 4) is season 02, episode 2.
        assertEquals("Season 02", episodes.get(4).getSeason_name());
        assertEquals("2", episodes.get(4).getEpisode_num());
        // The live categories start with the fixed resume, all and fav entries, followed by the
        // M3U groups in order.
        assertEquals(List.of("resume_id", "all_id", "fav_id", "News", "Sports", "Adult"), BackendProtocolTest.ids(settings.getLiveCategories()));
        // Only the Adult group ends up in the locked category ids.
        assertEquals(List.of("Adult"), ActivityHelper.lockedCategoryIds);
        // From Home, connecting the loaded playlist opens Home at once; another one is loaded
        home.playlistsLayout.performClick();
        ChangePlaylistActivity playlists = next(home, ChangePlaylistActivity.class);
        assertTrue(home.isFinishing());
        // Row 1 is the playlist that is already loaded, so connecting it finishes at once without
        // showing progress.
        choose(playlists, 1, 0);
        assertTrue(playlists.isFinishing());
        assertEquals(View.GONE, playlists.progressBar.getVisibility());
        HomeActivity home2 = next(playlists, HomeActivity.class);
        home2.playlistsLayout.performClick();
        ChangePlaylistActivity again = next(home2, ChangePlaylistActivity.class);
        // Row 0 is the Xtream playlist, which is not loaded, so progress stays visible until its
        // load ends.
        choose(again, 0, 0);
        assertEquals(View.VISIBLE, again.progressBar.getVisibility());
        waitFor("the Xtream load", again::isFinishing);
        assertFalse(settings.isM3u());
        assertEquals("demo", settings.getUsername());
        // The stored playlist index now points at row 0, the Xtream playlist.
        assertEquals(0, api.ApiUtils.getPlaylistIndex(again));
    }

    @Test
    public void deletingTheLoadedPlaylistLoadsTheOneInItsRow() {
        // Home opens with row 0 loaded (Demo Xtream), and that row is then deleted.
        HomeActivity home = openHome(0);
        home.playlistsLayout.performClick();
        ChangePlaylistActivity playlists = next(home, ChangePlaylistActivity.class);
        choose(playlists, 0, 2);
        ((ExitDialogFragment) fragment(playlists, "fragment_delete")).okButton.performClick();
        waitFor("the deletion", () -> playlists.urlModels.size() == 1);
        // After the deletion Demo M3U moves into row 0; connecting it is not treated as already
        // loaded, so the M3U is fetched.
        choose(playlists, 0, 0);
        waitFor("the M3U load", playlists::isFinishing);
        assertTrue(new AppSettings(playlists).isM3u());
        EPGChannel channel = ChannelRepository.getInstance().realm.where(EPGChannel.class).equalTo("name", "World News").findFirst();
        assertEquals(servers.panelUrl + "/live/demo/secret/101.ts", channel.getUrl());
    }

    @Test
    public void editingTheLoadedPlaylistLoadsItsNewSource() {
        HomeActivity home = openHome(1);
        home.playlistsLayout.performClick();
        ChangePlaylistActivity playlists = next(home, ChangePlaylistActivity.class);
        // A row deleted above the loaded one: the loaded playlist keeps its place in the store
        choose(playlists, 0, 2);
        ((ExitDialogFragment) fragment(playlists, "fragment_delete")).okButton.performClick();
        waitFor("the deletion", () -> playlists.urlModels.size() == 1);
        // Removing row 0 above the loaded M3U shifts its stored index from 1 to 0.
        assertEquals(0, api.ApiUtils.getPlaylistIndex(playlists));
        choose(playlists, 0, 1);
        AddPlaylistFragment edit = (AddPlaylistFragment) fragment(playlists, "fragment_add_playlist");
        // The edited URL is now an Xtream get.php link, so the next connect of the same row loads
        // it as Xtream.
        edit.urlInput.setText(servers.panelUrl + "/get.php?username=demo&password=secret&output=ts");
        edit.addButton.performClick();
        confirm("Playlist uploaded successfully");
        choose(playlists, 0, 0);
        waitFor("the Xtream load", playlists::isFinishing);
        assertFalse(new AppSettings(playlists).isM3u());
    }

    @Test
    public void connectFailsOnRefusedOrWrongLogin() {
        // Id "0" connects without the menu
        ChangePlaylistActivity launcher = stored(playlist("0", "Refused", "http://127.0.0.1:1/lists/demo.m3u", "0"),
                playlist("8", "Wrong", servers.panelUrl + "/get.php?username=demo&password=wrong&output=ts", "0"));
        // For id "0", a tap connects directly, so no connect menu is shown (asserted next).
        clickRow(launcher.playlistList, 0);
        assertNull(launcher.getSupportFragmentManager().findFragmentByTag("fragment_connect"));
        assertNotLoaded(launcher);
        // The second playlist goes through the menu's connect action instead.
        choose(launcher, 1, 0);
        assertNotLoaded(launcher);
    }

    /**
     * Waits for the failure toast, then resets ShadowToast so a later wait can't match this old
     * toast.
     */
    private static void assertNotLoaded(ChangePlaylistActivity launcher) {
        waitFor("the failure", () -> "No connection".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        assertEquals(View.GONE, launcher.progressBar.getVisibility());
        assertFalse(launcher.isFinishing());
        // A failed connect leaves the screen open with no playlist marked loaded.
        assertFalse(launcher.isPlaylistLoaded);
    }

    @Test
    public void backAsksBeforeLeaving() {
        ChangePlaylistActivity launcher = launch();
        // Back on this screen opens the exit question instead of finishing.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ExitDialogFragment exit = (ExitDialogFragment) fragment(launcher, "fragment_exit");
        assertEquals("Do you want to exit the app?", exit.messageView.getText().toString());
        exit.cancelButton.performClick();
        idle(50);
        assertNull(launcher.getSupportFragmentManager().findFragmentByTag("fragment_exit"));
        assertFalse(launcher.isFinishing());
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ExitDialogFragment again = (ExitDialogFragment) fragment(launcher, "fragment_exit");
        // OK ends the process with status 0, caught by exitStatus so the test JVM keeps running.
        assertEquals(0, exitStatus(again.okButton));
        assertTrue(launcher.isFinishing());
    }

    // helpers

    static AppInfoModel.UrlModel playlist(String id, String name, String url, String isProtected) {
        // The values are pasted into the JSON unescaped, so names and URLs must not contain quotes
        // or backslashes.
        return new com.google.gson.Gson().fromJson("{\"_id\":\"" + id + "\",\"name\":\"" + name + "\",\"url\":\""
                + url + "\",\"is_protected\":\"" + isProtected + "\"}", AppInfoModel.UrlModel.class);
    }

    /** The playlists screen as Home opens it, listing these stored playlists. */
    static ChangePlaylistActivity stored(AppInfoModel.UrlModel... playlists) {
        // Replaces the playlist list in the persisted app info before the activity is built, so
        // setup() lists exactly these playlists.
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        AppInfoModel info = settings.getAppInfo();
        info.setResult(new ArrayList<>(List.of(playlists)));
        settings.setAppInfo(info);
        return Robolectric.buildActivity(ChangePlaylistActivity.class,
                new Intent().putExtra("is_home", true)).setup().get();
    }

    static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Measuring and laying out the list binds its view holders; at 4000 px tall every row of
        // these short lists gets a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1920, 4000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // This holder is null for any row that was not laid out, so longer lists would fail
            // here.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // The row name is read from the txt_name view of each bound item.
            names.add(((TextView) holder.itemView.findViewById(R.id.txt_name)).getText().toString());
        }
        return names;
    }

    /** The playlist row's connect menu: 0 connect, 1 edit, 2 delete. */
    static void choose(ChangePlaylistActivity launcher, int row, int action) {
        // A tap on a playlist row opens the connect menu fragment, whose own list holds the
        // actions.
        clickRow(launcher.playlistList, row);
        ConnectFragment connect = (ConnectFragment) fragment(launcher, "fragment_connect");
        clickRow(connect.recyclerView, action);
    }

    private static AddPlaylistFragment openAdd(ChangePlaylistActivity launcher, int row) {
        clickRow(launcher.playlistList, row);
        return (AddPlaylistFragment) fragment(launcher, "fragment_add_playlist");
    }

    private static void fill(AddPlaylistFragment add, String name, String url, String user, String pass) {
        add.nameInput.setText(name);
        add.urlInput.setText(url);
        add.usernameInput.setText(user);
        add.passwordInput.setText(pass);
    }

    /** Waits for the "uploaded" dialog and answers OK. */
    private static void confirm(String message) {
        // The upload is asynchronous, so the test polls until the latest dialog is a
        // ConfirmDialog.
        waitFor("the confirm dialog", () -> ShadowDialog.getLatestDialog() instanceof app.dialogs.ConfirmDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's text is checked before OK is pressed.
        assertEquals(message, ((TextView) dialog.findViewById(R.id.txt_description)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        // Idling lets the dismissal and any follow-up fragment change finish before the test
        // continues.
        idle(100);
    }

    /** Clicks a button that ends the process; returns the status System.exit was called with. */
    @SuppressWarnings("removal")
    static int exitStatus(View button) {
        // An array lets the anonymous manager record the code; -1 remains if System.exit is never
        // called.
        int[] status = {-1};
        SecurityManager previous = System.getSecurityManager();
        // Installs a manager that allows every permission, including the later reset, and only
        // intercepts exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops System.exit from ending the test JVM; the exception is swallowed
                // below.
                throw new SecurityException("exit");
            }
        });
        try {
            button.performClick();
        } catch (SecurityException expected) {
        } finally {
            // The previous manager is restored even if the click fails for another reason.
            System.setSecurityManager(previous);
        }
        return status[0];
    }
}
