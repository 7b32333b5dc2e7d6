package utils;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * Factories shared by the players: the data source, the TS extractor flags and the renderers.
 */
public final class PlayerFactories {

    /**
     * HTTP requests carry the given user agent. Panels often redirect between http and https, so
     * cross-protocol redirects are followed.
     */
    public static DataSource.Factory buildDataSourceFactory(Context context, String userAgent) {
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setAllowCrossProtocolRedirects(true);
        return new DefaultDataSource.Factory(context, httpFactory);
    }

    /**
     * TS extractor flags for live streams joined mid-stream: playback may start on a non-IDR
     * keyframe.
     */
    public static int buildExtractorSetting() {
        return DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES;
    }

    /**
     * Extension renderers are preferred when true and used only as a fallback otherwise.
     */
    public static DefaultRenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(preferExtensionRenderer
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
    }
}
