/*
 * Routes every link followed inside the survey WebView. tel opens the dialer and mailto opens a
 * send-to screen. intent links are parsed into an Android Intent and launched, falling back to the
 * campaign's survey fallback URL if that fails. Any other scheme is loaded back into the same
 * WebView. Every exception is caught and logged, and the method always returns true.
 */
package com.app.pokktsdk;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DebugLog;

class SurveyWebViewClient extends WebViewClient {
    final PlayVideoCampaignActivity activity;
    final WebView webView;

    SurveyWebViewClient(PlayVideoCampaignActivity activity, WebView webView) {
        super();
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DebugLog.logInfo("Override :" + url);
        try {
            Uri rUri = Uri.parse(url);
            String urlScheme = rUri.getScheme();
            // The scheme comparison ignores case. A URL with no scheme gives null, matches none of
            // the three checks, and is loaded in the WebView.
            if ("tel".equalsIgnoreCase(urlScheme)) {
                webView.stopLoading();
                Intent tel = new Intent(Intent.ACTION_DIAL);
                tel.setData(rUri);
                activity.startActivity(tel);
            } else if ("mailto".equalsIgnoreCase(urlScheme)) {
                webView.stopLoading();
                Intent mailTo = new Intent(Intent.ACTION_SENDTO);
                mailTo.setData(rUri);
                activity.startActivity(mailTo);
            } else if ("intent".equalsIgnoreCase(urlScheme)) {
                webView.stopLoading();
                try {
                    // Segment 0 is the address part. The loop below reads only the segments
                    // between the first and the last, so the last segment is never read.
                    String[] str_array = url.split(";"); /**{
                     * intent://instagram.com/#Intent;package=com.google.android.youtube;scheme=http
                     * 0 : intent://instagram.com/#Intent
                     * 1 : package=com.google.android.youtube
                     * 2 : scheme=http
                     }
                     */
                    if (str_array.length > 0) {
                        Intent intent = new Intent();
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        for (int i = 1; i < str_array.length - 1; i++) {
                            // A segment with no "=" leaves temp with one element, so the temp[1]
                            // read below throws and sends control to the fallback. A value that
                            // itself contains "=" is cut at its second "=".
                            String[] temp = str_array[i].split("="); //package=com.google.android.youtube
                            if ("action".equalsIgnoreCase(temp[0])) {
                                intent.setAction(temp[1]);
                            } else if ("category".equalsIgnoreCase(temp[0])) {
                                intent.addCategory(temp[1]);
                            } else if (CampaignCache.isNotEmpty(temp[0]) && !"package".equalsIgnoreCase(temp[0])) {
                                //If extra key is not empty.
                                //If extra key is not package.
                                DebugLog.logInfo("Extra parameters in survey action. key :" + temp[0] + " value: " + temp[1]);
                                intent.putExtra(temp[0], temp[1]);
                            }
                        }
                        // If no activity can handle the built intent, startActivity throws and the
                        // fallback URL below is tried.
                        activity.startActivity(intent);
                    } else {
                        DebugLog.logInfo("Invalid Survey Follow up action!");
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                    String surveyFallbackUrl = activity.campaign.getSurveyFallbackUrl();
                    DebugLog.logInfo("Survey fallback URL is: " + surveyFallbackUrl);
                    // With no fallback URL the WebView stays where it was, since loading was
                    // already stopped above.
                    if (CampaignCache.isNotEmpty(surveyFallbackUrl)) {
                        webView.loadUrl(surveyFallbackUrl);
                    } else DebugLog.logError("Survey fallback URL is empty");
                }
            } else {
                webView.loadUrl(url);
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }

        // Returning true always stops the WebView from loading the URL itself. Every page change
        // goes through the loadUrl calls above.
        return true;
    }
}
