package video;

import android.view.Display;

/**
 * Stand-in for the private members of ExoPlayer's VideoFrameReleaseHelper that
 * player.ActionCallback touches: the vsync fields and the display listener.
 */
public final class VideoFrameReleaseHelper {
    public long vsyncDurationNs;
    public long vsyncOffsetNs;

    public interface DisplayHelper {
        interface Listener {
            void updateRefreshRate(Display display);
        }
    }
}
