// Stand-in for the Crashlytics crash-report kit (an outside service): Fabric.with starts it.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {
    public Context context;

    public void start(Context context) {
        this.context = context;
    }
}
