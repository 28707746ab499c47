// Stand-in for Play Games' snapshot metadata change (play-services-games is not served): the
// connector commits an empty change, so it carries nothing.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    /**
     * No setters here, unlike Play Games' builder.
     */
    public static final class Builder {
        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
