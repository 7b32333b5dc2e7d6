package actions;

import com.lantaria.player.activities.CatchUpActivity;
import com.lantaria.player.models.CatchupModel;

import callbacks.ItemActionListener;
import common.Unit;

/**
 * Date column of CatchUpActivity. Focus and click alike make the day current and list its
 * programmes, so Right from a day lands on that day's programmes.
 */
public final class IndexedAction implements ItemActionListener<CatchupModel, Integer, Boolean, Unit> {
    public final CatchUpActivity activity;

    public IndexedAction(CatchUpActivity catchUpActivity, int kind) {
        this.activity = catchUpActivity;
    }

    @Override
    public final void invoke(CatchupModel day, Integer position, Boolean clicked) {
        activity.selectedDateIndex = position;
        activity.epgs = day.getEpgEvents();
        activity.epgAdapter.items = activity.epgs;
        activity.epgAdapter.notifyDataSetChanged();
    }
}
