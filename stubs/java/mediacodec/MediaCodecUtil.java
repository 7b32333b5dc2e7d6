package mediacodec;

/**
 * Stand-in for ExoPlayer's private MediaCodecUtil.ScoreProvider, which player.ActionCallback
 * implements; only the member it uses.
 */
public final class MediaCodecUtil {
    public interface ScoreProvider {
        int isSelectable(Object codecInfo);
    }
}
