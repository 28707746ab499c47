// Stand-in for Play Core's update types (Play Core 1.10+ is not served).
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    /**
     * Play Core also defines FLEXIBLE.
     */
    public static final int IMMEDIATE = 1;
}
