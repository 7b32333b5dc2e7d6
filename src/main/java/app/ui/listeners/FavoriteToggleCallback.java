package app.ui.listeners;

import android.content.Intent;

import com.lantaria.player.activities.SeriesInfoActivity;
import com.lantaria.player.activities.SeriesPlayerActivity;
import com.lantaria.player.models.EpisodeModel;
import com.lantaria.player.models.Season;

import api.ApiUtils;

import callbacks.ItemActionListener;

import common.Unit;

import data.ChannelRepository;
import data.RepositoryCallback;

import utils.DeviceUtils;

/**
 * SeriesInfoActivity's episode list listener: a click plays that episode of the selected season
 * with the chosen player, as the play button does for the first one. It is also told when the
 * series has been stored as a favourite; the star was switched on before, so nothing is left to
 * do then.
 */
public final class FavoriteToggleCallback implements ItemActionListener<EpisodeModel, Integer, Boolean, Unit>, RepositoryCallback {

    public final SeriesInfoActivity activity;

    public FavoriteToggleCallback(SeriesInfoActivity a) {
        this.activity = a;
    }

    @Override
    public final void invoke(EpisodeModel episode, Integer position, Boolean clicked) {
        // Focus moves report false and change nothing.
        if (!clicked) {
            return;
        }
        SeriesInfoActivity a = this.activity;
        ChannelRepository.getInstance().updateSeriesResume(a.seriesName, true, a.seasonPos, position, new SeriesLoadCallback(a, 3));
        int player = a.settings.getPlayerType();  // 0 = Intern, 1 = VLC Player, 2 = External
        String url = a.settings.isM3u()
                ? episode.getUrl()
                : ApiUtils.buildSeriesUrl(a.settings.getServerUrl(), a.settings.getUsername(), a.settings.getPassword(), episode.getId(), episode.getContainer_extension());
        if (player == 0) {
            if (!a.settings.isM3u()) a.settings.setEpisodes(a.episodes);
            Intent intent = new Intent(a, SeriesPlayerActivity.class);
            intent.putExtra("season_pos", a.seasonPos);
            intent.putExtra("position", (int) position);
            intent.putExtra("series_name", a.seriesName);
            intent.putExtra("season_name", ((Season) a.seasons.get(a.seasonPos)).getName());
            intent.putExtra("tmdb_id", a.series.getTmdb());
            a.startActivity(intent);
        } else if (player == 1) {
            if (DeviceUtils.getVlcPlayer(a) != null) a.playWithVlc(url, episode.getTitle());
            else a.showExternalPlayerDialog(1);
        } else if (player == 2) {
            DeviceUtils.AppInfo targetData = DeviceUtils.getExternalPlayer(a);
            if (targetData != null) a.launchExternalPlayer(targetData.packageName, targetData.className, url);
            else a.showExternalPlayerDialog(2);
        }
    }

    @Override
    public final void onComplete() {
    }
}
