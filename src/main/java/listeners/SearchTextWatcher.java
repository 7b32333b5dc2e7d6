package listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.lantaria.player.activities.LiveCatchActivity;
import com.lantaria.player.models.CategoryModel;

import data.ChannelRepository;

/**
 * LiveCatchActivity's channel search: each edit re-queries the shown category's catch-up channels
 * with the full typed text and puts the grid back at the first row.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final LiveCatchActivity activity;

    public SearchTextWatcher(LiveCatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        activity.channelResults = ChannelRepository.getInstance().getChannels((CategoryModel) activity.categories.get(activity.categoryPosition), editable.toString());
        activity.channelAdapter.updateChannels(activity.channelResults, -1);
        activity.channelGrid.setSelectedPosition(0);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
