/*
 * Runs one of two deferred actions chosen by type, with value as its int argument. Type 0 applies
 * an audio focus change to the AudioFocusManager that owns the listener in target, and every other
 * type starts settling a SideSheetBehavior toward the state in value.
 */
package player;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.util.Log;

import android.media.AudioManager;
import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class ActionTask implements Runnable {
    public final Object target;
    public final int value;
    public final int type;

    @Override
    public final void run() {
        switch (type) {
            case 0:
                AudioFocusManager.AudioFocusListener holder = (AudioFocusManager.AudioFocusListener) target;
                int focusChange = value;
                AudioFocusManager manager = holder.owner;
                // Both transient losses record a focus state. A duckable loss sends command 0 only
                // when the audio attributes have contentType 1; otherwise it records state 3 and
                // sends no player command.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
                        || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    int focusState;
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                        AudioAttributes audioAttributes = manager.audioAttributes;
                        boolean pauseWhenDucked =
                                audioAttributes != null && audioAttributes.contentType == 1;
                        if (!pauseWhenDucked) {
                            focusState = 3;
                        } else {
                            manager.executePlayerCommand(0);
                            focusState = 2;
                        }
                    } else {
                        // A plain transient loss always sends command 0 and records state 2.
                        manager.executePlayerCommand(0);
                        focusState = 2;
                    }
                    manager.setAudioFocusState(focusState);
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    // A permanent loss sends command -1 and then abandons focus.
                    manager.executePlayerCommand(-1);
                    manager.abandonAudioFocus();
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    // On gain the state is recorded before the player command is sent.
                    manager.setAudioFocusState(1);
                    manager.executePlayerCommand(1);
                } else {
                    Log.w("AudioFocusManager", "Unknown focus change type: "
                            + focusChange);
                }
                return;
            default:
                SideSheetBehavior behavior = (SideSheetBehavior) target;
                int targetState = value;
                // viewRef can hold no view, and then the task does nothing.
                View view = (View) behavior.viewRef.get();
                if (view != null) {
                    behavior.startSettling(view, targetState, false);
                }
                return;
        }
    }

    public ActionTask(Object target, int value, int type) {
        this.type = type;
        this.target = target;
        this.value = value;
    }
}
