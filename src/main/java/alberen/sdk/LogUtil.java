/*
 * Gates Android logging on SdkSettings flags. logWithLevel picks its flag from a one-letter level
 * and puts the given line number before the message, while logWarn writes a warning whenever
 * testMode is set.
 */
package alberen.sdk;

import android.content.Context;
import android.util.Log;

public class LogUtil {
    /**
     * Each level has its own flag: "d" uses testMode, "e" verboseLogging, "w" offlineMode and "i"
     * debugOverlay. "i" is written at warning level, and any other level is dropped.
     */
    public static void logWithLevel(String logType, String msg, String tag, int line) {
        if (logType.equalsIgnoreCase("d")) {
            if (SdkSettings.testMode) {
                Log.d(tag, "Line no " + line + " " + msg);
            }
        } else if (logType.equalsIgnoreCase("e")) {
            if (SdkSettings.verboseLogging) {
                Log.e(tag, "Line no " + line + "  " + msg);
            }
        } else if (logType.equalsIgnoreCase("w")) {
            if (SdkSettings.offlineMode) {
                Log.w(tag, "Line no " + line + "  " + msg);
            }
        } else if (logType.equalsIgnoreCase("i") && SdkSettings.debugOverlay) {
            Log.w(tag, "Line no " + line + "  " + msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (SdkSettings.testMode) {
            Log.w(tag, "  " + msg);
        }
    }

    // Does not log anything
    public static void logStartup(Context context, String str) {
        boolean enabled = SdkSettings.testMode;
    }
}
