package com.lantaria.player;

import static org.junit.Assert.assertEquals;

import com.lantaria.player.activities.HomeActivity;

import org.junit.Test;

import data.ChannelRepository;
import com.lantaria.player.models.EPGChannel;

public class SmokeTest extends AppTestBase {
    @Test
    public void xtreamAndM3uLoad() {
        HomeActivity home = openHome(0);
        assertEquals(5, ChannelRepository.getInstance().realm.where(EPGChannel.class).findAll().size());
        HomeActivity home2 = openHome(1);
        assertEquals(5, ChannelRepository.getInstance().realm.where(EPGChannel.class).findAll().size());
    }
}
