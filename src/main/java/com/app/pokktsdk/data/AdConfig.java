/*
 * Holds the fields of one ad campaign, mostly as strings that start out empty, plus the flags that
 * control playback. Two methods turn text into numbers. parseSkipTime reads either plain seconds
 * or "hh:mm:ss", and setVc reads a float. Both log bad input and keep the value they had before.
 * Downloaded media paths come from FileHelper.prepareFile, which is given either videoUrl or
 * bannerUrl. hasValidBannerUrl gates banner use on the length of bannerUrl.
 */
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
	
	/**
	 * String fields start as "" rather than null, so their getters return non-null values unless a
	 * setter is passed null.
	 */
	private String offerId = "";
	private String campaignId = "";
	private String offerTitle = "";
	private String campaignDescription = "";
	private String videoUrl = "";
	/**
	 * cacheTtl, surveyUrl and surveyFallbackUrl start as null, unlike the string fields that default to
	 * empty.
	 */
	private String cacheTtl;
	private String videoTime = "";
	private String maxLead = "";
	private String videoType = "";
	private String successLimit = "";
	private String adId = "";
	private String trackId = "";
	private String bannerUrl = "";
	private String bannerClickUrl = "";
	private String videoClickUrl = "";
	private String ctid = "";
	private String surveyUrl;

	/**
	 * Stored and returned as given; nothing in this class reads it.
	 */
	private int backDisableFlag = 0;
	private int skipTime = 0;
	/**
	 * Holds the last value setVc parsed, or 0 if it never parsed one.
	 */
	private float vc = 0;
	private boolean completed = false;
	/**
	 * Starts as AdType.NONE rather than null, so callers can compare it without a null check.
	 */
	private AdType followUpType = AdType.NONE;
	/**
	 * Stays null until setCalendarEvent is called, and it is serialized along with the config.
	 */
	private SessionData calendarEvent;
	private String surveyFallbackUrl;

    public String getOfferId() {
	    
		return offerId;
    }

    public void setOfferId(String offerId) {
    	
	    this.offerId = offerId;
    }

    public String getCampaignId() {
	    
		return campaignId;
    }

    public void setCampaignId(String campaignId) {
    	
	    this.campaignId = campaignId;
    }

    public void setOfferTitle(String offerTitle) {
    	
	    this.offerTitle = offerTitle;
    }

    public void setCampaignDescription(String campaignDescription) {
    	
	    this.campaignDescription = campaignDescription;
    }

    public String getVideoUrl() {
	    
		return videoUrl;
    }
    
    public void setVideoUrl(String videoUrl) {
    	
	    this.videoUrl = videoUrl;
    }

    public void setMaxLead(String maxLead) {
    	
	    this.maxLead = maxLead;
    }

    public String getVideoTime() {
	    
		return videoTime;
    }

    public void setVideoTime(String videoTime) {
    	
	    this.videoTime = videoTime;
    }

    public void setSuccessLimit(String successLimit) {
    	
	    this.successLimit = successLimit;
    }

	public void setVideoType(String videoType) {
		
		this.videoType = videoType;
	}

	public String getAdId() {
		
		return adId;
	}

	public void setAdId(String adId) {
		
		this.adId = adId;
	}
	
	public int getSkipTime() {
		
		return skipTime;
	}

	public void setSkipTime(int skipTime) {
		
		this.skipTime = skipTime;
	}

	/**
	 * Results by input: null leaves skipTime unchanged, an empty string sets 0, text with ':' goes
	 * to parseSkipTimeFormat, and anything else is read as whole seconds. For example, "15" gives
	 * 15 and "00:00:20" gives 20. A NumberFormatException from "abc" is caught and logged, and
	 * skipTime keeps its previous value.
	 */
	public void parseSkipTime(String time) {
		try {
			if(time != null) {
				// When CampaignCache.isNotEmpty rejects the text, skipTime is reset to 0 instead
				// of being left as it was.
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

		// The whole string is trimmed before the split, and each part is trimmed after it, so " 00
		// : 00 : 12 " still gives 12.
		skipTime = skipTime.trim();
		String parts[] = skipTime.split(":");
		// Any other number of parts returns 0. For example, "1:30" splits into two parts and gives
		// 0 rather than 90.
		if (parts.length == 3) {
			int hours = Integer.parseInt(parts[0].trim());
			int mins = Integer.parseInt(parts[1].trim());
			int secs = Integer.parseInt(parts[2].trim());

			// Only the seconds part is used. "00:01:05" returns 0 because mins is 1, and
			// "00:00:75" returns 75 because seconds are not range-checked.
			if(hours == 0 && mins == 0) {
				return secs;
			} else {
				DebugLog.logDebug("Skip time is coming in minutes and hours .. fix it .. "+skipTime);
				return 0;
			}
		}

		return 0;
	}

	public float getVc() {
		return vc;
	}

	/**
	 * Same contract as parseSkipTime: null keeps the old vc, and text Float.parseFloat rejects,
	 * such as "16:9", is logged and ignored. "1.78" gives 1.78.
	 */
	public void setVc(String vc) {
		try {
			if(vc != null) {
				this.vc = Float.parseFloat(vc);
			}
		} catch(Exception e) {
			DebugLog.logException(e);
		}
	}

	public String getTrackId() {
		return trackId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public String getBannerClickUrl() {
		return bannerClickUrl;
	}

	public void setBannerClickUrl(String bannerClickUrl) {
		this.bannerClickUrl = bannerClickUrl;
	}

	public String getVideoClickUrl() {
		return videoClickUrl;
	}

	public void setVideoClickUrl(String videoClickUrl) {
		this.videoClickUrl = videoClickUrl;
	}

	public String getCtid() {
		return ctid;
	}

	public void setCtid(String ctid) {
		this.ctid = ctid;
	}
	
	public boolean hasValidBannerUrl() {
		// Needs a non-empty URL of at least 7 characters. For example, "a.png" (5 characters)
		// returns false. The && stops length() from being called when isNotEmpty fails.
		return CampaignCache.isNotEmpty(bannerUrl) && (bannerUrl.length() > 6);
	}

	/**
	 * Both file-path methods give FileHelper.prepareFile the same key and false flag and differ only
	 * in the URL passed. SdkSetupException propagates to the caller.
	 */
	public String getVideoFilePath(Context context, String key) throws SdkSetupException {
		
		// Returns whatever prepareFile returns for videoUrl. If videoUrl is still "", that empty
		// string is what gets passed.
		return FileHelper.prepareFile(context, videoUrl, key, false);
	}
	
	public String getBannerFilePath(Context context, String key) throws SdkSetupException {
		
		return FileHelper.prepareFile(context, bannerUrl, key, false);
	}

	public int getBackDisableFlag() {
	
		return backDisableFlag;
	}

	public void setBackDisableFlag(int backDisableFlag) {
	
		this.backDisableFlag = backDisableFlag;
	}

	public boolean isCompleted() {
	
		// Starts false and changes only through setCompleted.
		return completed;
	}

	public void setCompleted(boolean completed) {
	
		this.completed = completed;
	}

	public String getCacheTtl() {
	
		// May return null, because cacheTtl has no default.
		return cacheTtl;
	}

	public void setCacheTtl(String cacheTtl) {
	
		this.cacheTtl = cacheTtl;
	}

	public String getSurveyUrl() {
	
		// Returns null until setSurveyUrl is called.
		return surveyUrl;
	}

	public void setSurveyUrl(String surveyUrl) {
	
		this.surveyUrl = surveyUrl;
	}

	public AdType getFollowUpType() {
	
		return followUpType;
	}

	public void setFollowUpType(AdType followUpType) {
	
		this.followUpType = followUpType;
	}

	public SessionData getCalendarEvent() {
		// Returns null until setCalendarEvent is called.
		return calendarEvent;
	}

	public void setCalendarEvent(SessionData calendarEvent) {
		this.calendarEvent = calendarEvent;
	}

	public String getSurveyFallbackUrl() {
		return surveyFallbackUrl;
	}

	public void setSurveyFallbackUrl(String surveyFallbackUrl) {
		this.surveyFallbackUrl = surveyFallbackUrl;
	}
	
}
