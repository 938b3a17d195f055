/*
 * Plain carrier for one notification's text, image source and cached image path, identifiers and
 * scheduling fields (hour, frequency, repeatBy, dates, days, updateTime). It can be written out
 * with Java serialization. No serialVersionUID is declared, so the id is computed from the class
 * structure, and adding, removing or retyping fields stops older serialized copies from being read
 * back.
 */
package com.app.pokktsdk.data;

import java.io.Serializable;

/**
 * Serializable notification record, one tbl_notification row. All fields, including the schedule,
 * are kept as raw strings and are null until set.
 */
public class OfferData implements Serializable {
	
	private String notificationId;
	private String appId;
	private String header;
	private String body;
	/**
	 * Set separately from imageUrl, and nothing here keeps the two consistent, so a record can
	 * hold a url with no local copy.
	 */
	private String imageLocalPath;
	/**
	 * The hour is kept as text, not a number, so readers must parse it and handle a null or
	 * malformed value themselves.
	 */
	private String hour;
	private String imageUrl;
	private String uuid;
	/**
	 * timestamp and updateTime are independent strings; this class never compares or orders them.
	 */
	private String timestamp;
	private String frequency;
    private String repeatBy;
	private String dates;
	private String days;

    private String updateTime;

	public String getNotificationId() {
		return notificationId;
	}


	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}


	public String getAppId() {
		return appId;
	}


	public void setAppId(String appId) {
		this.appId = appId;
	}


	public String getHeader() {
		return header;
	}


	public void setHeader(String header) {
		this.header = header;
	}


	public String getBody() {
		return body;
	}


	public void setBody(String body) {
		this.body = body;
	}


	public String getImageLocalPath() {
		return imageLocalPath;
	}


	public void setImageLocalPath(String imageLocalPath) {
		this.imageLocalPath = imageLocalPath;
	}


	public String getHour() {
		return hour;
	}


	public void setHour(String hour) {
		this.hour = hour;
	}


	public String getImageUrl() {
		return imageUrl;
	}


	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}


	public String getUuid() {
		return uuid;
	}


	public void setUuid(String uuid) {
		this.uuid = uuid;
	}


	public String getTimestamp() {
		return timestamp;
	}


	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}


	public String getRepeatBy() {
		return repeatBy;
	}


	public void setRepeatBy(String repeatBy) {
		this.repeatBy = repeatBy;
	}


	public String getFrequency() {
		return frequency;
	}


	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}



	public String getDates() {
		return dates;
	}


	public void setDates(String dates) {
		this.dates = dates;
	}


	public String getDays() {
		return days;
	}


	public void setDays(String days) {
		this.days = days;
	}


    public String getUpdateTime() {
        return updateTime;
    }


    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
