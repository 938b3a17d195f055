// Stand-in for Fabric, which starts the crash-report kits: it starts them and keeps the list.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

public class Fabric {
    public static final List<Crashlytics> kits = new ArrayList<Crashlytics>();

    public static void with(Context context, Crashlytics... started) {
        for (Crashlytics kit : started) {
            kit.start(context.getApplicationContext());
            kits.add(kit);
        }
    }
}
