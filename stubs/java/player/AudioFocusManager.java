package player;

import android.media.AudioManager;

import com.google.android.exoplayer2.audio.AudioAttributes;

/**
 * Stand-in for ExoPlayer's package-private AudioFocusManager: the members player.ActionTask calls
 * when a focus change arrives.
 */
public final class AudioFocusManager {
    public interface PlayerControl {
        void executePlayerCommand(int playerCommand);
    }

    public PlayerControl playerControl;
    public AudioAttributes audioAttributes;

    public void executePlayerCommand(int playerCommand) {
        if (playerControl != null) {
            playerControl.executePlayerCommand(playerCommand);
        }
    }

    /**
     * The body is empty here, whereas ExoPlayer's version records the new focus state and sets the
     * player's volume multiplier to match it.
     */
    public void setAudioFocusState(int audioFocusState) {
    }

    public void abandonAudioFocus() {
        setAudioFocusState(0);
    }

    public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        public final AudioFocusManager owner = AudioFocusManager.this;

        @Override
        public void onAudioFocusChange(int focusChange) {
            new ActionTask(this, focusChange, 0).run();
        }
    }
}
