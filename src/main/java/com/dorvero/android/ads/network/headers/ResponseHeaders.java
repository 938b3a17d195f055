/*
 * Static store for two reply headers. The context value stays in a static field that is read when
 * the next request is built, and the store value goes to preferences. A header missing from a
 * reply leaves the earlier value in place.
 */
package com.dorvero.android.ads.network.headers;

import android.content.Context;

import java.util.Map;

/**
 * The ad server's X-VSERV-CONTEXT and X-VSERV-STORE reply headers, kept so that AdRequester sends
 * them back with the next ad request. An empty value is kept as "blank_header".
 */
public class ResponseHeaders {

    public static String vservContext;

    /** Keeps the headers present in a reply; X-VSERV-STORE goes to the "vser_app_preference" file. */
    public static void store(Context context, Map<String, String> headers) {
        String value = headers.get("X-VSERV-CONTEXT");
        if (value != null) {
            // An empty header is kept as a marker, because an empty string later means no header
            // is sent at all.
            vservContext = value.isEmpty() ? "blank_header" : value;
        }
        value = headers.get("X-VSERV-STORE");
        if (value != null && context != null) {
            // commit writes synchronously, so the value is saved by the time store returns.
            context.getSharedPreferences("vser_app_preference", Context.MODE_PRIVATE).edit()
                    .putString("X-VSERV-STORE", value.isEmpty() ? "blank_header" : value).commit();
        }
    }
}
