/*
 * Holds the settings a host app passes to initialize, fetchVideos and playVideo. These cover app
 * identity and key, integration type, caching, playback options such as skip, mute and reward, and
 * user profile fields. Every String field starts as an empty string rather than null, so
 * CampaignCache.isNotEmpty checks treat an unset value as absent. The class is Serializable, so
 * every non-transient field, including the two enum-typed ones, forms part of its serialized
 * state.
 */
package com.app.pokktsdk;

import com.app.pokktsdk.constant.AnalyticsType;
import com.app.pokktsdk.constant.IntegrationType;

import java.io.Serializable;

/**
 * This class provides means to set all the SDK configurations
 */
public class SdkConfig implements Serializable {

    /**
     * Has no initializer, so it is null on a newly constructed config and getFormat returns null
     * until something assigns it.
     */
    private AnalyticsType format;
    /**
     * Unlike most String fields this one is formatted with no space before the quote. Like them it
     * defaults to empty, and AdSdk.cleanCachedFiles derives its folder names from it.
     */
    private String appId ="";
    private String appKey = "";
    /**
     * The default ALL lets fetchVideos cache video. Only INTEGRATION_TYPE_OFFERWALL_ONLY turns
     * fetchVideos into a no-op.
     */
    private IntegrationType integrationType = IntegrationType.INTEGRATION_TYPE_ALL;
    /**
     * Defaults to true, so caching is on unless the app turns it off.
     */
    private boolean cacheEnabled = true;
    private String userId = "";

    private String title = "";
    private boolean closable = false;
    /**
     * Defaults to false, so a video is not skippable unless setSkippable(true) is called.
     */
    private boolean skippable = false;
    /**
     * Zero unless setReward is called.
     */
    private int reward = 0;
    /**
     * SkipClickListener falls back to this when the stored custom skip message is empty. While it
     * stays empty, the built-in confirmation text is shown.
     */
    private String skipDialogMessage = "";
    /**
     * The only String field whose default is a non-empty value.
     */
    private String name = "Default";
    /**
     * Defaults to true, unlike closable, skippable and muted, which default to false.
     */
    private boolean enabled = true;
    private boolean muted = false;
    /**
     * User profile fields, all empty by default. Only getters are declared for them.
     */
    private String userName = "";
    private String age = "";
    private String sex = "";
    private String surveyUrl = "";
    private String followUpType = "";
    private String location = "";
    private String birthday = "";
    private String maritalStatus = "";
    private String facebookId = "";
    private String twitterHandle = "";
    private String education = "";
    private String nationality = "";
    private String employStatus = "";
    private String country = "";

    /**
     * Analytics endpoints, all empty by default.
     */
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
        // Stored as given with no check. An empty or null id feeds straight into the folder names
        // that cleanCachedFiles builds from it.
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
        // Stored as given. AdSdk.fetchVideos compares it with INTEGRATION_TYPE_OFFERWALL_ONLY by
        // reference.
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
     * Gets User Id, an empty string if no user id was set
     *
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
        // Overwrites the empty default. Passing null stores null, so getUserId would no longer
        // return an empty string.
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
     * Gets the skip dialog text
     *
     * @return the text of the skip confirmation dialog, used when the server sends none
     */
    public String getSkipDialogMessage() {
        // This is the second choice in SkipClickListener's message chain. The stored custom
        // message comes first and the built-in default text comes last.
        return skipDialogMessage;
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
     * Gets the user's name
     *
     * @return the user's name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Gets the user's age
     *
     * @return the user's age
     */
    public String getAge() {
        return age;
    }

    /**
     * Gets the user's sex
     *
     * @return the user's sex
     */
    public String getSex() {
        return sex;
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
     * Gets the user's location
     *
     * @return the user's location
     */
    public String getLocation() {
        return location;
    }

    /**
     * Gets the user's birthday
     *
     * @return the user's birthday
     */
    public String getBirthday() {
        return birthday;
    }

    /**
     * Gets the user's marital status
     *
     * @return the user's marital status
     */
    public String getMaritalStatus() {
        return maritalStatus;
    }

    /**
     * Gets the user's Facebook id
     *
     * @return the user's Facebook id
     */
    public String getFacebookId() {
        return facebookId;
    }

    /**
     * Gets the user's Twitter handle
     *
     * @return the user's Twitter handle
     */
    public String getTwitterHandle() {
        return twitterHandle;
    }

    /**
     * Gets the user's education
     *
     * @return the user's education
     */
    public String getEducation() {
        return education;
    }

    /**
     * Gets the user's nationality
     *
     * @return the user's nationality
     */
    public String getNationality() {
        return nationality;
    }

    /**
     * Gets the user's employment status
     *
     * @return the user's employment status
     */
    public String getEmployStatus() {
        return employStatus;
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
