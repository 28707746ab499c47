/*
 * Runs emulator detection through the activity, changing the device's Build values and installed
 * packages with Robolectric. A plain device must give no hits, while one emulator Build value or
 * one matching package must give exactly that one entry.
 */
package mobi.renvafen.unity.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.renvafen.unity.gameCore.GameCoreActivity;

@RunWith(RobolectricTestRunner.class)
public class EmulatorDetectorTest {
    private final GameCoreActivity activity = Robolectric.buildActivity(GameCoreActivity.class).setup().get();

    /**
     * The handler must be called synchronously and exactly once, so the list holds one result as
     * soon as detectEmulator returns.
     */
    private EmulatorDetectResult detect() {
        List<EmulatorDetectResult> results = new ArrayList<>();
        activity.detectEmulator(results::add);
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void plainDeviceIsNoEmulator() {
        EmulatorDetectResult result = detect();

        assertFalse(result.emulatorDetected);
        assertEquals(Collections.emptyList(), result.detectedProperties);
    }

    @Test
    public void emulatorBuildValueIsDetected() {
        // ranchu is one of the HARDWARE marks, so only that field should match.
        ShadowBuild.setHardware("ranchu");

        EmulatorDetectResult result = detect();

        assertTrue(result.emulatorDetected);
        assertEquals(Collections.singletonList("HARDWARE=ranchu"), result.detectedProperties);
    }

    @Test
    public void emulatorPackageIsDetected() {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = "com.bluestacks.home";
        // Reported only because the activity's detector has a prefix that this name starts with.
        shadowOf(activity.getPackageManager()).installPackage(packageInfo);

        EmulatorDetectResult result = detect();

        assertTrue(result.emulatorDetected);
        assertEquals(Collections.singletonList("package com.bluestacks.home"), result.detectedProperties);
    }
}
