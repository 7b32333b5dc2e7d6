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
        if (response.isSuccessful() && body != null && body.has("episodes") && body.get("episodes").isJsonObject()) {
            Gson gson = new Gson();
            List<Season> infoSeasons = new ArrayList<>();
            if (body.has("seasons") && body.get("seasons").isJsonArray()) {
                infoSeasons = gson.fromJson(body.get("seasons"), new TypeToken<List<Season>>() {}.getType());
            }
            for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("episodes").entrySet()) {
                List<EpisodeModel> list = gson.fromJson(entry.getValue(), new TypeToken<List<EpisodeModel>>() {}.getType());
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
        SeriesInfoActivity a = this.activity;
        a.seasons = seasonList;
        // A saved season position past the end of the list falls back to the first season.
        a.seasonPos = a.series.getSeason_pos();
        if (a.seasonPos > a.seasons.size() - 1) a.seasonPos = 0;
        a.seasonAdapter.setItems(a.seasons);
        a.episodes = seasonList.get(a.seasonPos).getEpisodeModels();
        a.episodeAdapter.setEpisodes(a.episodes);
        a.episodeList.scrollToPosition(0);
        a.seasonSpinner.setSelection(a.seasonPos);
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
