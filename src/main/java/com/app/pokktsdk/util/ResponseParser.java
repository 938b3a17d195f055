/*
 * Turns JSON responses into SDK state. parseOfferResponse saves settings such as the skip message,
 * cache limit and notification pull frequency into the shared Preferences, and deletes cached
 * videos whose offer ids are listed as invalid. It then builds one AdConfig from the first offer,
 * with a banner, survey or calendar follow-up, and stores it in CampaignCache.currentCampaign.
 * parseNotifications filters a notification array by platform, app version, country and days since
 * last seen, and returns an OfferData for each entry that passes. A response that is not valid
 * JSON ends either parse with SdkSetupException.
 */
package com.app.pokktsdk.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.app.pokktsdk.constant.AdType;
import com.app.pokktsdk.data.AdConfig;
import com.app.pokktsdk.data.OfferData;
import com.app.pokktsdk.data.SessionData;
import com.app.pokktsdk.errors.SdkSetupException;

public class ResponseParser {

	public static void parseOfferResponse(String response, Context context) throws SdkSetupException {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// status, message and others are required. A missing key throws JSONException, which
			// the outer catch turns into SdkSetupException before any setting is saved.
			String status = jsonObject.getString("status");
			String message = jsonObject.getString("message");
			JSONArray others = jsonObject.getJSONArray("others");
			
			String customSkipMessage = jsonObject.optString("custom_skip_message", "").trim();
			if(CampaignCache.isNotEmpty(customSkipMessage)) {
				ManagerProvider.getSdkSettings(context).setCustomSkipMessage(customSkipMessage);
			}
			
			String incentivizeOption = jsonObject.optString("incentivise_option", "").trim();
			if(CampaignCache.isNotEmpty(incentivizeOption)) {
				ManagerProvider.getSdkSettings(context).setIncentivizedOption(incentivizeOption);
			}
			
			// Kept as a string and applied only to an accepted offer, so it has no effect when no
			// offer is taken.
			String videoCacheTime = jsonObject.optString("video_cache_ttl", "3").trim();
			
			String maxCachedVideos = jsonObject.optString("max_cached_videos", "3").trim();
			// Saved every time, so a response without this key resets the limit to "3".
			ManagerProvider.getSdkSettings(context).setMaxCachedVideos(maxCachedVideos);
			
			String invalidCachedOfferIds = jsonObject.optString("invalid_cached_offerids", "").trim();
			if(CampaignCache.isNotEmpty(invalidCachedOfferIds)) {
				DebugLog.logError("Expired offers: " + invalidCachedOfferIds);
				// Splits on commas without trimming, so "12, 13" yields "12" and " 13".
				List<String> expiredOfferIds = Arrays.asList(invalidCachedOfferIds.split("\\,"));
				for(String offerId : expiredOfferIds) {
					CampaignCache.deleteVideoOffer(context, offerId);
				}
			}
			
			String notificationPullFrequency = jsonObject.optString("notification_pull_frequency", "60").trim();
			// A non-numeric value throws NumberFormatException, which is caught below as a parse
			// failure. Settings saved above stay saved.
			int notificationPullFrequencyInMins = Integer.parseInt(notificationPullFrequency);			
			ManagerProvider.getSdkSettings(context).setNotificationPullFrequency(notificationPullFrequencyInMins);

			// only the first offer is taken when the status is 1
			for (int i = 0; i < others.length(); i++) {
				JSONObject obj = (JSONObject) others.get(i);
				AdConfig ad = new AdConfig();

				// Any status other than "1" clears currentCampaign for each entry and takes no
				// offer. An empty others array leaves currentCampaign as it was.
				if (status.equalsIgnoreCase("1"))//if status is 1
				{
					// offer_id and campaign_id are required and throw JSONException when missing.
					// A non-empty offer id is saved to settings before the rest of the offer is
					// read.
					String offerId = obj.getString("offer_id").trim();
					ad.setOfferId(offerId);
					DebugLog.logError("Current offer id: " + offerId);
					if(CampaignCache.isNotEmpty(offerId)) {
						ManagerProvider.getSdkSettings(context).setOfferId(offerId);
					}
					ad.setCampaignId(obj.getString("campaign_id").trim());
					ad.setOfferTitle(obj.optString("offer_title", "").trim());
					
					ad.setCampaignDescription(obj.optString("campaign_description", "").trim());
					
					ad.setVideoUrl(obj.optString("campaign_form_url", "").trim());
					
					ad.setMaxLead(obj.optString("maxlead", "").trim());
					ad.setVideoTime(obj.optString("video_time", "").trim());
					ad.setSuccessLimit(obj.optString("camp_success_limit", "").trim());
					ad.setVideoType(obj.optString("video_type", "").trim());
					ad.setAdId(obj.optString("adid", "").trim());

					ad.parseSkipTime(obj.optString("skip", "").trim());

					ad.setTrackId(obj.optString("track_id", "").trim());
					
					// set banner url - banner src
					ad.setBannerUrl(obj.optString("video_banner_src", "").trim());
					// set banner click url
					ad.setBannerClickUrl(obj.optString("video_banner_click_thru", "").trim());					
					// set type as banner
					ad.setFollowUpType(AdType.BANNER);
					
					// optString gives "" when follow_up is absent, which skips this block. A
					// follow_up value that is not JSON object text throws and fails the whole
					// parse.
					String followUpObject = obj.optString("follow_up");
					if(CampaignCache.isNotEmpty(followUpObject)) {
						JSONObject followUp = new JSONObject(followUpObject);
						if(followUp != null) {
							String followUpCategory = followUp.optString("type");
							int type;
							// survey maps to 0 and calendar to 1. Any other type maps to -1, which
							// keeps the banner state and banner URL.
							switch (followUpCategory) {
								case "survey":
									type = 0;
									break;
								case "calendar":
									type = 1;
									break;
								default:
									type = -1;
									break;
							}

							switch(type) {
								case 0 : { // survey
									// Replaces the banner URL taken from video_banner_src.
									ad.setBannerUrl(followUp.optString("banner_src", "").trim());
									ad.setSurveyUrl(followUp.optString("survey_url", "").trim());
									ad.setSurveyFallbackUrl(followUp.optString("fallback_url", "").trim());
									ad.setFollowUpType(AdType.SURVEY);
								}
								break;
								case 1 : { // calendar
									SessionData calendarEvent = new SessionData();
									calendarEvent.setTitle(followUp.optString("title", "").trim());
									calendarEvent.setDescription(followUp.optString("description", "").trim());
									calendarEvent.setBannerUrl(followUp.optString("banner_src", "").trim());
									calendarEvent.setFrequency(followUp.optString("frequency", "").trim());
									calendarEvent.setFrequencyCount(followUp.optString("frequency_count", "").trim());
									calendarEvent.setStartTime(followUp.optString("start_time", "").trim());
									calendarEvent.setEndTime(followUp.optString("end_time", "").trim());
									ad.setCalendarEvent(calendarEvent);
									// For calendar, the banner URL comes from the follow-up
									// banner_src by way of the calendar event.
									ad.setBannerUrl(calendarEvent.getBannerUrl());
									ad.setFollowUpType(AdType.CALENDAR);
								}
								break;
							}
						}
					}
					
					String vc = obj.optString("vc", "").trim();
					ad.setVc(vc);
					// vc is stored on the offer and also saved as points in settings, so a missing
					// key writes "" there.
					ManagerProvider.getSdkSettings(context).setPoints(vc);
					
					// Extra Params
					ad.setCtid(obj.optString("ctid", "").trim());
					ad.setVideoClickUrl(obj.optString("video_click_thru", "").trim());
					// Defaults to 0, and optInt also gives 0 for a value that cannot be read as a
					// number.
					ad.setBackDisableFlag(obj.optInt("back_disable_flag", 0));
					
					ad.setCacheTtl(videoCacheTime);
					// The offer is published to the shared static slot only after every field is
					// set. The method then returns without reading later entries.
					CampaignCache.currentCampaign = ad;
					return;
				} else {
					CampaignCache.currentCampaign = null;
				}
			}
		} catch (Exception e) {
			DebugLog.logException(e);
			throw new SdkSetupException("Failed to parse the response");
		}
	}

	/**
	 * Each array entry is checked in turn. An entry that is not an object, or that fails a filter,
	 * is skipped rather than failing the call. Entries that pass get a fresh UUID and the current
	 * time as their timestamp.
	 */
	public static List<OfferData> parseNotifications(String response, Context context) throws SdkSetupException {
		List<OfferData> notifications = new ArrayList<OfferData>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			// The long difference is divided by 86400000, the milliseconds in a day, before
			// conversion to float, so only whole days count: 1.9 days of milliseconds gives 1.0.
			float days = (System.currentTimeMillis() - ManagerProvider.getSdkSettings(context).getLastSeen()) / 86400000L;
			for(int i = 0;i < jsonArray.length();i++) {
				JSONObject obj = jsonArray.optJSONObject(i);
				if(obj == null) {
					continue;
				}

				OfferData offer = new OfferData();
				// check platform
				String platform = obj.optString("platform");
				// An empty or missing platform matches every platform; otherwise only "Android",
				// in any case, passes.
				if(!"Android".equalsIgnoreCase(platform) && CampaignCache.isNotEmpty(platform)) {
					DebugLog.logError("This notification is not for android platform !");
					continue;
				}

				// check application version
				String appVersion = obj.optString("app_version");
				// The same rule applies to app_version: empty matches every version, else it must
				// equal the installed version name, ignoring case.
				if(!(DeviceInfo.getAppVersionName(context).equalsIgnoreCase(appVersion)) && CampaignCache.isNotEmpty(appVersion)) {
					DebugLog.logError("This notification is not for this application version !");
					continue;
				}

				JSONArray countries = obj.optJSONArray("country");
				if(countries != null) {
					List<String> countryList = new ArrayList<String>();

					// Country Check
					for(int x=0;x < countries.length(); x++) {
						// One matching country is enough, and a device whose country is "Unknown"
						// passes any non-empty list. An empty country array rejects the entry,
						// while a missing key skips this check.
						if(DeviceInfo.getCountryIso(context).equalsIgnoreCase(countries.optString(x))
                                || DeviceInfo.getCountryIso(context).equalsIgnoreCase("Unknown")) {
							countryList.add(countries.optString(x));
							break;
						}
					}
					if(countryList.size() == 0) {
						DebugLog.logError("This notification is not for this country !");
						continue;
					}
				}

                // Min days check
                String lastSeenMin = obj.optString("last_seen_min_days");
                if(CampaignCache.isNotEmpty(lastSeenMin)) {
                    DebugLog.logError("days : " + days + " lastSeenMin: " + lastSeenMin);
                    // With days 1.0 and last_seen_min_days "2", the entry is skipped. A
                    // non-numeric bound throws NumberFormatException, which propagates to the
                    // caller because only JSONException is caught.
                    if(days < (Long.parseLong(lastSeenMin))) {
                        DebugLog.logError("user has launched application before min range !");
                        continue;
                    }
                }

				// Max days check
				String lastSeenMax = obj.optString("last_seen_max_days");
				if(CampaignCache.isNotEmpty(lastSeenMax)) {
					DebugLog.logError("days : " + days + " lastSeenMax: " + lastSeenMax);
					// The bound is inclusive: days equal to last_seen_max_days still pass.
					if(days > (Long.parseLong(lastSeenMax))) {
						DebugLog.logError("user has launched application after max range !");
						continue;
					}
				}

				offer.setNotificationId(obj.optString("id"));
				offer.setAppId(obj.optString("app_id"));
				offer.setHeader(obj.optString("header"));
				offer.setBody(obj.optString("body"));
				offer.setImageUrl(obj.optString("image"));
				offer.setTimestamp(Long.toString(System.currentTimeMillis()));
				offer.setUuid(UUID.randomUUID().toString());

				offer.setRepeatBy(obj.optString("repeat_by"));
				offer.setFrequency(obj.optString("frequency"));
				offer.setDates(obj.optString("dates"));
				offer.setHour(obj.optString("hour"));
				offer.setDays(obj.optString("days"));

				// insert date time
				String insertDate = obj.optString("insertdatetime");
				if(CampaignCache.isNotEmpty(insertDate)) {
					// Parsed as yyyy-MM-dd HH:mm:ss in the device's default time zone into epoch
					// milliseconds, with a new formatter for each entry.
					SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
					try {
						offer.setUpdateTime(Long.toString(formatter.parse(insertDate).getTime()));
					} catch (ParseException e) {
						DebugLog.logError("Parsing of insertdatetime failed : " + insertDate);
						offer.setUpdateTime(Long.toString(System.currentTimeMillis()));
					}
				} else {
					offer.setUpdateTime(Long.toString(System.currentTimeMillis()));
				}
				notifications.add(offer);
			}
			return notifications;
		} catch (JSONException e) {
			DebugLog.logException(e);
			throw new SdkSetupException("Failed To Parse Notification Response !");
		}
	}
}
