// Stand-in for the Flurry analytics SDK (an outside service): it records each event and its
// parameters instead of sending them.
package com.flurry.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FlurryAgent {
    public static final List<String> events = new ArrayList<String>();

    public static void logEvent(String event) {
        logEvent(event, Collections.<String, String>emptyMap());
    }

    public static void logEvent(String event, Map<String, String> params) {
        events.add(params.isEmpty() ? event : event + " " + params);
    }
}
