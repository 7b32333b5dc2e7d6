/*
 * Plays a movie and saves how far it got. onCreate finds the movie and reads its saved position
 * from the settings list. With no saved position it calls playMovie from 0; otherwise a dialog
 * appears first, and its listener is given the stream id. playMovie builds a new ExoPlayer on
 * every call. When the activity stops (onPause up to API 23, onStop after that), it records
 * stoppedPosition, and savePositionAndRelease rewrites the resume list and releases the player;
 * onResume then rebuilds the player at that point. The Back key never leaves directly: it shows
 * the exit dialog with MoviePlayerExitListener.
 */
package com.lantaria.player.activities;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.ui.fragments.ExitDialogFragment;
import app.ui.listeners.MoviePlayerExitListener;
import app.ui.listeners.MoviePlayerResumeListener;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.util.Util;
import com.lantaria.player.R;
import com.lantaria.player.models.MovieModel;
import com.lantaria.player.models.ResumeModel;
import com.lantaria.player.models.WordModels;

import api.ApiUtils;

import data.AppSettings;
import data.ChannelRepository;

import fragments.PlayerExitFragment;

import player.ActionCallback;

import utils.DeviceUtils;
import utils.PlayerFactories;

import java.util.Iterator;
import java.util.List;

/**
 * Plays one movie, found by the stream_id extra (by the name extra in M3U mode). A saved position
 * is offered through the resume dialog; the position is saved again when the player stops.
 */
public class MoviePlayerActivity extends AppCompatActivity {

    public ExoPlayer player;
    public StyledPlayerView playerView;
    public View playerContainer;
    public ExitDialogFragment resumeDialog;
    public AppSettings settings;
    public WordModels words = new WordModels();
    public MovieModel movie;
    public String movieName = "", movieUrl = "";
    /**
     * Milliseconds read from the resume list in onCreate; 0 means no entry, since
     * savePositionAndRelease never stores a position of two minutes or less.
     */
    public long resumePosition = 0;
    /**
     * Where onPause or onStop released the playing movie; -1 when none was released.
     */
    public long stoppedPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_player);
        DeviceUtils.init(this);
        settings = new AppSettings(this);
        words = ApiUtils.getWordModels(this);
        playerContainer = findViewById(R.id.player_container);
        playerView = findViewById(R.id.player_view);
        // Embedded caption styles are ignored so the text colour, background and size from the
        // settings apply to every subtitle.
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        playerView.getSubtitleView().setStyle(new CaptionStyleCompat(Color.parseColor(settings.getSubtitleTextColor()),
                Color.parseColor(settings.getSubtitleBackgroundColor()), Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_NONE, Color.TRANSPARENT, null));
        playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getSubtitleSize());

        movieName = getIntent().getStringExtra("name");
        String streamId = getIntent().getStringExtra("stream_id");
        // Looked up as MovieInfoActivity does: by name in M3U mode or without a stream id.
        if (settings.isM3u() || streamId == null || streamId.isEmpty()) {
            movie = ChannelRepository.getInstance().getMovieByName(movieName);
        } else {
            movie = ChannelRepository.getInstance().realm.where(MovieModel.class).equalTo("stream_id", streamId).findFirst();
        }
        // From here on the stream id is the stored movie's own, even when the movie was found by
        // name.
        streamId = movie.getStream_id();

        resumePosition = getResumePosition(movieName);
        // With a saved position the player stays hidden until the resume dialog is answered.
        if (resumePosition != 0) {
            playerContainer.setVisibility(View.GONE);
            resumeDialog = ExitDialogFragment.newInstance(words.getResume(), words.getResume_plyaback_from_ast_position(), words.getStr_yes(), words.getNo());
            resumeDialog.listener = new MoviePlayerResumeListener(this, streamId);
            resumeDialog.show(getSupportFragmentManager(), "fragment_resume");
        } else {
            playMovie(streamId, 0);
            onPlaybackStarted();
        }
    }

    /**
     * Starts the movie from position (ms, 0 for the start) with a new player.
     */
    public void playMovie(String streamId, long position) {
        // Each call starts from a fresh player, so the previous one is released first and only one
        // instance ever holds the decoders.
        if (player != null) {
            player.release();
        }
        // M3U movies carry a full URL; otherwise the URL is built from the server, credentials,
        // stream id and file extension in the settings.
        movieUrl = settings.isM3u() ? movie.getUrl() : ApiUtils.buildStreamUrl(settings.getServerUrl(), settings.getUsername(), settings.getPassword(), streamId, movie.getExtension());
        Uri uri = Uri.parse(movieUrl);
        // The content type is inferred from the URI, so HLS, DASH and SmoothStreaming links get
        // their adaptive MIME type; for any other URI the MIME type stays null and the default
        // progressive handling applies.
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(uri)
                .setMimeType(Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(uri)))
                .build();
        // Subtitles stay off when the setting says so.
        TrackSelectionParameters.Builder parametersBuilder = new TrackSelectionParameters.Builder(this);
        parametersBuilder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !settings.isSubtitleEnabled());
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
        trackSelector.setParameters(parametersBuilder.build());
        DefaultExtractorsFactory extractors = new DefaultExtractorsFactory();
        // The TS extractor flags and the data source factory with the configured user agent come
        // from PlayerFactories, shared with the other players.
        extractors.setTsExtractorFlags(PlayerFactories.buildExtractorSetting());
        DefaultMediaSourceFactory factory = new DefaultMediaSourceFactory(this, extractors);
        factory.setDataSourceFactory(PlayerFactories.buildDataSourceFactory(this, settings.getUserAgent()));
        player = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(factory)
                .setTrackSelector(trackSelector)
                .setRenderersFactory(PlayerFactories.buildRenderersFactory(this, true))
                .build();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                Toast.makeText(MoviePlayerActivity.this, words.getPlay_back_error(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // At the end the player is left; savePositionAndRelease keeps no resume point there.
                if (playbackState == Player.STATE_ENDED) {
                    finish();
                }
            }
        });
        // Passing true lets ExoPlayer request and give up audio focus itself, pausing when another
        // app takes it.
        player.setAudioAttributes(AudioAttributes.DEFAULT, true);
        player.setPlayWhenReady(true);
        playerView.setPlayer(player);
        player.setMediaItem(mediaItem);
        player.prepare();
        player.play();
        // The seek comes after prepare and play; with a position of 0 no seek is made, so playback
        // starts at the beginning.
        if (position != 0) {
            player.seekTo(position);
        }
    }

    /**
     * Brings up the player controls once playback has been started.
     */
    public void onPlaybackStarted() {
        playerView.requestFocus();
        playerView.showController();
    }

    /**
     * The newest saved position of this movie, 0 when none is kept.
     */
    public long getResumePosition(String name) {
        for (ResumeModel model : settings.getResumeMovies()) {
            if (model.getName().equalsIgnoreCase(name)) {
                return model.getLast_position();
            }
        }
        return 0;
    }

    /**
     * Keeps the position, as the series player does, only after two minutes and until ten
     * seconds before the end; the movie in the store gets the same progress.
     */
    public void savePositionAndRelease() {
        if (player != null) {
            // getDuration returns C.TIME_UNSET, a negative value, while the length is unknown;
            // then position + 10000 < duration fails and no resume point is kept.
            long position = player.getCurrentPosition();
            long duration = player.getDuration();
            List<ResumeModel> resumeMovies = settings.getResumeMovies();
            // Every entry under this name is removed first, so the new entry replaces the old one
            // rather than adding a second. A stop inside the first two minutes or the last ten
            // seconds therefore clears the resume point.
            for (Iterator<ResumeModel> iterator = resumeMovies.iterator(); iterator.hasNext();) {
                if (iterator.next().getName().equals(movieName)) {
                    iterator.remove();
                }
            }
            // Example: at 300000 ms of a 5400000 ms movie, 300000 > 120000 and 310000 < 5400000,
            // so the position is kept with progress 300000*100/5400000 = 5 (integer division).
            // Because duration must exceed 130000 to pass, the division never sees zero.
            if (position > 120000 && position + 10000 < duration) {
                ResumeModel model = new ResumeModel();
                model.setName(movieName);
                model.setLast_position(position);
                model.setPro((int) ((position * 100) / duration));
                // Inserted at the front, so getResumePosition, which returns the first match, sees
                // the newest entry.
                resumeMovies.add(0, model);
                ChannelRepository.getInstance().realm.executeTransaction(new ActionCallback(model, 14));
            }
            // Written back even when nothing was added, so the removal above is saved too.
            settings.setResumeMovies(resumeMovies);
            player.stop();
            player.release();
            // Clearing the field makes a repeated call a no-op and tells onPause and onStop that
            // nothing is playing.
            player = null;
        }
    }

    public void showExitDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // Repeated Back presses would otherwise stack one exit dialog on another.
        if (fm.findFragmentByTag("fragment_exit") != null) {
            return;
        }
        PlayerExitFragment exitDialog = new PlayerExitFragment();
        exitDialog.listener = new MoviePlayerExitListener(this);
        exitDialog.show(fm, "fragment_exit");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Back asks before leaving; the other keys go to the player view and its controls.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Up to API 23 there is no multi-window mode, so the player is released as soon as the
        // activity pauses. From API 24 the activity can stay visible while paused, so the release
        // waits for onStop.
        if (Util.SDK_INT <= 23) {
            playerView.onPause();
            // Read before savePositionAndRelease clears the player. While the resume dialog is
            // still open no player exists, so -1 is stored and onResume does not start playback
            // behind the dialog.
            stoppedPosition = player == null ? -1 : player.getCurrentPosition();
            savePositionAndRelease();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            playerView.onPause();
            stoppedPosition = player == null ? -1 : player.getCurrentPosition();
            savePositionAndRelease();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The movie that onPause or onStop released plays on from where it stopped.
        if (stoppedPosition >= 0) {
            playMovie(movie.getStream_id(), stoppedPosition);
            stoppedPosition = -1;
        }
    }
}
