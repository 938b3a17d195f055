/*
 * Lazily creates the app-supplied offerwall and video delegates from class names read from
 * manifest meta-data under offerwallDelegate and videoDelegate. Each one is cached in a static
 * field for the life of the process. A failed load leaves the field null and returns null, so the
 * next call repeats the whole lookup.
 */
package com.app.pokktsdk.delegates;

import android.content.Context;

import com.app.pokktsdk.errors.SdkSetupException;
import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DebugLog;
import com.app.pokktsdk.util.ManifestHelper;

public class DelegateLoader {

	/**
	 * These static caches are shared by all callers; once a delegate exists, the context passed on
	 * later calls is ignored.
	 */
	private static OfferwallDelegate offerwallDelegate=null;
	private static VideoDelegate videoDelegate=null;
	
	public static OfferwallDelegate getOfferwallDelegate(Context ctx){
		if(offerwallDelegate == null) {
            DebugLog.logError("creating offerwall-delegate...");
            try {
                String className = ManifestHelper.getMetaDataString(ctx, "offerwallDelegate");
                if (CampaignCache.isNotEmpty(className)) {
                    try {
                        Class classObject = Class.forName(className);
                        // The named class needs an accessible no-argument constructor and must
                        // implement OfferwallDelegate; a non-implementing class makes this cast
                        // throw ClassCastException out of the method.
                        offerwallDelegate = (OfferwallDelegate) classObject.newInstance();
                        DebugLog.logError("offerwall-delegate has been created!");
                    } catch ( ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                        DebugLog.logExceptionWithMessage("Could not load offerwall delegate", e);
                    }
                } else {
                    DebugLog.logError("failed to create offerwall-delegate! make sure to set offerwallDelegate meta-data in your manifest");
                }
            } catch (SdkSetupException e) {
                DebugLog.logException(e);
            }

        }

        return offerwallDelegate;
	}

    public static VideoDelegate getVideoDelegate(Context ctx) {

        // Mirrors getOfferwallDelegate for the videoDelegate key; the meta-data value must be a
        // fully qualified class name for Class.forName.
        if(videoDelegate == null){
            try {
                String className = ManifestHelper.getMetaDataString(ctx, "videoDelegate");
                if(CampaignCache.isNotEmpty(className)){
                    try {
                        Class classObject = Class.forName(className);
                        videoDelegate = (VideoDelegate) classObject.newInstance();
                        DebugLog.logError("video-delegate has been created!");
                    } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                        DebugLog.logExceptionWithMessage("Could not load video delegate", e);
                    }
                } else {
                    DebugLog.logError("failed to create video-delegate! make sure to set videoDelegate meta-data in you manifest.");
                }
            } catch (SdkSetupException e) {
                DebugLog.logException(e);
            }
        }
        return videoDelegate;
    }
}
