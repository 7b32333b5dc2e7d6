/*
 * Runs the live TV screen: category and channel lists, an ExoPlayer surface for the chosen
 * channel, and program guide lines. onCreate restores the saved category and channel indices and
 * passes a channel to playChannel, which builds the stream URL, then calls releasePlayer and
 * startPlayback. Remote keys, clicks, nextChannel and previousChannel move channelIndex within
 * channels and replay through that path, sending locked channels through checkChannelLock's PIN
 * dialog. The player is rebuilt on each start and set to null by releasePlayer; onPause or onStop
 * release it and onResume restarts streamUrl. Hide, number and EPG timers live in fields so
 * handler.removeCallbacks can cancel them.
 */
package com.lantaria.player.activities;

import app.common.ActivityHelper;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.ApiClient;

import app.catalog.CategoryAdapter;
import app.catalog.CatchUpEpgAdapter;
import app.catalog.ChannelAdapter;

import api.ApiUtils;

import app.ui.fragments.LockFragment;

import app.ui.listeners.CategorySearchWatcher;
import app.ui.listeners.ChannelSearchWatcher;
import app.ui.listeners.EpgLoadTask;
import app.ui.listeners.LiveCategoryListener;
import app.ui.listeners.LiveEpgListener;
import app.ui.listeners.PlayerTimerTask;
import app.ui.listeners.ViewSelectionCallback;
import app.ui.listeners.ViewSelectionUpdater;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.video.VideoSize;
import com.bumptech.glide.Glide;
import com.lantaria.player.R;
import com.lantaria.player.apps.LiteApp;
import com.lantaria.player.models.CatchUpEpg;
import com.lantaria.player.models.CatchUpEpgResponse;
import com.lantaria.player.models.CategoryModel;
import com.lantaria.player.models.EPGChannel;
import com.lantaria.player.models.WordModels;
import com.lantaria.player.view.LiveVerticalGridView;

import data.AppSettings;
import data.ChannelRepository;
import data.TransactionCallback;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.google.android.exoplayer2.upstream.DataSource;

import utils.DeviceUtils;
import utils.PlayerFactories;

import app.listeners.ChannelFavoriteCallback;

import com.google.android.exoplayer2.util.Util;

import io.realm.OrderedRealmCollection;
import io.realm.RealmResults;

import data.ChannelFavoriteTransaction;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance is the focus listener of the five playback control buttons. It is also the click
 * listener of those buttons, the favourite, catch-up, navigation and back buttons, and, on touch
 * devices only, the video surface.
 */
public class LiveActivity extends AppCompatActivity implements View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Starting value of channelIndex and the index nextChannel wraps to after the last channel;
     * with 5 channels, pressing next on index 4 yields 0.
     */
    public static final int PLACEHOLDER_INDEX = 0;
    /**
     * Reset to 2 whenever the controls are hidden; DPAD handlers read it less 1.
     */
    public int controlsState = 2;
    /**
     * Set to 10 by scheduleHideControls right before each new hide task is created; nothing in
     * this class reads it back.
     */
    public int hideDelay;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     * Every removeCallbacks call here targets this one handler, so only tasks posted through it
     * can be cancelled.
     */
    public Handler handler = new Handler();
    public PlayerTimerTask hideControlsTask;
    public boolean fullscreen = false;
    public int categoryIndex = 0;
    public int channelIndex = PLACEHOLDER_INDEX;
    public String groupName = "";
    /**
     * Neither field is written in this class. channelPosition picks the channel the btn_fav button
     * acts on. A value of 0 in either field, while its grid has focus, makes DPAD_UP move to the
     * search box above that grid.
     */
    public int categoryPosition = PLACEHOLDER_INDEX, channelPosition = PLACEHOLDER_INDEX;
    /**
     * numberInput holds numberBuffer parsed as an int; numberDelay is set to 2 whenever
     * applyNumberInput accepts a digit.
     */
    public int numberInput = 0, numberDelay;
    /**
     * Digits typed on the remote, in order. A 0 is appended only when the buffer already holds a
     * digit, so the buffer never starts with 0. It is emptied when its value exceeds the stored
     * channel count.
     */
    public String numberBuffer = "";
    public PlayerTimerTask numberTask;
    /**
     * currentStreamId starts empty and is set by playChannel; the EPG loaders read it after each
     * playChannel call.
     */
    public String currentChannelName, currentStreamId = "";
    /**
     * Realm results for the selected category; channelIndex indexes into it. onCreate replaces it
     * with category 1's channels when the restored category is empty.
     */
    public RealmResults<EPGChannel> channels;
    public EPGChannel selectedChannel;
    public TextView currentTimeText, nextTimeText, currentProgramText, nextProgramText, groupText, channelNameText, nameText, resolutionText;
    public TextView numberText;
    public SeekBar seekBar;
    public ConstraintLayout controlLayout, surfaceLayout, rootContainer;
    public LinearLayout rewindLayout, playLayout, forwardLayout;
    public ImageButton previousButton, nextButton, playButton, audioButton, subtitleButton;
    public StyledPlayerView playerView;
    public EditText searchEdit, categorySearchEdit;
    public LiveVerticalGridView categoryGrid, channelGrid;
    public RecyclerView epgRecycler;
    public Button favButton, catchUpButton;
    public CategoryAdapter categoryAdapter;
    public ChannelAdapter channelAdapter;
    public CatchUpEpgAdapter epgAdapter;
    public ImageButton backButton, liveButton, movieButton, seriesButton;
    public List<CategoryModel> categories;
    public AppSettings settings;
    /**
     * Null whenever no stream is playing. startPlayback always builds a new instance, and
     * releasePlayer sets this back to null and detaches it from playerView.
     */
    public ExoPlayer player;
    /**
     * Built once in onCreate from the subtitle setting and applied to each new track selector and
     * player, so a rebuilt player keeps text tracks disabled when subtitles are off.
     */
    public TrackSelectionParameters trackSelectionParams;
    /**
     * Replaced on every startPlayback. The audio and subtitle dialogs read its mapped track info,
     * so they describe the current stream only.
     */
    public DefaultTrackSelector trackSelector;
    /**
     * URL of the last channel passed to playChannel; retries, end-of-stream restarts and onResume
     * all replay it.
     */
    public String streamUrl;
    public ImageView channelImage, defImage;
    public EpgLoadTask epgTask;
    public ActivityResultLauncher resultLauncher;
    public int epgDelay;
    /**
     * Counts consecutive playback errors; it is reset to 0 when the player reaches STATE_READY.
     */
    public int retryCount;
    public EPGChannel currentChannel;
    /**
     * Set when onPause or onStop released a playing channel, so that onResume plays it again.
     */
    public boolean stoppedPlaying;
    /**
     * Built once in onCreate with the configured user agent and shared by every player that
     * startPlayback creates.
     */
    public DataSource.Factory mediaSourceFactory;
    public WordModels words;
    /**
     * Holds the last non-empty listing loadCatchUpEpg received; an empty or failed response leaves
     * it unchanged.
     */
    public List<CatchUpEpg> catchUpList;

    /**
     * registerForActivityResult has to run before the activity reaches STARTED. The constructor
     * runs before onCreate, so the launcher is ready when btn_catch_up opens CatchUpActivity. Its
     * result goes to LiveEpgListener.
     */
    public LiveActivity() {
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new LiveEpgListener(this));

    }

    /**
     * Called after each digit key has appended to numberBuffer and parsed it into numberInput. On
     * the accepted branch the display shows the buffer and the old number task is removed. A new
     * PlayerTimerTask in mode 0 is then created with numberDelay 2 and run at once by a direct
     * call, not posted. With 120 channels, keys 1 then 2 give 12, which is shown as "12".
     */
    public final void applyNumberInput() {
        // Counts every EPGChannel in Realm on each key press, independent of the channels field.
        final int totalChannels = ChannelRepository.getInstance().realm.where(EPGChannel.class).findAll().size();
        // This compares against every stored EPGChannel, not only the current category. With 120
        // channels, typing 1, 2, 5 gives 125 > 120, so the buffer, the display and the pending
        // numberTask are all cleared. The buffer is emptied as soon as it overflows, so it holds
        // at most one digit more than the channel count and parseInt stays in int range for any
        // count well below Integer.MAX_VALUE / 10.
        if (numberInput > totalChannels) {
            numberText.setText("");
            numberBuffer = "";
            numberInput = 0;
            handler.removeCallbacks(numberTask);
        } else {
            numberText.setText(numberBuffer);
            handler.removeCallbacks(numberTask);
            numberDelay = 2;
            numberTask = new PlayerTimerTask(this, 0);
            numberTask.run();
        }
    }

    /**
     * Does nothing for a null channel. Otherwise it saves categoryIndex and channelIndex first, so
     * callers must update channelIndex before calling. It then records the channel, sets the
     * favourite label, builds streamUrl, may add the channel to the recent list and restarts
     * playback. Callers that need the EPG call scheduleEpgLoad or showCurrentEpg after it, because
     * only then is currentStreamId current.
     */
    public final void playChannel(final EPGChannel channel) {
        if (channel != null) {
            settings.saveCategoryPosition(categoryIndex);
            settings.saveChannelPosition(channelIndex);
            currentChannel = channel;
            currentStreamId = channel.getStream_id();
            currentChannelName = currentChannel.getName();
            setFavoriteLabel(currentChannel.is_favorite());

            // M3U sources carry a full URL per channel. Otherwise the URL is
            // <server>/live/<username>/<password>/<stream id>.<format>; with stream id 42 and
            // format ts it ends in /42.ts.
            if (settings.isM3u()) {
                streamUrl = currentChannel.getUrl();
            } else {
                streamUrl = settings.getServerUrl() + "/live/" + settings.getUsername()
                        + "/" + settings.getPassword()
                        + "/" + currentStreamId + "." + settings.getLiveStreamFormat();
            }
            // The recent list is updated only when the selected category's id is not in
            // lockedCategoryIds and isChannelLocked does not lock the channel itself.
            if (!ActivityHelper.lockedCategoryIds.contains(categories.get(categoryIndex).getId()) && !isChannelLocked(currentChannel.getCategory_id(), currentChannel.getCategory_name())) {
                ChannelRepository.getInstance().updateRecent(currentChannel.getName(), true, new LiveCategoryListener(this));
            }
            // Redraws just the category row at adapter position 1 after the recent update was
            // requested; no other category row is refreshed.
            categoryAdapter.notifyItemChanged(1);
            // releasePlayer stops, releases and nulls the old player and detaches the view; the
            // release call inside startPlayback would only release it.
            releasePlayer();
            startPlayback(streamUrl);
        }
    }

    /**
     * Builds a brand-new ExoPlayer for the given URL on each call and starts it. A retry or
     * restart therefore goes through the same code as a channel change, with a fresh track
     * selector and fresh listeners. Every caller in this class passes the streamUrl field, which
     * this parameter shadows.
     */
    public final void startPlayback(String streamUrl) {
        if (player != null) {
            player.release();
        }
        // defImage is the fallback shown after retries run out; any new start hides it again.
        if (defImage.getVisibility() == View.VISIBLE) {
            defImage.setVisibility(View.GONE);
        }
        // The MIME type is inferred from the URL. A path ending in .m3u8 maps to the HLS type. A
        // path ending in .ts maps to C.CONTENT_TYPE_OTHER, which has no adaptive MIME type, so
        // null is set and the extractors decide.
        String mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(streamUrl)));
        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
        mediaItemBuilder.setUri(Uri.parse(streamUrl));
        MediaMetadata.Builder metaData = new MediaMetadata.Builder();
        // The metadata title is the fixed string "title", not the channel name.
        metaData.setTitle("title");
        mediaItemBuilder.setMediaMetadata(metaData.build());
        mediaItemBuilder.setMimeType(mimeType);
        MediaItem mediaItem = mediaItemBuilder.build();

        trackSelector = new DefaultTrackSelector(this);
        trackSelector.setParameters(trackSelectionParams);

        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        extractorsFactory.setTsExtractorFlags(PlayerFactories.buildExtractorSetting());
        // TS extractor flags come from PlayerFactories; this media source factory combines those
        // extractors with the shared data source factory.
        DefaultMediaSourceFactory sourceFactory = new DefaultMediaSourceFactory(this, extractorsFactory);
        sourceFactory.setDataSourceFactory(mediaSourceFactory);
        playerBuilder.setMediaSourceFactory(sourceFactory);
        playerBuilder.setTrackSelector(trackSelector);
        playerBuilder.setRenderersFactory(PlayerFactories.buildRenderersFactory(this, true));
        player = playerBuilder.build();
        // The same parameters go to the selector and to the player, so both start from the
        // subtitle setting.
        player.setTrackSelectionParameters(trackSelectionParams);
        // Of this listener's callbacks, only onVideoSizeChanged does anything.
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public final void onSeekBackIncrementChanged(AnalyticsListener.EventTime eventTime, long backIncrementMs) {}

            @Override
            public final void onPlaybackStateChanged(AnalyticsListener.EventTime eventTime, int value) {}

            @Override
            public final void onSeekForwardIncrementChanged(AnalyticsListener.EventTime eventTime, long forwardIncrementMs) {}

            @Override
            public final void onMaxSeekToPreviousPositionChanged(AnalyticsListener.EventTime eventTime, long maxSeekToPreviousPositionMs) {}

            @Override
            public final void onPositionDiscontinuity(AnalyticsListener.EventTime eventTime, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {}

            @Override
            public final void onAudioDecoderReleased(AnalyticsListener.EventTime eventTime, String text) {}

            @Override
            public final void onAudioInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {}

            @Override
            public final void onSurfaceSizeChanged(AnalyticsListener.EventTime eventTime, int first, int second) {}

            @Override
            public final void onRepeatModeChanged(AnalyticsListener.EventTime eventTime, int value) {}

            @Override
            public final void onIsPlayingChanged(AnalyticsListener.EventTime eventTime, boolean flag) {}

            @Override
            public final void onAvailableCommandsChanged(AnalyticsListener.EventTime eventTime, Player.Commands availableCommands) {}

            @Override
            public final void onDownstreamFormatChanged(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData) {}

            @Override
            public final void onAudioAttributesChanged(AnalyticsListener.EventTime eventTime, AudioAttributes audioAttributes) {}

            @Override
            public final void onPlayerErrorChanged(AnalyticsListener.EventTime eventTime, PlaybackException error) {}

            @Override
            public final void onPlayerError(AnalyticsListener.EventTime eventTime, PlaybackException error) {}

            @Override
            public final void onSeekStarted(AnalyticsListener.EventTime eventTime) {}

            @Override
            public final void onTrackSelectionParametersChanged(AnalyticsListener.EventTime eventTime, TrackSelectionParameters trackSelectionParameters) {}

            @Override
            public final void onPlaybackSuppressionReasonChanged(AnalyticsListener.EventTime eventTime, int value) {}

            @Override
            public final void onAudioSessionIdChanged(AnalyticsListener.EventTime eventTime, int value) {}

            @Override
            public final void onMetadata(AnalyticsListener.EventTime eventTime, Metadata metadata) {}

            @Override
            public final void onMediaMetadataChanged(AnalyticsListener.EventTime eventTime, MediaMetadata mediaMetadata) {}

            @Override
            public final void onPlaylistMetadataChanged(AnalyticsListener.EventTime eventTime, MediaMetadata playlistMetadata) {}

            @Override
            public final void onDroppedVideoFrames(AnalyticsListener.EventTime eventTime, int value, long time) {}

            @Override
            public final void onLoadStarted(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

            @Override
            public final void onEvents(Player eventPlayer, AnalyticsListener.Events events) {}

            @Override
            public final void onLoadCompleted(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

            @Override
            public final void onVideoDecoderReleased(AnalyticsListener.EventTime eventTime, String text) {}

            @Override
            public final void onLoadCanceled(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

            @Override
            public final void onBandwidthEstimate(AnalyticsListener.EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {}

            @Override
            public final void onCues(AnalyticsListener.EventTime eventTime, CueGroup cueGroup) {}

            @Override
            public final void onTimelineChanged(AnalyticsListener.EventTime eventTime, int value) {}

            @Override
            public final void onDrmKeysLoaded(AnalyticsListener.EventTime eventTime) {}

            @Override
            public final void onAudioPositionAdvancing(AnalyticsListener.EventTime eventTime, long playoutStartSystemTimeMs) {}

            @Override
            public final void onDrmKeysRestored(AnalyticsListener.EventTime eventTime) {}

            @Override
            public final void onAudioDisabled(AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {}

            @Override
            public final void onPlaybackParametersChanged(AnalyticsListener.EventTime eventTime, PlaybackParameters parameters) {}

            @Override
            public final void onIsLoadingChanged(AnalyticsListener.EventTime eventTime, boolean flag) {}

            @Override
            public final void onAudioDecoderInitialized(AnalyticsListener.EventTime eventTime, String text, long initializedTimestampMs, long initializationDurationMs) {}

            @Override
            public final void onAudioCodecError(AnalyticsListener.EventTime eventTime, Exception audioCodecError) {}

            @Override
            public final void onSkipSilenceEnabledChanged(AnalyticsListener.EventTime eventTime, boolean flag) {}

            @Override
            public final void onAudioUnderrun(AnalyticsListener.EventTime eventTime, int value, long first, long second) {}

            @Override
            public final void onVolumeChanged(AnalyticsListener.EventTime eventTime, float volume) {}

            @Override
            public final void onPlayWhenReadyChanged(AnalyticsListener.EventTime eventTime, boolean flag, int value) {}

            @Override
            public final void onDeviceInfoChanged(AnalyticsListener.EventTime eventTime, DeviceInfo deviceInfo) {}

            @Override
            public final void onAudioEnabled(AnalyticsListener.EventTime eventTime, DecoderCounters counters) {}

            @Override
            public final void onDrmSessionAcquired(AnalyticsListener.EventTime eventTime, int value) {}

            @Override
            public final void onDrmKeysRemoved(AnalyticsListener.EventTime eventTime) {}

            @Override
            public final void onDeviceVolumeChanged(AnalyticsListener.EventTime eventTime, int volume, boolean muted) {}

            @Override
            public final void onDrmSessionReleased(AnalyticsListener.EventTime eventTime) {}

            @Override
            public final void onTracksChanged(AnalyticsListener.EventTime eventTime, Tracks tracks) {}

            @Override
            public final void onVideoEnabled(AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {}

            @Override
            public final void onVideoDisabled(AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {}

            @Override
            public final void onVideoFrameProcessingOffset(AnalyticsListener.EventTime eventTime, long totalProcessingOffsetUs, int frameCount) {}

            @Override
            public final void onVideoCodecError(AnalyticsListener.EventTime eventTime, Exception videoCodecError) {}

            @Override
            public final void onPlayerReleased(AnalyticsListener.EventTime eventTime) {}

            @Override
            public final void onDrmSessionManagerError(AnalyticsListener.EventTime eventTime, Exception error) {}

            @Override
            public final void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, VideoSize videoSize) {
                // Written as "<width>x<height>", for example "1920x1080".
                resolutionText.setText(videoSize.width + "x" + videoSize.height);
            }

            @Override
            public final void onVideoDecoderInitialized(AnalyticsListener.EventTime eventTime, String text, long initializedTimestampMs, long initializationDurationMs) {}

            @Override
            public final void onPlayerStateChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int playbackState) {}

            @Override
            public final void onDrmSessionAcquired(AnalyticsListener.EventTime eventTime) {}

            @Override
            public final void onPositionDiscontinuity(AnalyticsListener.EventTime eventTime, int reason) {}

            @Override
            public final void onLoadingChanged(AnalyticsListener.EventTime eventTime, boolean isLoading) {}

            @Override
            public final void onMediaItemTransition(AnalyticsListener.EventTime eventTime, MediaItem mediaItem, int value) {}

            @Override
            public final void onCues(AnalyticsListener.EventTime eventTime, List<Cue> cues) {}

            @Override
            public final void onAudioSinkError(AnalyticsListener.EventTime eventTime, Exception error) {}

            @Override
            public final void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {}

            @Override
            public final void onVideoInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {}

            @Override
            public final void onLoadError(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {}

            @Override
            public final void onUpstreamDiscarded(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData) {}

            @Override
            public final void onAudioDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializationDurationMs) {}

            @Override
            public final void onAudioInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format) {}

            @Override
            public final void onVideoDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializationDurationMs) {}

            @Override
            public final void onShuffleModeChanged(AnalyticsListener.EventTime eventTime, boolean flag) {}

            @Override
            public final void onVideoInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format) {}
        });

        // PlayerEventListener drives retries and restarts, and EventLogger adds ExoPlayer's
        // standard debug logging.
        player.addListener(new PlayerEventListener());
        player.addAnalyticsListener(new EventLogger());
        AudioAttributes audioAttributes = AudioAttributes.DEFAULT;
        // With handleAudioFocus true, the player requests audio focus itself and reacts when that
        // focus is lost.
        player.setAudioAttributes(audioAttributes, true);
        // playWhenReady is set before the item is attached, so playback begins as soon as prepare
        // has buffered enough.
        player.setPlayWhenReady(true);
        playerView.setPlayer(player);
        player.setMediaItem(mediaItem);
        player.prepare();
        player.play();
    }

    /**
     * Restarts the same streamUrl after errors and at stream end. Falling behind the live window
     * restarts without counting. Other errors count in retryCount: from 0, the first four errors
     * raise it to 1, 2, 3 and 4, and each one restarts. The fifth finds 4, which is above 3, so it
     * releases the player and shows defImage with no further restart. STATE_READY resets the
     * count, so only errors with no successful start between them add up.
     */
    public final class PlayerEventListener implements Player.Listener {

        @Override
        public final void onPlayerError(PlaybackException error) {
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                releasePlayer();
            } else {
                if (retryCount > 3) {
                    releasePlayer();
                    defImage.setVisibility(View.VISIBLE);
                    return;
                } else {
                    retryCount++;
                    releasePlayer();
                }
            }
            startPlayback(streamUrl);
        }

        @Override
        public final void onPlaybackStateChanged(int playbackState) {
            // STATE_ENDED triggers an immediate restart of the same URL, which is not counted in
            // retryCount.
            if (playbackState == Player.STATE_ENDED) {
                releasePlayer();
                startPlayback(streamUrl);
            } else if (playbackState == Player.STATE_READY) {
                retryCount = 0;
            }
        }

        @Override
        public final void onPlaybackSuppressionReasonChanged(int value) {}

        @Override
        public final void onPlayerStateChanged(boolean flag, int value) {}

        @Override
        public final void onRepeatModeChanged(int value) {}

        @Override
        public final void onAudioAttributesChanged(AudioAttributes audioAttributes) {}

        @Override
        public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {}

        @Override
        public final void onTracksChanged(Tracks tracks) {}

        @Override
        public final void onAudioSessionIdChanged(int value) {}

        @Override
        public final void onIsLoadingChanged(boolean flag) {}

        @Override
        public final void onRenderedFirstFrame() {}

        @Override
        public final void onMediaMetadataChanged(MediaMetadata metadata) {}

        @Override
        public final void onPlayerErrorChanged(PlaybackException error) {}

        @Override
        public final void onAvailableCommandsChanged(Player.Commands commands) {}

        @Override
        public final void onPlaybackParametersChanged(PlaybackParameters parameters) {}

        @Override
        public final void onPlayWhenReadyChanged(boolean flag, int value) {}

        @Override
        public final void onSkipSilenceEnabledChanged(boolean flag) {}

        @Override
        public final void onTimelineChanged(Timeline timeline, int reason) {}

        @Override
        public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {}

        @Override
        public final void onMetadata(Metadata metadata) {}

        @Override
        public final void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {}

        @Override
        public final void onIsPlayingChanged(boolean flag) {}

        @Override
        public final void onSurfaceSizeChanged(int width, int height) {}

        @Override
        public final void onVolumeChanged(float volume) {}

        @Override
        public final void onMediaItemTransition(MediaItem mediaItem, int reason) {}

        @Override
        public final void onCues(List<Cue> cues) {}

        @Override
        public final void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {}

        @Override
        public final void onDeviceVolumeChanged(int value, boolean flag) {}

        @Override
        public final void onEvents(Player player, Player.Events events) {}

        @Override
        public final void onShuffleModeEnabledChanged(boolean flag) {}

        @Override
        public final void onCues(CueGroup cueGroup) {}

        @Override
        public final void onVideoSizeChanged(VideoSize videoSize) {}
    }

    /**
     * Only entries 0 and 1 are read. Entry 0 fills the current line and the progress bar, entry 1
     * the next line. Both start times are shifted by LiteApp.timeOffset before formatting.
     */
    public final void showCatchUpInfo(List<CatchUpEpg> catchUpList) {
        // Times use the app's pattern from ApiUtils in the default locale, and the bar takes the
        // entry's progress value as is. With a time offset of 3600000 ms, a start parsed as 20:00
        // shows as 21:00.
        if (catchUpList != null && catchUpList.size() > 0) {
            currentProgramText.setText(DeviceUtils.decodeText(catchUpList.get(0).getTitle()));
            currentTimeText.setText(new SimpleDateFormat(ApiUtils.getTimeFormat(LiveActivity.this), Locale.getDefault()).format(new Date(DeviceUtils.parseDate(catchUpList.get(0).getStart()).getTime() + LiteApp.timeOffset)));
            seekBar.setProgress(catchUpList.get(0).getProgress());
            if (catchUpList.size() > 1) {
                nextProgramText.setText(DeviceUtils.decodeText(catchUpList.get(1).getTitle()));
                nextTimeText.setText(new SimpleDateFormat(ApiUtils.getTimeFormat(LiveActivity.this), Locale.getDefault()).format(new Date(DeviceUtils.parseDate(catchUpList.get(1).getStart()).getTime() + LiteApp.timeOffset)));
                // Both lines are filled, so the clearing of the next line below is skipped. A list
                // with one entry falls through and shows no information for the next program.
                return;
            }
        } else {
            // No listing: the current line shows the no-information text and the bar goes to 0,
            // and the next line is cleared below as well.
            currentTimeText.setText(words.getNo_information());
            currentProgramText.setText("");
            seekBar.setProgress(0);

        }
        nextTimeText.setText("");
        nextProgramText.setText(words.getNo_information());


    }

    /**
     * Applies the current value of fullscreen; callers flip that flag first. In fullscreen the
     * lists and action buttons are hidden, the controls appear with focus on play if they were
     * hidden, and the hide timer restarts. Otherwise the lists return and the controls are hidden
     * with controlsState back at 2. The channel adapter's highlight then moves to channelIndex
     * before the channel grid takes focus.
     */
    public final void toggleControls() {
        if (fullscreen) {
            catchUpButton.setVisibility(View.GONE);
            favButton.setVisibility(View.GONE);
            channelGrid.setVisibility(View.GONE);
            categoryGrid.setVisibility(View.GONE);
            resetMargins(surfaceLayout);
            if (controlLayout.getVisibility() == View.GONE) {
                controlLayout.setVisibility(View.VISIBLE);
                playButton.requestFocus();
            }
            handler.removeCallbacks(hideControlsTask);
            scheduleHideControls();

        } else {
            resetMargins(surfaceLayout);
            catchUpButton.setVisibility(View.VISIBLE);
            favButton.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideControlsTask);
            controlLayout.setVisibility(View.GONE);
            controlsState = 2;
            channelGrid.setVisibility(View.VISIBLE);
            categoryGrid.setVisibility(View.VISIBLE);
            channelAdapter.selectedPosition = channelIndex;
            channelAdapter.notifyDataSetChanged();
            channelGrid.requestFocus();
        }

        // clone copies the current constraints of rootContainer, so applyTo changes only the four
        // guideline percentages set below.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootContainer);

        // Move the guidelines so the player fills the screen in fullscreen mode
        if (fullscreen) {
            // A negative percentage places this guideline left of the screen edge.
            constraintSet.setGuidelinePercent(R.id.vertical_line1, -0.23f);
            constraintSet.setGuidelinePercent(R.id.vertical_line2, 0.0f);
            constraintSet.setGuidelinePercent(R.id.horizontal_line1, 0.0f);
            constraintSet.setGuidelinePercent(R.id.horizontal_line2, 1.0f);
        } else {
            constraintSet.setGuidelinePercent(R.id.vertical_line1, 0.23f);
            constraintSet.setGuidelinePercent(R.id.vertical_line2, 0.5f);
            constraintSet.setGuidelinePercent(R.id.horizontal_line1, 0.1f);
            constraintSet.setGuidelinePercent(R.id.horizontal_line2, 0.6f);

        }


        constraintSet.applyTo(rootContainer);
    }

    /**
     * Shows the parental PIN dialog for channel and runs action in the dialog's onClear callback.
     * Action 0 sets channelIndex to index and plays. Action 1 plays, loads the EPG, shows info and
     * controls and restarts the hide timer. Action 2 loads the catch-up EPG instead. Action 3
     * plays channels.get(channelIndex), ignoring channel and index. Actions 1 to 3 keep
     * channelIndex as the caller set it, and any other value does nothing after the dialog.
     */
    public final void checkChannelLock(EPGChannel channel, int index, int action) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_channel_lock");
        // If a dialog tagged "fragment_channel_lock" already exists, it is passed to
        // FragmentTransaction.remove and no new dialog is shown, so repeated presses never
        // stack PIN dialogs.
        if (prev != null) {
            ft.remove(prev);
            return;
        }

        // The dialog is created with the stored parent PIN. onConfirm and onCancel only show
        // toasts, so the channel plays only through onClear.
        LockFragment lockFragment = LockFragment.newInstance(settings.getParentPin());
        lockFragment.listener = new LockFragment.LockCallback() {
            @Override
            public final void onClear() {
                switch (action) {
                    case 0:
                        channelIndex = index;
                        playChannel(channel);
                        break;
                    case 1:
                        playChannel(channel);
                        if (!settings.isM3u()) {
                            handler.removeCallbacks(epgTask);
                            scheduleEpgLoad(currentStreamId);
                        } else {
                            showCurrentEpg(null);
                        }
                        showChannelInfo(channelIndex);
                        if (controlLayout.getVisibility() == View.GONE) {
                            controlLayout.setVisibility(View.VISIBLE);
                        }
                        handler.removeCallbacks(hideControlsTask);
                        scheduleHideControls();
                        nameText.setText(currentChannelName);
                        channelGrid.setSelectedPosition(channelIndex);
                        break;
                    // This follow-up loads the catch-up EPG instead of calling scheduleEpgLoad, and
                    // shows the controls only in fullscreen.
                    case 2:
                        playChannel(channel);
                        channelGrid.setSelectedPosition(channelIndex);
                        handler.removeCallbacks(epgTask);
                        loadCatchUpEpg(currentStreamId);
                        showChannelInfo(channelIndex);
                        if (controlLayout.getVisibility() == View.GONE && fullscreen) {
                            controlLayout.setVisibility(View.VISIBLE);
                        }
                        handler.removeCallbacks(hideControlsTask);
                        scheduleHideControls();
                        break;
                    case 3:
                        playChannel(channels.get(channelIndex));
                        currentStreamId = channels.get(channelIndex).getStream_id();
                        if (!settings.isM3u()) {
                            handler.removeCallbacks(epgTask);
                            scheduleEpgLoad(currentStreamId);
                        } else {
                            showCurrentEpg(null);
                        }
                        nameText.setText(currentChannelName);
                        showChannelInfo(channelIndex);
                        channelGrid.requestFocus();
                        channelGrid.setSelectedPosition(channelIndex);
                        channelGrid.scrollToPosition(channelIndex);
                        break;
                }
            }

            @Override
            public final void onConfirm() {
                Toast.makeText(LiveActivity.this, words.getPut_pin_code(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public final void onCancel() {
                Toast.makeText(LiveActivity.this, words.getPin_incorrect(), Toast.LENGTH_SHORT).show();
            }
        };
        lockFragment.show(fm, "fragment_channel_lock");
    }

    /**
     * Hands the given list itself, without copying, to the EPG adapter and redraws it. For null or
     * empty input, a fresh empty list goes to the adapter and to showCatchUpInfo, whose else
     * branch then shows the no-information text.
     */
    public final void showCurrentEpg(List<CatchUpEpg> catchUpList) {
        if (catchUpList == null || catchUpList.size() == 0) {
            epgAdapter.items = new ArrayList<>();
            epgAdapter.notifyDataSetChanged();
            catchUpList = new ArrayList<>();
        } else {
            epgAdapter.items = catchUpList;
            epgAdapter.notifyDataSetChanged();
        }
        showCatchUpInfo(catchUpList);
    }

    /**
     * btn_live is registered as a click target but has no case here, so its clicks do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Acts on the playing channel. toggleFavorite only queues an asynchronous write, so
            // the label is set to the negation of the flag read here. The toast picks the removed
            // text when that flag reads true.
            case R.id.image_fav:
                if (currentChannel != null) {
                    toggleFavorite(currentChannel, channelIndex);
                    setFavoriteLabel(!currentChannel.is_favorite());
                    Toast.makeText(LiveActivity.this, currentChannel.is_favorite() ? words.getChannel_removed_from_fav() : words.getChannel_added_to_fav(), Toast.LENGTH_SHORT).show();
                }
                break;
            // Acts on the channel at channelPosition, which may differ from the playing channel;
            // an empty list is ignored.
            case R.id.btn_fav:
                if (channels.size() > 0) {
                    EPGChannel channel = channels.get(channelPosition);
                    if (channel != null) {
                        toggleFavorite(channel, channelPosition);
                        setFavoriteLabel(!channel.is_favorite());
                        Toast.makeText(LiveActivity.this, channel.is_favorite() ? words.getChannel_removed_from_fav() : words.getChannel_added_to_fav(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_movie:
                releasePlayer();
                startActivity(new Intent(LiveActivity.this, MovieActivity.class));
                // The last channel is saved only when the selected category has the id resume_id
                // and a channel has played; either way the screen then finishes.
                if (categories.get(categoryIndex).getId().equalsIgnoreCase("resume_id") && currentChannel != null) {
                    saveLastChannel();
                }
                finish();
                break;
            case R.id.btn_series:
                releasePlayer();
                startActivity(new Intent(LiveActivity.this, SeriesActivity.class));
                if (categories.get(categoryIndex).getId().equalsIgnoreCase("resume_id") && currentChannel != null) {
                    saveLastChannel();
                }
                finish();
                break;
            case R.id.ly_surface:
                // Only touch devices toggle fullscreen on a surface tap; onCreate attaches this
                // listener to the surface only in its non-TV branch.
                if (!DeviceUtils.isTv(LiveActivity.this)) {
                    fullscreen = !fullscreen;
                    toggleControls();
                }
                break;
            case R.id.btn_catch_up:
                if (settings.isM3u()) {
                    Toast.makeText(LiveActivity.this, words.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
                } else {
                    // The player is released before leaving. The channel name goes through the
                    // static LiteApp.catchUpChannelName rather than the intent, and the result
                    // comes back to LiveEpgListener.
                    if (currentChannel != null) {
                        releasePlayer();
                        LiteApp.catchUpChannelName = currentChannel.getName();
                        Intent intent = new Intent(this, CatchUpActivity.class);
                        resultLauncher.launch(intent);
                    }
                }
                break;
            case R.id.btn_back:
                releasePlayer();
                finish();
                break;
            case R.id.image_previous:
                previousChannel();
                break;
            case R.id.image_next:
                nextChannel();
                break;
            case R.id.image_play:
                if (player != null) {
                    // playWhenReady acts as the pause flag; the icon shows play while paused and
                    // pause while playing.
                    if (player.getPlayWhenReady()) {
                        player.setPlayWhenReady(false);
                        playButton.setImageResource(R.drawable.ic_play);
                    } else {
                        player.setPlayWhenReady(true);
                        playButton.setImageResource(R.drawable.ic_pause);
                    }
                }
                break;
            case R.id.image_audio:
                // return ends the click just as break would, since nothing follows the switch.
                if (trackSelector == null) {
                    return;
                }
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    String title = words.getAudio_track();
                    // Adaptive selection is allowed when renderer 1 is a video renderer, or when
                    // it is an audio renderer and no video tracks are mapped. The dialog hides the
                    // disable option, so audio cannot be switched off here.
                    boolean allowAdaptiveSelections = mappedTrackInfo.getRendererType(1) == C.TRACK_TYPE_VIDEO || (mappedTrackInfo.getRendererType(1) == C.TRACK_TYPE_AUDIO && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
                    TrackSelectionDialogBuilder dialog = new TrackSelectionDialogBuilder(this, title, player, C.TRACK_TYPE_AUDIO);
                    dialog.setAllowAdaptiveSelections(allowAdaptiveSelections);
                    dialog.setShowDisableOption(false);
                    dialog.build().show();
                } else {
                    Toast.makeText(getApplicationContext(), words.getNo_audio(), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.image_subtitle:
                if (trackSelector == null) {
                    return;
                }
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo1 = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo1 != null) {
                    String title = words.getSubtitle();
                    // Same rule with renderer 3 and text tracks. Unlike the audio dialog, this one
                    // keeps the disable option, so subtitles can be turned off.
                    boolean allowAdaptiveSelections = mappedTrackInfo1.getRendererType(3) == C.TRACK_TYPE_VIDEO || (mappedTrackInfo1.getRendererType(3) == C.TRACK_TYPE_TEXT && mappedTrackInfo1.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
                    TrackSelectionDialogBuilder dialog = new TrackSelectionDialogBuilder(this, title, player, C.TRACK_TYPE_TEXT);
                    dialog.setAllowAdaptiveSelections(allowAdaptiveSelections);
                    dialog.build().show();
                } else {
                    Toast.makeText(getApplicationContext(), words.getNo_subtitle(), Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    /**
     * The layout is set before any findViewById, and settings and words are loaded before the
     * subtitle style and button texts use them. Color.parseColor throws IllegalArgumentException
     * for a color string it cannot read.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        DeviceUtils.init(this);
        settings = new AppSettings(this);
        words = ApiUtils.getWordModels(LiveActivity.this);

        rootContainer = findViewById(R.id.fullContainer);
        playerView = findViewById(R.id.player_view);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        CaptionStyleCompat style = new CaptionStyleCompat(Color.parseColor(settings.getSubtitleTextColor()), Color.parseColor(settings.getSubtitleBackgroundColor()), Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_NONE, Color.TRANSPARENT, null);
        playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getSubtitleSize());
        playerView.getSubtitleView().setStyle(style);
        numberText = findViewById(R.id.txt_num);
        nameText = findViewById(R.id.txt_name);
        searchEdit = findViewById(R.id.et_search);
        categorySearchEdit = findViewById(R.id.et_category_search);
        categoryGrid = findViewById(R.id.recycler_category);
        channelGrid = findViewById(R.id.recycler_channel);
        surfaceLayout = findViewById(R.id.ly_surface);
        epgRecycler = findViewById(R.id.recycler_epg);
        favButton = findViewById(R.id.btn_fav);
        catchUpButton = findViewById(R.id.btn_catch_up);
        backButton = findViewById(R.id.btn_back);
        liveButton = findViewById(R.id.btn_live);
        movieButton = findViewById(R.id.btn_movie);
        seriesButton = findViewById(R.id.btn_series);
        catchUpButton.setText(words.getCatch_up());
        favButton.setText(words.getAdd_to_favorite());
        // On TV the grids are single-column, do not wrap at the ends and keep focus across layout
        // passes. Each selection callback gets its own one-slot array to remember its last focused
        // view. Touch devices use plain linear layout managers and a tappable surface.
        if (DeviceUtils.isTv(this)) {
            categoryGrid.setNumColumns(1);
            categoryGrid.setLoop(false);
            categoryGrid.setPreserveFocusAfterLayout(true);
            View[] lastFocusedView = {null};
            categoryGrid.setOnChildViewHolderSelectedListener(new ViewSelectionUpdater(lastFocusedView));
            channelGrid.setNumColumns(1);
            channelGrid.setLoop(false);
            channelGrid.setPreserveFocusAfterLayout(true);
            View[] lastFocusedView1 = {null};
            channelGrid.setOnChildViewHolderSelectedListener(new ViewSelectionCallback(lastFocusedView1));

        } else {
            categoryGrid.setLayoutManager(new LinearLayoutManager(this));
            channelGrid.setLayoutManager(new LinearLayoutManager(this));
            categoryGrid.setHasFixedSize(true);
            channelGrid.setHasFixedSize(true);
            surfaceLayout.setOnClickListener(this);
        }
        controlLayout = findViewById(R.id.ly_control);
        ConstraintLayout buttonLayout = findViewById(R.id.ly_buttons);
        LinearLayout previousLayout = findViewById(R.id.ly_previous);
        rewindLayout = findViewById(R.id.ly_rewind);
        playLayout = findViewById(R.id.ly_play);
        forwardLayout = findViewById(R.id.ly_forward);
        LinearLayout nextLayout = findViewById(R.id.ly_next);
        LinearLayout subtitleLayout = findViewById(R.id.ly_subtitle);
        LinearLayout audioLayout = findViewById(R.id.ly_audio);
        // Rewind and forward are hidden; their buttons are looked up but get no listeners.
        rewindLayout.setVisibility(View.GONE);
        forwardLayout.setVisibility(View.GONE);
        previousButton = findViewById(R.id.image_previous);
        ImageButton rewindButton = findViewById(R.id.image_rewind);
        playButton = findViewById(R.id.image_play);
        subtitleButton = findViewById(R.id.image_subtitle);
        audioButton = findViewById(R.id.image_audio);
        ImageButton forwardButton = findViewById(R.id.image_forward);
        nextButton = findViewById(R.id.image_next);
        seekBar = findViewById(R.id.seekBar);
        currentTimeText = findViewById(R.id.txt_current_time);
        currentProgramText = findViewById(R.id.txt_current_program);
        nextTimeText = findViewById(R.id.txt_next_time);
        nextProgramText = findViewById(R.id.txt_next_program);
        groupText = findViewById(R.id.txt_group);
        channelNameText = findViewById(R.id.txt_channel_name);
        resolutionText = findViewById(R.id.txt_resolution);
        channelImage = findViewById(R.id.channel_image);
        defImage = findViewById(R.id.image_def);

        previousButton.setOnFocusChangeListener(this);
        playButton.setOnFocusChangeListener(this);
        nextButton.setOnFocusChangeListener(this);
        subtitleButton.setOnFocusChangeListener(this);
        audioButton.setOnFocusChangeListener(this);

        previousButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        subtitleButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        catchUpButton.setOnClickListener(this);
        liveButton.setOnClickListener(this);
        movieButton.setOnClickListener(this);
        seriesButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new ChannelSearchWatcher(LiveActivity.this));
        categorySearchEdit.addTextChangedListener(new CategorySearchWatcher(LiveActivity.this));
        mediaSourceFactory = PlayerFactories.buildDataSourceFactory(this, settings.getUserAgent());
        TrackSelectionParameters.Builder builder = new TrackSelectionParameters.Builder(this);
        // Text tracks are disabled when subtitles are off in settings, and every player reuses
        // these parameters.
        builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !settings.isSubtitleEnabled());
        trackSelectionParams = builder.build();
        // The "is_full" extra decides whether the screen opens in fullscreen; toggleControls below
        // applies it.
        fullscreen = getIntent().getBooleanExtra("is_full", false);
        ActivityHelper.setLocale(settings.getLanguageCode(), this);
        categories = LiteApp.liveCategories;
        categoryIndex = settings.getCategoryPosition();
        // A saved category past the end falls back to index 1, as does a locked one. With 5
        // categories and a saved 7, categoryIndex becomes 1.
        if (categoryIndex > categories.size() - 1) {
            categoryIndex = 1;
        }
        if (isChannelLocked(categories.get(categoryIndex).getId(), categories.get(categoryIndex).getName())) {
            categoryIndex = 1;
        }
        categoryAdapter = new CategoryAdapter(this, categories, categoryIndex, new LiveCategoryListener(this));
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setSelectedPosition(categoryIndex);
        channels = ChannelRepository.getInstance().getChannels(categories.get(categoryIndex), "", settings.isM3u(), settings.getLiveSort());
        // A saved channel index past the end becomes 0; an empty list gives -1.
        channelIndex = settings.getChannelPosition();
        if (channels.size() > 0) {
            if (channelIndex > channels.size() - 1) {
                channelIndex = 0;
            }
        } else {
            channelIndex = -1;
        }
        channelAdapter = new ChannelAdapter(this, channels, channelIndex, new LiveEpgListener(this));
        channelGrid.setAdapter(channelAdapter);
        // The navigation row and action buttons start unfocusable, so DPAD focus stays in the
        // grids until dispatchKeyEvent enables them.
        setNavFocusable(false);
        setActionsFocusable(false);
        epgAdapter = new CatchUpEpgAdapter(this, new ArrayList<>());
        epgRecycler.setLayoutManager(new LinearLayoutManager(this));
        epgRecycler.setAdapter(epgAdapter);
        epgRecycler.setFocusable(false);
        if (channels.size() > 0) {
            toggleControls();
            // A locked restored channel falls back to index 0, which is not checked again.
            // Not so when the screen that opened Live passed it "unlocked" (a favourite, or a PIN
            // given in search).
            if (isChannelLocked(channels.get(channelIndex).getCategory_id(), channels.get(channelIndex).getCategory_name())) {
                if (!getIntent().getBooleanExtra("unlocked", false)) {
                    channelIndex = 0;
                }
            }
            playChannel(channels.get(channelIndex));
            currentStreamId = channels.get(channelIndex).getStream_id();
            // Only non-M3U sources go through scheduleEpgLoad; M3U just clears the EPG panel.
            if (!settings.isM3u()) {
                handler.removeCallbacks(epgTask);
                scheduleEpgLoad(currentStreamId);
            } else {
                showCurrentEpg(null);
            }

        } else {
            // Empty restored category: switch to category 1 and channel 0, reload the channels and
            // hand them to the adapter. If that channel is locked, focus goes to the category grid
            // and the method returns before the info panel and grid steps at the end.
            categoryIndex = 1;
            channelIndex = 0;
            toggleControls();
            RealmResults<EPGChannel> channelList = ChannelRepository.getInstance().getChannels(categories.get(categoryIndex), "", settings.isM3u(), settings.getLiveSort());
            channels = channelList;
            channelAdapter.updateChannels(channelList, 0);
            if (isChannelLocked(channels.get(channelIndex).getCategory_id(), channels.get(channelIndex).getCategory_name())) {
                categoryGrid.requestFocus();
                return;
            } else {
                playChannel(channels.get(channelIndex));
                currentStreamId = channels.get(channelIndex).getStream_id();
                if (!settings.isM3u()) {
                    handler.removeCallbacks(epgTask);
                    scheduleEpgLoad(currentStreamId);
                } else {
                    showCurrentEpg(null);

                }
            }
        }
        // Reached whenever a channel was played above; the grid is then selected and scrolled to
        // channelIndex.
        nameText.setText(currentChannelName);
        showChannelInfo(channelIndex);
        channelGrid.requestFocus();
        channelGrid.setSelectedPosition(channelIndex);
        channelGrid.scrollToPosition(channelIndex);

    }

    /**
     * Does nothing for a null channel or when the selected category is locked. The new flag is the
     * negation of the one read now. Realm's executeTransactionAsync applies it on a background
     * thread, and the callbacks report back afterwards.
     */
    public final void toggleFavorite(EPGChannel channel, int index) {
        if (channel != null && !ActivityHelper.lockedCategoryIds.contains(categories.get(categoryIndex).getId())) {
            ChannelRepository repository = ChannelRepository.getInstance();
            String name = channel.getName();
            boolean favorite = !channel.is_favorite();
            ChannelFavoriteCallback onUpdated = new ChannelFavoriteCallback(this, index, 4);
            // The transaction receives the channel name and the inverted flag; ChannelFavoriteCallback
            // receives the list index.
            repository.realm.executeTransactionAsync(new ChannelFavoriteTransaction(name, favorite, 2), new TransactionCallback(onUpdated, 1));
        }
    }

    /**
     * Requests the short EPG for streamId with the account credentials through Retrofit, whose
     * Android callbacks arrive on the main thread. A non-empty listing is shown and stored in
     * catchUpList. An empty body, a network failure or an exception while building the call shows
     * the empty state instead.
     */
    public final void loadCatchUpEpg(String streamId) {
        try {
            Call<CatchUpEpgResponse> call = ApiClient.create(settings.getServerUrl()).getShortEpg(settings.getUsername(), settings.getPassword(), streamId);
            call.enqueue(new Callback<CatchUpEpgResponse>() {
                @Override
                public final void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                    if (response.body() != null && response.body().getEpg_listings() != null && response.body().getEpg_listings().size() > 0) {
                        showCurrentEpg(response.body().getEpg_listings());
                        catchUpList = response.body().getEpg_listings();
                    } else {
                        showCurrentEpg(null);

                    }
                }

                @Override
                public final void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                    showCurrentEpg(null);
                }
            });

        } catch (Exception e) {
            showCurrentEpg(null);
        }
    }

    /**
     * M3U sources lock by category name only, with a case-sensitive check for three lowercase
     * words: "adult movies" is locked, while "Adult Movies" is not. Other sources lock by category
     * id in ActivityHelper.lockedCategoryIds and ignore the name.
     */
    public final boolean isChannelLocked(String id, String name) {
        if (settings.isM3u()) {
            return name.contains("adult") || name.contains("xxx") || name.contains("porn");
        }
        return ActivityHelper.lockedCategoryIds.contains(id);
    }

    /**
     * Replaces hideControlsTask with a new PlayerTimerTask in mode 1 and calls run directly;
     * callers remove the old task from the handler first.
     */
    public final void scheduleHideControls() {
        hideDelay = 10;
        hideControlsTask = new PlayerTimerTask(this, 1);
        hideControlsTask.run();
    }

    /**
     * Moves to the following channel, wrapping to PLACEHOLDER_INDEX after the last. Per-channel
     * locks are checked only when the selected category id is all_id. There, a locked channel goes
     * to checkChannelLock with action 1, which repeats the steps below after the PIN. Other
     * categories play straight away.
     */
    public final void nextChannel() {
        if (channelIndex < channels.size() - 1) {
            channelIndex++;
        } else {
            channelIndex = PLACEHOLDER_INDEX;
        }
        if (categories.get(categoryIndex).getId().equalsIgnoreCase("all_id")) {
            if (isChannelLocked(channels.get(channelIndex).getCategory_id(), channels.get(channelIndex).getCategory_name())) {
                checkChannelLock(channels.get(channelIndex), channelIndex, 1);
            } else {
                // playChannel updates currentStreamId, which scheduleEpgLoad reads right after.
                playChannel(channels.get(channelIndex));
                if (!settings.isM3u()) {
                    handler.removeCallbacks(epgTask);
                    scheduleEpgLoad(currentStreamId);
                } else {
                    showCurrentEpg(null);
                }
                showChannelInfo(channelIndex);
                if (controlLayout.getVisibility() == View.GONE) {
                    controlLayout.setVisibility(View.VISIBLE);
                }
                handler.removeCallbacks(hideControlsTask);
                scheduleHideControls();
                nameText.setText(currentChannelName);
                channelGrid.setSelectedPosition(channelIndex);
            }
        } else {
            playChannel(channels.get(channelIndex));
            if (!settings.isM3u()) {
                handler.removeCallbacks(epgTask);
                scheduleEpgLoad(currentStreamId);
            } else {
                showCurrentEpg(null);
            }
            showChannelInfo(channelIndex);
            if (controlLayout.getVisibility() == View.GONE) {
                controlLayout.setVisibility(View.VISIBLE);
            }
            handler.removeCallbacks(hideControlsTask);
            scheduleHideControls();
            nameText.setText(currentChannelName);
            channelGrid.setSelectedPosition(channelIndex);
        }
    }

    /**
     * Moves back one channel, wrapping from 0 to the end: with 5 channels, index 0 becomes 5 and
     * then 4. An index of -1 also wraps to the last channel. The rest mirrors nextChannel,
     * including the all_id lock check.
     */
    public final void previousChannel() {
        channelIndex = channelIndex <= 0 ? channels.size() : channelIndex;
        channelIndex--;
        if (categories.get(categoryIndex).getId().equalsIgnoreCase("all_id")) {
            if (isChannelLocked(channels.get(channelIndex).getCategory_id(), channels.get(channelIndex).getCategory_name())) {
                checkChannelLock(channels.get(channelIndex), channelIndex, 1);
            } else {
                playChannel(channels.get(channelIndex));
                if (!settings.isM3u()) {
                    handler.removeCallbacks(epgTask);
                    scheduleEpgLoad(currentStreamId);
                } else {
                    showCurrentEpg(null);
                }
                showChannelInfo(channelIndex);
                nameText.setText(currentChannelName);
                if (controlLayout.getVisibility() == View.GONE) {
                    controlLayout.setVisibility(View.VISIBLE);
                }
                handler.removeCallbacks(hideControlsTask);
                scheduleHideControls();
                channelGrid.setSelectedPosition(channelIndex);
            }
        } else {
            playChannel(channels.get(channelIndex));
            if (!settings.isM3u()) {
                handler.removeCallbacks(epgTask);
                scheduleEpgLoad(currentStreamId);
            } else {
                showCurrentEpg(null);
            }
            showChannelInfo(channelIndex);
            nameText.setText(currentChannelName);
            if (controlLayout.getVisibility() == View.GONE) {
                controlLayout.setVisibility(View.VISIBLE);
            }
            handler.removeCallbacks(hideControlsTask);
            scheduleHideControls();
            channelGrid.setSelectedPosition(channelIndex);
        }
    }

    /**
     * Does nothing when no player exists, so lifecycle and navigation code can call it repeatedly.
     * Detaching playerView keeps the view from holding the released player.
     */
    public final void releasePlayer() {
        if (player == null) {
            return;
        }
        player.stop();
        player.release();
        player = null;
        playerView.setPlayer(null);
    }

    /**
     * Finds where the playing channel sits and saves that category and channel index for the next
     * onCreate. M3U sources match the category by name and keep the first match. Other sources
     * match by id, and since that loop has no break, the last match is kept. An unmatched lookup
     * leaves 0. The local channelIndex shadows the field, which stays unchanged.
     */
    public final void saveLastChannel() {
        int catIndex = 0, channelIndex = 0;
        OrderedRealmCollection channelList;
        if (settings.isM3u()) {
            String catName = currentChannel.getCategory_name();
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getName().equalsIgnoreCase(catName)) {
                    catIndex = i;
                    break;
                }
            }
        } else {
            String catId = currentChannel.getCategory_id();
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getId().equalsIgnoreCase(catId)) {
                    catIndex = i;
                }
            }
        }
        // The channel index is the first case-insensitive name match in that category's list,
        // loaded with the current sort; with no match, 0 is saved.
        channelList = ChannelRepository.getInstance().getChannels(categories.get(catIndex), "", settings.isM3u(), settings.getLiveSort());
        for (int i = 0; i < channelList.size(); i++) {
            if (currentChannel.getName().equalsIgnoreCase(((EPGChannel) channelList.get(i)).getName())) {
                channelIndex = i;
                break;
            }
        }
        settings.saveCategoryPosition(catIndex);
        settings.saveChannelPosition(channelIndex);
    }

    /**
     * Toggles focusability of the catch-up and favourite buttons as a pair. DPAD handlers enable
     * them when focus enters that row and disable them when it leaves.
     */
    public final void setActionsFocusable(boolean b) {
        catchUpButton.setFocusable(b);
        favButton.setFocusable(b);
    }

    /**
     * Does the same for the search boxes and the top navigation buttons, so default focus search
     * skips them while they are unfocusable.
     */
    public final void setNavFocusable(boolean b) {
        searchEdit.setFocusable(b);
        categorySearchEdit.setFocusable(b);
        liveButton.setFocusable(b);
        movieButton.setFocusable(b);
        seriesButton.setFocusable(b);
        backButton.setFocusable(b);

    }

    /**
     * Zeroes all margins when the layout params support them, and requests a layout so the change
     * takes effect; other params are left alone.
     */
    public final void resetMargins(View view) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            view.requestLayout();
        }
    }

    public final void setFavoriteLabel(boolean b) {
        favButton.setText(b ? words.getRemove_favorites() : words.getAdd_to_favorite());
    }

    /**
     * Handles only ACTION_DOWN. A case that returns true consumes the key; one that breaks passes
     * it on to super.dispatchKeyEvent, so default focus movement and back handling still run.
     * Windowed mode moves focus by hand between the grids, search boxes, navigation row and action
     * buttons, toggling their focusability. Fullscreen mode mostly keeps focus inside the control
     * row.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (fullscreen) {
                        // Hidden controls: show them, focus the play group and restart the hide
                        // timer; the key still goes on to super.
                        if (controlLayout.getVisibility() == View.GONE) {
                            controlLayout.setVisibility(View.VISIBLE);
                            playLayout.requestFocus();
                            handler.removeCallbacks(hideControlsTask);
                            scheduleHideControls();
                            break;
                        }
                        int state = controlsState - 1;
                        // controlsState is taken less 1. A result of 0 resets it to 2;
                        // results 0 and 1 consume the key.
                        if (state == 0) {
                            controlsState = 2;
                            return true;
                        } else if (state == 1) {
                            return true;
                        }
                    } else {
                        if (backButton.hasFocus()) {
                            categorySearchEdit.requestFocus();
                            return true;
                        } else if (searchEdit.hasFocus()) {
                            setNavFocusable(false);
                            channelGrid.requestFocus();
                            return true;
                        } else if (categorySearchEdit.hasFocus()) {
                            setNavFocusable(false);
                            categoryGrid.requestFocus();
                            return true;
                        } else if (liveButton.hasFocus() || movieButton.hasFocus() || seriesButton.hasFocus()) {
                            setNavFocusable(false);
                            setActionsFocusable(true);
                            favButton.requestFocus();
                            return true;

                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (fullscreen) {
                        // In fullscreen, UP hides the controls when controlsState is 1 or 2, and
                        // consumes the key without resetting controlsState.
                        int state = controlsState - 1;
                        if (state == 0 || state == 1) {
                            controlLayout.setVisibility(View.GONE);
                            return true;
                        }
                    } else {
                        // At the top row of a grid, UP enables the navigation row and moves to the
                        // search box above that grid.
                        if (categoryGrid.hasFocus() && categoryPosition == 0) {
                            setNavFocusable(true);
                            categorySearchEdit.requestFocus();
                            return true;
                        } else if (channelGrid.hasFocus() && channelPosition == 0) {
                            setNavFocusable(true);
                            searchEdit.requestFocus();
                            return true;
                        } else if (categorySearchEdit.hasFocus()) {
                            backButton.requestFocus();
                            return true;
                        } else if (catchUpButton.hasFocus() || favButton.hasFocus()) {
                            setNavFocusable(true);
                            setActionsFocusable(false);
                            liveButton.requestFocus();
                            return true;
                        } else if (liveButton.hasFocus() || movieButton.hasFocus() || seriesButton.hasFocus() || backButton.hasFocus()) {
                            // UP presses on the navigation row are swallowed, so focus stays
                            // there.
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (fullscreen) {
                        // RIGHT is swallowed while audio has focus, and LEFT while subtitle has
                        // focus, so focus cannot leave the control row at those buttons.
                        if (audioButton.hasFocus()) {
                            return true;
                        }
                    } else {
                        // Only an empty search box hands focus on; once text is typed, LEFT and
                        // RIGHT still move the cursor inside it.
                        if (categorySearchEdit.hasFocus() && categorySearchEdit.getText().toString().isEmpty()) {
                            setNavFocusable(false);
                            channelGrid.requestFocus();
                            return true;
                        } else if (searchEdit.hasFocus() && searchEdit.getText().toString().isEmpty()) {
                            liveButton.requestFocus();
                            return true;
                        } else if (channelGrid.hasFocus()) {
                            setActionsFocusable(true);
                            catchUpButton.requestFocus();
                            return true;
                        } else if (backButton.hasFocus()) {
                            searchEdit.requestFocus();
                            return true;
                        } else if (seriesButton.hasFocus() || favButton.hasFocus()) {
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (fullscreen) {
                        if (subtitleButton.hasFocus()) {
                            return true;
                        }

                    } else {
                        if (catchUpButton.hasFocus()) {
                            setActionsFocusable(false);
                            channelGrid.requestFocus();
                            return true;
                        } else if (liveButton.hasFocus()) {
                            searchEdit.requestFocus();
                            return true;
                        } else if (searchEdit.hasFocus() && searchEdit.getText().toString().isEmpty()) {
                            backButton.requestFocus();
                            return true;
                        } else if (backButton.hasFocus() || categorySearchEdit.hasFocus() || categoryGrid.hasFocus()) {
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // In fullscreen with the controls hidden, CENTER leaves fullscreen; otherwise
                    // the key passes on to super.
                    if (fullscreen && controlLayout.getVisibility() == View.GONE) {
                        fullscreen = false;
                        toggleControls();
                        return true;
                    } else {
                        break;
                    }
                case KeyEvent.KEYCODE_BACK:
                    // BACK unwinds in steps: visible controls are hidden, then fullscreen is left,
                    // and only then is the player released, the last channel saved and the screen
                    // finished. The last step also passes the key to super.
                    if (controlLayout.getVisibility() == View.VISIBLE) {
                        controlLayout.setVisibility(View.GONE);
                        controlsState = 2;
                        return true;
                    } else if (fullscreen) {
                        fullscreen = false;
                        toggleControls();
                        return true;
                    } else {
                        releasePlayer();
                        if (currentChannel != null) {
                            saveLastChannel();
                        }
                        finish();
                    }
                    break;
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    // Channel keys switch channels only in fullscreen.
                    if (fullscreen) {
                        previousChannel();
                    }
                    break;
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    if (fullscreen) {
                        nextChannel();
                    }
                    break;
                // Number keys build up a channel number to jump to
                case KeyEvent.KEYCODE_0:
                    if (numberText.getVisibility() == View.GONE) {
                        numberText.setVisibility(View.VISIBLE);
                    }
                    // A leading 0 is ignored; after another digit it is appended, so 1 then 0
                    // gives 10. The number display is shown on the first key either way.
                    if (!numberBuffer.isEmpty()) {
                        numberBuffer += "0";
                        numberInput = Integer.parseInt(numberBuffer);
                        applyNumberInput();
                    }
                    break;
                case KeyEvent.KEYCODE_1:
                    if (numberText.getVisibility() == View.GONE) {
                        numberText.setVisibility(View.VISIBLE);
                    }
                    // Each digit appends, reparses and lets applyNumberInput check the range; keys
                    // 1 to 9 follow this same pattern.
                    numberBuffer += "1";
                    numberInput = Integer.parseInt(numberBuffer);
                    applyNumberInput();
                    break;
                case KeyEvent.KEYCODE_2:
                    if (numberText.getVisibility() == View.GONE) {
                        numberText.setVisibility(View.VISIBLE);
                    }
                    numberBuffer += "2";
                    numberInput = Integer.parseInt(numberBuffer);
                    applyNumberInput();
                    break;
                case KeyEvent.KEYCODE_3:
                    if (numberText.getVisibility() == View.GONE) {
                        numberText.setVisibility(View.VISIBLE);
                    }
                    numberBuffer += "3";
                    numberInput = Integer.parseInt(numberBuffer);
                    applyNumberInput();
                    break;
                case KeyEvent.KEYCODE_4:
                    if (numberText.getVisibility() == View.GONE) {
                        numberText.setVisibility(View.VISIBLE);
                    }
                    numberBuffer += "4";
                    numberInput = Integer.parseInt(numberBuffer);
                    applyNumberInput();
                    break;
                case KeyEvent.KEYCODE_5:
                    if (numberText.getVisibility() == View.GONE) {
                        numberText.setVisibility(View.VISIBLE);
                    }
                    numberBuffer += "5";
                    numberInput = Integer.parseInt(numberBuffer);
                    applyNumberInput();
                    break;
                case KeyEvent.KEYCODE_6:
                    if (numberText.getVisibility() == View.GONE) {
                        numberText.setVisibility(View.VISIBLE);
                    }
                    numberBuffer += "6";
                    numberInput = Integer.parseInt(numberBuffer);
                    applyNumberInput();
                    break;
                case KeyEvent.KEYCODE_7:
                    if (numberText.getVisibility() == View.GONE) {
                        numberText.setVisibility(View.VISIBLE);
                    }
                    numberBuffer += "7";
                    numberInput = Integer.parseInt(numberBuffer);
                    applyNumberInput();
                    break;
                case KeyEvent.KEYCODE_8:
                    if (numberText.getVisibility() == View.GONE) {
                        numberText.setVisibility(View.VISIBLE);
                    }
                    numberBuffer += "8";
                    numberInput = Integer.parseInt(numberBuffer);
                    applyNumberInput();
                    break;
                case KeyEvent.KEYCODE_9:
                    if (numberText.getVisibility() == View.GONE) {
                        numberText.setVisibility(View.VISIBLE);
                    }
                    numberBuffer += "9";
                    numberInput = Integer.parseInt(numberBuffer);
                    applyNumberInput();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Any control button gaining focus restarts the hide timer, so the controls stay up while the
     * user moves among them.
     */
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            handler.removeCallbacks(hideControlsTask);
            scheduleHideControls();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Exactly one of onPause and onStop releases the player, chosen by comparing Util.SDK_INT with
        // 23 in both places.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            stoppedPlaying = player != null;
            releasePlayer();
        }


    }

    /**
     * From API 24 up, release waits for onStop, so a paused but still visible activity keeps
     * playing.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            stoppedPlaying = player != null;
            releasePlayer();
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        // The channel that onPause or onStop released plays again.
        if (stoppedPlaying && player == null) {
            startPlayback(streamUrl);
        }
        // The flag is cleared either way, so a later resume with no release before it does not
        // restart playback.
        stoppedPlaying = false;
    }

    /**
     * Fills the info panel for the channel at the given index in channels; the parameter shadows
     * the field. The group line comes from the groupName field, then number and name are shown,
     * for example "12 News". A missing or empty icon URL loads the placeholder drawable itself.
     */
    public final void showChannelInfo(int channelIndex) {
        groupText.setText(this.groupName);
        channelNameText.setText(channels.get(channelIndex).getNum() + " " + channels.get(channelIndex).getName());
        String imageUrl = channels.get(channelIndex).getStream_icon();
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Glide.with(this).load(imageUrl).placeholder(R.drawable.home_logo).into(channelImage);
        } else {
            Glide.with(this).load(Integer.valueOf(R.drawable.home_logo)).placeholder(R.drawable.home_logo).into(channelImage);
        }
    }

    /**
     * Sets epgDelay to 1, then replaces epgTask with a new EpgLoadTask for streamId and runs it by
     * a direct call instead of posting it.
     */
    public final void scheduleEpgLoad(String streamId) {
        // Callers remove the pending epgTask before this replaces it.
        epgDelay = 1;
        epgTask = new EpgLoadTask(LiveActivity.this, streamId, 6);
        epgTask.run();
    }

}
