/*
 * Shows one series. onCreate finds its SeriesModel in Realm, by name in M3U mode or when the
 * series_id extra is empty and otherwise by series_id, then fills the metadata views and favourite
 * state and builds the season spinner and episode list. In M3U mode the seasons come from grouping
 * local EpisodeModel rows by season name into the static ChannelRepository.seasonGroups map.
 * Otherwise a getSeriesInfo request is enqueued, with EpisodesResponseCallback receiving the
 * answer. onClick toggles the favourite through ChannelRepository, starts the first episode of the
 * first season in one of three player types, or opens the trailer on YouTube. When the second or
 * third player type cannot find its app, it falls back to showExternalPlayerDialog.
 */
package com.lantaria.player.activities;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.lantaria.player.R;
import com.lantaria.player.models.EpisodeModel;
import com.lantaria.player.models.Season;
import com.lantaria.player.models.SeriesModel;
import com.lantaria.player.models.WordModels;
import com.lantaria.player.view.CustomSpinner;
import com.lantaria.player.view.LiveHorizontalGridView;

import data.AppSettings;
import data.ChannelRepository;

import base.BaseActivity;

import network.ApiClient;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import app.ui.listeners.SeasonSelectedListener;
import app.ui.listeners.PlayerInstallClickListener;
import app.ui.listeners.CancelClickListener;
import app.ui.listeners.FavoriteToggleCallback;
import app.ui.listeners.SeriesEpisodesCallback;
import app.ui.listeners.SeriesLoadCallback;
import app.ui.listeners.EpisodesResponseCallback;
import app.ui.listeners.EpisodeSelectionHighlighter;

import app.catalog.SpinnerListAdapter;
import app.catalog.EpisodeAdapter;

import utils.DeviceUtils;

import api.ApiUtils;

public class SeriesInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starting value of seasonPos before onCreate restores the saved season.
     */
    public static final int DEFAULT_POS = 0;
    public String seriesId = "";
    public String seriesName;
    public String categoryId;
    public String streamIconUrl = "";
    public String playbackUrl = "";
    //* Properties
    public TextView nameText, ratingText, plotText, yearText, genreText;
    public RelativeLayout playButton, trailerButton;
    public ImageView logoImage;
    public ImageButton favoriteButton, backButton;
    public CustomSpinner seasonSpinner;
    public SpinnerListAdapter seasonAdapter;   // Adapter for season selector
    public SimpleRatingBar ratingBar;
    public LiveHorizontalGridView episodeList;
    public EpisodeAdapter episodeAdapter;      // Adapter for episode list

    public boolean isFavorite = false;
    public WordModels words = new WordModels();

    public int seasonPos = DEFAULT_POS;
    public SeriesModel series;
    /**
     * Holds Season objects in the order built in onCreate; the play button reads only its first
     * entry.
     */
    public ArrayList seasons = new ArrayList();
    public List<EpisodeModel> episodes = new ArrayList<>();        // All episodes for the selected season

    public AppSettings settings;

    //* Overridden Methods
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_info);
        DeviceUtils.init(this);
        settings = new AppSettings(this);

        // Localized words
        words = ApiUtils.getWordModels(this);

        // View references
        TextView playText = findViewById(R.id.txt_play);
        ImageView seriesBackground = findViewById(R.id.series_bg);
        ImageView imageBackground = findViewById(R.id.image_bg);
        logoImage = findViewById(R.id.image_logo);
        nameText = findViewById(R.id.txt_name);
        ratingText = findViewById(R.id.txt_rating);
        plotText = findViewById(R.id.txt_description);
        TextView trailerText = findViewById(R.id.txt_trailer);
        yearText = findViewById(R.id.txt_year);
        TextView genreLabel = findViewById(R.id.str_genre);
        genreText = findViewById(R.id.txt_genre);
        TextView episodeLabel = findViewById(R.id.str_episode);
        seasonSpinner = findViewById(R.id.sort_season);
        playButton = findViewById(R.id.btn_play);
        favoriteButton = findViewById(R.id.btn_fav);
        trailerButton = findViewById(R.id.btn_trailer);
        backButton = findViewById(R.id.btn_back);

        // Click listeners
        playButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        trailerButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        ratingBar = findViewById(R.id.rating_bar);
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        episodeList = findViewById(R.id.episode_list);

        // Set episode recycler view behavior
        if (DeviceUtils.isTv(this)) {
            episodeList.setLoop(false);
            episodeList.setPreserveFocusAfterLayout(true);
            final View[] lastSelectedView = {null};
            episodeList.setOnChildViewHolderSelectedListener(new EpisodeSelectionHighlighter(lastSelectedView));
        } else {
            episodeList.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
            episodeList.setHasFixedSize(true);
        }

        // Season spinner setup
        seasonAdapter = new SpinnerListAdapter(this, new ArrayList<Season>(), 0);
        seasonSpinner.setAdapter(seasonAdapter);
        seasonSpinner.setOnItemSelectedListener(new SeasonSelectedListener(this));

        // Episode list adapter
        episodeAdapter = new EpisodeAdapter(this, new ArrayList<EpisodeModel>(), new FavoriteToggleCallback(this));
        episodeList.setAdapter(episodeAdapter);

        // Load series info, by name or by id
        seriesId = getIntent().getStringExtra("series_id");
        // Outside M3U mode the series_id extra must be present, because isEmpty is called on it;
        // an empty id falls back to matching the name extra. findFirst yields null when nothing
        // matches, and the reads below need a match.
        if (settings.isM3u() || seriesId.isEmpty()) {
            series = ChannelRepository.getInstance().realm.where(SeriesModel.class).equalTo("name", getIntent().getStringExtra("name")).findFirst();
        } else {
            series = ChannelRepository.getInstance().realm.where(SeriesModel.class).equalTo("series_id", seriesId).findFirst();
        }

        // Read extras and series data
        getIntent().getStringExtra("category_id");
        // seriesId is replaced by the stored record's id, so a lookup by name still ends with the
        // id the server request uses.
        seriesId = series.getSeries_id();
        seriesName  = series.getName();
        streamIconUrl = series.getStream_icon();

        // Set favorite icon based on status
        if (series.isIs_favorite()) {
            isFavorite = true;
            favoriteButton.setColorFilter(getResources().getColor(R.color.yellow));
        } else {
            isFavorite = false;
            favoriteButton.setColorFilter(getResources().getColor(R.color.white));
        }

        // Load series logo if available
        if (!streamIconUrl.isEmpty()) {
            // Glide loads the logo asynchronously; with an empty icon URL the image view is left
            // untouched.
            Glide.with(this).load(streamIconUrl).into(logoImage);
        }

        // Display series metadata
        nameText.setText(series.getName());
        plotText.setText(series.getPlot());
        genreText.setText(series.getGenre());
        yearText.setText(series.getReleaseDate());
        // Any exception while showing the rating sets both the text and the bar to zero instead of
        // ending onCreate.
        try {
            ratingText.setText(series.getRating() + "");
            ratingBar.setRating(series.getRating());
        } catch (Exception e) {
            ratingText.setText("0.0");
            ratingBar.setRating(0);
        }

        // Load episodes either from Realm (local) or fetch from server
        if (settings.isM3u()) {
            // Retrieve episodes from Realm
            RealmQuery<EpisodeModel> query = ChannelRepository.getInstance().realm.where(EpisodeModel.class);
            query.equalTo("series_name", seriesName);
            ArrayList<EpisodeModel> allEpisodes = new ArrayList<>(query.findAll());
            ChannelRepository.seasonGroups = new HashMap<>();
            for (EpisodeModel episode : allEpisodes) {
                String seasonName = episode.getSeason_name();
                List<EpisodeModel> list = ChannelRepository.seasonGroups.get(seasonName);
                list = (list == null) ? new ArrayList<>() : list;
                list.add(episode);
                ChannelRepository.seasonGroups.put(seasonName, list);
            }

            // Generate Season objects from grouped episodes
            TreeSet<String> keys = new TreeSet<>(ChannelRepository.seasonGroups.keySet());
            ArrayList<Season> seasonList = new ArrayList<>();
            for (String key : keys) {
                List<EpisodeModel> list = ChannelRepository.seasonGroups.get(key);
                if (list != null && list.size() > 0) {
                    Season season = new Season();
                    season.setName(key);
                    season.setCategory_name(list.get(0).getCategory_name());
                    season.setEpisodeModels(list);
                    seasonList.add(season);
                }
            }
            seasons = seasonList;

            // Populate spinner and default season
            if (seasons.size() > 0) {
                // Restores the saved season index and falls back to 0 when it is past the end;
                // e.g. a saved 4 with three seasons opens index 0.
                seasonPos = series.getSeason_pos();
                if (seasonPos > seasons.size() - 1) seasonPos = 0;

                // The default season's episodes are put into the adapter directly here, and the
                // spinner selection is set last.
                seasonAdapter.setItems(seasons);
                Season defaultSeason = (Season) seasons.get(seasonPos);
                episodes = defaultSeason.getEpisodeModels();
                defaultSeason.getName();
                episodeAdapter.setEpisodes(episodes);
                episodeList.scrollToPosition(0);
                seasonSpinner.setSelection(seasonPos);
            }
        } else {
            // Fetch episodes from server
            ApiClient.create(settings.getServerUrl())
                    .getSeriesInfo(settings.getUsername(), settings.getPassword(), seriesId)
                    .enqueue(new EpisodesResponseCallback(this));
        }

        // Adjust button focus order based on trailer availability
        if (series.getYoutube() != null && !series.getYoutube().isEmpty()) {
            trailerButton.setVisibility(View.VISIBLE);
            playButton.setNextFocusRightId(R.id.btn_trailer);
            seasonSpinner.setNextFocusLeftId(R.id.btn_trailer);
        } else {
            playButton.setNextFocusRightId(R.id.sort_season);
            seasonSpinner.setNextFocusLeftId(R.id.btn_play);
        }
        playButton.requestFocus();
    }

    //* Event Handling
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_fav:
                // Toggle favorite status
                if (isFavorite) {
                    // The flag and icon change first, then the change is stored by series name;
                    // turning the favourite off passes SeriesEpisodesCallback and turning it on
                    // passes FavoriteToggleCallback.
                    isFavorite = false;
                    favoriteButton.setColorFilter(getResources().getColor(R.color.white));
                    ChannelRepository.getInstance().updateSeriesFavorite(series.getName(), false, new SeriesEpisodesCallback(this));
                } else {
                    isFavorite = true;
                    favoriteButton.setColorFilter(getResources().getColor(R.color.yellow));
                    ChannelRepository.getInstance().updateSeriesFavorite(series.getName(), true, new FavoriteToggleCallback(this));
                }
                break;

            case R.id.btn_play:
                // Playback always starts with the first episode of the first season in seasons; a
                // press while seasons is empty does nothing.
                if (seasons != null && seasons.size() > 0) {

                    // Store the series state before playing
                    ChannelRepository.getInstance().updateSeriesResume(seriesName, true, 0, 0, new SeriesLoadCallback(this, 2));
                    int player = settings.getPlayerType();  // 0 = Intern, 1 = VLC Player, 2 = External
                    EpisodeModel episodeModel = (EpisodeModel) ((Season) seasons.get(0)).getEpisodeModels().get(0);

                    // M3U episodes carry their own URL; otherwise the stream URL is built from the
                    // server address, credentials, episode id and container extension.
                    playbackUrl = settings.isM3u()
                            ? episodeModel.getUrl()
                            : ApiUtils.buildSeriesUrl(settings.getServerUrl(), settings.getUsername(), settings.getPassword(), episodeModel.getId(), episodeModel.getContainer_extension());

                    if (player == 0) {
                        // In server mode the internal player gets the current episodes list
                        // through settings; the extras start it at season index 0, episode
                        // position 0.
                        if (!settings.isM3u()) settings.setEpisodes(episodes);
                        Intent intent = new Intent(this, SeriesPlayerActivity.class);
                        intent.putExtra("season_pos", 0);
                        intent.putExtra("position", 0);
                        intent.putExtra("series_name", seriesName);
                        intent.putExtra("season_name", ((Season) seasons.get(0)).getName());
                        intent.putExtra("tmdb_id", series.getTmdb());
                        startActivity(intent);

                    } else if (player == 1) {
                        // VLC Player launch
                        if (DeviceUtils.getVlcPlayer(this) != null)
                            playWithVlc(playbackUrl, "");
                        else showExternalPlayerDialog(1);

                    } else if (player == 2) {
                        // External playback
                        DeviceUtils.AppInfo targetData = DeviceUtils.getExternalPlayer(this);
                        // A null from getExternalPlayer shows the install dialog with type 2; a
                        // found app can still fail to launch, and launchExternalPlayer answers
                        // that with the same dialog.
                        if (targetData != null)
                            launchExternalPlayer(targetData.packageName, targetData.className, playbackUrl);
                        else showExternalPlayerDialog(2);
                    }
                }
                break;

            case R.id.btn_trailer:
                String youtubeKey = series.getYoutube();
                if (youtubeKey != null && !youtubeKey.isEmpty()) {
                    // On TV boxes the watch URL is pinned to the YouTube app package. Elsewhere
                    // the vnd.youtube scheme is used, and a launch failure asks to install YouTube.
                    if (DeviceUtils.isTv(this)) {
                        // Use YouTube app
                        DeviceUtils.AppInfo appInfo = DeviceUtils.getYoutubeApp(this);
                        if (appInfo != null) {
                            // setPackage limits the watch URL to the YouTube app that was found,
                            // so no other handler can resolve it.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + youtubeKey));
                            intent.setPackage(appInfo.packageName);
                            startActivity(intent);
                        } else {
                            Toast.makeText(this, "Please install youtube App.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        try {
                            // Open in the default YouTube handler
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youtubeKey));
                            // NEW_TASK with CLEAR_TASK starts the handler in a fresh task kept out
                            // of recents; if no app handles the scheme, startActivity throws and
                            // the toast below shows.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } catch (Exception ignored) {
                            Toast.makeText(this, "Please install youtube App.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // No trailer available
                    Toast.makeText(this, words.getNo_trailer(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Offers to install a player in a dialog the user cannot cancel by tapping outside. OK hands
     * the player type, 1 or 2 from the callers here, to PlayerInstallClickListener; Cancel uses
     * the shared CancelClickListener instance.
     */
    public final void showExternalPlayerDialog(int player) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(words.getInstall_external_player());
        builder.setMessage(words.getWant_external_player());
        builder.setCancelable(false);
        builder.setPositiveButton(words.getOk(), new PlayerInstallClickListener(this, player));
        builder.setNegativeButton(words.getCancel(), CancelClickListener.INSTANCE);
        builder.create().show();
    }

    /**
     * Both D-pad cases only break, so every key reaches the default dispatch unchanged.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    //* Utilities
    public final void launchExternalPlayer(String packageName, String activityName, String movieUrl) {
        // Targets one activity in the given package with the HLS playlist MIME type. Only
        // ActivityNotFoundException is caught and answered with the type-2 install dialog; other
        // failures propagate.
        try {
            Uri parsedUrl = Uri.parse(movieUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(packageName);
            intent.setClassName(packageName, activityName);
            intent.setDataAndType(parsedUrl, "application/x-mpegURL");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showExternalPlayerDialog(2);
        }
    }

    /**
     * Launches a fixed package and activity through an explicit component;
     * setDataAndTypeAndNormalize lowercases the URI scheme and MIME type. The launch has no try
     * around it, so the play handler checks getVlcPlayer before calling this.
     */
    public final void playWithVlc(String streamUrl, String title) {
        Uri url = Uri.parse(streamUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("org.videolan.vlc");
        intent.setDataAndTypeAndNormalize(url, "video/*");
        intent.putExtra("title", title);
        intent.putExtra("from_start", true);
        intent.putExtra("position", 90000L);
        intent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));
        startActivity(intent);
    }

    /**
     * Compares seasonNumber with each season's number rendered by String.valueOf, so "3" finds
     * season 3, while "03" finds nothing and yields a new Season numbered 3. A created season is
     * returned without being added to the list, and a non-numeric seasonNumber makes
     * Integer.parseInt throw NumberFormatException.
     */
    public final Season findOrCreateSeason(List<Season> seasons, String seasonNumber) {
        for (Season season : seasons) {
            if (seasonNumber.equals(String.valueOf(season.getSeason_number()))) {
                return season;
            }
        }
        return new Season("Season  " + seasonNumber, Integer.parseInt(seasonNumber), "");
    }
}
