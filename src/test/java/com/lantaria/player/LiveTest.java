package com.lantaria.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.Player;
import com.lantaria.player.activities.HomeActivity;
import com.lantaria.player.activities.LiveActivity;

import org.junit.Test;

public class LiveTest extends AppTestBase {

    private static LiveActivity openLive(int playlist) {
        HomeActivity home = openHome(playlist);
        home.findViewById(R.id.ly_live).performClick();
        return next(home, LiveActivity.class);
    }

    @Test
    public void j12Explore() {
        LiveActivity live = openLive(0);
        System.out.println("URL " + live.player.getCurrentMediaItem().localConfiguration.uri);
        waitFor("ready", () -> live.player != null && live.player.getPlaybackState() == Player.STATE_READY);
        idle(1500);
        System.out.println("EPG " + live.currentProgramText.getText() + " / " + live.nextProgramText.getText() + " " + live.currentTimeText.getText());
        System.out.println("cats " + live.categoryAdapter.getItemCount() + " ch " + live.channelAdapter.getItemCount());
        clickRow(live.categoryGrid, 4);
        System.out.println("cat idx " + live.categoryIndex + " ch " + live.channelAdapter.getItemCount() + " " + live.groupText.getText());
        clickRow(live.channelGrid, 1);
        System.out.println("URL " + live.player.getCurrentMediaItem().localConfiguration.uri);
    }
}
