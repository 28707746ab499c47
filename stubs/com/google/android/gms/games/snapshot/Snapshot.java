// Stand-in for Play Games' snapshot, its contents and metadata (play-services-games is not
// served): one opened save.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class Snapshot {
    private final int version;
    private final Contents contents;
    private final Metadata metadata;

    /**
     * version is the count of commits to the save when it was opened.
     */
    public Snapshot(String uniqueName, int version, byte[] data, long lastModifiedTimestamp) {
        this.version = version;
        contents = new Contents(data);
        metadata = new Metadata(uniqueName, lastModifiedTimestamp);
    }

    public int getVersion() {
        return version;
    }

    public Contents getSnapshotContents() {
        return contents;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public static class Contents {
        private byte[] bytes;

        Contents(byte[] bytes) {
            this.bytes = bytes;
        }

        /**
         * writeBytes in this stub always returns true, unlike Play Games, whose writeBytes returns
         * false when the write fails.
         */
        public boolean writeBytes(byte[] content) {
            bytes = content.clone();
            return true;
        }

        public byte[] readFully() throws IOException {
            return getBytes();
        }

        public byte[] getBytes() {
            return bytes.clone();
        }
    }

    public static class Metadata {
        private final String uniqueName;
        private final long lastModifiedTimestamp;

        Metadata(String uniqueName, long lastModifiedTimestamp) {
            this.uniqueName = uniqueName;
            this.lastModifiedTimestamp = lastModifiedTimestamp;
        }

        public String getUniqueName() {
            return uniqueName;
        }

        public long getLastModifiedTimestamp() {
            return lastModifiedTimestamp;
        }
    }
}
