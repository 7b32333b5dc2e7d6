/*
 * Holds an immutable list of track groups. Each group pairs a TrackGroup with per-track support
 * codes, per-track supported flags and an adaptive flag. containsTrackType scans the groups,
 * equality and hashing compare group contents, and toBundle stores each group's own bundle in a
 * list under one key. Both the list and each group's arrays are copied on construction, so later
 * changes by the caller don't reach them.
 */
package player;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.util.BundleableUtil;
import com.google.android.exoplayer2.util.Util;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

/** Immutable representation of information about groups of tracks. */
public final class Tracks implements Bundleable {
    /**
     * A shared instance with no groups; containsTrackType on it returns false for every type.
     */
    public static final Tracks EMPTY = new Tracks(ImmutableList.of());

    /** Represents the information associated with a group of tracks. */
    public final ImmutableList<Group> groups;

    /**
     * @param groups See {@link #groups}.
     */
    public Tracks(List<Group> groups) {
        // ImmutableList.copyOf keeps later changes to the caller's list out of this object and
        // rejects null groups.
        this.groups = ImmutableList.copyOf(groups);
    }

    /**
     * Returns true at the first group of the requested type that has at least one supported track.
     * A group with an empty trackSupported array never counts.
     */
    public final boolean containsTrackType(int trackType) {
        for (int i = 0; i < groups.size(); i++) {
            Group group = groups.get(i);
            // A group counts only if at least one of its tracks is supported.
            boolean isSupported = false;
            for (boolean trackSupport : group.trackSupported) {
                if (trackSupport) {
                    isSupported = true;
                    break;
                }
            }
            if (isSupported && group.mediaTrackGroup.type == trackType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Tracks other = (Tracks) o;
        // Group order matters, because ImmutableList equality compares elements in order.
        return groups.equals(other.groups);
    }

    @Override
    public final int hashCode() {
        return groups.hashCode();
    }

    // Bundleable implementation

    public static final String FIELD_TRACKS = Util.intToStringMaxRadix(0);

    @Override
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Each group is converted through its own toBundle.
        bundle.putParcelableArrayList(FIELD_TRACKS, BundleableUtil.toBundleArrayList(groups));
        return bundle;
    }

    /** Represents the group of tracks. */
    public static final class Group implements Bundleable {

        public final TrackGroup mediaTrackGroup;
        public final boolean[] trackSupported;
        public final boolean adaptiveSupported;
        public final int[] trackSupport;
        public final int length;

        /**
         * Throws IllegalArgumentException unless both arrays have exactly one entry per track in
         * mediaTrackGroup.
         */
        public Group(
                TrackGroup mediaTrackGroup,
                boolean adaptiveSupported,
                int[] trackSupport,
                boolean[] trackSupported) {
            int trackCount = mediaTrackGroup.length;
            Preconditions.checkArgument(
                    trackCount == trackSupport.length
                            && trackCount == trackSupported.length);
            this.length = trackCount;
            this.mediaTrackGroup = mediaTrackGroup;
            // Adaptive support is kept only for groups with more than one track, so a single-track
            // group built with true stores false.
            this.adaptiveSupported = adaptiveSupported && trackCount > 1;
            // The clones keep the group's arrays apart from the caller's.
            this.trackSupport = trackSupport.clone();
            this.trackSupported = trackSupported.clone();
        }

        /** Returns the {@link Format} for the track at a given index in the group. */
        public final Format getTrackFormat(int trackIndex) {
            return mediaTrackGroup.getFormat(trackIndex);
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Group group = (Group) o;
            // length is left out because it always equals mediaTrackGroup.length.
            return adaptiveSupported == group.adaptiveSupported
                    && mediaTrackGroup.equals(group.mediaTrackGroup)
                    && Arrays.equals(trackSupport, group.trackSupport)
                    && Arrays.equals(trackSupported, group.trackSupported);
        }

        @Override
        public final int hashCode() {
            int result = mediaTrackGroup.hashCode();
            result = 31 * result + (adaptiveSupported ? 1 : 0);
            result = 31 * result + Arrays.hashCode(trackSupport);
            result = 31 * result + Arrays.hashCode(trackSupported);
            return result;
        }

        // Bundleable implementation.

        public static final String FIELD_MEDIA_TRACK_GROUP = Util.intToStringMaxRadix(0);
        public static final String FIELD_TRACK_SUPPORT = Util.intToStringMaxRadix(1);
        public static final String FIELD_TRACK_SUPPORTED = Util.intToStringMaxRadix(3);
        public static final String FIELD_ADAPTIVE_SUPPORTED = Util.intToStringMaxRadix(4);

        @Override
        public final Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putBundle(FIELD_MEDIA_TRACK_GROUP, mediaTrackGroup.toBundle());
            // The arrays are written as held, so the bundle reflects the group's own copies.
            bundle.putIntArray(FIELD_TRACK_SUPPORT, trackSupport);
            bundle.putBooleanArray(FIELD_TRACK_SUPPORTED, trackSupported);
            bundle.putBoolean(FIELD_ADAPTIVE_SUPPORTED, adaptiveSupported);
            return bundle;
        }

        public static final ActionSource BUNDLER = ActionSource.GROUP_BUNDLER;
    }
}
