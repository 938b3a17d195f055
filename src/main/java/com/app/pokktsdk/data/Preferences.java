/*
 * Singleton wrapper over the app's default SharedPreferences that keeps SDK settings and state
 * under fixed string keys through getters and setters. Each setter writes through commit, which
 * saves to disk synchronously before returning. A setter therefore blocks its thread, but the
 * value is persisted once it returns. When a key is absent, getters return defaults, mostly an
 * empty string, false or zero, with the exceptions noted below. Building the instance resets the
 * mobile number, email, maturity rating and asset value to empty, so those four are cleared each
 * time the singleton is first created, normally once per process.
 */
package com.app.pokktsdk.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DebugLog;

public class Preferences {

    private static Preferences instance;
    /**
     * This is the app's default preferences file, shared with any other code that calls
     * getDefaultSharedPreferences, so the key names below must not collide with the host app's own
     * keys.
     */
    private SharedPreferences sharedPreferences;

    /**
     * These strings are the key names stored on disk; renaming one orphans any values already
     * saved under the old name.
     */
    private final String packageInstall = "package_install";
    private final String points = "points";
    private final String trackingId = "t_id";
    private final String webDirect = "webdirect";
    private final String appInstall = "appinstall";
    private final String appInstallType = "appinstall_type";
    private final String closeOnSuccessFlag = "close_on_success_flag";
    private final String assetValue = "asset_value";
    private final String mobileNumber = "mobile_number";
    private final String emailAddress = "email_address";
    private final String maturityRating = "maturity_rating";
    private final String videoCampaign = "videocampaign";
    private final String videoCampaignUrl = "videocampaign_url";
    private final String restApiCalled = "restapicalled";
    private final String accessKey = "accesskey";
    private final String videoListResult = "videolistresult";
    private final String pendingSuccessParam = "pending_success_param";
    private final String videoVc = "video_vc";

    private final String thirdPartyUserId = "third_party_user_id";
    private final String applicationId = "application_id";
    private final String offerId = "offer_id";
    private final String maxCachedVideos = "max_cached_videos";
    private final String incentivizedOption = "incentivized_option";
    private final String customSkipMessage = "custom_skip_message";

    private final String lastSeen = "last_seen";
    private final String securityKey = "security_key";

    private final String dailyCount = "daily_count";
    private final String hourlyCount = "hourly_count";
    private final String lastHour = "last_hour";
    private final String lastDay = "last_day";
    private final String notificationPullFrequency = "notification_pull_frequency";

    private final String adId = "adId";
    private final String limitedTracking = "limited_tracking";
    private final String firstLaunch = "first_launch";
    private final String offerwallShown = "offerwall_shown";
    private final String followUpType = "follow_up_type";
    private final String country = "country";
    private final String surveyUrl = "survey_url";

    /**
     * Resets four user-profile values with four separate synchronous commits. Their getters also
     * default to empty, so after construction a cleared value and one never set read the same.
     */
    private Preferences(Context context){
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        setMobileNumber("");
        setEmailAddress("");
        setMaturityRating("");
        setAssetValue("");
    }

    /**
     * Only the first call's context is used to build the instance; later calls return the existing
     * one and ignore their argument.
     */
    public static Preferences getInstance(Context context){

        if(instance == null){
            instance = new Preferences(context);
            return instance;
        }else {
            return instance;
        }
    }

    /**
     * Each setter opens a fresh editor and commits one key, so writing several values costs one
     * disk write each.
     */
    public void setMaturityRating(String ratingCode) {
        sharedPreferences.edit().putString(maturityRating, ratingCode).commit();
    }

    public String getMaturityRating() {
        return sharedPreferences.getString(maturityRating, "");
    }

    /**
     * The parameter shadows the key field, so this.emailAddress names the key and emailAddress the
     * value; swapping them would store the email as a key name.
     */
    public void setEmailAddress(String emailAddress) {
        sharedPreferences.edit().putString(this.emailAddress, emailAddress).commit();
    }

    public String getEmailAddress() {
        return sharedPreferences.getString(emailAddress, "");
    }

    public void setMobileNumber(String mobileNumber) {
        sharedPreferences.edit().putString(this.mobileNumber, mobileNumber).commit();
    }

    public String getMobileNumber() {
        return sharedPreferences.getString(mobileNumber, "");
    }

    /**
     * Returns empty unless a value is stored under appinstall_type.
     */
    public String getAppInstallType() {
        return sharedPreferences.getString(appInstallType, "");
    }

    public void setAppInstall(boolean appInstall) {
        sharedPreferences.edit().putBoolean(this.appInstall, appInstall).commit();
    }

    public boolean isAppInstall() {
        return sharedPreferences.getBoolean(appInstall, false);
    }

    public void setWebDirect(boolean webDirect) {
        sharedPreferences.edit().putBoolean(this.webDirect, webDirect).commit();
    }

    public boolean isWebDirect() {
        return sharedPreferences.getBoolean(webDirect, false);
    }

    /**
     * Passing null removes the key, because the SharedPreferences editor treats a null string as a
     * removal; the getter then returns empty again.
     */
    public void setTrackingId(String trackingId) {
        sharedPreferences.edit().putString(this.trackingId, trackingId).commit();
    }

    public String getTrackingId() {
        return sharedPreferences.getString(trackingId, "");
    }

    public void setPackageInstall(String packageInstall) {
        // Logs the value through the error-level logger before saving it.
        DebugLog.logError("setPackage_install "+packageInstall);
        sharedPreferences.edit().putString(this.packageInstall, packageInstall).commit();
    }

    public String getPackageInstall() {

        return sharedPreferences.getString(packageInstall, "");
    }

    public void setPoints(String points) {
        sharedPreferences.edit().putString(this.points, points).commit();
    }

    public String getPoints() {
        return sharedPreferences.getString(points, "");
    }

    public boolean isCloseOnSuccessFlag() {
        return sharedPreferences.getBoolean(closeOnSuccessFlag, false);
    }

    public void setCloseOnSuccessFlag(boolean closeOnSuccessFlag) {
        sharedPreferences.edit().putBoolean(this.closeOnSuccessFlag, closeOnSuccessFlag).commit();
    }

    public String getAssetValue() {
        return sharedPreferences.getString(assetValue, "");
    }

    public void setAssetValue(String assetValue) {
        sharedPreferences.edit().putString(this.assetValue, assetValue).commit();
    }

    public String getAccessKey() {
        return sharedPreferences.getString(accessKey, "");
    }

    public void setAccessKey(String accessKey) {
        sharedPreferences.edit().putString(this.accessKey, accessKey).commit();
    }

    public String getPendingSuccessParam() {
        return sharedPreferences.getString(pendingSuccessParam, "");
    }

    public void setPendingSuccessParam(String pendingSuccessParam) {
        sharedPreferences.edit().putString(this.pendingSuccessParam, pendingSuccessParam).commit();
    }

    /**
     * The value is stored as a float, and an absent key reads as 0.0, so a real zero and no value
     * look alike.
     */
    public float getVideoVc() {
        return sharedPreferences.getFloat(videoVc, 0.00f);
    }

    public void setVideoVc(float videoVc) {
        sharedPreferences.edit().putFloat(this.videoVc, videoVc).commit();
    }

    public String getThirdPartyUserId() {
        return sharedPreferences.getString(thirdPartyUserId, "");
    }

    public void setThirdPartyUserId(String thirdPartyUserId) {
        sharedPreferences.edit().putString(this.thirdPartyUserId, thirdPartyUserId).commit();
    }

    public String getApplicationId() {
        return sharedPreferences.getString(applicationId, "");
    }

    public void setApplicationId(String applicationId) {
        sharedPreferences.edit().putString(this.applicationId, applicationId).commit();
    }

    public String getOfferId() {
        return sharedPreferences.getString(offerId, "");
    }

    public void setOfferId(String offerId) {
        sharedPreferences.edit().putString(this.offerId, offerId).commit();
    }

    public String getIncentivizedOption() {
        return sharedPreferences.getString(incentivizedOption, "");
    }

    public void setIncentivizedOption(String incentivizedOption) {
        sharedPreferences.edit().putString(this.incentivizedOption, incentivizedOption).commit();
    }

    public String getCustomSkipMessage() {
        return sharedPreferences.getString(customSkipMessage, "");
    }

    public void setCustomSkipMessage(String customSkipMessage) {
        sharedPreferences.edit().putString(this.customSkipMessage, customSkipMessage).commit();
    }

    /**
     * Writes only when CampaignCache.isNotEmpty accepts the value; otherwise the stored value, or
     * the default below, stays in place.
     */
    public void setMaxCachedVideos(String maxCachedVideos) {
        if(CampaignCache.isNotEmpty(maxCachedVideos))
            sharedPreferences.edit().putString(this.maxCachedVideos, maxCachedVideos).commit();
    }

    /**
     * The default is the string "3", kept as text like the stored value, so any numeric use needs
     * parsing.
     */
    public String getMaxCachedVideos() {
        return sharedPreferences.getString(maxCachedVideos, "3");
    }

    /**
     * With nothing stored, this returns the current time at the moment of the call, so an unset
     * value looks like "just now". For example, an elapsed-time check on first run yields about 0
     * ms, and each call produces a different default.
     */
    public long getLastSeen() {
        return sharedPreferences.getLong(lastSeen, System.currentTimeMillis());
    }

    public void setLastSeen(long lastSeen) {
        this.sharedPreferences.edit().putLong(this.lastSeen, lastSeen).commit();
    }

    public String getSecurityKey() {
        return sharedPreferences.getString(securityKey, "");
    }

    /**
     * Same guard as setMaxCachedVideos: a value that isNotEmpty rejects leaves the previous key in
     * place.
     */
    public void setSecurityKey(String securityKey) {
        if(CampaignCache.isNotEmpty(securityKey))
            sharedPreferences.edit().putString(this.securityKey, securityKey).commit();
    }

    /**
     * The daily and hourly counts and the lastHour and lastDay values default to 0 and are
     * separate keys. Updating a count together with one of these values takes two commits, which
     * do not happen atomically.
     */
    public int getDailyCount() {
        return sharedPreferences.getInt(dailyCount, 0);
    }

    public int getHourlyCount() {
        return sharedPreferences.getInt(hourlyCount, 0);
    }

    public int getLastHour() {
        return sharedPreferences.getInt(lastHour, 0);
    }

    public int getLastDay() {
        return sharedPreferences.getInt(lastDay, 0);
    }

    public void setDailyCount(int dailyCount) {
        sharedPreferences.edit().putInt(this.dailyCount, dailyCount).commit();
    }

    public void setHourlyCount(int hourlyCount) {
        sharedPreferences.edit().putInt(this.hourlyCount, hourlyCount).commit();
    }

    public void setLastHour(int lastHour) {
        sharedPreferences.edit().putInt(this.lastHour, lastHour).commit();
    }

    public void setLastDay(int lastDay) {
        sharedPreferences.edit().putInt(this.lastDay, lastDay).commit();
    }

    public void setNotificationPullFrequency(int notificationPullFrequency) {
        sharedPreferences.edit().putInt(this.notificationPullFrequency, notificationPullFrequency).commit();
    }

    /**
     * Falls back to 60, unlike the other int values here, which default to 0.
     */
    public int getNotificationPullFrequency() {
        return sharedPreferences.getInt(this.notificationPullFrequency, 60);
    }

    public void setLimitedTracking(boolean limitedTracking) {
        this.sharedPreferences.edit().putBoolean(this.limitedTracking, limitedTracking).commit();
    }

    public boolean isLimitedTracking() {
        return this.sharedPreferences.getBoolean(limitedTracking, false);
    }

    public void setAdId(String adId) {
        sharedPreferences.edit().putString(this.adId, adId).commit();
    }

    public String getAdId() {
        return sharedPreferences.getString(adId, "");
    }

    /**
     * Defaults to false and returns true only after true has been stored under first_launch.
     */
    public boolean isFirstLaunch() {
        return sharedPreferences.getBoolean(firstLaunch, false);
    }

    public boolean isOfferwallShown() {
        return sharedPreferences.getBoolean(offerwallShown, false);
    }

    public void setOfferwallShown(boolean offerwallShown) {
        sharedPreferences.edit().putBoolean(this.offerwallShown, offerwallShown).commit();
    }

    public void setFollowUpType(String followUpType) {
        sharedPreferences.edit().putString(this.followUpType, followUpType).commit();
    }

    public void setCountry(String country) {
        sharedPreferences.edit().putString(this.country, country).commit();
    }

    public void setSurveyUrl(String surveyUrl) {
        sharedPreferences.edit().putString(this.surveyUrl, surveyUrl).commit();
    }
}
