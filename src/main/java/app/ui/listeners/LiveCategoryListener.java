/*
 * Reacts to category focus and clicks on the live TV screen and to a repository completion, all by
 * writing into LiveActivity's shared fields. invoke records the focused position on each call; a
 * click on a different category either swaps in that category's channels from ChannelRepository
 * or, for a locked category, opens a PIN dialog whose PinDialogCallback receives the category's
 * index. onComplete refreshes the channel list when the current category's id is "resume_id", and
 * otherwise redraws only the first category row.
 */
package app.ui.listeners;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lantaria.player.activities.LiveActivity;
import com.lantaria.player.models.CategoryModel;

import callbacks.ItemActionListener;
import app.catalog.ChannelAdapter;
import app.common.ActivityHelper;
import data.ChannelRepository;
import data.RepositoryCallback;
import app.ui.fragments.LockFragment;

public final class LiveCategoryListener implements ItemActionListener, RepositoryCallback {

    public final LiveActivity activity;

    public LiveCategoryListener(LiveActivity a) {
        this.activity = a;
    }

    @Override
    public final void onComplete() {
        // For the resume category the list is redrawn and the selection reset to row 0 in the
        // adapter, the grid and channelIndex alike, so all three agree.
        if (activity.categories.get(activity.categoryIndex).getId().equalsIgnoreCase("resume_id")) {
            activity.channelAdapter.notifyDataSetChanged();
            ChannelAdapter channelAdapter = activity.channelAdapter;
            channelAdapter.selectedPosition = 0;
            channelAdapter.notifyDataSetChanged();
            activity.channelGrid.scrollToPosition(0);
            activity.channelGrid.setSelectedPosition(0);
            activity.channelIndex = 0;
            return;
        }
        activity.categoryAdapter.notifyItemChanged(0);
    }

    @Override
    public final void invoke(Object p1, Object p2, Object p3) {
        String s;
        int adapterPos;
        LiveActivity activity = this.activity;
        CategoryModel category = (CategoryModel) p1;
        int categoryPos = ((Integer) p2).intValue();
        boolean clicked = ((Boolean) p3).booleanValue();

        activity.categoryPosition = Integer.valueOf(categoryPos);
        // Focus changes only store the position; a click on the category already shown does
        // nothing more.
        if (clicked && activity.categoryIndex != activity.categories.indexOf(category)) {
            activity.searchEdit.setText("");
            // Membership in ActivityHelper.lockedCategoryIds decides between the PIN dialog and
            // loading the channels at once.
            if (ActivityHelper.lockedCategoryIds.contains(category.getId())) {
                adapterPos = activity.categories.indexOf(category);
                s = "fragment_lock";
            } else {
                activity.categoryIndex = activity.categories.indexOf(category);
                // Example: categoryPos 2 gives a label starting "3", a bullet, then " Group : "
                // and the name, so the position is counted from one.
                activity.groupName = (categoryPos + 1) + " \u2022 Group : " + activity.categories.get(activity.categoryIndex).getName();
                // An empty filter string loads the whole category, ordered by the saved live sort.
                io.realm.RealmResults queryResult = ChannelRepository.getInstance().getChannels(category, "", activity.settings.isM3u(), activity.settings.getLiveSort());
                activity.channels = queryResult;
                activity.channelAdapter.updateChannels(queryResult, -1);
                activity.channelGrid.setSelectedPosition(0);
                return;
            }
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
            Fragment existingLock = fragmentManager.findFragmentByTag(s);
            // An attached dialog with the lock tag ends the method, so no second one is built.
            if (existingLock != null) {
                fragTransaction.remove(existingLock);
                return;
            }
            String lockPin = activity.settings.getParentPin();
            LockFragment lockDialog = LockFragment.newInstance(lockPin);
            // The callback gets the category's index in activity.categories, which can differ from
            // the adapter position categoryPos.
            PinDialogCallback pinCallback = new PinDialogCallback(activity, adapterPos);
            lockDialog.listener = pinCallback;
            lockDialog.show(fragmentManager, s);
        }
    }
}
