/*
 * Callback interface that receives one EmulatorDetectResult.
 */
package mobi.renvafen.unity.emulator;

public interface EmulatorDetectResultHandler {
   void ProcessResult(EmulatorDetectResult result);
}
