/*
 * Plays the episodes of one season in a full-screen ExoPlayer with a remote-driven control bar,
 * and remembers where each episode was left. onCreate loads the season's episode list from a Realm
 * query or from settings, then playEpisode builds the episode URL and either shows a resume dialog
 * or calls startPlayback, which builds a new player every time. savePositionAndRelease records the
 * position in a stored resume list and destroys the player; it runs before episode switches, on
 * pause or stop, on errors and on exit. One Handler runs both the one-second progress loop and the
 * control-bar hide countdown.
 */
package com.lantaria.player.activities;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.fragments.ErrorDialogFragment;
import app.ui.fragments.ExitDialogFragment;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.lantaria.player.R;
import com.lantaria.player.models.EpisodeModel;
import com.lantaria.player.models.ResumeModel;
import com.lantaria.player.models.WordModels;

import data.AppSettings;
import data.ChannelRepository;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;

import utils.DeviceUtils;
import utils.PlayerFactories;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;

import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.EventLogger;

import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ui.listeners.PlaybackErrorListener;
import app.ui.listeners.ResumeDialogListener;

import api.ApiUtils;

/**
 * The activity registers itself as the click, focus and seek bar listener for its controls, so
 * onClick and the seek bar callbacks branch on view id instead of using one listener object per
 * view.
 */
public class SeriesPlayerActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Null whenever no episode is loaded, because savePositionAndRelease sets it to null after
     * releasing; the progress loop, the seek buttons, the play button and the seek bar callbacks
     * check it before use.
     */
    public ExoPlayer player;
    /**
     * Replaced on every startPlayback call and never cleared, so after a release it still holds
     * the previous player's selector; the audio and subtitle buttons read its mapped track info.
     */
    public DefaultTrackSelector trackSelector;
    /**
     * Built once in onCreate and applied to both each new track selector and each new player, so
     * the subtitle on/off choice from settings carries over every player rebuild.
     */
    public TrackSelectionParameters trackParameters;
    /**
     * Built once with the configured user agent and handed to the media source factory of every
     * player that startPlayback creates.
     */
    public DataSource.Factory dataSourceFactory;
    public WordModels strings = new WordModels();
    /**
     * episodeKey is the name under which the resume list stores this episode, and episodeUrl is
     * reused unchanged by onResume and by error restarts.
     */
    public String episodeTitle = "", episodeKey, episodeUrl = "", seriesName = "", seasonName = "";
    /**
     * retryCount counts errors other than the live-window case since playback last reached
     * STATE_READY; controlsTimeout is the number of seconds the hide countdown still has to run.
     */
    public int retryCount = 0, controlsTimeout;
    public StyledPlayerView playerView;
    /**
     * Saved position found for the current episode by getResumePosition; 0 means no usable entry.
     */
    public long resumePosition = 0;
    /**
     * Where onPause or onStop released a playing episode; -1 when none was released.
     */
    public long stoppedPosition = -1;
    /**
     * Both dialogs use the same fragment class and are told apart only by the tags
     * "fragment_resume" and "fragment_exit".
     */
    public ExitDialogFragment resumeDialog, exitDialog;
    public ConstraintLayout controlsLayout;
    public ImageButton backButton, previousButton, rewindButton, playButton, forwardButton, nextButton, subtitleButton, audioButton;
    public TextView startTimeText, endTimeText, titleText;
    public SeekBar seekBar;
    /**
     * showControls replaces this with a new Runnable each time, so callers must remove the old
     * reference from the handler before calling it, or the old countdown keeps running next to the
     * new one.
     */
    public Runnable hideControlsTask;
    public AppSettings settings;
    /**
     * Holds 0 between presses; each seek press adds 10 and resets it to 0 afterwards, so every
     * press moves exactly 10 seconds (10,000 ms).
     */
    public int episodeIndex, seekStep = 0;
    /**
     * The season's episodes in playback order; episodeIndex points into it, and playNextEpisode
     * and the previous button keep it within 0 to size - 1.
     */
    public List<EpisodeModel> episodes;
    /**
     * Created without a looper argument, so it posts to the thread that builds the activity; both
     * the progress loop and the hide countdown run there.
     */
    public Handler handler = new Handler();
    /**
     * Refreshes the two time labels and the seek bar once per second while a player exists.
     */
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                if (player != null) {
                    long totalDuration = player.getDuration();
                    long currentPosition = player.getCurrentPosition();
                    startTimeText.setText(DeviceUtils.formatDuration(currentPosition));
                    endTimeText.setText(DeviceUtils.formatDuration(totalDuration));
                    // The seek bar's maximum is 100, so this value is read as a percentage of the
                    // duration.
                    int progress = DeviceUtils.progressPercent(currentPosition, totalDuration);
                    seekBar.setProgress(progress);
                    // The updater stops itself past 98 percent. It restarts only through
                    // scheduleProgressUpdate, called from startPlayback, the seek buttons and the
                    // seek bar.
                    if (progress > 98) {
                        handler.removeCallbacks(progressUpdater);
                        return;
                    }
                } else {
                    // Without a player (released, or the screen finished) the loop ends.
                    return;
                }
            } catch (Exception e) {
                // On any exception the bar drops to 0 and the loop keeps running.
                seekBar.setProgress(0);
            }
            // Reposts itself; because scheduleProgressUpdate adds another post, callers remove
            // pending callbacks first so that only one loop is running.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_player);
        DeviceUtils.init(this);
        settings = new AppSettings(this);
        strings = ApiUtils.getWordModels(this);
        AspectRatioFrameLayout contentFrame = findViewById(R.id.video_surface_frame);
        playerView = findViewById(R.id.player_view);
        // Turning off embedded styles lets the caption style from settings below decide how
        // subtitles look, rather than styling carried in the subtitle stream.
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        // The colors are stored as strings and parsed with Color.parseColor, which throws
        // IllegalArgumentException on a value it cannot parse, ending onCreate at this point.
        // Window and edge colors are transparent with no edge.
        com.google.android.exoplayer2.ui.CaptionStyleCompat style = new com.google.android.exoplayer2.ui.CaptionStyleCompat(Color.parseColor(settings.getSubtitleTextColor()),
                Color.parseColor(settings.getSubtitleBackgroundColor()), Color.TRANSPARENT,
                com.google.android.exoplayer2.ui.CaptionStyleCompat.EDGE_TYPE_NONE, Color.TRANSPARENT, null);
        playerView.getSubtitleView().setStyle(style);
        // Subtitle size from settings is applied in scaled pixels, so it follows the system font
        // scale.
        playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getSubtitleSize());
        controlsLayout = findViewById(R.id.ly_control);
        backButton = findViewById(R.id.btn_back);
        previousButton = findViewById(R.id.btn_previous);
        rewindButton = findViewById(R.id.btn_rewind);
        playButton = findViewById(R.id.btn_play);
        forwardButton = findViewById(R.id.btn_forward);
        nextButton = findViewById(R.id.btn_next);
        subtitleButton = findViewById(R.id.btn_sub);
        audioButton = findViewById(R.id.btn_audio);
        TextView resolutionText = findViewById(R.id.txt_resolution);
        startTimeText = findViewById(R.id.txt_start_time);
        endTimeText = findViewById(R.id.txt_end_time);
        titleText = findViewById(R.id.txt_name);
        seekBar = findViewById(R.id.seekBar);
        // With a maximum of 100 every progress value is a percentage, which onProgressChanged
        // turns back into milliseconds by dividing by 100.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
        backButton.setOnClickListener(this);
        rewindButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        subtitleButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        // Each button gets the focus listener, so moving focus between buttons with the remote
        // restarts the hide countdown; the seek bar gets none, so focus on it alone does not.
        backButton.setOnFocusChangeListener(this);
        rewindButton.setOnFocusChangeListener(this);
        playButton.setOnFocusChangeListener(this);
        forwardButton.setOnFocusChangeListener(this);
        subtitleButton.setOnFocusChangeListener(this);
        audioButton.setOnFocusChangeListener(this);
        nextButton.setOnFocusChangeListener(this);
        previousButton.setOnFocusChangeListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        // A tap on the video only brings back hidden controls and focuses play; while the controls
        // are visible a tap does nothing.
        playerView.getVideoSurfaceView().setOnClickListener(v -> {
            if (controlsLayout.getVisibility() == View.GONE) {
                controlsLayout.setVisibility(View.VISIBLE);
                playButton.requestFocus();
                handler.removeCallbacks(hideControlsTask);
                showControls();
            }
        });
        // The "position" extra is the index into the episode list, defaulting to the first
        // episode.
        episodeIndex = getIntent().getIntExtra("position", 0);
        int seasonPosition = getIntent().getIntExtra("season_pos", 0);
        seriesName = getIntent().getStringExtra("series_name");
        seasonName = getIntent().getStringExtra("season_name");
        // In M3U mode the episodes come from Realm, matched on series and season name; the results
        // are copied into an ArrayList so playEpisode indexes a plain list.
        if (settings.isM3u()) {
            ChannelRepository db = ChannelRepository.getInstance();
            RealmQuery query = db.realm.where(EpisodeModel.class);
            query.equalTo("series_name", seriesName);
            query.equalTo("season_name", seasonName);
            RealmResults results = query.findAll();
            episodes = new ArrayList<>(results);
        } else {
            episodes = settings.getEpisodes();
        }
        dataSourceFactory = PlayerFactories.buildDataSourceFactory(this, settings.getUserAgent());
        TrackSelectionParameters.Builder trackSelectionParametersBuilder = new TrackSelectionParameters.Builder(this);
        // Track type 3 is text; it is disabled when subtitles are turned off
        trackSelectionParametersBuilder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !settings.isSubtitleEnabled());
        trackParameters = trackSelectionParametersBuilder.build();
        // The episode list must hold more than episodeIndex entries, otherwise episodes.get throws
        // inside playEpisode.
        playEpisode(episodeIndex);
    }

    /**
     * Plays url from the start when resumePos is 0, otherwise seeks to resumePos after preparing.
     * Any exception while building or starting the player shows the playback error toast instead
     * of propagating.
     */
    public void startPlayback(String url, long resumePos) {
        try {
            // Any previous player goes through release() before a new player, track selector and
            // factories are built for this URL.
            if (player != null) {
                player.release();
            }
            Uri uri = Uri.parse(url);
            // The content type is inferred from the URI; for HLS, DASH or SmoothStreaming URLs
            // this gives the matching adaptive MIME type so the media source factory picks the
            // right source for URLs without a telling extension.
            int type = Util.inferContentType(uri);
            String mimeType = Util.getAdaptiveMimeTypeForContentType(type);
            MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
            mediaItemBuilder.setUri(uri);
            MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();
            // The metadata title is the literal "title"; the visible name comes from titleText,
            // set in playEpisode.
            metadataBuilder.setTitle("title");
            mediaItemBuilder.setMediaMetadata(metadataBuilder.build());
            mediaItemBuilder.setMimeType(mimeType);
            MediaItem mediaItem = mediaItemBuilder.build();
            trackSelector = new DefaultTrackSelector(this);
            trackSelector.setParameters(trackParameters);
            ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this);
            DefaultExtractorsFactory extractors = new DefaultExtractorsFactory();
            // The extractors factory carries transport-stream flags from PlayerFactories, so raw
            // TS streams are parsed with those settings.
            extractors.setTsExtractorFlags(PlayerFactories.buildExtractorSetting());
            DefaultMediaSourceFactory factory = new DefaultMediaSourceFactory(this, extractors);
            factory.setDataSourceFactory(dataSourceFactory);
            playerBuilder.setMediaSourceFactory(factory);
            playerBuilder.setTrackSelector(trackSelector);
            playerBuilder.setRenderersFactory(PlayerFactories.buildRenderersFactory(this, true));
            player = playerBuilder.build();
            player.setTrackSelectionParameters(trackParameters);
            // A new PlayerEventListener is attached to each player, so error and state callbacks
            // always refer to the player that startPlayback just built.
            player.addListener(new PlayerEventListener());
            player.addAnalyticsListener(new EventLogger());
            player.setAudioAttributes(AudioAttributes.DEFAULT, true);
            player.setPlayWhenReady(true);
            playerView.setPlayer(player);
            player.setMediaItem(mediaItem);
            player.prepare();
            player.play();
            // The seek is issued after prepare so it applies to the newly set media item.
            if (resumePos != 0) {
                player.seekTo(resumePos);
            }
            // Removing before scheduling keeps a single progress loop even when startPlayback runs
            // while an older loop is still posted.
            handler.removeCallbacks(progressUpdater);
            scheduleProgressUpdate();
        } catch (Exception ignored) {
            Toast.makeText(this, strings.getPlay_back_error(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stops at the last episode with no wrap-around. The index moves before
     * savePositionAndRelease, but the save still uses episodeKey, which names the old episode
     * until playEpisode updates it.
     */
    public void playNextEpisode() {
        if (episodeIndex < episodes.size() - 1) {
            episodeIndex++;
            savePositionAndRelease();
            playEpisode(episodeIndex);
        }
    }

    /**
     * Does nothing without a player, so a second call in a row writes nothing;
     * onPlaybackStateChanged relies on this when STATE_ENDED calls it and then playNextEpisode
     * calls it again.
     */
    public void savePositionAndRelease() {
        if (player != null) {
            String episodeName = episodeKey;
            List<ResumeModel> existingEpisodes = settings.getEpisodeResumeList();
            // Remove duplicates based on episodeName
            for (Iterator<ResumeModel> iterator = existingEpisodes.iterator(); iterator.hasNext();) {
                ResumeModel episode = iterator.next();
                if (episode.getName().equals(episodeName)) {
                    iterator.remove();
                }
            }
            // Add the latest episode position
            if (player.getCurrentPosition() > 120000 && player.getCurrentPosition() + 10000 < player.getDuration()) {
                ResumeModel model = new ResumeModel();
                model.setName(episodeKey);
                model.setLast_position(player.getCurrentPosition());
                // The percentage uses integer division: position 1,350,000 of 2,700,000 gives
                // 135,000,000 / 2,700,000 = 50.
                model.setPro((int) ((player.getCurrentPosition() * 100) / player.getDuration()));
                // Add the model to the beginning of the list
                // Index 0 keeps the newest entry first, and that is the one getResumePosition
                // finds.
                existingEpisodes.add(0, model);
            }
            // Save the updated list
            SharedPreferences.Editor editor = settings.preferences.edit();
            // The list is stored per account, under "episode_resume_model" followed by
            // settings.getKeySuffix().
            editor.putString("episode_resume_model" + settings.getKeySuffix(), settings.json.toJson(existingEpisodes));
            editor.apply();
            editor.commit();
            // The player is stopped and released before being set to null, so later callbacks and
            // handlers see no player and skip their work.
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Sets ten seconds and runs the countdown once right away. Trace: the first run takes 10 to 9
     * and posts the next, the run at about nine seconds takes 1 to 0, and the run at about ten
     * seconds sees 0 and hides the controls.
     */
    public void showControls() {
        controlsTimeout = 10;
        // Counts down once per second and hides the controls when it runs out
        hideControlsTask = () -> {
            if (controlsTimeout <= 0) {
                controlsLayout.setVisibility(View.GONE);
                return;
            }
            controlsTimeout--;
            handler.postDelayed(hideControlsTask, 1000);
        };
        hideControlsTask.run();
    }

    /**
     * The first refresh comes after 100 ms, then the loop continues once per second.
     */
    public void scheduleProgressUpdate() {
        handler.postDelayed(progressUpdater, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_audio: {
                if (trackSelector == null) {
                    break;
                }
                // Mapped track info is null until the selector has mapped tracks for the current
                // media, which leads to the toast branch below.
                com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    String name = strings.getAudio_track();
                    int trackType = C.TRACK_TYPE_AUDIO;
                    // The flag only decides whether the dialog allows adaptive selections; the
                    // dialog lists tracks of trackType regardless.
                    boolean isAudioEnabled = mappedTrackInfo.getRendererType(trackType) == C.TRACK_TYPE_VIDEO || (mappedTrackInfo.getRendererType(trackType) == C.TRACK_TYPE_AUDIO && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
                    // The dialog applies the chosen audio track to the current player, and
                    // setShowDisableOption(false) offers no entry that turns audio off.
                    com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder dialog = new com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder(this, name, player, trackType);
                    dialog.setAllowAdaptiveSelections(isAudioEnabled);
                    dialog.setShowDisableOption(false);
                    dialog.build().show();
                } else {
                    Toast.makeText(getApplicationContext(), strings.getNo_audio(), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.btn_back:
                showExitDialog();
                break;
            // Worked step: position 60,000 with duration 1,800,000 gives seekTime 10,000 and a
            // seek to 70,000. The end clamp compares only the duration with 10,000, so only media
            // shorter than ten seconds seeks to 10 ms before the end.
            case R.id.btn_forward: {
                handler.removeCallbacks(hideControlsTask);
                showControls();
                if (player != null) {
                    long position = player.getCurrentPosition();
                    long totalDuration = player.getDuration();
                    seekStep += 10;
                    long seekTime = 1000L * seekStep;
                    if (totalDuration < seekTime) {
                        player.seekTo(totalDuration - 10);
                    } else {
                        player.seekTo(position + seekTime);
                    }
                    seekStep = 0;
                    // The progress loop restarts after the seek so the labels and bar show the new
                    // position within 100 ms.
                    handler.removeCallbacks(progressUpdater);
                    scheduleProgressUpdate();
                }
                break;
            }
            case R.id.btn_next:
                playNextEpisode();
                break;
            // Toggles playWhenReady and swaps the icon to match; nothing happens while no player
            // exists.
            case R.id.btn_play:
                if (player != null) {
                    if (player.getPlayWhenReady()) {
                        player.setPlayWhenReady(false);
                        playButton.setImageResource(R.drawable.ic_play);
                    } else {
                        player.setPlayWhenReady(true);
                        playButton.setImageResource(R.drawable.ic_pause);
                    }
                }
                break;
            // Same order as playNextEpisode: the index moves, the current episode is saved under
            // its old key, then the previous one plays; nothing happens at index 0.
            case R.id.btn_previous:
                if (episodeIndex > 0) {
                    episodeIndex--;
                    savePositionAndRelease();
                    playEpisode(episodeIndex);
                }
                break;
            // Position 5,000 is below the 10,000 step, so the seek goes to 1 ms; position 70,000
            // seeks to 60,000.
            case R.id.btn_rewind: {
                handler.removeCallbacks(hideControlsTask);
                showControls();
                if (player != null) {
                    long position = player.getCurrentPosition();
                    seekStep += 10;
                    long seekTime = 1000L * seekStep;
                    if (position < seekTime) {
                        player.seekTo(1);
                    } else {
                        player.seekTo(position - seekTime);
                    }
                    seekStep = 0;
                    handler.removeCallbacks(progressUpdater);
                    scheduleProgressUpdate();
                }
                break;
            }
            case R.id.btn_sub: {
                if (trackSelector == null) {
                    break;
                }
                com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    String name = strings.getSubtitle();
                    int trackType = C.TRACK_TYPE_TEXT;
                    boolean isTextEnabled = mappedTrackInfo.getRendererType(trackType) == C.TRACK_TYPE_VIDEO || (mappedTrackInfo.getRendererType(trackType) == C.TRACK_TYPE_TEXT && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
                    // Same dialog as for audio, listing text tracks; with subtitles disabled in
                    // the track parameters, tracks selected here may stay unrendered.
                    com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder dialog = new com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder(this, name, player, trackType);
                    dialog.setAllowAdaptiveSelections(isTextEnabled);
                    dialog.setShowDisableOption(false);
                    dialog.build().show();
                } else {
                    Toast.makeText(getApplicationContext(), strings.getNo_subtitle(), Toast.LENGTH_LONG).show();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus restarts the countdown; losing focus leaves it running.
        if (hasFocus) {
            handler.removeCallbacks(hideControlsTask);
            showControls();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user changes seek, so the setProgress calls from the progress loop (fromUser false)
        // never trigger a seek. With the remote, left or right on a focused seek bar also arrives
        // here as a user change and seeks right away.
        if (player != null && fromUser) {
            seekBar.setProgress(progress);
            // progress runs from 0 to 100 because of setMax(100). With player.getDuration() at 3,600,000
            // and progress 25, the target is 900,000.
            int seekDuration = (int) ((player.getDuration() * progress) / 100L);
            player.seekTo(seekDuration);
            startTimeText.setText("" + DeviceUtils.formatDuration(seekDuration));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only this activity's seek bar is handled, and the progress updater is removed here.
        // It starts again after the seek.
        if (player != null && seekBar.getId() == R.id.seekBar) {
            handler.removeCallbacks(progressUpdater);
            long duration = player.getDuration();
            int progress = seekBar.getProgress();
            int seekDuration = DeviceUtils.positionFromProgress(progress, duration);
            player.seekTo(seekDuration);
            startTimeText.setText("" + DeviceUtils.formatDuration(seekDuration));
            scheduleProgressUpdate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onStop split on Util.SDK_INT at 23, so exactly one of them saves and releases for
        // any value.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            // The position is read before savePositionAndRelease sets player to null; onResume
            // uses it to restart the same episode.
            stoppedPosition = player == null ? -1 : player.getCurrentPosition();
            savePositionAndRelease();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            stoppedPosition = player == null ? -1 : player.getCurrentPosition();
            savePositionAndRelease();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The episode that onPause or onStop released plays on from where it stopped.
        if (stoppedPosition >= 0) {
            // The restart goes straight to the stored position without consulting the resume list,
            // even if the position was too early or too late to be saved there.
            startPlayback(episodeUrl, stoppedPosition);
            stoppedPosition = -1;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyEvent.getKeyCode()) {
                // Down first reveals hidden controls; while visible it moves focus from the back
                // button to the seek bar and from the seek bar to the play button, and elsewhere
                // leaves focus to the default search.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (controlsLayout.getVisibility() == View.GONE) {
                        controlsLayout.setVisibility(View.VISIBLE);
                        playButton.requestFocus();
                        handler.removeCallbacks(hideControlsTask);
                        showControls();
                        return true;
                    }
                    if (backButton.hasFocus()) {
                        seekBar.requestFocus();
                        return true;
                    }
                    if (seekBar.hasFocus()) {
                        playButton.requestFocus();
                        return true;
                    }
                    break;
                // Up reverses that path: seek bar to back button, any button in the playback row
                // to the seek bar, and any other focus with visible controls to the subtitle
                // button.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (controlsLayout.getVisibility() == View.VISIBLE && seekBar.hasFocus()) {
                        backButton.requestFocus();
                        return true;
                    }
                    if (controlsLayout.getVisibility() == View.VISIBLE && (previousButton.hasFocus() || rewindButton.hasFocus() || playButton.hasFocus() || forwardButton.hasFocus() || nextButton.hasFocus() || audioButton.hasFocus() || subtitleButton.hasFocus())) {
                        seekBar.requestFocus();
                        return true;
                    }
                    if (controlsLayout.getVisibility() == View.VISIBLE) {
                        subtitleButton.requestFocus();
                        return true;
                    }
                    break;
                // Consuming right on the audio button and left on the subtitle button keeps focus
                // from moving past either of them.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (audioButton.hasFocus()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (subtitleButton.hasFocus()) {
                        return true;
                    }
                    break;
                // Center only reveals hidden controls; with the controls visible it falls through
                // and the focused view handles the press.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (controlsLayout.getVisibility() == View.GONE) {
                        controlsLayout.setVisibility(View.VISIBLE);
                        playButton.requestFocus();
                        handler.removeCallbacks(hideControlsTask);
                        showControls();
                        return true;
                    }
                    break;
                // Back is always consumed: it hides visible controls, otherwise opens the exit
                // dialog, so the screen closes only when that dialog is confirmed.
                case KeyEvent.KEYCODE_BACK:
                    if (controlsLayout.getVisibility() == View.VISIBLE) {
                        controlsLayout.setVisibility(View.GONE);
                        return true;
                    }
                    showExitDialog();
                    return true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Returns the first entry whose name matches ignoring case, or 0 for an empty list or no
     * match; savePositionAndRelease puts the newest entry at index 0, so a newer entry wins.
     */
    public long getResumePosition(String episodeNames) {
        List<ResumeModel> seriesResumeList = settings.getEpisodeResumeList();
        for (int i = 0; i < seriesResumeList.size(); i++) {
            if (seriesResumeList.get(i).getName().equalsIgnoreCase(episodeNames)) {
                return seriesResumeList.get(i).getLast_position();
            }
        }
        return 0;
    }

    public void playEpisode(int position) {
        seekBar.setProgress(0);
        episodeTitle = episodes.get(position).getTitle();
        // The key joins series, season and episode title with no separator: series "Show", season
        // "S1" and title "E2" give "ShowS1E2".
        episodeKey = seriesName + seasonName + episodeTitle;
        titleText.setText(episodeTitle);
        // In M3U mode the episode's own URL is used; otherwise ApiUtils.buildSeriesUrl builds one
        // from the server URL, the account credentials, the episode id and its container
        // extension.
        episodeUrl = settings.isM3u() ? episodes.get(position).getUrl() : ApiUtils.buildSeriesUrl(settings.getServerUrl(), settings.getUsername(), settings.getPassword(), episodes.get(position).getId(), episodes.get(position).getContainer_extension());
        resumePosition = getResumePosition(episodeKey);
        // A stored position means asking first: the controls are hidden and this branch starts no
        // playback itself; the dialog's ResumeDialogListener receives the answer.
        if (resumePosition != 0) {
            controlsLayout.setVisibility(View.GONE);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // If a dialog tagged "fragment_resume" is already attached, the method returns without
            // showing another one.
            Fragment prev = fm.findFragmentByTag("fragment_resume");
            if (prev != null) {
                ft.remove(prev);
                return;
            }
            resumeDialog = ExitDialogFragment.newInstance(strings.getResume(), strings.getResume_plyaback_from_ast_position(), strings.getStr_yes(), strings.getNo());
            resumeDialog.listener = new ResumeDialogListener(this);
            resumeDialog.show(fm, "fragment_resume");
        } else {
            // With no saved position the episode starts from the beginning with the controls
            // shown, play focused and a fresh hide countdown.
            controlsLayout.setVisibility(View.VISIBLE);
            playButton.requestFocus();
            startPlayback(episodeUrl, 0);
            handler.removeCallbacks(hideControlsTask);
            showControls();
        }
    }

    /**
     * Opens the stop-playback dialog unless one tagged "fragment_exit" is already attached, in
     * which case it returns with nothing shown.
     */
    public void showExitDialog() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_exit");
        if (prev != null) {
            ft.remove(prev);
            return;
        }
        exitDialog = ExitDialogFragment.newInstance(strings.getStop_playback(),
                strings.getPlayback_description(), strings.getStr_yes(), strings.getNo());
        exitDialog.listener = new ExitDialogFragment.ExitCallback() {
            @Override
            public void onConfirm() {
                // On confirm the position is saved and the player released before finish, so the
                // resume entry is stored even though the activity closes.
                exitDialog.dismiss();
                savePositionAndRelease();
                finish();
            }

            @Override
            public void onCancel() {
                // On cancel the controls come back with a new ten-second countdown; the old task
                // is removed first because showControls replaces it.
                handler.removeCallbacks(hideControlsTask);
                controlsLayout.setVisibility(View.VISIBLE);
                showControls();
                playButton.requestFocus();
            }
        };
        exitDialog.show(fm, "fragment_exit");
    }

    /**
     * Inner class, so its callbacks read and change the activity's fields (player, retryCount,
     * episodeKey) directly.
     */
    public class PlayerEventListener implements Player.Listener {

        @Override
        public void onPlayerError(PlaybackException error) {
            // Both branches end in startPlayback with the URL and position chosen here, except the
            // give-up path, which returns early.
            String url;
            long position;
            // Error code 1002: playback fell behind the live window, restart from the saved position
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                // The position reached is saved first and read back, so the restart resumes there
                // only if it passed the save rule. Position 30,000 is under two minutes, so its
                // entry is removed and playback restarts at 0.
                savePositionAndRelease();
                resumePosition = getResumePosition(episodeKey);
                url = episodeUrl;
                position = resumePosition;
            } else {
                // retryCount goes 0, 1, 2, 3, 4 over four errors, each followed by a restart; the
                // fifth error with no STATE_READY in between finds 4 > 3 and shows the error
                // dialog instead.
                if (retryCount > 3) {
                    savePositionAndRelease();
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    Fragment prev = fm.findFragmentByTag("fragment_error");
                    // An error dialog already tagged "fragment_error" means no second one is
                    // shown.
                    if (prev != null) {
                        ft.remove(prev);
                        return;
                    }
                    ErrorDialogFragment errorDialog = ErrorDialogFragment.newInstance(strings.getPlay_back_error(), strings.getPlay_back_error_description(), false);
                    errorDialog.listener = new PlaybackErrorListener(SeriesPlayerActivity.this);
                    errorDialog.show(fm, "fragment_error");
                    return;
                }
                retryCount++;
                // Saving before the restart keeps the position reached so far in the resume list,
                // although the retry itself starts from 0.
                savePositionAndRelease();
                url = episodeUrl;
                position = 0;
            }
            startPlayback(url, position);
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            switch (playbackState) {
                case Player.STATE_ENDED:
                    // At the end the position is about equal to the duration, so the save rule
                    // fails and any entry is removed; playNextEpisode then finds no player and
                    // skips its save. On the last episode nothing plays next and no player
                    // remains.
                    savePositionAndRelease();
                    playNextEpisode();
                    break;
                case Player.STATE_IDLE:
                case Player.STATE_BUFFERING:
                    break;
                case Player.STATE_READY:
                    // Reaching STATE_READY clears retryCount, so the retry limit in onPlayerError only counts
                    // errors that arrive before playback returns to this state.
                    retryCount = 0;
                    break;
                default:
            }
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    // While STATE_BUFFERING is reported and the controls are visible, the hide countdown
                    // restarts, keeping them on screen.
                    if (controlsLayout.getVisibility() == View.VISIBLE) {
                        handler.removeCallbacks(hideControlsTask);
                        showControls();
                    }
                    break;
                case Player.STATE_ENDED:
                case Player.STATE_IDLE:
                case Player.STATE_READY:
                default:
            }
        }

        /**
         * The remaining callbacks are required by Player.Listener and ignore their events.
         */
        @Override
        public void onPlaybackSuppressionReasonChanged(int state) {
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        }

        @Override
        public void onIsLoadingChanged(boolean isPlaying) {
        }

        @Override
        public void onRenderedFirstFrame() {
        }

        @Override
        public void onPlayerErrorChanged(PlaybackException error) {
        }

        @Override
        public void onAvailableCommandsChanged(Player.Commands commands) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        @Override
        public void onDeviceInfoChanged(DeviceInfo error) {
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
        }

        @Override
        public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, int a) {
        }

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        }

        @Override
        public void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
        }

        @Override
        public void onDeviceVolumeChanged(int reason, boolean playWhenReady) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean isPlaying) {
        }

        @Override
        public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onSkipSilenceEnabledChanged(boolean isSurfaceRented) {
        }

        @Override
        public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        }

        @Override
        public void onMetadata(com.google.android.exoplayer2.metadata.Metadata metadata) {
        }

        @Override
        public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        }

        @Override
        public void onTracksChanged(Tracks tracks) {
        }

        @Override
        public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        }

        @Override
        public void onCues(List cues) {
        }

        @Override
        public void onEvents(Player player, Player.Events events) {
        }

        @Override
        public void onCues(com.google.android.exoplayer2.text.CueGroup subtitle) {
        }

        @Override
        public void onVideoSizeChanged(com.google.android.exoplayer2.video.VideoSize videoSize) {
        }
    }
}
