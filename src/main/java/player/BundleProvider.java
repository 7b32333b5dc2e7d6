package player;

import com.google.android.exoplayer2.Bundleable;

/**
 * ExoPlayer's Bundleable, under the name that the copy of Tracks in this package gives it.
 */
public interface BundleProvider extends Bundleable {
}
