package com.lantaria.player;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lantaria.player.activities.ChangePlaylistActivity;
import com.lantaria.player.activities.HomeActivity;
import com.lantaria.player.apps.LiteApp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import app.ui.fragments.ConnectFragment;
import io.realm.Realm;
import network.RequestTask;
import stubs.StandIns;
import utils.DeviceUtils;

/**
 * Runs the app under Robolectric against the stand-in servers (stubs/server). Each test starts
 * from a clean store; the helpers drive the app through its own screens, as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static StandIns servers;

    @BeforeClass
    public static void startServers() {
        servers = StandIns.start();
    }

    @Before
    public void cleanProcessState() {
        Realm.getDefaultInstance().executeTransaction(realm -> realm.deleteAll());
        RequestTask.queue = null;
        // A new device for the backend in every test.
        DeviceUtils.deviceId = null;
        LiteApp.liveCategories.clear();
        LiteApp.vodCategories.clear();
        LiteApp.seriesCategories.clear();
    }

    /** Lets the main looper run for ms while the app's background threads work. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle(50);
        }
    }

    /** Lays a list out so that its rows exist, then clicks the row at position. */
    public static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1920, 4000);
        list.scrollToPosition(position);
        list.layout(0, 0, 1920, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        holder.itemView.performClick();
        idle(50);
    }

    /** The activity that the screen started last, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(100);
        return activity;
    }

    /** The launcher with the device's playlists fetched from the backend. */
    public static ChangePlaylistActivity launch() {
        ChangePlaylistActivity activity = Robolectric.buildActivity(ChangePlaylistActivity.class).setup().get();
        waitFor("the playlists", () -> !activity.urlModels.isEmpty()
                || activity.getSupportFragmentManager().findFragmentByTag("fragment_description") != null);
        return activity;
    }

    /** From the launcher, connects the backend's playlist at index (0 Xtream, 1 M3U) and opens Home. */
    public static HomeActivity openHome(int index) {
        ChangePlaylistActivity launcher = launch();
        clickRow(launcher.playlistList, index);
        ConnectFragment connect = (ConnectFragment) fragment(launcher, "fragment_connect");
        clickRow(connect.recyclerView, 0);
        waitFor("the playlist to load", launcher::isFinishing);
        return next(launcher, HomeActivity.class);
    }

    public static Object fragment(FragmentActivity activity, String tag) {
        idle(50);
        Object fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " in " + activity.getSupportFragmentManager().getFragments(), fragment);
        return fragment;
    }
}
