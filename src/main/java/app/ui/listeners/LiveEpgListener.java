/*
 * Handles channel-row events and the result of a launched activity on the live TV screen, driving
 * LiveActivity through its shared fields. invoke has three cases: a click plays the channel, goes
 * fullscreen if it is already streaming or asks for a PIN; a favorite toggle flips the flag; plain
 * focus previews the channel's name, favorite label and EPG. onActivityResult reads the
 * "is_changed" extra: returning from search restores the saved category and channel, adding a
 * group reloads the category list, and an OK result with data then replays the current channel and
 * moves focus back to the channel grid.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.lantaria.player.activities.LiveActivity;
import com.lantaria.player.models.CategoryModel;
import com.lantaria.player.models.EPGChannel;

import callbacks.ChannelActionListener;
import app.catalog.CategoryAdapter;
import data.ChannelRepository;

public final class LiveEpgListener implements ChannelActionListener, ActivityResultCallback {

    public final LiveActivity activity;

    public LiveEpgListener(LiveActivity a) {
        this.activity = a;
    }

    @Override
    public final void invoke(Object channelObj, Object posObj, Object clickedObj, Object toggleObj) {
        EPGChannel channel = (EPGChannel) channelObj;
        int position = ((Integer) posObj).intValue();
        boolean clicked = ((Boolean) clickedObj).booleanValue();
        boolean toggle = ((Boolean) toggleObj).booleanValue();

        // Stored before any branching, so focus-only events also update channelPosition.
        this.activity.channelPosition = Integer.valueOf(position);
        if (clicked) {
            // While fullscreen a click does nothing beyond storing the position.
            if (this.activity.fullscreen) return;

            // Clicking the channel already streaming switches to fullscreen instead of restarting
            // it; in the resume category channelIndex is set to 0 first.
            if (this.activity.currentStreamId.equalsIgnoreCase(channel.getStream_id())) {
                if (this.activity.categories.get(this.activity.categoryIndex).getId().equalsIgnoreCase("resume_id")) {
                    this.activity.channelIndex = 0;
                }
                this.activity.fullscreen = true;
                this.activity.toggleControls();
            } else if (this.activity.categories.get(this.activity.categoryIndex).getId().equalsIgnoreCase("all_id") &&
                     this.activity.isChannelLocked(channel.getCategory_id(), channel.getCategory_name())) {
                // Only inside the "all_id" category is the channel's own category checked for a
                // lock; elsewhere the click plays directly.
                this.activity.checkChannelLock(channel, Integer.valueOf(position), 0);
            } else {
                // channelIndex follows the clicked row before playback starts.
                this.activity.channelIndex = Integer.valueOf(position);
                this.activity.playChannel(channel);
            }
        } else if (toggle) {
            this.activity.toggleFavorite(channel, Integer.valueOf(position));
            // The label is read back from the channel after toggleFavorite, so it shows whatever
            // flag that call left on the channel.
            this.activity.setFavoriteLabel(channel.is_favorite());
        } else if (!this.activity.fullscreen) {
            // M3U playlists get showCurrentEpg(null); otherwise the pending epgTask is removed
            // from the handler before a new load is scheduled for this stream id.
            if (this.activity.settings.isM3u()) {
                this.activity.showCurrentEpg(null);
            } else {
                LiveActivity liveActivity = this.activity;
                liveActivity.handler.removeCallbacks(liveActivity.epgTask);
                this.activity.scheduleEpgLoad(channel.getStream_id());
            }
            this.activity.currentChannelName = channel.getName();
            this.activity.nameText.setText(this.activity.currentChannelName);
            this.activity.setFavoriteLabel(channel.is_favorite());
            // channelPosition was set at the top of this call, so the info shown matches the
            // focused row.
            this.activity.showChannelInfo(this.activity.channelPosition);
        }
    }

    @Override
    public final void onActivityResult(Object result) {
        ActivityResult resultObj = (ActivityResult) result;
        // Only RESULT_OK results carrying an Intent are handled; anything else leaves the screen
        // untouched.
        if (resultObj.getResultCode() != Activity.RESULT_OK) return;
        Intent data = resultObj.getData();
        if (data == null) return;

        String changeType = data.getStringExtra("is_changed");
        // Returning from search restores the category and channel positions saved in settings.
        if (changeType.equalsIgnoreCase("from_search")) {
            this.activity.fullscreen = true;
            this.activity.toggleControls();
            this.activity.categoryIndex = this.activity.settings.getCategoryPosition();
            this.activity.channelIndex = this.activity.settings.getChannelPosition();
            CategoryModel category = this.activity.categories.get(this.activity.categoryIndex);
            String searchQuery = "";
            io.realm.RealmResults channelsResult = ChannelRepository.getInstance().getChannels(category, searchQuery, this.activity.settings.isM3u(), this.activity.settings.getLiveSort());
            // A saved category left without channels falls back to category 1, as onCreate does.
            if (channelsResult.size() == 0) {
                this.activity.categoryIndex = 1;
                channelsResult = ChannelRepository.getInstance().getChannels(this.activity.categories.get(1), searchQuery, this.activity.settings.isM3u(), this.activity.settings.getLiveSort());
            }
            this.activity.channels = channelsResult;
            // Example: a saved channelIndex of 12 against 10 channels exceeds the last index 9 and
            // becomes 0.
            if (this.activity.channelIndex > channelsResult.size() - 1) {
                this.activity.channelIndex = 0;
            }
            this.activity.channelAdapter.updateChannels(this.activity.channels, this.activity.channelIndex);
            // currentChannel is taken from the refreshed list, so the replay at the end uses the
            // restored channel.
            this.activity.currentChannel = this.activity.channels.get(this.activity.channelIndex);
            this.activity.categoryGrid.setSelectedPosition(this.activity.categoryIndex);
            this.activity.categoryGrid.scrollToPosition(this.activity.categoryIndex);
            // Move the highlighted category from the old position to the new one
            CategoryAdapter categoryAdapter = this.activity.categoryAdapter;
            // previousPosition has to be read before the assignment, or both notifications would
            // redraw the new row only.
            int previousPosition = categoryAdapter.selectedPosition;
            categoryAdapter.selectedPosition = this.activity.categoryIndex;
            categoryAdapter.notifyItemChanged(previousPosition);
            categoryAdapter.notifyItemChanged(categoryAdapter.selectedPosition);
            // Same EPG handling as a focus change in invoke, here for the restored channel.
            if (this.activity.settings.isM3u()) {
                this.activity.showCurrentEpg(null);
            } else {
                LiveActivity liveActivity = this.activity;
                liveActivity.handler.removeCallbacks(liveActivity.epgTask);
                EPGChannel currentChannel = this.activity.currentChannel;
                String streamId = currentChannel.getStream_id();
                this.activity.scheduleEpgLoad(streamId);
            }
            this.activity.currentChannelName = this.activity.currentChannel.getName();
            this.activity.nameText.setText(this.activity.currentChannelName);
            boolean isFavorite = this.activity.currentChannel.is_favorite();
            this.activity.setFavoriteLabel(isFavorite);
            this.activity.showChannelInfo(this.activity.channelIndex);
        } else if (changeType.equalsIgnoreCase("add_group")) {
            // The adapter holds its own reference to the list, so it is handed the reloaded one
            // before being redrawn.
            this.activity.categories = this.activity.settings.getLiveCategories();
            this.activity.categoryAdapter.categories = this.activity.categories;
            this.activity.categoryAdapter.notifyDataSetChanged();
            this.activity.categoryGrid.requestFocus();
        }

        // Reached after either branch and for any other change type; in the add_group case
        // currentChannel is left as it was, and the channel grid's focus request comes after that
        // branch's category grid request.
        this.activity.playChannel(this.activity.currentChannel);
        this.activity.setActionsFocusable(false);
        this.activity.channelGrid.requestFocus();
        this.activity.channelGrid.setSelectedPosition(this.activity.channelIndex);
    }
}
