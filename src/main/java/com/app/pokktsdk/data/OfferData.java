package com.app.pokktsdk.data;

import java.io.Serializable;

/**
 * Serializable offer record. All fields, including dates and reward, are kept as raw strings and
 * are null until set.
 */
public class OfferData implements Serializable {
	
	private String offerId;
	private String offerName;
	private String description;
	private String imageUrl;
	private String category;
	private String status;
	private String iconUrl;
	private String reward;
	private String rewardType;
	private String endDate;
    private String startDate;
	private String targetUrl;
	private String trackingUrl;

    private String clickUrl;

	public String getOfferId() {
		return offerId;
	}


	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}


	public String getOfferName() {
		return offerName;
	}


	public void setOfferName(String offerName) {
		this.offerName = offerName;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public String getImageUrl() {
		return imageUrl;
	}


	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}


	public String getCategory() {
		return category;
	}


	public void setCategory(String category) {
		this.category = category;
	}


	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public String getIconUrl() {
		return iconUrl;
	}


	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}


	public String getReward() {
		return reward;
	}


	public void setReward(String reward) {
		this.reward = reward;
	}


	public String getRewardType() {
		return rewardType;
	}


	public void setRewardType(String rewardType) {
		this.rewardType = rewardType;
	}


	public String getStartDate() {
		return startDate;
	}


	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}


	public String getEndDate() {
		return endDate;
	}


	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}



	public String getTargetUrl() {
		return targetUrl;
	}


	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}


	public String getTrackingUrl() {
		return trackingUrl;
	}


	public void setTrackingUrl(String trackingUrl) {
		this.trackingUrl = trackingUrl;
	}


    public String getClickUrl() {
        return clickUrl;
    }


    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

}
