/*
 * Turns a series-info reply into seasons for SeriesInfoActivity. Each key of the reply's episodes
 * object becomes one season, matched or created through the activity's findOrCreateSeason against
 * the reply's seasons list. A key counts only when it holds at least one episode. When seasons are
 * found, it writes seasons, seasonPos and episodes back into the activity and refreshes the season
 * adapter, the episode list and the spinner. When none are found, or when the call fails, it shows
 * the no-episode toast instead.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lantaria.player.activities.SeriesInfoActivity;
import com.lantaria.player.models.EpisodeModel;
import com.lantaria.player.models.Season;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * get_series_info reply: one season per key of the "episodes" object, named from the reply's
 * "seasons" list, then the same spinner and list set-up as for stored episodes.
 */
public final class EpisodesResponseCallback implements Callback<JsonObject> {

    public final SeriesInfoActivity activity;

    public EpisodesResponseCallback(SeriesInfoActivity a) {
        this.activity = a;
    }

    @Override
    public final void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        JsonObject body = response.body();
        ArrayList<Season> seasonList = new ArrayList<>();
        // A failed status, a missing body, or an episodes value that is not an object all leave
        // seasonList empty, and each ends in showNoEpisode.
        if (response.isSuccessful() && body != null && body.has("episodes") && body.get("episodes").isJsonObject()) {
            Gson gson = new Gson();
            List<Season> infoSeasons = new ArrayList<>();
            if (body.has("seasons") && body.get("seasons").isJsonArray()) {
                // Without a seasons array, infoSeasons stays empty, so findOrCreateSeason has no
                // names to match the keys against.
                infoSeasons = gson.fromJson(body.get("seasons"), new TypeToken<List<Season>>() {}.getType());
            }
            for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("episodes").entrySet()) {
                List<EpisodeModel> list = gson.fromJson(entry.getValue(), new TypeToken<List<EpisodeModel>>() {}.getType());
                // Gson returns null for a JSON null value. Null values and empty lists are
                // skipped, so seasonList only ever holds seasons that have episodes.
                if (list != null && list.size() > 0) {
                    Season season = this.activity.findOrCreateSeason(infoSeasons, entry.getKey());
                    season.setEpisodeModels(list);
                    seasonList.add(season);
                }
            }
        }
        if (seasonList.size() == 0) {
            showNoEpisode();
            return;
        }
        this.activity.seasons = seasonList;
        // A saved season position past the end of the list falls back to the first season.
        this.activity.seasonPos = this.activity.series.getSeason_pos();
        if (this.activity.seasonPos > this.activity.seasons.size() - 1) this.activity.seasonPos = 0;
        this.activity.seasonAdapter.setItems(this.activity.seasons);
        // Worked example: a saved season position of 4 with three seasons becomes 0, so the first
        // season's episodes are shown.
        this.activity.episodes = seasonList.get(this.activity.seasonPos).getEpisodeModels();
        this.activity.episodeAdapter.setEpisodes(this.activity.episodes);
        this.activity.episodeList.scrollToPosition(0);
        this.activity.seasonSpinner.setSelection(this.activity.seasonPos);
    }

    @Override
    public final void onFailure(Call<JsonObject> call, Throwable t) {
        showNoEpisode();
    }

    /**
     * Focus goes back to the back button (made focusable first) with a no-episode toast.
     */
    public final void showNoEpisode() {
        this.activity.backButton.setFocusable(true);
        this.activity.backButton.requestFocus();
        Toast.makeText(this.activity, this.activity.words.getNo_episode(), Toast.LENGTH_SHORT).show();
    }
}
