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
        ChannelRepository.getInstance().updateSeriesResume(activity.seriesName, true, activity.seasonPos, position, new SeriesLoadCallback(activity, 3));
        int player = activity.settings.getPlayerType();  // 0 = Intern, 1 = VLC Player, 2 = External
        String url = activity.settings.isM3u()
                ? episode.getUrl()
                : ApiUtils.buildSeriesUrl(activity.settings.getServerUrl(), activity.settings.getUsername(), activity.settings.getPassword(), episode.getId(), episode.getContainer_extension());
        if (player == 0) {
            if (!activity.settings.isM3u()) activity.settings.setEpisodes(activity.episodes);
            Intent intent = new Intent(activity, SeriesPlayerActivity.class);
            intent.putExtra("season_pos", activity.seasonPos);
            intent.putExtra("position", (int) position);
            intent.putExtra("series_name", activity.seriesName);
            intent.putExtra("season_name", ((Season) activity.seasons.get(activity.seasonPos)).getName());
            intent.putExtra("tmdb_id", activity.series.getTmdb());
            activity.startActivity(intent);
        } else if (player == 1) {
            if (DeviceUtils.getVlcPlayer(activity) != null) activity.playWithVlc(url, episode.getTitle());
            else activity.showExternalPlayerDialog(1);
        } else if (player == 2) {
            DeviceUtils.AppInfo externalPlayer = DeviceUtils.getExternalPlayer(activity);
            if (externalPlayer != null) activity.launchExternalPlayer(externalPlayer.packageName, externalPlayer.className, url);
            else activity.showExternalPlayerDialog(2);
        }
    }

    @Override
    public final void onComplete() {
    }
}
