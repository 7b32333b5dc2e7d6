package mediacodec;

import com.google.android.exoplayer2.Format;

/**
 * Stand-in for the two private checks of ExoPlayer's MediaCodecInfo that player.ActionCallback
 * calls: a codec of one MIME type that supports every profile and level.
 */
public final class MediaCodecInfo {
    public String mimeType;

    public boolean isSampleMimeTypeSupported(Format format) {
        return format.sampleMimeType == null || format.sampleMimeType.equals(mimeType);
    }

    public boolean isCodecProfileAndLevelSupported(Format format, boolean checkPerformance) {
        return true;
    }
}
