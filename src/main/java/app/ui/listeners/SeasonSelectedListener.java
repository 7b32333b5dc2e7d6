/*
 * Called by the season spinner on each selection. It stores the position as the activity's
 * seasonPos, swaps in that season's episodes, and scrolls the episode list back to its top.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.lantaria.player.activities.SeriesInfoActivity;
import com.lantaria.player.models.Season;

/**
 * Season spinner listener: the chosen season's episodes replace the episode list.
 */
public final class SeasonSelectedListener implements AdapterView.OnItemSelectedListener {

    public final SeriesInfoActivity activity;

    public SeasonSelectedListener(SeriesInfoActivity a) {
        this.activity = a;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // An episode click in FavoriteToggleCallback reads seasonPos, so seasonPos is updated
        // before the episode list changes.
        this.activity.seasonPos = position;
        this.activity.episodes = ((Season) this.activity.seasons.get(position)).getEpisodeModels();
        this.activity.episodeAdapter.setEpisodes(this.activity.episodes);
        this.activity.episodeList.scrollToPosition(0);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
