package callbacks;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.lantaria.player.activities.HomeActivity;

/**
 * Result of an activity started for a result: HomeActivity coming back from
 * SettingActivity: the language may have changed, so the tile labels are read again.
 */
public final class ResultCallback implements ActivityResultCallback<ActivityResult> {
    public final Object target;

    public ResultCallback(Object target, int type) {
        this.target = target;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        HomeActivity homeActivity = (HomeActivity) target;
        homeActivity.applyLabels();
    }
}
