package player;

import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.common.base.MoreObjects;

import data.RepositoryCallback;

/**
 * Shared instances: MOVIE_ACTION and SERIES_ACTION end store updates without
 * follow-up, GROUP_BUNDLER rebuilds a Tracks.Group from its bundle.
 */
public final class ActionSource implements RepositoryCallback, Bundleable.Creator<Tracks.Group> {

    public static final ActionSource MOVIE_ACTION = new ActionSource();
    public static final ActionSource SERIES_ACTION = new ActionSource();
    public static final ActionSource GROUP_BUNDLER = new ActionSource();

    public ActionSource() {
    }

    @Override
    public final void onComplete() {
    }

    /**
     * Missing arrays default to all-unsupported and unselected tracks of the group's length.
     */
    @Override
    public final Tracks.Group fromBundle(Bundle bundle) {
        TrackGroup trackGroup = TrackGroup.CREATOR.fromBundle(bundle.getBundle(Tracks.Group.FIELD_MEDIA_TRACK_GROUP));
        int[] trackSupport = MoreObjects.firstNonNull(bundle.getIntArray(Tracks.Group.FIELD_TRACK_SUPPORT), new int[trackGroup.length]);
        boolean[] trackSupported = MoreObjects.firstNonNull(bundle.getBooleanArray(Tracks.Group.FIELD_TRACK_SUPPORTED), new boolean[trackGroup.length]);
        boolean adaptiveSupported = bundle.getBoolean(Tracks.Group.FIELD_ADAPTIVE_SUPPORTED, false);
        return new Tracks.Group(trackGroup, adaptiveSupported, trackSupport, trackSupported);
    }
}
