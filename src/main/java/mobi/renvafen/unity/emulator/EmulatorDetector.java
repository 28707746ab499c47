/*
 * Build a detector by chaining with(context), setDebug, addPackageNamePrefix and setResultHandler,
 * then call detect() once; it runs on the calling thread. detect() first records every Build-field
 * hit, in the fixed order of the checks, and then the package hits, in the order the package
 * manager lists packages. Both helpers append to that one list. setResultHandler must be called
 * before detect(), because detect() hands the result straight to the handler.
 */
package mobi.renvafen.unity.emulator;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Looks for the Build values that emulators report and for installed packages whose names start
 * with one of the added prefixes; the handler gets one result naming each match. With debug on,
 * each match is logged.
 */
public class EmulatorDetector {
    private static final String LOG_TAG = EmulatorDetector.class.getSimpleName();

    private final Context context;
    /**
     * With no prefixes added, no installed package is ever reported. A duplicate prefix adds
     * nothing, since the scan of each package stops at its first match.
     */
    private final List<String> packageNamePrefixes = new ArrayList<>();
    private boolean isDebug;
    private EmulatorDetectResultHandler resultHandler;

    private EmulatorDetector(Context context) {
        this.context = context;
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector(context);
    }

    public EmulatorDetector setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    public EmulatorDetector addPackageNamePrefix(String packageNamePrefix) {
        packageNamePrefixes.add(packageNamePrefix);
        return this;
    }

    public EmulatorDetector setResultHandler(EmulatorDetectResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        return this;
    }

    public void detect() {
        List<String> detectedProperties = new ArrayList<>();
        checkBuildValue(detectedProperties, "FINGERPRINT", Build.FINGERPRINT, "generic");
        checkBuildValue(detectedProperties, "HARDWARE", Build.HARDWARE, "goldfish", "ranchu", "vbox86");
        checkBuildValue(detectedProperties, "PRODUCT", Build.PRODUCT, "sdk", "vbox86p", "emulator", "simulator");
        checkBuildValue(detectedProperties, "MODEL", Build.MODEL, "sdk", "emulator");
        checkBuildValue(detectedProperties, "MANUFACTURER", Build.MANUFACTURER, "genymotion");
        checkBuildValue(detectedProperties, "BRAND", Build.BRAND, "generic");
        checkBuildValue(detectedProperties, "DEVICE", Build.DEVICE, "generic");

        // Flags 0 asks only for basic package info. The break reports each package once, so
        // "com.x.y" under the prefixes "com.x" and "com.x.y" gives a single entry.
        for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
            for (String prefix : packageNamePrefixes) {
                if (packageInfo.packageName.startsWith(prefix)) {
                    onDetected(detectedProperties, "package " + packageInfo.packageName);
                    break;
                }
            }
        }
        // emulatorDetected is true exactly when at least one hit was recorded, so an empty list
        // always comes with false.
        resultHandler.ProcessResult(new EmulatorDetectResult(!detectedProperties.isEmpty(), detectedProperties));
    }

    private void checkBuildValue(List<String> detectedProperties, String name, String value, String... marks) {
        // Only the value is lower-cased, so every mark must be written in lower case. Locale.ROOT
        // keeps locale rules, such as Turkish dotless i, from changing the value, and a null field
        // becomes empty and matches nothing. Example: PRODUCT "SDK_gphone64" lowers to a string
        // containing "sdk" and records "PRODUCT=SDK_gphone64", keeping the original case.
        String lowerValue = value == null ? "" : value.toLowerCase(Locale.ROOT);
        for (String mark : marks) {
            if (lowerValue.contains(mark)) {
                onDetected(detectedProperties, name + "=" + value);
                // Returning after the first hit keeps one entry per field, even when several marks
                // match.
                return;
            }
        }
    }

    private void onDetected(List<String> detectedProperties, String property) {
        if (isDebug)
            Log.d(LOG_TAG, "Emulator property detected: " + property);
        detectedProperties.add(property);
    }
}
