/*
 * Plain holder that pairs an emulator verdict with the list of detected properties; both fields
 * are public and can be changed.
 */
package mobi.renvafen.unity.emulator;

import java.util.List;

public class EmulatorDetectResult {
    /**
     * True if device is considered emulator
     */
    public boolean emulatorDetected;

    /**
     * Detected properties
     */
    public List<String> detectedProperties;

    public EmulatorDetectResult(boolean emulatorDetected, List<String> detectedProperties)
    {
        this.emulatorDetected = emulatorDetected;
        this.detectedProperties = detectedProperties;
    }
}
