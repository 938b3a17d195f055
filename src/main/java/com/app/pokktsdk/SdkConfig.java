package com.app.pokktsdk;

import com.app.pokktsdk.constant.AnalyticsType;
import com.app.pokktsdk.constant.IntegrationType;

import java.io.Serializable;

/**
 * This class provides means to set all the SDK configurations
 */
public class SdkConfig implements Serializable {

    private AnalyticsType format;
    private String appId ="";
    private String appKey = "";
    private IntegrationType integrationType = IntegrationType.INTEGRATION_TYPE_ALL;
    private boolean cacheEnabled = true;
    private String userId = "";

    private String title = "";
    private boolean closable = false;
    private boolean skippable = false;
    private int reward = 0;
    private String clickUrl = "";
    private String name = "Default";
    private boolean enabled = true;
    private boolean muted = false;
    private String bannerUrl = "";
    private String imageUrl = "";
    private String adTitle = "";
    private String surveyUrl = "";
    private String followUpType = "";
    private String skipMessage = "";
    private String surveyFallbackUrl = "";
    private String skipMessageText = "";
    private String titleText = "";
    private String skipTitle = "";
    private String closeUrl = "";
    private String label = "";
    private String placement = "";
    private String country = "";

    private String analyticsUrl = "";
    private String secondaryUrl = "";
    private String tertiaryUrl = "";

    public SdkConfig() {
    }

    /**
     * Returns the AppId
     *
     * @return AppId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Sets AppId, the unique identifier of the app.
     *
     * @param appId this is the parameter to which appId is to be set
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Gets the APP KEY
     *
     * @return APP KEY
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * Sets AppKey
     *
     * @param appKey this is the parameter to which appKey is set
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Gets the IntegrationType
     *
     * @return IntegrationType
     */
    public IntegrationType getIntegrationType() {
        return integrationType;
    }

    /**
     * set the IntegrationType
     *
     * @param integrationType
     */
    public void setIntegrationType(IntegrationType integrationType) {
        this.integrationType = integrationType;
    }

    /**
     * gets CacheEnabled
     *
     * @return it returns true If cache is enabled else returns false
     */
    public boolean getCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * sets Cacheenable
     *
     * @param cacheEnabled Cache Enabled
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * @return User Id, an empty string if no user id was set
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sets the unique identifier of the user.
     *
     * @param userId this is the parameter to which user id is to be set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Gets Skippable
     *
     * @return true if the video is skippable,returns false if the video is not skippable
     */
    public boolean getSkippable() {
        return skippable;
    }

    /**
     * Sets Skippable
     *
     * @param skippable If an user enabled video is skippable or not
     */
    public void setSkippable(boolean skippable) {
        this.skippable = skippable;
    }

    /**
     * Gets Reward
     *
     * @return reward
     */
    public int getReward() {
        return reward;
    }

    /**
     * Sets the reward
     *
     * @param reward this is the reward of SDK config
     */
    public void setReward(int reward) {
        this.reward = reward;
    }

    /**
     * Returns clickURl
     *
     * @return clickUrl
     */
    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * Gets Name
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets Name
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets Enabled
     *
     * @return enabled
     */
    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Sets Enabled
     *
     * @param enabled this is the parameter to which enabled is set
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Gets Muted
     *
     * @return muted
     */
    public boolean getMuted() {
        return muted;
    }

    /**
     * Sets Muted
     *
     * @param muted this is the parameter to which muted is set
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Gets BannerUrl
     *
     * @return BannerUrl
     */
    public String getBannerUrl() {
        return bannerUrl;
    }

    /**
     * Gets ImageUrl
     *
     * @return Image Url
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Gets Title
     *
     * @return ad title
     */
    public String getAdTitle() {
        return adTitle;
    }

    /**
     * Gets surveyUrl
     *
     * @return surveyUrl
     */
    public String getSurveyUrl() {
        return surveyUrl;
    }

    /**
     * Gets followUp type
     *
     * @return follow type
     */
    public String getFollowUpType() {
        return followUpType;
    }

    /**
     * Gets skipMessage
     *
     * @return skip message
     */
    public String getSkipMessage() {
        return skipMessage;
    }

    /**
     * Gets survey fall back url
     *
     * @return survey fall back url
     */
    public String getSurveyFallbackUrl() {
        return surveyFallbackUrl;
    }

    /**
     * Gets skip message text
     *
     * @return skip message
     */
    public String getSkipMessageText() {
        return skipMessageText;
    }

    /**
     * Gets title
     *
     * @return title
     */
    public String getTitle() {
        return titleText;
    }

    /**
     * Get skip title
     *
     * @return skip title
     */
    public String getSkipTitle() {
        return skipTitle;
    }

    /**
     * Get close url
     *
     * @return close url
     */
    public String getCloseUrl() {
        return closeUrl;
    }

    /**
     * Get label
     *
     * @return label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Get placement
     *
     * @return placement
     */
    public String getPlacement() {
        return placement;
    }

    /**
     * Get country
     *
     * @return country
     */
    public String getCountry() {
        return country;
    }

    /**
     * Get {@link AnalyticsType}
     *
     * @return format
     */
    public AnalyticsType getFormat() {
        return format;
    }

}
