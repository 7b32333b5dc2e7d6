/*
 * Covers the two catch-up screens: the one that Home's catch-up tile opens, with categories,
 * channels, days and programmes side by side, and the one that Live opens for its current channel,
 * which hands a result back to Live. Both are checked with the same helpers. assertDays checks how
 * programmes are grouped into days, and nowPlaying finds the current programme, which is not
 * archived yet. assertArchivePlays follows the player that the screen started and checks its
 * archive URL and its playback across a trip to the background.
 */
package com.lantaria.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.google.android.exoplayer2.Player;
import com.lantaria.player.activities.CatchUpActivity;
import com.lantaria.player.activities.CatchUpPlayerActivity;
import com.lantaria.player.activities.HomeActivity;
import com.lantaria.player.activities.LiveActivity;
import com.lantaria.player.activities.LiveCatchActivity;
import com.lantaria.player.models.CatchUpEpg;
import com.lantaria.player.models.CatchupModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import data.ChannelRepository;

public class CatchUpTest extends AppTestBase {
    /**
     * The toast shown when the clicked programme has no archive, whether it is still playing or
     * its channel keeps none.
     */
    static final String NOT_ARCHIVED = "This program can not be play";

    /**
     * Days hold all the panel's programmes in its order, each day those whose start falls on it, one
     * day per date; the chosen day is today.
     */
    static void assertDays(List<CatchupModel> days, List<CatchUpEpg> listings, int chosen, SimpleDateFormat format, String... today) {
        // Collects every programme across the days, so that the joined list can be compared with
        // the screen's full listing.
        List<CatchUpEpg> all = new ArrayList<>();
        String last = null;
        for (CatchupModel day : days) {
            // Only neighbouring days are compared, so a repeated name is caught when the repeats
            // are adjacent; the first comparison is against null, which also rules out a missing
            // name.
            assertNotEquals(last, day.getName());
            last = day.getName();
            for (CatchUpEpg epg : day.getEpgEvents()) {
                // Start timestamps are in seconds, so they are scaled to milliseconds before being
                // formatted with the screen's own day format.
                assertEquals(day.getName(), format.format(new Date(epg.getStart_timestamp() * 1000L)));
                // Starts that rise strictly across the whole walk mean the days come in time order
                // and no programme appears twice.
                assertTrue(all.isEmpty() || all.get(all.size() - 1).getStart_timestamp() < epg.getStart_timestamp());
                all.add(epg);
            }
        }
        assertEquals(listings, all);
        assertTrue(days.size() > 1);
        // Today may be given in more than one spelling, the test's "MMM d" and the screen's own
        // format, and the chosen day may match any of them.
        assertTrue(Arrays.asList(today).contains(days.get(chosen).getName()));
    }

    /** The position of the programme playing now in the list, -1 for none. */
    static int nowPlaying(List<CatchUpEpg> programmes) {
        for (int i = 0; i < programmes.size(); i++) {
            // Only the first flagged programme counts.
            if (programmes.get(i).getNow_playing() == 1) {
                return i;
            }
        }
        return -1;
    }

    static String archiveUrl(CatchUpEpg epg, int streamId) {
        // Reads the start as "YYYY-MM-DD hh:mm..." and builds
        // ".../60/YYYY-MM-DD:hh-mm/<stream>.ts" from the date, hour and minute fields; anything
        // after the minutes is dropped.
        String start = epg.getStart();
        return servers.panelUrl + "/timeshift/demo/secret/60/" + start.substring(0, 10) + ":" + start.substring(11, 13)
                + "-" + start.substring(14, 16) + "/" + streamId + ".ts";
    }

    /**
     * Opens the player the screen started and checks it plays the archive of epg to its end, also
     * after it was sent to the background and back.
     */
    static void assertArchivePlays(Activity from, CatchUpEpg epg, int streamId) {
        ActivityController<CatchUpPlayerActivity> controller = Robolectric.buildActivity(CatchUpPlayerActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        CatchUpPlayerActivity player = controller.get();
        assertEquals(String.valueOf(streamId), player.streamId);
        // Titles repeat every hour: the start in hours since the epoch, modulo 6, picks one of six
        // names, so a start of 36000 s is hour 10 and title index 4.
        assertEquals(LiveTest.PROGRAMMES.get((int) (epg.getStart_timestamp() / 3600 % 6)), player.titleText.getText().toString());
        // Pausing and stopping, then restarting and resuming, is the trip to the background; the
        // URL is read only afterwards, so it must outlast that trip.
        controller.pause().stop();
        controller.restart().resume();
        assertEquals(archiveUrl(epg, streamId), player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // a stream that fails ends IDLE; the archive's tone plays to its end
        LiveTest.play("the archive to play", () -> player.player.getPlaybackState() == Player.STATE_ENDED);
    }

    @Test
    public void liveCatchUpCategoriesChannelsDaysAndArchive() {
        HomeActivity home = openHome(0);
        // The day names are compared with this, computed before the screen opens.
        String today = new SimpleDateFormat("MMM d").format(new Date());
        home.findViewById(R.id.ly_catch).performClick();
        LiveCatchActivity screen = next(home, LiveCatchActivity.class);
        // The catch-up category list has all_id and then only categories 1 and 2.
        assertEquals(Arrays.asList("all_id", "1", "2"), LiveTest.ids(screen.categories));
        assertEquals(Arrays.asList("World News", "Arena Sports"), LiveTest.names(screen.channelAdapter.channels));
        waitFor("the days", () -> screen.dateAdapter.getItemCount() > 0);
        // The first channel, stream 101, is chosen when the screen opens.
        assertEquals("101", screen.streamId);
        assertDays(screen.dateAdapter.dates, screen.epgListings, screen.dateIndex, screen.dateFormat, today, screen.dateFormat.format(new Date()));
        // the programme playing now is marked and is not archived yet
        List<CatchUpEpg> day = screen.epgAdapter.items;
        int now = nowPlaying(day);
        // The adapter's own mark must be on the same row that the flag says is playing now.
        assertEquals(now, screen.epgAdapter.playingIndex);
        clickRow(screen.epgGrid, now);
        assertEquals(NOT_ARCHIVED, ShadowToast.getTextOfLatestToast());
        // Nothing was started, so the click went no further than the toast.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        // the first day is in the archive
        clickRow(screen.dateGrid, 0);
        // No programme of the first day is playing now, so no row is marked.
        assertEquals(-1, screen.epgAdapter.playingIndex);
        int last = screen.epgAdapter.items.size() - 1;
        // The day's last programme is read before its click, so its start can build the expected
        // URL.
        CatchUpEpg programme = screen.epgAdapter.items.get(last);
        clickRow(screen.epgGrid, last);
        assertArchivePlays(screen, programme, 101);
    }

    @Test
    public void liveCatchUpCategoryChannelAndSearch() {
        HomeActivity home = openHome(0);
        home.findViewById(R.id.ly_catch).performClick();
        LiveCatchActivity screen = next(home, LiveCatchActivity.class);
        waitFor("the days", () -> screen.dateAdapter.getItemCount() > 0);
        int days = screen.dateAdapter.getItemCount();
        clickRow(screen.channelGrid, 1);
        // The other channel's guide has one day fewer, so waiting for that count shows that the
        // days were rebuilt for stream 103 and not left over.
        waitFor("the other channel's days", () -> screen.dateAdapter.getItemCount() == days - 1);
        assertEquals("103", screen.streamId);
        // A channel whose guide comes back empty shows no days or programmes of the one before
        ChannelRepository.getInstance().realm.executeTransaction(r -> LiveTest.stored("World News").setStream_id("999"));
        clickRow(screen.channelGrid, 0);
        // There is no new content to wait for, so a fixed second lets the empty guide request
        // finish.
        idle(1000);
        assertEquals("999", screen.streamId);
        assertEquals(0, screen.dateAdapter.getItemCount());
        assertEquals(0, screen.epgAdapter.getItemCount());
        // Left and Right move one column at a time; Up from the first channel reaches the search
        assertTrue(LiveTest.row(screen.categoryGrid, 0).requestFocus());
        // Three steps Right go from the categories through the channels and the days to the
        // programmes.
        for (int code : new int[]{KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT}) {
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        }
        assertTrue(screen.epgGrid.hasFocus());
        // Two steps Left from the programmes pass the days and land on the channels.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(screen.channelGrid.hasFocus());
        assertTrue(LiveTest.row(screen.channelGrid, 0).requestFocus());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(screen.searchField.hasFocus());
        // Lower-case "world" still finds "World News", so the filter ignores case.
        screen.searchField.setText("world");
        assertEquals(Arrays.asList("World News"), LiveTest.names(screen.channelAdapter.channels));
        screen.searchField.setText("");
        clickRow(screen.categoryGrid, 2);
        // Row 2 of the category grid is category 2 in the order all_id, 1, 2.
        assertEquals(Arrays.asList("Arena Sports"), LiveTest.names(screen.channelAdapter.channels));
    }

    @Test
    public void catchUpOfTheLiveChannel() {
        LiveActivity live = LiveTest.openLive(openHome(0));
        String today = new SimpleDateFormat("MMM d").format(new Date());
        live.catchUpButton.performClick();
        // The request is peeked, not taken, so that next can still take it; it is kept to hand the
        // result back to Live later.
        Intent request = shadowOf(live).peekNextStartedActivityForResult().intent;
        CatchUpActivity screen = next(live, CatchUpActivity.class);
        // Live lets its player go while the catch-up screen is in front.
        assertEquals(null, live.player);
        // The channel's number is shown before its name.
        assertEquals("1 World News", screen.channelName.getText().toString());
        waitFor("the days", () -> screen.dateAdapter.getItemCount() > 0);
        assertDays(screen.dateAdapter.dates, screen.epgEntries, screen.selectedDateIndex, screen.monthDayFormat, today,
                screen.monthDayFormat.format(new Date()));
        assertEquals(screen.epgs, screen.epgAdapter.items);
        // Unlike the other catch-up screen, this one marks no row as playing now.
        assertEquals(-1, screen.epgAdapter.playingIndex);
        clickRow(screen.epgList, nowPlaying(screen.epgs));
        assertEquals(NOT_ARCHIVED, ShadowToast.getTextOfLatestToast());
        clickRow(screen.dateList, 0);
        assertEquals(0, screen.selectedDateIndex);
        // Right from the days keeps the chosen day marked; Up from the first row reaches Back
        assertTrue(LiveTest.row(screen.dateList, 0).requestFocus());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(screen.epgList.hasFocus());
        // Moving focus to the programmes leaves the chosen day both selected and flagged.
        assertEquals(0, screen.dateAdapter.selectedPosition);
        assertTrue(screen.dateAdapter.dateSelected);
        assertTrue(LiveTest.row(screen.dateList, 0).requestFocus());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(screen.backButton.hasFocus());
        // The focus moves did not change the programmes shown; they are still the first day's.
        assertEquals(screen.dateAdapter.dates.get(0).getEpgEvents(), screen.epgAdapter.items);
        CatchUpEpg first = screen.epgs.get(0);
        clickRow(screen.epgList, 0);
        assertArchivePlays(screen, first, 101);

        // Back returns to Live, which plays its channel again
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        // Back finishes with RESULT_OK, and delivering that result to Live by hand with the saved
        // request is what makes Live play stream 101 again.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(live).receiveResult(request, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        LiveTest.assertPlays(live, LiveTest.liveUrl(101));
    }

    @Test
    public void aChannelWithoutArchiveHasNothingToPlay() {
        LiveActivity live = LiveTest.openLive(openHome(0));
        // Row 1 of Live's channels is City News, which has a guide but no archive.
        LiveTest.clickRow(live.channelGrid, 1);
        live.catchUpButton.performClick();
        CatchUpActivity screen = next(live, CatchUpActivity.class);
        assertEquals("2 City News", screen.channelName.getText().toString());
        waitFor("the days", () -> screen.dateAdapter.getItemCount() > 0);
        clickRow(screen.dateList, 0);
        clickRow(screen.epgList, 0);
        assertEquals(NOT_ARCHIVED, ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
