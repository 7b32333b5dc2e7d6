/*
 * Plays an archived programme with ExoPlayer: onCreate reads the intent, picks the programme,
 * builds its timeshift URL once into streamUrl and starts playback. The player field holds the one
 * live player; releasePlayer stops, frees and detaches it. Before releasing, the pause and stop
 * handlers save the position, so onResume can build a new player on the same streamUrl and seek
 * back.
 */
package com.lantaria.player.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantaria.player.R;
import com.lantaria.player.models.CatchUpEpg;

import data.AppSettings;

import utils.DeviceUtils;
import utils.PlayerFactories;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Plays one archived programme. The intent carries the day's programmes as JSON (epg_model), the
 * index of the chosen one (position) and the channel's stream_id.
 */
public class CatchUpPlayerActivity extends AppCompatActivity {
    public StyledPlayerView playerView;
    public TextView titleText;
    public ExoPlayer player;
    public AppSettings settings;
    public List<CatchUpEpg> epgList;
    public CatchUpEpg epg;
    public String streamId;
    public String streamUrl;
    /**
     * Where onPause or onStop released the playing archive; -1 when none was released.
     */
    public long stoppedPosition = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catch_up_player);
        DeviceUtils.init(this);
        settings = new AppSettings(this);
        playerView = findViewById(R.id.player_view);
        titleText = findViewById(R.id.txt_title);
        // Read before buildArchiveUrl runs, because the URL ends with this id.
        streamId = getIntent().getStringExtra("stream_id");
        epgList = new Gson().fromJson(getIntent().getStringExtra("epg_model"), new TypeToken<List<CatchUpEpg>>() {
        }.getType());
        // Without a position extra this is index 0, the day's first programme.
        epg = epgList.get(getIntent().getIntExtra("position", 0));
        titleText.setText(DeviceUtils.decodeText(epg.getTitle()));
        streamUrl = buildArchiveUrl(epg);
        startPlayback(streamUrl);
    }

    /**
     * <server>/timeshift/<user>/<password>/<minutes>/<start>/<stream_id>.ts. The start is the EPG's
     * start text (the panel's own clock) written as yyyy-MM-dd:HH-mm.
     */
    public final String buildArchiveUrl(CatchUpEpg epg) {
        // Whole minutes by integer division: a start of 1700000000 and a stop of 1700005430 give
        // 5430 s, so 90 minutes; leftover seconds are dropped.
        long minutes = (epg.getStop_timestamp() - epg.getStart_timestamp()) / 60;
        // Locale.US keeps the digits ASCII whatever the device language is.
        String start = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).format(DeviceUtils.parseDate(epg.getStart()));
        return settings.getServerUrl() + "/timeshift/" + settings.getUsername() + "/" + settings.getPassword()
                + "/" + minutes + "/" + start + "/" + streamId + ".ts";
    }

    /**
     * Built like LiveActivity's player: the shared factories, and text tracks off unless subtitles
     * are enabled in the settings.
     */
    public final void startPlayback(String url) {
        MediaItem mediaItem = new MediaItem.Builder().setUri(Uri.parse(url)).build();
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The archive is a .ts stream, so the shared flags go to the TS extractor.
        extractorsFactory.setTsExtractorFlags(PlayerFactories.buildExtractorSetting());
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(this, extractorsFactory);
        mediaSourceFactory.setDataSourceFactory(PlayerFactories.buildDataSourceFactory(this, settings.getUserAgent()));
        player = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(mediaSourceFactory)
                .setRenderersFactory(PlayerFactories.buildRenderersFactory(this, true))
                .build();
        player.setTrackSelectionParameters(new TrackSelectionParameters.Builder(this)
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !settings.isSubtitleEnabled())
                .build());
        // The true flag makes the player handle audio focus itself.
        player.setAudioAttributes(AudioAttributes.DEFAULT, true);
        // Set before prepare, so playback starts as soon as enough is buffered.
        player.setPlayWhenReady(true);
        playerView.setPlayer(player);
        player.setMediaItem(mediaItem);
        player.prepare();
    }

    /**
     * The null check makes a second call, from onPause then onStop, harmless.
     */
    public final void releasePlayer() {
        if (player == null) {
            return;
        }
        player.stop();
        player.release();
        // A null player lets the pause and stop handlers record -1 instead of a position.
        player = null;
        // Detaches the view so it no longer refers to the released player.
        playerView.setPlayer(null);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // As in LiveActivity, exactly one of onPause and onStop releases the player.
        if (Util.SDK_INT <= 23) {
            playerView.onPause();
            // When the player was already released this stores -1, so onResume does not rebuild
            // it.
            stoppedPosition = player == null ? -1 : player.getCurrentPosition();
            releasePlayer();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // From API 24 an activity can stay visible while paused in multi-window mode, so release
        // waits for onStop.
        if (Util.SDK_INT > 23) {
            playerView.onPause();
            stoppedPosition = player == null ? -1 : player.getCurrentPosition();
            releasePlayer();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The archive that onPause or onStop released plays on from where it stopped.
        if (stoppedPosition >= 0) {
            startPlayback(streamUrl);
            // prepare is asynchronous; the seek is queued and applied once the media is ready.
            player.seekTo(stoppedPosition);
            // Reset, so a later resume with no release in between does not seek again.
            stoppedPosition = -1;
        }
    }
}
