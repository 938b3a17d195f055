/*
 * Gives one place to get the shared Preferences and UserPrefs objects, passing the context to each
 * class's getInstance.
 */
package com.app.pokktsdk.util;

import android.content.Context;

import com.app.pokktsdk.data.Preferences;
import com.app.pokktsdk.data.UserPrefs;

public class ManagerProvider {

    public static Preferences getSdkSettings(Context context) {
    	return Preferences.getInstance(context);
    }
    
    public static UserPrefs getUserPrefs(Context context) {
    	return UserPrefs.getInstance(context);
    }
}
