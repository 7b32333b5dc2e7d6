/*
 * Robolectric tests drive the live-TV screen from the home screen: they open it on playlist 0 or
 * 1, click category and channel rows, press keys and enter PINs, then check adapters, texts,
 * toasts, the player's media URL and the channels stored in the Realm-backed repository. The
 * static helpers do the shared work. row lays a list out so its holders exist, pos finds a
 * category by id or name, and play and advance move the main looper along so players, the EPG
 * request and number entry can make progress. Playback is confirmed through assertPlays, which
 * relies on play to keep polling until a new player has gone READY.
 */
package com.lantaria.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.lantaria.player.activities.HomeActivity;
import com.lantaria.player.activities.LiveActivity;
import com.lantaria.player.models.CategoryModel;
import com.lantaria.player.models.EPGChannel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.catalog.CategoryAdapter;
import app.catalog.ChannelAdapter;
import app.ui.fragments.LockFragment;
import data.ChannelRepository;

public class LiveTest extends AppTestBase {
    /**
     * Six titles in the order the test panel's short EPG cycles through them; the EPG check reads
     * the current title's index here and expects the next title one step on, wrapping after the
     * last.
     */
    static final List<String> PROGRAMMES = Arrays.asList("Morning Report", "Weather", "Talk Hour", "Documentary",
            "Evening Edition", "Late Show");

    /**
     * Clicks Home's live tile and hands the started intent to next, which yields the LiveActivity
     * the tests work on.
     */
    static LiveActivity openLive(HomeActivity home) {
        home.findViewById(R.id.ly_live).performClick();
        return next(home, LiveActivity.class);
    }

    /**
     * Builds the panel URL a channel plays from; for stream id 101 the path ends in /101.ts. Tests
     * compare it with the player's media item or with streamUrl.
     */
    static String liveUrl(int streamId) {
        return servers.panelUrl + "/live/demo/secret/" + streamId + ".ts";
    }

    /** The bound row at position, laid out first. */
    static View row(RecyclerView list, int position) {
        // RecyclerView only creates holders for rows it has laid out, so the list is measured and
        // laid out in a 1920 by 4000 area first; a row that falls below 4000 px stays unbound and
        // fails the assertion.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1920, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The position of the category with this id or name (the app's own categories come first). */
    static int pos(LiveActivity live, String id) {
        // Linear search in live.categories, the full list and not the filtered adapter. The first
        // category whose id or name equals the argument wins.
        for (int position = 0; position < live.categories.size(); position++) {
            CategoryModel category = live.categories.get(position);
            if (id.equals(category.getId()) || id.equals(category.getName())) {
                return position;
            }
        }
        // An unknown id fails the test at once with the id as its message, instead of returning -1
        // and clicking a wrong row.
        throw new AssertionError(id);
    }

    static String count(LiveActivity live, int position) {
        // Reads the count label of a category row, shown as "(5)" for the All category of playlist
        // 0.
        return ((CategoryAdapter.CategoryViewHolder) live.categoryGrid.getChildViewHolder(row(live.categoryGrid, position))).countView.getText().toString();
    }

    /**
     * Waits until two of the screen's players (it builds a new one when a stream ends) have been
     * seen READY on url. The app's own listener releases a player at its end before later
     * listeners hear of it.
     */
    static void assertPlays(LiveActivity live, String url) {
        List<Integer> states = new ArrayList<>();
        // A one-element array so the polling lambda can remember the last player it wired up; a
        // plain local would have to be effectively final.
        Player[] seen = {null};
        play("playing " + url, () -> {
            Player player = live.player;
            // A new player instance is checked once: its media URL must match, and a listener is
            // added that records every move to STATE_READY.
            if (player != null && player != seen[0]) {
                seen[0] = player;
                assertEquals(url, player.getCurrentMediaItem().localConfiguration.uri.toString());
                player.addListener(new Player.Listener() {
                    @Override
                    public void onPlaybackStateChanged(int state) {
                        if (state == Player.STATE_READY) {
                            states.add(state);
                        }
                    }
                });
            }
            // Done once two READY events have been recorded in total, whether they came from one
            // player or from successive ones.
            return states.size() >= 2;
        });
    }

    /**
     * Runs the main looper in small steps until done holds (15 s at most). SystemClock.sleep also
     * moves Robolectric's clock on, which the players' threads wait on.
     */
    static void play(String what, BooleanSupplier done) {
        // The 15-second limit is wall-clock time, because Robolectric's own clock is the thing
        // being moved on.
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before the first step, so a condition that already holds
        // returns at once without running the looper.
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(2);
        }
    }

    /** Moves the main looper's clock on, running the app's timers (EPG load, number entry). */
    static void advance(long ms) {
        // Steps are 500 ms long and the last one is not shortened: advance(1000) runs 2 steps,
        // advance(2500) runs 5, and advance(700) runs 2, or 1000 ms.
        for (long t = 0; t < ms; t += 500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            idle(20);
        }
    }

    static void key(LiveActivity live, int code) {
        // Only the key-down event is sent; the screen's key handling must act on ACTION_DOWN for
        // these tests to see a result.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        idle(50);
    }

    static void pin(LiveActivity live, String tag, String pin) {
        // Finds the PIN fragment by its tag ("fragment_lock" for a category,
        // "fragment_channel_lock" for a channel), types the PIN and presses OK; an empty string
        // tests the missing-PIN toast.
        LockFragment lock = (LockFragment) fragment(live, tag);
        lock.passwordField.setText(pin);
        lock.okButton.performClick();
        idle(100);
    }

    static List<String> names(List<EPGChannel> channels) {
        List<String> names = new ArrayList<>();
        for (EPGChannel channel : channels) {
            names.add(channel.getName());
        }
        return names;
    }

    static EPGChannel stored(String name) {
        // Reads the channel straight from Realm, so favourite and recent flags are checked as
        // stored, not as the adapter shows them. A name with no match yields null and the caller's
        // assertion then throws.
        return ChannelRepository.getInstance().realm.where(EPGChannel.class).equalTo("name", name).findFirst();
    }

    @Test
    public void categoriesChannelsPlaybackEpgAndRestore() {
        HomeActivity home = openHome(0);
        LiveActivity live = openLive(home);
        // Playlist 0 gives six categories in the grid. The All category counts five channels,
        // category 1 has two and the locked category 3 has one.
        assertEquals(6, live.categoryAdapter.getItemCount());
        assertEquals("(5)", count(live, pos(live, "all_id")));
        assertEquals("(2)", count(live, pos(live, "1")));
        assertEquals("(1)", count(live, pos(live, "3")));
        assertEquals(5, live.channelAdapter.getItemCount());
        // The screen starts on the first channel of All, stream 101, without any click.
        assertPlays(live, liveUrl(101));
        assertEquals("1 World News", live.channelNameText.getText().toString());
        // EPG now/next after the panel's short EPG is asked for (~1 s later)
        advance(1000);
        waitFor("the EPG", () -> live.epgAdapter.getItemCount() == 4);
        int now = PROGRAMMES.indexOf(live.currentProgramText.getText().toString());
        assertTrue(live.currentProgramText.getText().toString(), now >= 0);
        // The next programme is the one after the current in PROGRAMMES, wrapping: if now is 5
        // ("Late Show"), (5 + 1) % 6 = 0 gives "Morning Report".
        assertEquals(PROGRAMMES.get((now + 1) % 6), live.nextProgramText.getText().toString());

        clickRow(live.categoryGrid, pos(live, "2"));
        assertEquals(Arrays.asList("Arena Sports", "Bike Channel"), names(live.channelAdapter.channels));
        clickRow(live.channelGrid, 1);
        assertPlays(live, liveUrl(104));
        key(live, KeyEvent.KEYCODE_BACK);
        // Back from the channel list finishes the activity, and the player is already released by
        // then.
        assertTrue(live.isFinishing());
        assertNull(live.player);

        // A second LiveActivity restores the last category and channel from what the first one
        // saved: category "2", row 1, stream 104.
        LiveActivity again = openLive(home);
        assertEquals(pos(again, "2"), again.categoryIndex);
        assertEquals(1, again.channelIndex);
        assertPlays(again, liveUrl(104));
    }

    static List<String> ids(List<CategoryModel> categories) {
        List<String> ids = new ArrayList<>();
        for (CategoryModel category : categories) {
            ids.add(category.getId());
        }
        return ids;
    }

    @Test
    public void m3uPlaylistPlaysTheEntryUrlWithoutEpgOrCatchUp() {
        // Playlist 1 is an M3U list: the channel plays its listed URL, but there is no EPG, the
        // time text shows the no-information word and catch-up only toasts.
        LiveActivity live = openLive(openHome(1));
        assertEquals("(2)", count(live, pos(live, "News")));
        assertPlays(live, liveUrl(101));
        // 1.5 s covers the point where the Xtream playlist asks for its EPG, so an empty EPG
        // adapter here means no request was made.
        advance(1500);
        assertEquals(0, live.epgAdapter.getItemCount());
        assertEquals(live.words.getNo_information(), live.currentTimeText.getText().toString());
        live.catchUpButton.performClick();
        assertEquals(live.words.getNo_epg_avaliable(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryAndChannelSearch() {
        LiveActivity live = openLive(openHome(0));
        // Text changes filter at once and case-insensitively: "NEWS" keeps both news channels of
        // All in their list order.
        live.searchEdit.setText("NEWS");
        assertEquals(Arrays.asList("World News", "City News"), names(live.channelAdapter.channels));
        live.searchEdit.setText("");
        assertEquals(5, live.channelAdapter.getItemCount());
        live.categorySearchEdit.setText("spo");
        // The category filter leaves only id "2", so row 0 of the filtered grid is that category;
        // clicking it must select its index in the full list, which pos checks.
        assertEquals(Arrays.asList("2"), ids(live.categoryAdapter.categories));
        // a found category opens as itself, and the channel search then looks in it
        clickRow(live.categoryGrid, 0);
        assertEquals(pos(live, "2"), live.categoryIndex);
        assertEquals(Arrays.asList("Arena Sports", "Bike Channel"), names(live.channelAdapter.channels));
        live.searchEdit.setText("bike");
        assertEquals(Arrays.asList("Bike Channel"), names(live.channelAdapter.channels));
        // "ADU" finds the locked category, so opening it needs PIN 0000 before its single channel
        // is listed.
        live.categorySearchEdit.setText("ADU");
        clickRow(live.categoryGrid, 0);
        pin(live, "fragment_lock", "0000");
        assertEquals(Arrays.asList("Night Club"), names(live.channelAdapter.channels));
        live.categorySearchEdit.setText("");
        // Clearing the category filter brings all six categories back.
        assertEquals(6, live.categoryAdapter.getItemCount());
    }

    @Test
    public void lockedCategoryAndChannelAskThePin() {
        LiveActivity live = openLive(openHome(0));
        // The index of All, where the screen opens, is kept to check that a refused PIN leaves the
        // selection unchanged.
        int all = live.categoryIndex;
        clickRow(live.categoryGrid, pos(live, "3"));
        pin(live, "fragment_lock", "");
        assertEquals(live.words.getPut_pin_code(), ShadowToast.getTextOfLatestToast());
        pin(live, "fragment_lock", "1234");
        assertEquals(live.words.getPin_incorrect(), ShadowToast.getTextOfLatestToast());
        // After a wrong PIN the category stays on All and all five channels stay listed.
        assertEquals(all, live.categoryIndex);
        assertEquals(5, live.channelAdapter.getItemCount());
        pin(live, "fragment_lock", "0000");
        assertEquals(pos(live, "3"), live.categoryIndex);
        assertEquals(Arrays.asList("Night Club"), names(live.channelAdapter.channels));

        // In "All" a channel of a locked category asks the PIN before it plays
        clickRow(live.categoryGrid, all);
        // Row 4 of All is Night Club, stream 105, which belongs to locked category 3; until the
        // channel PIN is entered streamUrl still holds stream 101.
        clickRow(live.channelGrid, 4);
        assertEquals(liveUrl(101), live.streamUrl);
        pin(live, "fragment_channel_lock", "0000");
        assertPlays(live, liveUrl(105));
        // a locked channel is not kept as recent
        idle(100);
        assertFalse(stored("Night Club").isIs_recent());
        assertTrue(stored("World News").isIs_recent());
    }

    @Test
    public void favouriteByLongPressAndButton() {
        LiveActivity live = openLive(openHome(0));
        // A long press on row 1 (City News) marks it favourite in the store and shows the heart
        // icon on that row.
        row(live.channelGrid, 1).performLongClick();
        idle(100);
        assertTrue(stored("City News").is_favorite());
        assertEquals(View.VISIBLE, ((ChannelAdapter.ChannelViewHolder) live.channelGrid.getChildViewHolder(row(live.channelGrid, 1))).favIcon.getVisibility());
        // the button acts on the channel row last focused or pressed
        live.favButton.performClick();
        idle(100);
        assertFalse(stored("City News").is_favorite());
        assertEquals(live.words.getChannel_removed_from_fav(), ShadowToast.getTextOfLatestToast());
        assertEquals(live.words.getAdd_to_favorite(), live.favButton.getText().toString());
        live.favButton.performClick();
        idle(100);
        assertTrue(stored("City News").is_favorite());
        assertEquals(live.words.getChannel_added_to_fav(), ShadowToast.getTextOfLatestToast());
        // The favourites category lists only City News; removing it from there also drops it from
        // the adapter, leaving zero rows.
        clickRow(live.categoryGrid, pos(live, "fav_id"));
        assertEquals(Arrays.asList("City News"), names(live.channelAdapter.channels));
        // taken out of the favourites there, it leaves the list
        clickRow(live.channelGrid, 0);
        live.favButton.performClick();
        idle(100);
        assertEquals(0, live.channelAdapter.getItemCount());
    }

    @Test
    public void favouritesDoNotChangeInALockedCategory() {
        LiveActivity live = openLive(openHome(0));
        clickRow(live.categoryGrid, pos(live, "3"));
        pin(live, "fragment_lock", "0000");
        // Inside an opened locked category, a long press changes no favourite flag.
        row(live.channelGrid, 0).performLongClick();
        idle(100);
        assertFalse(stored("Night Club").is_favorite());
    }

    @Test
    public void leavingAndComingBackPlaysTheChannelAgain() {
        HomeActivity home = openHome(0);
        home.findViewById(R.id.ly_live).performClick();
        // The activity is built through a controller, not next, so the test can pause, stop,
        // restart and resume it.
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        LiveActivity live = controller.get();
        assertPlays(live, liveUrl(101));
        // Stopping releases the player (null), and restarting builds a new one on the same
        // channel.
        controller.pause().stop();
        assertNull(live.player);
        controller.restart().resume();
        assertPlays(live, liveUrl(101));
    }

    @Test
    public void aLockedSavedCategoryFallsBackToAll() {
        HomeActivity home = openHome(0);
        LiveActivity live = openLive(home);
        clickRow(live.categoryGrid, pos(live, "3"));
        pin(live, "fragment_lock", "0000");
        clickRow(live.channelGrid, 0);
        assertPlays(live, liveUrl(105));
        key(live, KeyEvent.KEYCODE_BACK);
        LiveActivity again = openLive(home);
        assertEquals("all_id", again.categories.get(again.categoryIndex).getId());
        assertPlays(again, liveUrl(101));
    }

    @Test
    public void fullscreenControlsKeysAndBack() {
        LiveActivity live = openLive(openHome(0));
        assertPlays(live, liveUrl(101));
        // clicking the playing channel goes fullscreen with the controls shown
        clickRow(live.channelGrid, 0);
        assertTrue(live.fullscreen);
        assertEquals(View.GONE, live.channelGrid.getVisibility());
        assertEquals(View.VISIBLE, live.controlLayout.getVisibility());
        // Next and previous step through the current category, channel up acts like next, and each
        // step starts a new player that assertPlays waits for.
        live.nextButton.performClick();
        assertPlays(live, liveUrl(102));
        live.previousButton.performClick();
        assertPlays(live, liveUrl(101));
        key(live, KeyEvent.KEYCODE_CHANNEL_UP);
        assertPlays(live, liveUrl(102));
        // The play button toggles playWhenReady. The audio and subtitle dialogs need mapped track
        // info, so the test waits for the track selector first.
        live.playButton.performClick();
        assertFalse(live.player.getPlayWhenReady());
        play("the tracks", () -> live.trackSelector.getCurrentMappedTrackInfo() != null);
        live.audioButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        live.subtitleButton.performClick();
        // The subtitle button must open a dialog of its own, distinct from the dismissed audio
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        live.playButton.performClick();
        assertTrue(live.player.getPlayWhenReady());
        // number keys: "3" plays channel number 3 after the entry settles
        key(live, KeyEvent.KEYCODE_3);
        assertEquals("3", live.numberText.getText().toString());
        advance(2500);
        assertPlays(live, liveUrl(103));
        assertEquals(2, live.channelIndex);
        // Down shows the controls; Back hides them, Center then leaves fullscreen, Back closes
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.VISIBLE, live.controlLayout.getVisibility());
        key(live, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, live.controlLayout.getVisibility());
        assertTrue(live.fullscreen);
        key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(live.fullscreen);
        assertEquals(View.VISIBLE, live.channelGrid.getVisibility());
        key(live, KeyEvent.KEYCODE_BACK);
        assertTrue(live.isFinishing());
    }

    @Test
    public void focusPreviewsAChannelAndDpadMovesBetweenListsAndFields() {
        LiveActivity live = openLive(openHome(0));
        // Focusing row 2 previews Arena Sports in the name texts ("3 Arena Sports" carries its
        // channel number) but leaves stream 101 playing.
        assertTrue(row(live.channelGrid, 2).requestFocus());
        // focus shows the channel's name and number but leaves the playing one on
        assertEquals("Arena Sports", live.nameText.getText().toString());
        assertEquals("3 Arena Sports", live.channelNameText.getText().toString());
        assertEquals(liveUrl(101), live.streamUrl);
        // D-pad right leaves the channel grid for the catch-up button, and left comes back. Up
        // from row 0 reaches the search field, and down returns to the grid.
        key(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(live.catchUpButton.hasFocus());
        key(live, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(live.channelGrid.hasFocus());
        assertTrue(row(live.channelGrid, 0).requestFocus());
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(live.searchEdit.hasFocus());
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(live.channelGrid.hasFocus());
        // After down returns focus to the grid, the search field is no longer focusable.
        assertFalse(live.searchEdit.isFocusable());
    }

    @Test
    public void aStreamThatFailsIsRetriedFourTimesThenTheFallbackImageShows() {
        HomeActivity home = openHome(0);
        // the panel refuses a stream id that its catalogue doesn't hold
        ChannelRepository.getInstance().realm.executeTransaction(r ->
                r.where(EPGChannel.class).equalTo("name", "World News").findFirst().setStream_id("999"));
        LiveActivity live = openLive(home);
        assertEquals(liveUrl(999), live.streamUrl);
        // Each failure makes the screen try again; after the fourth retry the player is released
        // and the fallback image shown, so retryCount ends at 4.
        play("the fallback image", () -> live.defImage.getVisibility() == View.VISIBLE);
        assertNull(live.player);
        assertEquals(4, live.retryCount);
    }

    @Test
    public void numberEntryRules() {
        LiveActivity live = openLive(openHome(0));
        // a leading 0 is not taken; a number above the stored channel count is dropped at once
        key(live, KeyEvent.KEYCODE_0);
        assertEquals("", live.numberBuffer);
        key(live, KeyEvent.KEYCODE_9);
        assertEquals("", live.numberText.getText().toString());
        key(live, KeyEvent.KEYCODE_1);
        key(live, KeyEvent.KEYCODE_0);
        assertEquals("", live.numberBuffer);
        // a number that plays, then one that no channel of another category carries: a toast
        key(live, KeyEvent.KEYCODE_4);
        advance(2500);
        assertEquals(liveUrl(104), live.streamUrl);
        clickRow(live.categoryGrid, pos(live, "1"));
        key(live, KeyEvent.KEYCODE_3);
        advance(2500);
        assertEquals(live.words.getNo_channels(), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, live.numberText.getVisibility());
        assertEquals(liveUrl(104), live.streamUrl);
    }

    @Test
    public void previousAndNextWrapAndAskThePinInAll() {
        LiveActivity live = openLive(openHome(0));
        // Previous from the first row wraps to the last row of All (index 4), whose channel is
        // locked: streamUrl keeps 101 until the channel PIN is given.
        live.previousButton.performClick();
        // the last channel of "All" is in the locked category: nothing plays before the PIN
        assertEquals(4, live.channelIndex);
        assertEquals(liveUrl(101), live.streamUrl);
        pin(live, "fragment_channel_lock", "0000");
        assertPlays(live, liveUrl(105));
        // Next from the last row wraps back to index 0.
        live.nextButton.performClick();
        assertEquals(0, live.channelIndex);
        assertPlays(live, liveUrl(101));
    }

    @Test
    public void recentChannels() {
        LiveActivity live = openLive(openHome(0));
        // The first channel played on opening and the clicked one both become recent; City News,
        // never played, does not.
        clickRow(live.channelGrid, 2);
        assertPlays(live, liveUrl(103));
        idle(100);
        assertTrue(stored("World News").isIs_recent());
        assertTrue(stored("Arena Sports").isIs_recent());
        assertFalse(stored("City News").isIs_recent());
        clickRow(live.categoryGrid, pos(live, "resume_id"));
        // The recent category lists the latest channel first: Arena Sports, then World News.
        assertEquals(Arrays.asList("Arena Sports", "World News"), names(live.channelAdapter.channels));
        clickRow(live.channelGrid, 1);
        assertPlays(live, liveUrl(101));
        idle(100);
        assertEquals(0, live.channelIndex);
        // Playing World News from that list moves it to the top, so it is index 0, and the
        // repository query for the recent category returns the new order.
        assertEquals(Arrays.asList("World News", "Arena Sports"),
                names(ChannelRepository.getInstance().getChannels(new CategoryModel("resume_id", ""), "", false, 0)));
    }
}
