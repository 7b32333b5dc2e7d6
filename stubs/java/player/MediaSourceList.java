package player;

import com.google.android.exoplayer2.analytics.AnalyticsCollector;

/**
 * Stand-in for ExoPlayer's package-private MediaSourceList: only the members that
 * player.PairMediaTask and player.PairDispatchTask reach through a ForwardingEventListener.
 */
public final class MediaSourceList {
    public AnalyticsCollector eventListener;

    public final class ForwardingEventListener {
        public final MediaSourceList outer = MediaSourceList.this;
    }
}
