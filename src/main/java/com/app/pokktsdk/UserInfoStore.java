/*
 * Holds one shared set of user, device and app fields, fills them from the device, the SDK
 * settings and the user preferences, and turns them into URL query parameters. loadUserInfo has to
 * run before buildQueryString, as GetCoinScreenController does it, because buildQueryString only
 * reads the fields. reset puts every field back to an empty string or false. The instance is a
 * single static object with public fields, so every caller reads and changes the same values.
 */
package com.app.pokktsdk;

import android.content.Context;

import com.app.pokktsdk.errors.SdkException;
import com.app.pokktsdk.errors.SdkSetupException;
import com.app.pokktsdk.util.AccountHelper;
import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DebugLog;
import com.app.pokktsdk.util.DeviceInfo;
import com.app.pokktsdk.util.HttpHelper;
import com.app.pokktsdk.util.ManagerProvider;
import com.app.pokktsdk.util.Md5Hasher;

public class UserInfoStore {

	/**
	 * Created when the class loads; the private constructor keeps it the only instance.
	 */
	private static UserInfoStore instance = new UserInfoStore();

	public static UserInfoStore getInstance() {
		return instance;
	}

	/**
	 * Every field starts as an empty string, so buildQueryString meets no null for fields nothing
	 * has set.
	 */
	public String userName = "";
	public String age = "";
	public String sex = "";
	public String mobileNumber = "";
	public String emailAddress = "";
	public String location = "";
	public String birthday = "";
	public String maritalStatus = "";
	public String facebookId = "";
	public String twitterHandle = "";
	public String education = "";
	public String nationality = "";
	public String postalCode = "";

	/**
	 * loadUserInfo never fills pubMeta or source, so they carry a value only if a caller sets one.
	 */
	public String pubMeta = "";

	public String deviceType = "";
	public String deviceId = "";
	public String deviceModel = "";
	public String osVersion = "";
	public String androidId = "";
	public String macAddress = "";

	public String carrierName = "";
	public String connectionType = "";

	public String screenWidth = "";
	public String screenHeight = "";
	public String screenDensityX = "";
	public String screenDensityY = "";
	public String screenDensityCategory = "";

	public String appBundleName = "";
	public String appVersion = "";
	public String sdkVersion = "";

	public String maturityRating = "";
	public String language = "";

	public String page = "";
	public String timestamp = "";
	public String assetValue = "";
	public String source = "";
	public String token = "";
	public String optUserId = "";
	public String advertisingId = "";

	public boolean isFirstLaunch = false;
	public boolean limitedTracking = false;

	private UserInfoStore() {
		reset();
	}

	/**
	 * Clearing emailAddress here makes the next loadUserInfo fall back to the email stored in the
	 * SDK settings.
	 */
	public void reset() {
		userName = "";
		age = "";
		sex = "";
		mobileNumber = "";
		emailAddress = "";
		location = "";
		birthday = "";
		maritalStatus = "";
		facebookId = "";
		twitterHandle = "";
		education = "";
		nationality = "";
		postalCode = "";

		pubMeta = "";

		deviceType = "";
		deviceId = "";
		deviceModel = "";
		osVersion = "";
		androidId = "";
		macAddress = "";

		carrierName = "";
		connectionType = "";

		screenWidth = "";
		screenHeight = "";
		screenDensityX = "";
		screenDensityY = "";
		screenDensityCategory = "";

		appBundleName = "";
		appVersion = "";
		sdkVersion = "";

		maturityRating = "";
		language = "";

		page = "";
		timestamp = "";
		assetValue = "";
		source = "";
		token = "";
		optUserId = "";
		advertisingId = "";
		isFirstLaunch = false;
		limitedTracking = false;
	}

	/**
	 * retryWithAndroidId only picks the id used in the token hash; deviceId is set the same way in
	 * both cases.
	 */
	public void loadUserInfo(Context context, SdkConfig campaign,
			boolean retryWithAndroidId) throws SdkException {

		// Runs before any field is written, so if it throws the fields keep their old values.
		CampaignCache.validateConfig(context, campaign);

		String email = "";
		// If the account email can't be read, the error is logged and the email stays empty.
		try {
			email = AccountHelper.getEmail(context);
		} catch (SdkSetupException e) {
			DebugLog.logException(e);
		}
		DebugLog.logError("email " + email);

		// The same millisecond time goes into both the token hash and the timestamp field, so the
		// timestamp sent is the one the token was built from.
		String currentTime = "";
		currentTime += DeviceInfo.getCurrentTimeMillis();

		deviceId = DeviceInfo.getDeviceId(context);
		if (deviceId == null || deviceId.length() == 0) {
			deviceId = DeviceInfo.getAndroidId(context);

		}

		String md5_token = "";
		try {
			// The token is the MD5 of id + time + app key: false uses deviceId (Android ID if the
			// device id was empty) and true uses the Android ID. For example, id 'abc', time 1000
			// and key 'k' hash the text 'abc1000k'. If hashing fails the token stays empty.
			if (!retryWithAndroidId) {
				String hashKey = deviceId + currentTime + campaign.getAppKey();
				md5_token = Md5Hasher.md5(hashKey);
			} else {
				String hashKey = DeviceInfo.getAndroidId(context) + currentTime
						+ campaign.getAppKey();
				md5_token = Md5Hasher.md5(hashKey);
			}
		} catch (SdkSetupException e) {
			DebugLog.logException(e);
		}

		DebugLog.logError("bundle publisher "
				+ DeviceInfo.getPackageName(context));
		DebugLog.logError("bundle current "
				+ DeviceInfo.getPackageName(context));

		// Values taken from the settings are read again on every call, so changes to the settings
		// appear on the next load.
		assetValue = ManagerProvider.getSdkSettings(context).getAssetValue();
		appBundleName = DeviceInfo.getPackageName(context);
		isFirstLaunch = ManagerProvider.getSdkSettings(context).isFirstLaunch();
		osVersion = DeviceInfo.getOsVersion();
		timestamp = currentTime;

		androidId = DeviceInfo.getAndroidId(context);
		macAddress = DeviceInfo.getMacAddress(context);
		deviceType = DeviceInfo.getDeviceType(context);
		connectionType = DeviceInfo.getConnectionType(context);
		screenDensityX = DeviceInfo.getXdpi(context);
		screenDensityY = DeviceInfo.getYdpi(context);
		screenWidth = DeviceInfo.getScreenWidth(context);
		screenHeight = DeviceInfo.getScreenHeight(context);
		carrierName = DeviceInfo.getNetworkOperatorName(context);
		mobileNumber = ManagerProvider.getSdkSettings(context).getMobileNumber();
		maturityRating = ManagerProvider.getSdkSettings(context).getMaturityRating();
		optUserId = ManagerProvider.getSdkSettings(context).getThirdPartyUserId();

		screenDensityCategory = DeviceInfo.getDensityName(context);
		appVersion = DeviceInfo.getAppVersionName(context);
		sdkVersion = "3.1.0";

		deviceModel = DeviceInfo.getDeviceModel();
		language = DeviceInfo.getLanguage();
		page = DeviceInfo.getPlatformCode();
		token = md5_token;

		// Email priority: a value already on this object wins and is saved to the settings.
		// Otherwise the saved value is used. Only when both are empty is the account email used
		// and saved, so once a value is saved a different account email does not replace it.
		if (!"".equals(emailAddress)) {
			ManagerProvider.getSdkSettings(context).setEmailAddress(emailAddress);
		} else if (!"".equals(ManagerProvider.getSdkSettings(context).getEmailAddress())) {
			emailAddress = ManagerProvider.getSdkSettings(context).getEmailAddress();
		} else {
			ManagerProvider.getSdkSettings(context).setEmailAddress(email);
			emailAddress = email;
		}

		// Unlike emailAddress, the profile fields are copied from the user preferences on every
		// call, overwriting anything set directly on this object.
		userName = ManagerProvider.getUserPrefs(context).getName();
		age = ManagerProvider.getUserPrefs(context).getAge();
		sex = ManagerProvider.getUserPrefs(context).getSex();
		location = ManagerProvider.getUserPrefs(context).getLocation();
		maritalStatus = ManagerProvider.getUserPrefs(context).getMaritalStatus();
		birthday = ManagerProvider.getUserPrefs(context).getBirthday();
		facebookId = ManagerProvider.getUserPrefs(context).getFacebookId();
		twitterHandle = ManagerProvider.getUserPrefs(context).getTwitter();
		education = ManagerProvider.getUserPrefs(context).getEducation();
		nationality = ManagerProvider.getUserPrefs(context).getNationality();
		postalCode = ManagerProvider.getUserPrefs(context).getEmployStatus();

		advertisingId = ManagerProvider.getSdkSettings(context)
				.getAdId();
		limitedTracking = ManagerProvider.getSdkSettings(context)
				.isLimitedTracking();

	}

	/**
	 * The result has no leading '?' and each part starts with '&'. GetCoinScreenController puts it
	 * after '?' and appends the session parameters.
	 */
	public String buildQueryString(SdkConfig campaign) {
		// Two builders keep the first group of keys ahead of the second in the result, whatever
		// values they hold.
		StringBuilder essentialBuilder = new StringBuilder();
		HttpHelper.appendEncoded(essentialBuilder, "&appId=",
				campaign.getAppId());
		HttpHelper.appendEncoded(essentialBuilder, "&os_version=", osVersion);
		HttpHelper.appendEncoded(essentialBuilder, "&androidID=", androidId);
		HttpHelper.appendEncoded(essentialBuilder, "&app_version=", appVersion);
		HttpHelper.appendEncoded(essentialBuilder, "&device_id=", deviceId);
		HttpHelper.appendEncoded(essentialBuilder, "&Page=", page);
		HttpHelper.appendEncoded(essentialBuilder, "&timestamp=", timestamp);
		HttpHelper.appendEncoded(essentialBuilder, "&app_bundle_name=",
				appBundleName);
		HttpHelper.appendEncoded(essentialBuilder, "&sdk_version=", sdkVersion);
		HttpHelper.appendEncoded(essentialBuilder, "&token=", token);
		HttpHelper.appendEncoded(essentialBuilder, "&advertisingID=",
				advertisingId);
		// Sent as the text 'true' or 'false'.
		HttpHelper.appendEncoded(essentialBuilder, "&limitedTracking=",
				Boolean.toString(limitedTracking));

		StringBuilder optionalBuilder = new StringBuilder();
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&mac_address=",
				macAddress);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&device_type=",
				deviceType);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&mobile_no=",
				mobileNumber);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&email_address=",
				emailAddress);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&connection_type=",
				connectionType);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&screen_density_x=",
				screenDensityX);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&screen_density_y=",
				screenDensityY);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&swidth=", screenWidth);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&sheight=", screenHeight);
		HttpHelper.appendIfNotEmpty(optionalBuilder,
				"&screen_density_category=", screenDensityCategory);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&carrier_name=",
				carrierName);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&device_model=",
				deviceModel);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&language=", language);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&maturity_rating=",
				maturityRating);
		HttpHelper
				.appendIfNotEmpty(optionalBuilder, "&asset_value=", assetValue);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&pub_meta=", pubMeta);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&opt_userid=", optUserId);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&source=", source);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&name=", userName);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&age=", age);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&sex=", sex);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&location=", location);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&marital_status=",
				maritalStatus);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&birthday=", birthday);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&facebook_id=",
				facebookId);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&twitter_handle=",
				twitterHandle);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&education=", education);
		HttpHelper.appendIfNotEmpty(optionalBuilder, "&nationality=",
				nationality);

		return essentialBuilder.append(optionalBuilder)
				.toString();
	}
}
