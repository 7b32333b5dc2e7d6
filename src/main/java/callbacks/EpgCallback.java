package callbacks;

import android.view.View;
import android.widget.Toast;

import com.lantaria.player.activities.CatchUpActivity;
import com.lantaria.player.models.CatchUpEpg;
import com.lantaria.player.models.CatchUpEpgResponse;
import com.lantaria.player.models.CatchupModel;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * CatchUpActivity's EPG reply: the programmes are grouped into days, today's day (or the first)
 * is shown with its programmes and focus goes to the dates. No programmes, or a failed request,
 * end like a failure to send it: a toast and focus on the back button.
 */
public final class EpgCallback implements Callback<CatchUpEpgResponse> {
    public final CatchUpActivity activity;

    public EpgCallback(CatchUpActivity catchUpActivity) {
        this.activity = catchUpActivity;
    }

    @Override
    public final void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
        activity.progressBar.setVisibility(View.GONE);
        if (response.body() == null || response.body().getEpg_listings() == null || response.body().getEpg_listings().size() == 0) {
            showNoEpg();
            return;
        }
        activity.epgEntries = response.body().getEpg_listings();
        // Days follow the order the panel sends; a new day starts whenever the monthDayFormat key
        // changes, as in LiveCatchActivity.
        activity.items = new ArrayList();
        CatchupModel day = null;
        for (CatchUpEpg epg : activity.epgEntries) {
            Date start = new Date(epg.getStart_timestamp() * 1000L);
            String name = activity.monthDayFormat.format(start);
            if (day == null || !day.getName().equals(name)) {
                day = new CatchupModel();
                day.setName(name);
                day.setDayofweek(activity.weekdayFormat.format(start));
                day.setEpgEvents(new ArrayList<>());
                activity.items.add(day);
            }
            day.getEpgEvents().add(epg);
        }
        int today = 0;
        String todayName = activity.monthDayFormat.format(new Date());
        for (int i = 0; i < activity.items.size(); i++) {
            if (todayName.equalsIgnoreCase(((CatchupModel) activity.items.get(i)).getName())) {
                today = i;
                break;
            }
        }
        activity.dateAdapter.dates = activity.items;
        activity.dateAdapter.notifyDataSetChanged();
        activity.selectedDateIndex = today;
        activity.epgs = ((CatchupModel) activity.items.get(today)).getEpgEvents();
        // No programme row takes focus by itself here, so focus stays on the dates.
        activity.epgAdapter.playingIndex = -1;
        activity.epgAdapter.items = activity.epgs;
        activity.epgAdapter.notifyDataSetChanged();
        activity.dateList.requestFocus();
        activity.dateList.setSelectedPosition(today);
    }

    @Override
    public final void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
        this.activity.progressBar.setVisibility(View.GONE);
        showNoEpg();
    }

    public final void showNoEpg() {
        Toast.makeText(activity, activity.words.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
        activity.epgEntries = new ArrayList<>();
        activity.backButton.setFocusable(true);
        activity.backButton.requestFocus();
    }
}
