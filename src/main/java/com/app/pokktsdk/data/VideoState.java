/*
 * Mutable snapshot of one video playback: its status and last event, progress, incentive flag,
 * owning campaign, and screen, tracking and notification identifiers. Each setter overwrites one
 * field on its own. Status and lastEvent can therefore disagree unless callers update them
 * together.
 */
package com.app.pokktsdk.data;

import com.app.pokktsdk.constant.VideoEvent;
import com.app.pokktsdk.constant.VideoStatus;

/**
 * Unvalidated state holder. progress and incentivised are stored as given, and status, lastEvent and
 * campaign stay null until set.
 */
public class VideoState {

	/**
	 * The timestamp is plain text in whatever format the caller supplies.
	 */
	private String timestamp;
	private int progress;
	private boolean incentivised;
    private VideoStatus status;
    private VideoEvent lastEvent;
    private String screenName;
    private String trackId;
    private String notificationId;

    /**
     * Holds a reference to the caller's AdConfig, not a copy, so later changes to that object show
     * through here.
     */
    private AdConfig campaign;

	public boolean isIncentivised() {
		return incentivised;
	}
	public void setIncentivised(boolean incentivised) {
		this.incentivised = incentivised;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public VideoStatus getStatus() {
		return status;
	}
	public void setStatus(VideoStatus status) {
		this.status = status;
	}
	public String getScreenName() {
		return screenName;
	}
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}
	public String getTrackId() {
		return trackId;
	}
	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}
	public AdConfig getCampaign() {
		return campaign;
	}
	public void setCampaign(AdConfig campaign) {
		this.campaign = campaign;
	}
	public VideoEvent getLastEvent() {
		return lastEvent;
	}
	
	public void setLastEvent(VideoEvent lastEvent) {
		this.lastEvent = lastEvent;
	}
	public String getNotificationId() {
		return notificationId;
	}
	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

}
