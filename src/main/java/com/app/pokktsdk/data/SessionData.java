/*
 * Mutable, serializable record of a title, description, frequency settings, start and end times
 * and a banner URL. All of these are strings, stored without parsing or checks. No
 * serialVersionUID is declared, so changing the fields stops previously serialized copies from
 * being read back.
 */
package com.app.pokktsdk.data;

import java.io.Serializable;

/**
 * Serializable holder. title, description, frequency, startTime and endTime start as empty strings,
 * while bannerUrl and frequencyCount start as null until set.
 */
public class SessionData implements Serializable{

    private String title = "";
    private String description = "";
    /**
     * frequency and frequencyCount are independent strings, and nothing here keeps them
     * consistent.
     */
    private String frequency = "";
    /**
     * Start and end times are opaque text; nothing checks their format or that the start comes
     * before the end.
     */
    private String startTime = "";
    private String endTime = "";
    private String bannerUrl;
    private String frequencyCount;

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getFrequency() {
        return frequency;
    }
    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getFrequencyCount() {
        return frequencyCount;
    }

    public void setFrequencyCount(String frequencyCount) {
        this.frequencyCount = frequencyCount;
    }
}
