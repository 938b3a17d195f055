/*
 * Analytics back-end choices; DelegateFactory builds a delegate for the last three and returns
 * null for NONE.
 */
package com.app.pokktsdk.constant;

public enum AnalyticsType {
	NONE,
    GOOGLE_ANALYTICS,
    MIXPANEL,
    FLURRY
}
