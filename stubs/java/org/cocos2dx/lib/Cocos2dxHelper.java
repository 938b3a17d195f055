// Stand-in for the Cocos2d-x engine's Java helper: values live in the engine's prefs file
// "Cocos2dxPrefsFile", and onPause/onResume pause and resume the game loop.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {
    private static Activity sActivity;
    private static boolean sPaused;

    public static void init(Activity activity) {
        sActivity = activity;
        sPaused = false;
    }

    private static SharedPreferences prefs() {
        return sActivity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    }

    public static int getIntegerForKey(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static boolean getBoolForKey(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void onPause() {
        sPaused = true;
    }

    public static void onResume() {
        sPaused = false;
    }

    /** Whether the game loop is paused. */
    public static boolean isPaused() {
        return sPaused;
    }
}
