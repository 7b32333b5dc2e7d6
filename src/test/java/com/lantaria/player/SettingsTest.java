package com.lantaria.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.lantaria.player.activities.HomeActivity;
import com.lantaria.player.activities.LiveActivity;
import com.lantaria.player.activities.SettingActivity;
import com.lantaria.player.models.LanguageModel;

import org.junit.Test;

import app.ui.fragments.LanguageFragment;
import data.AppSettings;

public class SettingsTest extends AppTestBase {

    /** Home's settings button opens the settings screen. */
    private static SettingActivity openSettings(HomeActivity home) {
        home.findViewById(R.id.btn_setting).performClick();
        return next(home, SettingActivity.class);
    }

    /** Clicks the settings item of the given type; returns the dialog it opened under tag, if any. */
    @SuppressWarnings("unchecked")
    private static <T> T item(SettingActivity settings, int type, String tag) {
        int position = 0;
        while (settings.settingsAdapter.settings.get(position).type != type) {
            position++;
        }
        clickRow(settings.settingsList, position);
        return tag == null ? null : (T) fragment(settings, tag);
    }

    /** Back from the settings screen: Home gets its result as the launcher would deliver it. */
    private static void back(HomeActivity home, SettingActivity settings) {
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
        shadowOf(home).receiveResult(new Intent(home, SettingActivity.class),
                shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        idle(50);
    }

    @Test
    public void j29SettingsLanguageAndBackToHome() {
        HomeActivity home = openHome(0);
        SettingActivity settings = openSettings(home);
        AppSettings store = new AppSettings(settings);
        assertEquals("Mac Address: " + store.getMacAddress() + "     Device Key: " + store.getDeviceKey(),
                settings.macAddressText.getText().toString());
        assertEquals(13, settings.settingsAdapter.getItemCount());

        LanguageFragment languages = item(settings, 1, "fragment_language");
        int spanish = 0;
        for (LanguageModel language : languages.languages) {
            if (!language.getCode().equals("es")) spanish++; else break;
        }
        clickRow(languages.recyclerView, spanish);
        assertEquals("es", store.getLanguageCode());
        assertEquals("Ajustes", settings.settingsTitle.getText().toString());
        assertEquals("Control parental", settings.settingsAdapter.settings.get(0).title);

        back(home, settings);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("TV en directo", home.liveLabel.getText().toString());
        assertEquals("Películas", home.movieLabel.getText().toString());
    }
}
