/*
 * Holds the counters and timestamps of one app session, which SessionManager updates in place and
 * serializes as part of SessionHistory.
 */
package com.app.pokktsdk.session;

import com.app.pokktsdk.util.DeviceInfo;

import java.io.Serializable;
import java.util.UUID;

public class Session implements Serializable {
	
	/**
	 * These initializers run at construction, so each new Session gets a random id and a start
	 * time taken from DeviceInfo.
	 */
	private UUID sessionId = UUID.randomUUID();
	private long startTime = DeviceInfo.getCurrentTimeMillis();
	private long lastActiveTime = startTime;
	/**
	 * A value of -1 means no end time. SessionManager.toJson then uses lastActiveTime to compute
	 * the duration.
	 */
	private long endTime = -1;
	private int videosWatched = 0;
	private float revenue = 0;
	/**
	 * Has 23 slots, indexed 0 to 22. getEventCounts returns this same array, so
	 * SessionManager.logEvent increments it in place.
	 */
	private long[] eventCounts = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	public UUID getSessionId() {
		return sessionId;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getLastActiveTime() {
		return lastActiveTime;
	}
	
	public void setLastActiveTime(long lastActiveTime) {
	
		this.lastActiveTime = lastActiveTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getVideosWatched() {
	
		return videosWatched;
	}

	public void setVideosWatched(int videosWatched) {
	
		this.videosWatched = videosWatched;
	}

	public float getRevenue() {
	
		return revenue;
	}

	public void setRevenue(float revenue) {
	
		this.revenue = revenue;
	}

	public long[] getEventCounts() {
		return eventCounts;
	}
}
