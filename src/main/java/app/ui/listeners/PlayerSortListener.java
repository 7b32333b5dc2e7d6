package app.ui.listeners;

import app.ui.fragments.ListSelectFragment;
import app.ui.fragments.LiveSortFragment;

import com.lantaria.player.activities.SettingActivity;

/**
 * Stores a picked position: kind 0 the external player (0 default, 1 VLC, 2 MX), kind 1 the live
 * sort (0 default, 1 A to Z, 2 Z to A).
 */
public final class PlayerSortListener implements ListSelectFragment.ListSelectCallback, LiveSortFragment.LiveSortCallback {

    public final SettingActivity activity;
    public final int kind;

    public PlayerSortListener(SettingActivity a, int kind) {
        this.activity = a;
        this.kind = kind;
    }

    @Override
    public final void onSelected(int index) {
        switch (kind) {
            case 0:
                activity.prefsHelper.setPlayerType(index);
                break;
            default:
                activity.prefsHelper.setLiveSort(index);
                break;
        }
    }
}
