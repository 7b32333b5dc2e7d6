/*
 * Re-queries the channel repository on every change to the channel search text and shows the
 * result. The query uses the category at categoryIndex, the typed text, and the M3U and sort
 * settings. The new list replaces activity.channels and the adapter's data, and the grid goes back
 * to its first row.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.lantaria.player.activities.LiveActivity;

import data.ChannelRepository;

public final class ChannelSearchWatcher implements TextWatcher {
    public final LiveActivity activity;

    public ChannelSearchWatcher(LiveActivity liveActivity) {
        this.activity = liveActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        LiveActivity activity = this.activity;
        String obj = editable.toString();
        activity.channels = ChannelRepository.getInstance().getChannels(activity.categories.get(activity.categoryIndex), obj, activity.settings.isM3u(), activity.settings.getLiveSort());
        activity.channelAdapter.updateChannels(activity.channels, -1);
        // Both selection and scroll are reset to the top because the earlier position may not
        // exist in the filtered list.
        activity.channelGrid.setSelectedPosition(0);
        activity.channelGrid.scrollToPosition(0);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
