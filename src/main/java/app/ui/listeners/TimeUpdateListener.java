package app.ui.listeners;

import android.content.SharedPreferences;

import app.ui.fragments.ListSelectFragment;
import app.ui.fragments.LiveSortFragment;

import com.lantaria.player.activities.SettingActivity;

/**
 * Stores a picked position: kind 0 the time format (0 12-hour, 1 24-hour), kind 1 the auto
 * update (0 every time, 1 every day, 2 every 2 days).
 */
public final class TimeUpdateListener implements ListSelectFragment.ListSelectCallback, LiveSortFragment.LiveSortCallback {

    public final SettingActivity activity;
    public final int kind;

    public TimeUpdateListener(SettingActivity a, int kind) {
        this.activity = a;
        this.kind = kind;
    }

    @Override
    public final void onSelected(int index) {
        switch (kind) {
            case 0:
                // Read back by ApiUtils.getTimeFormat.
                SharedPreferences.Editor editor = activity.prefsHelper.preferences.edit();
                editor.putInt("time_format", index);
                editor.apply();
                break;
            default:
                activity.prefsHelper.setAutoUpdate(index);
                break;
        }
    }
}
