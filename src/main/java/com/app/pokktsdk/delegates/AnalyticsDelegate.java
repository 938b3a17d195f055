/*
 * initialize takes a context and the SDK config, and trackEvent sends a category with string
 * key-value parameters; both may throw any Exception.
 */
package com.app.pokktsdk.delegates;

import android.content.Context;

import com.app.pokktsdk.SdkConfig;

import java.util.Map;

public interface AnalyticsDelegate {
    void initialize(Context context, SdkConfig sdkConfig) throws Exception;
    void trackEvent(String category, Map<String,String> params) throws Exception;
}
