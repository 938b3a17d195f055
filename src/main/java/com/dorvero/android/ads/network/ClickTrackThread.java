/*
 * run opens a connection to the trimmed URL, copies the non-null common headers, adds the context
 * header when there is one, then reads the status code. Reading the status code is what actually
 * sends the request.
 */
package com.dorvero.android.ads.network;

import android.text.TextUtils;
import android.util.Log;

import com.dorvero.android.ads.util.HttpUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends one click tracking hit off the UI thread, with the ad's X-VSERV-CONTEXT, following
 * redirects. The reply is only logged.
 */
final class ClickTrackThread extends Thread {

    private final AdRequester adRequester;
    private final String clickUrl;
    private final String contextStr;

    ClickTrackThread(AdRequester adRequester, String clickUrl, String contextStr) {
        this.adRequester = adRequester;
        this.clickUrl = clickUrl;
        this.contextStr = contextStr;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(clickUrl.trim()).openConnection();
            for (Map.Entry<String, String> header : HttpUtils.getHeaders(adRequester.context).entrySet()) {
                if (header.getValue() != null) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (!TextUtils.isEmpty(contextStr)) {
                // The stored "blank_header" marker stands for an empty value and is sent as an
                // empty header; a null or empty string sends no header at all.
                conn.setRequestProperty("X-VSERV-CONTEXT", contextStr.equals("blank_header") ? "" : contextStr);
            }
            // getResponseCode performs the exchange; without this call nothing would go out.
            Log.d("vmax", "fireClickTrackEvent HTTP statusCode = " + conn.getResponseCode());
            conn.disconnect();
        } catch (Exception e) {
            // Every failure, including a malformed URL, is only logged, and the click is not sent
            // again.
            Log.d("vmax", "fireClickTrackEvent HTTP Error = " + e.getMessage());
        }
    }
}
