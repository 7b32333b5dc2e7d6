/*
 * Handles item callbacks from the catch-up screen's lists, and the mode fixed at construction
 * picks which one. In programme mode, a call flagged true for an entry with an archive opens the
 * catch-up player. It passes the entry's position, the activity's stream id and the whole day's
 * EPG list as JSON; entries without an archive get a toast instead. In category mode, a call
 * flagged true for a different category reloads that category's channels into the adapter and
 * moves the grid selection back to the first row.
 */
package app.ui.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lantaria.player.activities.CatchUpPlayerActivity;
import com.lantaria.player.activities.LiveCatchActivity;
import com.lantaria.player.models.CatchUpEpg;
import com.lantaria.player.models.CategoryModel;

import data.ChannelRepository;
import callbacks.ItemActionListener;

import java.util.Objects;

public final class CatchUpSelectionHandler implements ItemActionListener {
    public final int mode;
    public final LiveCatchActivity activity;

    public CatchUpSelectionHandler(LiveCatchActivity liveCatchActivity, int mode) {
        this.mode = mode;
        this.activity = liveCatchActivity;
    }

    @Override
    public final void invoke(Object obj, Object obj2, Object obj3) {
        // Mode 0 handles a category selection; any other mode handles a programme selection.
        if (this.mode != 0) {
            LiveCatchActivity liveCatchActivity = this.activity;
            CatchUpEpg catchUpEpg = (CatchUpEpg) obj;
            Integer num = (Integer) obj2;
            Boolean bool = (Boolean) obj3;
            Objects.requireNonNull(liveCatchActivity);
            // The third argument is a boolean flag; when it is false this mode does nothing at
            // all.
            if (bool.booleanValue()) {
                // Only an archive flag of exactly 1 counts as playable; any other value falls
                // through to the toast.
                if (catchUpEpg.getHas_archive() == 1) {
                    Intent intent = new Intent(liveCatchActivity, CatchUpPlayerActivity.class);
                    intent.putExtra("position", num);
                    intent.putExtra("stream_id", liveCatchActivity.streamId);
                    // The player gets the full day list, with position as an index into it, so
                    // dayEpgEvents must be in the same order as the list that reported the index.
                    intent.putExtra("epg_model", new Gson().toJson(liveCatchActivity.dayEpgEvents));
                    liveCatchActivity.startActivity(intent);
                    return;
                }
                Toast.makeText(liveCatchActivity, "This program can not be play", Toast.LENGTH_SHORT).show();
                return;
            }
            return;
        }
        LiveCatchActivity liveCatchActivity2 = this.activity;
        CategoryModel categoryModel = (CategoryModel) obj;
        Integer num2 = (Integer) obj2;
        Boolean bool2 = (Boolean) obj3;
        Objects.requireNonNull(liveCatchActivity2);
        // Picking the category that is already current is skipped, so repeated callbacks for the
        // same index neither reload channels nor reset the grid.
        if (bool2.booleanValue() && liveCatchActivity2.categoryPosition != num2.intValue()) {
            liveCatchActivity2.categoryPosition = num2.intValue();
            liveCatchActivity2.channelResults = ChannelRepository.getInstance().getChannels(categoryModel, "");
            liveCatchActivity2.channelAdapter.updateChannels(liveCatchActivity2.channelResults, -1);
            // Selection returns to row 0 because indexes from the previous category's list do not
            // apply to the new one.
            liveCatchActivity2.channelGrid.setSelectedPosition(0);
        }
    }
}
