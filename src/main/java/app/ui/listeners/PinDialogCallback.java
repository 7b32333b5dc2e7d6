/*
 * Reacts to the PIN lock dialog for the category at the given position. onClear switches the live
 * screen to that category and rebuilds the group title and channel list. onConfirm and onCancel
 * only show a prompt or an error toast taken from the activity's word table.
 */
package app.ui.listeners;

import android.widget.Toast;

import data.ChannelRepository;
import app.ui.fragments.LockFragment;
import com.lantaria.player.activities.LiveActivity;

public final class PinDialogCallback implements LockFragment.LockCallback {
    public final LiveActivity activity;
    public final int position;

    public PinDialogCallback(LiveActivity liveActivity, int position) {
        this.activity = liveActivity;
        this.position = position;
    }

    @Override
    public final void onClear() {
        this.activity.categoryIndex = this.position;
        // The title uses the one-based index, so position 0 with a category named News gives "1 •
        // Group : News".
        this.activity.groupName = String.valueOf(this.activity.categoryIndex + 1) + " \u2022 Group : " + this.activity.categories.get(this.activity.categoryIndex).getName();
        // The search text is empty, so every channel of the unlocked category is loaded, ordered
        // by the current sort setting.
        this.activity.channels = ChannelRepository.getInstance().getChannels(this.activity.categories.get(this.position), "", this.activity.settings.isM3u(), this.activity.settings.getLiveSort());
        this.activity.channelAdapter.updateChannels(this.activity.channels, -1);
        this.activity.channelGrid.setSelectedPosition(0);
    }

    @Override
    public final void onConfirm() {
        Toast.makeText(this.activity, this.activity.words.getPut_pin_code(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onCancel() {
        Toast.makeText(this.activity, this.activity.words.getPin_incorrect(), Toast.LENGTH_SHORT).show();
    }
}
