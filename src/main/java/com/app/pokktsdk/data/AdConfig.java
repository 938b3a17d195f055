package com.app.pokktsdk.data;

import android.content.Context;

import com.app.pokktsdk.constant.AdType;
import com.app.pokktsdk.errors.SdkSetupException;
import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DebugLog;
import com.app.pokktsdk.util.FileHelper;

import java.io.Serializable;

/**
 * Serializable, so serializing a config with a calendar event attached also needs SessionData to
 * be serializable.
 */
public class AdConfig implements Serializable {
	
	private String adTitle = "";
	private String adDescription = "";
	private String clickUrl = "";
	private String impressionUrl = "";
	private String trackingUrl = "";
	/**
	 * trackingId, appVersion and userAgent start as null, unlike the string fields that default to
	 * empty.
	 */
	private String trackingId;
	private String thumbnailUrl = "";
	private String iconUrl = "";
	private String videoUrl = "";
	private String endCardUrl = "";
	private String ctaUrl = "";
	private String campaignId = "";
	private String dataUrl = "";
	private String extraData = "";
	private String deepLink = "";
	private String landingPage = "";
	private String appVersion;

	private int displayOrder = 0;
	private int skipTime = 0;
	private float ratio = 0;
	private boolean completed = false;
	private AdType state = AdType.NONE;
	private SessionData calendarEvent;
	private String userAgent;

    public String getAdTitle() {
	    
		return adTitle;
    }

    public void setAdTitle(String adName) {
    	
	    this.adTitle = adName;
    }

    public String getAdDescription() {
	    
		return adDescription;
    }

    public void setAdDescription(String adDescription) {
    	
	    this.adDescription = adDescription;
    }

    public void setClickUrl(String clickUrl) {
    	
	    this.clickUrl = clickUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
    	
	    this.impressionUrl = impressionUrl;
    }

    public String getTrackingUrl() {
	    
		return trackingUrl;
    }
    
    public void setTrackingUrl(String trackingUrl) {
    	
	    this.trackingUrl = trackingUrl;
    }

    public void setIconUrl(String iconUrl) {
    	
	    this.iconUrl = iconUrl;
    }

    public String getThumbnailUrl() {
	    
		return thumbnailUrl;
    }

    public void setThumbnailUrl(String mediaUrl) {
    	
	    this.thumbnailUrl = mediaUrl;
    }

    public void setEndCardUrl(String bannerUrl) {
    	
	    this.endCardUrl = bannerUrl;
    }

	public void setVideoUrl(String videoUrl) {
		
		this.videoUrl = videoUrl;
	}

	public String getCtaUrl() {
		
		return ctaUrl;
	}

	public void setCtaUrl(String ctaUrl) {
		
		this.ctaUrl = ctaUrl;
	}
	
	public int getSkipTime() {
		
		return skipTime;
	}

	public void setSkipTime(int skipTime) {
		
		this.skipTime = skipTime;
	}

	/**
	 * A null argument leaves the current value untouched; an empty one resets it to 0. Text with a
	 * colon goes through parseSkipTimeFormat; anything else must be whole seconds, e.g. "12" gives
	 * 12. Unparsable text is logged and the previous value kept.
	 */
	public void parseSkipTime(String time) {
		try {
			if(time != null) {
				if(CampaignCache.isNotEmpty(time)) {
					if(time.contains(":")) {
						skipTime = parseSkipTimeFormat(time);
					} else {
						skipTime = Integer.parseInt(time);
					} 
				} else {
					skipTime = 0;
				}
			}
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	// accepts "hh:mm:ss" and only honours values below one minute
	private int parseSkipTimeFormat(String skipTime) {

		// Seconds are not range-checked: "00:00:15" gives 15 and "00:00:90" gives 90, while
		// "00:01:05" and the two-part "1:30" both give 0. Parts are trimmed, but a non-numeric
		// part throws to parseSkipTime.
		skipTime = skipTime.trim();
		String parts[] = skipTime.split(":");
		if (parts.length == 3) {
			int hours = Integer.parseInt(parts[0].trim());
			int mins = Integer.parseInt(parts[1].trim());
			int secs = Integer.parseInt(parts[2].trim());

			if(hours == 0 && mins == 0) {
				return secs;
			} else {
				DebugLog.logDebug("Skip time is coming in minutes and hours .. fix it .. "+skipTime);
				return 0;
			}
		}

		return 0;
	}

	public float getRatio() {
		return ratio;
	}

	/**
	 * Same contract as parseSkipTime: null keeps the old ratio, and text Float.parseFloat rejects,
	 * such as "16:9", is logged and ignored. "1.78" gives 1.78.
	 */
	public void setRatio(String ratio) {
		try {
			if(ratio != null) {
				this.ratio = Float.parseFloat(ratio);
			}
		} catch(Exception e) {
			DebugLog.logException(e);
		}
	}

	public String getCampaignId() {
		return campaignId;
	}

	public void setCampaignId(String campId) {
		this.campaignId = campId;
	}

	public String getDataUrl() {
		return dataUrl;
	}

	public void setDataUrl(String unzipUrl) {
		this.dataUrl = unzipUrl;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extra) {
		this.extraData = extra;
	}

	public String getDeepLink() {
		return deepLink;
	}

	public void setDeepLink(String deepLink) {
		this.deepLink = deepLink;
	}

	public String getLandingPage() {
		return landingPage;
	}

	public void setLandingPage(String landingPage) {
		this.landingPage = landingPage;
	}
	
	/**
	 * Requires more than six characters, so any seven-character value passes.
	 */
	public boolean hasValidDataUrl() {
		return CampaignCache.isNotEmpty(dataUrl) && (dataUrl.length() > 6);
	}

	/**
	 * Both decrypt methods give FileHelper.prepareFile the same key and false flag and differ only
	 * in the URL passed. SdkSetupException propagates to the caller.
	 */
	public String decryptTrackingUrl(Context context, String key) throws SdkSetupException {
		
		return FileHelper.prepareFile(context, trackingUrl, key, false);
	}
	
	public String decryptDataUrl(Context context, String key) throws SdkSetupException {
		
		return FileHelper.prepareFile(context, dataUrl, key, false);
	}

	public int getDisplayOrder() {
	
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
	
		this.displayOrder = displayOrder;
	}

	public boolean isCompleted() {
	
		return completed;
	}

	public void setCompleted(boolean completed) {
	
		this.completed = completed;
	}

	public String getTrackingId() {
	
		return trackingId;
	}

	public void setTrackingId(String trackingId) {
	
		this.trackingId = trackingId;
	}

	public String getAppVersion() {
	
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
	
		this.appVersion = appVersion;
	}

	public AdType getState() {
	
		return state;
	}

	public void setState(AdType state) {
	
		this.state = state;
	}

	public SessionData getCalendarEvent() {
		return calendarEvent;
	}

	public void setCalendarEvent(SessionData calendarEvent) {
		this.calendarEvent = calendarEvent;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
	
}
