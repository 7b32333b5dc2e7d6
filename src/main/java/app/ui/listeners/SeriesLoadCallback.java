package app.ui.listeners;

import com.lantaria.player.activities.SeriesInfoActivity;
import com.lantaria.player.models.ResumeSeriesModel;

import data.RepositoryCallback;

import java.util.Iterator;
import java.util.List;

/**
 * Told when the series' play position has been stored: the series goes first in the settings'
 * list of series in progress (the list the clear-history setting offers), replacing its old
 * entry.
 */
public final class SeriesLoadCallback implements RepositoryCallback {

    public final SeriesInfoActivity activity;

    public SeriesLoadCallback(SeriesInfoActivity a, int kind) {
        this.activity = a;
    }

    @Override
    public final void onComplete() {
        List<ResumeSeriesModel> resumeSeries = this.activity.settings.getResumeSeries();
        for (Iterator<ResumeSeriesModel> iterator = resumeSeries.iterator(); iterator.hasNext();) {
            if (iterator.next().getName().equals(this.activity.seriesName)) {
                iterator.remove();
            }
        }
        ResumeSeriesModel model = new ResumeSeriesModel();
        model.setName(this.activity.seriesName);
        model.setSeason_pos(this.activity.series.getSeason_pos());
        model.setEpisode_pos(this.activity.series.getEpisode_pos());
        resumeSeries.add(0, model);
        this.activity.settings.setResumeSeries(resumeSeries);
    }
}
