/*
 * Turns an ad server's JSON response, read from an input stream, into per-creative ad data. The
 * root must be a JSON array whose first object maps each zone key to an array of creatives. Each
 * creative whose "from" is "3rd" becomes one map in the static creatives list. Every other
 * creative is appended field by field, in response order, to static vectors in SdkSettings. Zones
 * whose value is empty or not an array have their counts reset through AdDatabase. Each parse
 * first empties the shared vectors and replaces the list, so they hold only the latest response;
 * streamToString supplies the text and closes the stream.
 */
package alberen.sdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep only logging fields and the AdDatabase of the last parse. Parsed results live in
 * the static creatives list and the SdkSettings vectors, so every parse, on any instance,
 * overwrites the same shared data.
 */
public class CreativeParser {
	/**
	 * Holds the line number taken from stack frame 2, which is the caller of the method doing the
	 * logging. It is refreshed right before each log call that passes it, so its value only means
	 * something at that moment.
	 */
	int lineNumber;
	static String tagPrefix = "PCD";
	AdDatabase store;
	/**
	 * Evaluated while the object is constructed. At that point frame 0 is getStackTrace, frame 1
	 * the constructor and frame 2 the code that called new, so the name recorded is that caller's
	 * class, which is then used as the log tag.
	 */
	String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
	/**
	 * Keeps the text after the last dot, so "alberen.sdk.Foo" gives "Foo". With no dot,
	 * lastIndexOf returns -1, the start becomes 0 and the whole name is kept.
	 */
	String simpleClassName = fullClassName.substring(fullClassName.lastIndexOf(".")+1);

	/**
	 * Static result list. parseCreative assigns a fresh list on each call and adds one map for
	 * each third-party creative read in full. Code still holding the old reference keeps the
	 * previous response's list.
	 */
	public static ArrayList<HashMap<String, Object>> creatives;

	// Parses the creative response: third-party creatives ("from" == "3rd") are collected
	// as maps in creatives, all others are appended to the creative vectors in SdkSettings.
	public void parseCreative(InputStream iStream) throws IOException {

		LogUtil.logWarn("ParseCreativeData","Start parseCreative M");
		// streamToString logs and swallows read errors and returns whatever text it got. A failed
		// or empty read therefore shows up here only as JSON that does not parse, and the
		// JSONException handler catches it.
		String baseDataJson = streamToString(iStream);
		lineNumber=Thread.currentThread().getStackTrace()[2].getLineNumber();
		LogUtil.logWithLevel("d", new StringBuilder("Aj alberen response ").append(baseDataJson).toString(),"alberenAdsdk",lineNumber);
		lineNumber=Thread.currentThread().getStackTrace()[2].getLineNumber();
		LogUtil.logWithLevel("d","Aj alberen Json"+ baseDataJson, simpleClassName, lineNumber);

		// A new AdDatabase on the shared SdkSettings.context is created for each call. It is used
		// only to zero the counts of zones that carry no creatives.
		store = new AdDatabase(SdkSettings.context);
		try {
			JSONObject json, adServerObj;
			JSONArray adServerArray = null;
			Integer zoneCount = 0, i = 0, j = 0;
			// The vectors are cleared and creatives is replaced before parsing, so both hold only
			// this response. If the JSON fails partway, they keep the creatives read whole before
			// the failure.
			clearCreativeVectors();
			creatives = new ArrayList<HashMap<String, Object>>();
			creatives.clear();
			// Only the first element of the root array is read; any later elements are ignored. An
			// empty root array, or a first element that is not an object, throws JSONException.
			// Example: [{"12":[{...}],"13":[]}] yields zones "12" and "13".
			adServerObj = new JSONArray(baseDataJson).getJSONObject(0);
			// zoneCount is the number of keys in that object, and the loop calls keys.next()
			// exactly that many times, so each key is visited once. The order is the object's
			// iteration order, which need not match the text. A root "vdtrack" key, read further
			// down, is iterated here as well and, when its value is not an array, takes the
			// zone-reset branch like any other non-array value.
			zoneCount = adServerObj.length();

			Iterator<String> keys = adServerObj.keys();
			
			for(i=0; i<zoneCount; i++) {
				String key = keys.next();
				// optJSONArray returns null when the value is missing or is not an array, which
				// sends the key to the reset branch at the end of the loop.
				adServerArray = adServerObj.optJSONArray(key);
				
				if(adServerArray != null) {
					// An empty array also resets the zone's counts, passing 0 and 0, and the inner
					// loop then does nothing for that zone.
					if(adServerArray.length() == 0) {
						store.updateZoneCounts(key+"", 0, 0);
					}
					for(j=0; j<adServerArray.length(); j++) {
						// One map per creative. It is filled only for third-party creatives and
						// added to creatives after every field has been read, so a creative that
						// fails partway never reaches the list.
						HashMap creativeMap = new HashMap();
						// Per-creative accumulators. Each collects values from a JSON array as
						// "value|" pieces. The log buffer and md5_buffer receive the same values,
						// so the hash below covers exactly the log entry's text.
						StringBuffer joinedLogUrls = new StringBuffer();
						StringBuffer clickTracks = new StringBuffer();
						StringBuffer vdTrackStartUrls = new StringBuffer();
						StringBuffer vdTrackFirstQUrls = new StringBuffer();
						StringBuffer vdTrackSecondQUrls = new StringBuffer();
						StringBuffer vdTrackMidPointUrls = new StringBuffer();
						StringBuffer vdTrackCompleteUrls = new StringBuffer();
						StringBuffer md5_buffer = new StringBuffer();
						json = adServerArray.getJSONObject(j);
						// optString gives "" for a missing "from". Only "3rd", in any case,
						// selects the map; every other value, the empty one included, sends each
						// field to the SdkSettings vectors. There every field except "url" and the
						// "cmp" block adds exactly one entry per vector creative ("t" adds one to
						// each of two vectors), which keeps those vectors aligned by index.
						String from = json.optString("from");
					
						// optString also turns a numeric JSON value into text, so "w":320 and
						// "w":"320" both store "320". The original text is stored, not the parsed
						// number, and "0" or "0.0" store "".
						String width = json.optString("w");
						// A numeric field counts as present only when it is non-empty and
						// non-zero, so "0" is handled like a missing value. A value that is not a
						// number makes parseDouble throw NumberFormatException, which ends the
						// parse at the handler below, as a JSON error does, and drops that creative.
						if(!width.equals("") &&  !width.equals(null) && Double.parseDouble(width) != 0) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vWidth", width);
							} else {
								SdkSettings.creativeWidths.add(width);
							}
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vWidth", "");
							} else {
								SdkSettings.creativeWidths.add("");
							}
						}
						
						String height = json.optString("h");
						if(!height.equals("") &&  !height.equals(null) && Double.parseDouble(height) != 0) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vHeight", height);
							} else {
								SdkSettings.creativeHeights.add(height);
							}
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vHeight", "");
							} else {
								SdkSettings.creativeHeights.add("");
							}
						}
						
						String bannerId = json.optString("bid");
						if(!bannerId.equals("") &&  !bannerId.equals(null) && Double.parseDouble(bannerId) != 0) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vBannerId", bannerId);
							} else {
								SdkSettings.creativeBannerIds.add(bannerId);
							}
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vBannerId", "");
							} else {
								SdkSettings.creativeBannerIds.add("");
							}
						}

						String creativeUrl = json.optString("c");
						// Text fields like this one are checked only for being non-empty, with no
						// numeric parse, so any non-empty value is stored as it stands.
						if(!creativeUrl.equals("") &&  !creativeUrl.equals(null) && creativeUrl.length() != 0) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vBannerURL", creativeUrl);
							} else {
								SdkSettings.creativeUrls.add(creativeUrl);
							}
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vBannerURL", "");
							} else {
								SdkSettings.creativeUrls.add("");
							}
						}

						// The "url" value is kept only in the third-party map, and both branches
						// store vastUrl itself, so a missing "url" stores "" there. Vector
						// creatives add no entry at all for this field.
						String vastUrl = json.optString("url");
						if(!vastUrl.equals("") &&  !vastUrl.equals(null) && vastUrl.length() != 0) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vVastURL", vastUrl);
							}
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vVastURL", vastUrl);
							}
						}

						// The display type is derived from "t": "video" in any case gives "video",
						// and any other non-empty value gives "web". Example: "VIDEO" stores vType
						// "VIDEO" and vDisplayType "video", while "image" gives "web". With an
						// empty "t", vector creatives get "" in both vectors, while a third-party
						// map gets vType "" and no vDisplayType key.
						String type = json.optString("t");
						if(!type.equals("") &&  !type.equals(null) && type.length() != 0) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vType", type);
							} else {
								SdkSettings.creativeTypes.add(type);
							}
							if(type.equalsIgnoreCase("video")) {
								if(from.equalsIgnoreCase("3rd")) {
									creativeMap.put("vDisplayType", "video");
								} else {
									SdkSettings.creativeDisplayTypes.add("video");
								}
							} else {
								if(from.equalsIgnoreCase("3rd")) {
									creativeMap.put("vDisplayType", "web");
								} else {
									SdkSettings.creativeDisplayTypes.add("web");
								}
							}
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vType", "");
							} else {
								SdkSettings.creativeTypes.add("");
								SdkSettings.creativeDisplayTypes.add("");
							}
						}

						String contentType = json.optString("ct");
						if(!contentType.equals("") &&  !contentType.equals(null) && contentType.length() != 0) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vContentType", contentType);
							} else {
								SdkSettings.creativeContentTypes.add(contentType);
							}
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vContentType", "");
							} else {
								SdkSettings.creativeContentTypes.add("");
							}
						}

						// "zid" only gates this field. When it is a non-zero number, the zone key
						// being iterated is stored, not zid itself. Example: under key "12" with
						// "zid":"7" the stored zone is "12"; with "zid":"0" or no zid it is "".
						String zId = json.optString("zid");
						if(!zId.equals("") &&  !zId.equals(null) && Double.parseDouble(zId) != 0) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vZoneId", key);
							} else {
								SdkSettings.creativeZoneIds.add(key);
							}
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vZoneId", "");
							} else {
								SdkSettings.creativeZoneIds.add("");
							}
						}
						
						String cexp = json.optString("cexp");
						// A missing or zero "cexp" falls back to SdkSettings.creativeExpiryTime. A
						// missing or zero "bexp" below falls back to SdkSettings.bannerExpiryTime.
						if(!cexp.equals("") &&  !cexp.equals(null) && Double.parseDouble(cexp) != 0) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vCreativeExpiryTime", cexp);
							} else {
								SdkSettings.creativeExpiryTimes.add(cexp);
							}
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vCreativeExpiryTime", SdkSettings.creativeExpiryTime);
							} else {
								SdkSettings.creativeExpiryTimes.add(SdkSettings.creativeExpiryTime);
							}
						}
						
						String bExp = json.optString("bexp");
						if(!bExp.equals("") &&  !bExp.equals(null) && Double.parseDouble(bExp) != 0) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vExpiryTime", bExp);
							} else {
								SdkSettings.bannerExpiryTimes.add(bExp);
							}
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vExpiryTime", SdkSettings.bannerExpiryTime);
							} else {
								SdkSettings.bannerExpiryTimes.add(SdkSettings.bannerExpiryTime);
							}
						}
						
						// optInt returns 0 for a missing "wt" or one that is not a number, so such
						// a creative stores weight 0. The value is an Integer in both the map and
						// the vector.
						Integer weight = json.optInt("wt");
						if(!weight.equals("") &&  !weight.equals(null)) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vWeight", weight);
							} else {
								SdkSettings.creativeWeights.add(weight);
							}
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vWeight", "0");
							} else {
								SdkSettings.creativeWeights.add(0);
							}
						}
						
						// As with "wt", a missing or non-numeric "dc" comes back from optInt as 0
						// and is stored as 0.
						Integer dayCap = json.optInt("dc");
						if(!dayCap.equals("") &&  !dayCap.equals(null)) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vDayCap", dayCap);
							} else {
								SdkSettings.creativeDayCaps.add(dayCap);
							}
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vDayCap", "0");
							} else {
								SdkSettings.creativeDayCaps.add(0);
							}
						}
						
						Integer sessionCap = json.optInt("sc");
						if(!sessionCap.equals("") &&  !sessionCap.equals(null)) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vSessionCap", sessionCap);
							} else {
								SdkSettings.creativeSessionCaps.add(sessionCap);
							}
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vSessionCap", "0");
							} else {
								SdkSettings.creativeSessionCaps.add(0);
							}
						}

						// A missing or empty "sta" stores "pause", so a creative without a status
						// is recorded as paused.
						String status = json.optString("sta");
						if(!status.equals("") &&  !status.equals(null) && status.length() != 0) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vStatus", status);
							} else {
								SdkSettings.creativeStatuses.add(status);
							}
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vStatus", "pause");
							} else {
								SdkSettings.creativeStatuses.add("pause");
							}
						}

						// For third-party creatives the "ck" URL is kept only if it contains
						// "__oadest=__vid="; otherwise "" is stored. Vector creatives store any
						// non-empty "ck" as it stands.
						String trackUrl = json.optString("ck");
						if(!trackUrl.equals("") &&  !trackUrl.equals(null) && trackUrl.length() != 0) {
							if(from.equalsIgnoreCase("3rd")) {
								if(trackUrl.contains("__oadest=__vid=")) {
									creativeMap.put("vClickTrackURL", trackUrl);
								} else {
									creativeMap.put("vClickTrackURL", "");
								}
							} else {
								SdkSettings.clickUrls.add(trackUrl);
							}
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vClickTrackURL", "");
							} else {
								SdkSettings.clickUrls.add("");
							}
						}

						String campaignName = json.optString("cn");
						if(!campaignName.equals("") &&  !campaignName.equals(null) && campaignName.length() != 0) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vCampainBanner", campaignName);
							} else {
								SdkSettings.campaignNames.add(campaignName);
							}
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vCampainBanner", "");
							} else {
								SdkSettings.campaignNames.add("");
							}
						}

						// Each "cmp" entry needs both "h" and "ct", or it is skipped. Height "50"
						// fills the 50 slot; "250" or any other height fills the 250 slot. A slot
						// that no entry fills gets "". Example:
						// [{"h":"50","c":"x","ct":"y"}] gives x and y for 50 and "" for 250.
						if(json.has("cmp") == true) {
							JSONArray campaigns = json.optJSONArray("cmp");
							if(campaigns != null) {
								for(int t=0; t<campaigns.length(); t++) {
									// getJSONObject throws JSONException if an entry is not an
									// object, which ends the whole parse at the handler.
									JSONObject campaignJson = campaigns.getJSONObject(t);
									String campaignHeight = campaignJson.optString("h");
									String campaignContentType = campaignJson.optString("ct");
									// Entries with an empty "h" or an empty "ct" are skipped
									// without adding anything. The size checks after this block
									// then give vector creatives "" for a slot left unfilled.
									if(!campaignHeight.equals("") &&  !campaignHeight.equals(null) && campaignHeight.length() != 0) {
										if(!campaignContentType.equals("") &&  !campaignContentType.equals(null) && campaignContentType.length() != 0) {
											if(campaignHeight.equalsIgnoreCase("50")) {
												if(from.equalsIgnoreCase("3rd")) {
													creativeMap.put("vCampainBanner50", campaignJson.optString("c"));
													creativeMap.put("vCampainBannerContentType50", campaignJson.optString("ct"));
												} else {
													SdkSettings.campaign50Urls.add(campaignJson.optString("c"));
													SdkSettings.campaign50ContentTypes.add(campaignJson.optString("ct"));
												}
												// The other slot is set to "" here only when "cmp"
												// has exactly one entry. With two or more entries,
												// each matching entry appends to the vectors, so two
												// height-50 entries add two values to the 50
												// vectors. In the map, a later entry replaces an
												// earlier one, and a slot that no entry fills is
												// left out of the map rather than set to "".
												if(campaigns.length() == 1) {
													if(from.equalsIgnoreCase("3rd")) {
														creativeMap.put("vCampainBanner250", "");
														creativeMap.put("vCampainBannerContentType250", "");
													} else {
														SdkSettings.campaign250Urls.add("");
														SdkSettings.campaign250ContentTypes.add("");
													}
												}
											} else if(campaignHeight.equalsIgnoreCase("250")) {
												if(from.equalsIgnoreCase("3rd")) {
													creativeMap.put("vCampainBanner250", campaignJson.optString("c"));
													creativeMap.put("vCampainBannerContentType250", campaignJson.optString("ct"));
												} else {
													SdkSettings.campaign250Urls.add(campaignJson.optString("c"));
													SdkSettings.campaign250ContentTypes.add(campaignJson.optString("ct"));
												}
												if(campaigns.length() == 1) {
													if(from.equalsIgnoreCase("3rd")) {
														creativeMap.put("vCampainBanner50", "");
														creativeMap.put("vCampainBannerContentType50", "");
													} else {
														SdkSettings.campaign50Urls.add("");
														SdkSettings.campaign50ContentTypes.add("");
													}
												}
											} else {
												if(from.equalsIgnoreCase("3rd")) {
													creativeMap.put("vCampainBanner250", campaignJson.optString("c"));
													creativeMap.put("vCampainBannerContentType250", campaignJson.optString("ct"));
												} else {
													SdkSettings.campaign250Urls.add(campaignJson.optString("c"));
													SdkSettings.campaign250ContentTypes.add(campaignJson.optString("ct"));
												}
												if(campaigns.length() == 1) {
													if(from.equalsIgnoreCase("3rd")) {
														creativeMap.put("vCampainBanner50", "");
														creativeMap.put("vCampainBannerContentType50", "");
													} else {
														SdkSettings.campaign50Urls.add("");
														SdkSettings.campaign50ContentTypes.add("");
													}
												}
											}
										}
									}
								}
							} else {
								// A "cmp" that is not an array is handled like a missing one: all
								// four slots get "".
								if(from.equalsIgnoreCase("3rd")) {
									creativeMap.put("vCampainBanner50", "");
									creativeMap.put("vCampainBanner250", "");
									creativeMap.put("vCampainBannerContentType50", "");
									creativeMap.put("vCampainBannerContentType250", "");
								} else {
									SdkSettings.campaign50Urls.add("");
									SdkSettings.campaign250Urls.add("");
									SdkSettings.campaign50ContentTypes.add("");
									SdkSettings.campaign250ContentTypes.add("");
								}
							}
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vCampainBanner50", "");
								creativeMap.put("vCampainBanner250", "");
								creativeMap.put("vCampainBannerContentType50", "");
								creativeMap.put("vCampainBannerContentType250", "");
							} else {
								SdkSettings.campaign50Urls.add("");
								SdkSettings.campaign250Urls.add("");
								SdkSettings.campaign50ContentTypes.add("");
								SdkSettings.campaign250ContentTypes.add("");
							}
						}
						// "cn" above added this creative's entry, so a shorter vector lacks it.
						if(SdkSettings.campaign50Urls.size() < SdkSettings.campaignNames.size()) {
							SdkSettings.campaign50Urls.add("");
							SdkSettings.campaign50ContentTypes.add("");
						}
						if(SdkSettings.campaign250Urls.size() < SdkSettings.campaignNames.size()) {
							SdkSettings.campaign250Urls.add("");
							SdkSettings.campaign250ContentTypes.add("");
						}

						if(json.has("lg") == true) {
							JSONArray logBanner = json.optJSONArray("lg");
							if(logBanner != null) {
								for(int k=0; k<logBanner.length(); k++) {
									// get returns the raw element, so a number is stored as its
									// text and a JSON null becomes the text "null". Example:
									// "lg":["a","b"] adds "a|b|" to both buffers.
									Object wel = logBanner.get(k);
									String value = wel.toString();
									if(value != null) {
										joinedLogUrls.append(value).append('|');
										md5_buffer.append(value).append("|");
									}
								}
							}
						}
						// The log entry (or "") is added once below, with the snt log URLs.

						String size = json.optString("size");
						if(!size.equals("") &&  !size.equals(null) && Double.parseDouble(size) != 0) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vSize", size);
							} else {
								SdkSettings.creativeSizes.add(size);
							}
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vSize", "");
							} else {
								SdkSettings.creativeSizes.add("");
							}
						}

						// vFrom is "1" for third-party creatives and "0" otherwise.
						if(!from.equals("") &&  !from.equals(null)) {
							// Only creatives whose "from" is not "3rd" reach the vector branches
							// here, so adFromFlags receives "0" for each of them, whether "from"
							// is empty or holds another value.
							if(from.equalsIgnoreCase("3rd")) {
								if(from.equalsIgnoreCase("3rd")) {
									creativeMap.put("vFrom", "1");
								} else {
									SdkSettings.adFromFlags.add("1");
								}
							} else {
								if(from.equalsIgnoreCase("3rd")) {
									creativeMap.put("vFrom", "0");
								} else {
									SdkSettings.adFromFlags.add("0");
								}
							}
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vFrom", "0");
							} else {
								SdkSettings.adFromFlags.add("0");
							}
						}

						// Unlike the numeric fields, "skp" is not parsed, so "0" is stored as "0".
						// Only a missing or empty value falls back to SdkSettings.exitDelay.
						String skipTime = json.optString("skp");
						if(!skipTime.equals("") &&  !skipTime.equals(null)) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vSkipTime", skipTime);
							} else {
								SdkSettings.skipTimes.add(skipTime);
							}
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vSkipTime", SdkSettings.exitDelay);
							} else {
								SdkSettings.skipTimes.add(SdkSettings.exitDelay);
							}
						}
					
						// Read from the root object rather than from the creative, so every
						// creative in this response gets the same value. It passes only when it
						// parses to a non-zero number, and a non-numeric value makes the first
						// creative throw.
						String vidTrack = adServerObj.optString("vdtrack");//root.vdtrack
						if(!vidTrack.equals("") &&  !vidTrack.equals(null) && Double.parseDouble(vidTrack) != 0) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vVidTrack", vidTrack);
							} else {
								SdkSettings.videoTrackUrls.add(vidTrack);
							}
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vVidTrack", "");
							} else {
								SdkSettings.videoTrackUrls.add("");
							}
						}
						
						// optJSONObject returns null when "snt" is missing or is not an object;
						// then every buffer fed from snt stays empty and each of those fields
						// stores "". Its "lg" values are appended after the top-level ones, so
						// "lg":["a"] with "snt":{"lg":["b"]} gives "a|b|".
						JSONObject snt = json.optJSONObject("snt");
						if(snt != null) {
							JSONArray logArray = snt.optJSONArray("lg");
							if(logArray != null) {
								for(int k=0; k<logArray.length(); k++) {
									Object wel = logArray.get(k);
									String value = wel.toString();
									if(value != null) {
										joinedLogUrls.append(value).append('|');
										md5_buffer.append(value).append("|");
									}
								}
							}
							// "ctra" values are joined into clickTracks only and are not part of
							// the hash.
							JSONArray clickTrack = snt.optJSONArray("ctra");
							if(clickTrack != null) {
								for(int k=0; k<clickTrack.length(); k++) {
									Object wel = clickTrack.get(k);
									String value = wel.toString();
									if(value != null) {
										clickTracks.append(value).append('|');
									}
								}
							}
							// Inside "snt", a missing "vd" or a missing array "s", "f", "m", "t" or
							// "c" counts as empty.
							JSONObject vd = snt.has("vd") ? snt.getJSONObject("vd") : new JSONObject();
							// has() guards only against a missing key. A "vd" that is present but
							// not an object, or an "s", "f", "m", "t" or "c" that is present but
							// not an array, makes getJSONObject or getJSONArray throw
							// JSONException and ends the parse.
							JSONArray vdStart = vd.has("s") ? vd.getJSONArray("s") : new JSONArray();
							for(int k=0; k<vdStart.length(); k++) {
								Object wel = vdStart.get(k);
								String value = wel.toString();
								if(value != null) {
									vdTrackStartUrls.append(value).append('|');
								}
							}
							JSONArray vdFirstQ = vd.has("f") ? vd.getJSONArray("f") : new JSONArray();
							for(int k=0; k<vdFirstQ.length(); k++) {
								Object wel2 = vdFirstQ.get(k);
								String value2 = wel2.toString();
								if(value2 != null) {
									vdTrackFirstQUrls.append(value2).append('|');
								}
							}
							JSONArray vdSecondQ = vd.has("m") ? vd.getJSONArray("m") : new JSONArray();
							for(int k=0; k<vdSecondQ.length(); k++) {
								Object wel3 = vdSecondQ.get(k);
								String value3 = wel3.toString();
								if(value3 != null) {
									vdTrackSecondQUrls.append(value3).append('|');
								}
							}
							JSONArray vdThirdQ = vd.has("t") ? vd.getJSONArray("t") : new JSONArray();
							for(int k=0; k<vdThirdQ.length(); k++) {
								Object wel4 = vdThirdQ.get(k);
								String value4 = wel4.toString();
								if(value4 != null) {
									vdTrackMidPointUrls.append(value4).append('|');
								}
							}
							JSONArray vdFourthQ = vd.has("c") ? vd.getJSONArray("c") : new JSONArray();
							for(int k=0; k<vdFourthQ.length(); k++) {
								Object wel5 = vdFourthQ.get(k);
								String value5 = wel5.toString();
								if(value5 != null) {
									vdTrackCompleteUrls.append(value5).append('|');
								}
							}
						}

						// Each joined entry keeps a trailing '|', as in "a|b|". A creative with no
						// log URLs at all gets "".
						if(joinedLogUrls.length() != 0) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vLogURL", joinedLogUrls.toString());
							} else {
								SdkSettings.logUrls.add(joinedLogUrls.toString());
							}
							joinedLogUrls.setLength(0);
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vLogURL", "");
							} else {
								SdkSettings.logUrls.add("");
							}
						}
						
						if(clickTracks.length() != 0) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vClickTrackURL2", clickTracks.toString());
							} else {
								SdkSettings.clickTrackUrls.add(clickTracks.toString());
							}
							clickTracks.setLength(0);
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vClickTrackURL2", "");
							} else {
								SdkSettings.clickTrackUrls.add("");
							}
						}
						
						if(vdTrackStartUrls.length() != 0) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vdTrackStartURLs", vdTrackStartUrls.toString());
							} else {
								SdkSettings.startTrackUrls.add(vdTrackStartUrls.toString());
							}
							vdTrackStartUrls.setLength(0);
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vdTrackStartURLs", "");
							} else {
								SdkSettings.startTrackUrls.add("");
							}
						}
						
						if(vdTrackFirstQUrls.length() != 0) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vdTrackFirstQUrls", vdTrackFirstQUrls.toString());
							} else {
								SdkSettings.firstQuartileTrackUrls.add(vdTrackFirstQUrls.toString());
							}
							vdTrackFirstQUrls.setLength(0);
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vdTrackFirstQUrls", "");
							} else {
								SdkSettings.firstQuartileTrackUrls.add("");
							}
						}

						// Values from "vd" "m" land here: in midpointTrackUrls for vector
						// creatives, and under vdTrackSecondQUrls in the map.
						if(vdTrackSecondQUrls.length() != 0) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vdTrackSecondQUrls", vdTrackSecondQUrls.toString());
							} else {
								SdkSettings.midpointTrackUrls.add(vdTrackSecondQUrls.toString());
							}
							vdTrackSecondQUrls.setLength(0);
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vdTrackSecondQUrls", "");
							} else {
								SdkSettings.midpointTrackUrls.add("");
							}
						}
						
						// Values from "vd" "t" land here: in thirdQuartileTrackUrls for vector
						// creatives, and under vdTrackMidPointUrls in the map.
						if(vdTrackMidPointUrls.length() != 0) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vdTrackMidPointUrls", vdTrackMidPointUrls.toString());
							} else {
								SdkSettings.thirdQuartileTrackUrls.add(vdTrackMidPointUrls.toString());
							}
							vdTrackMidPointUrls.setLength(0);
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vdTrackMidPointUrls", "");
							} else {
								SdkSettings.thirdQuartileTrackUrls.add("");
							}
						}
						
						if(vdTrackCompleteUrls.length() != 0) {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vdTrackCompleteUrls", vdTrackCompleteUrls.toString());
							} else {
								SdkSettings.completeTrackUrls.add(vdTrackCompleteUrls.toString());
							}
							vdTrackCompleteUrls.setLength(0);
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("vdTrackCompleteUrls", "");
							} else {
								SdkSettings.completeTrackUrls.add("");
							}
						}

						// md5_buffer holds exactly the text of the log entry, top-level "lg"
						// values first and then snt "lg" values. The hash is therefore
						// DeviceInfo.md5 of that joined string, such as "a|b|"; with no log URLs,
						// "" is stored instead. For vector creatives, creativeMd5s is the last
						// vector appended and the exception handler depends on that, so any new
						// vector field must be appended before this point.
						if(md5_buffer.length() != 0) {
							String hash = DeviceInfo.md5(md5_buffer.toString());
							
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("md5Vector", hash);
							} else {
								SdkSettings.creativeMd5s.add(hash);
							}
							
							md5_buffer.setLength(0);
						} else {
							if(from.equalsIgnoreCase("3rd")) {
								creativeMap.put("md5Vector", "");
							} else {
								SdkSettings.creativeMd5s.add("");
							}
						}
						// Adding the map last means creatives holds only third-party creatives
						// whose every field was read.
						if(from.equalsIgnoreCase("3rd")) {
							creatives.add(creativeMap);
						}	
						
					}
				} else {
					// Reached for a key whose value is not an array. Its counts are reset the same
					// way as an empty zone's.
					store.updateZoneCounts(key+"", 0, 0);
				}
			}

			
			lineNumber=Thread.currentThread().getStackTrace()[2].getLineNumber();
			LogUtil.logWithLevel("i","Base Url parse() copmleted ", simpleClassName, lineNumber);
		} catch (JSONException | NumberFormatException e) {
			lineNumber=Thread.currentThread().getStackTrace()[2].getLineNumber();
			LogUtil.logWithLevel("e","Exception  creative parse  : " + e, simpleClassName, lineNumber);
			// The creative that failed partway is dropped from every vector: creativeMd5s, the
			// last one filled, counts the creatives read whole.
			for (java.util.Vector<?> v : new java.util.Vector<?>[] {SdkSettings.creativeWidths, SdkSettings.creativeHeights,
					SdkSettings.creativeBannerIds, SdkSettings.creativeUrls, SdkSettings.creativeTypes, SdkSettings.creativeDisplayTypes,
					SdkSettings.creativeContentTypes, SdkSettings.creativeZoneIds, SdkSettings.creativeExpiryTimes, SdkSettings.bannerExpiryTimes,
					SdkSettings.creativeWeights, SdkSettings.creativeDayCaps, SdkSettings.creativeSessionCaps, SdkSettings.creativeStatuses,
					SdkSettings.clickUrls, SdkSettings.campaignNames, SdkSettings.campaign50Urls,
					SdkSettings.campaign50ContentTypes, SdkSettings.campaign250Urls, SdkSettings.campaign250ContentTypes,
					SdkSettings.creativeSizes, SdkSettings.adFromFlags, SdkSettings.skipTimes, SdkSettings.videoTrackUrls,
					SdkSettings.logUrls, SdkSettings.clickTrackUrls, SdkSettings.startTrackUrls, SdkSettings.firstQuartileTrackUrls,
					SdkSettings.midpointTrackUrls, SdkSettings.thirdQuartileTrackUrls, SdkSettings.completeTrackUrls}) {
				// setSize with the minimum only ever shrinks a vector. If creativeMd5s holds 3
				// entries and creativeWidths holds 4, widths drops to 3; a vector already at 3 or
				// fewer keeps its size.
				v.setSize(Math.min(v.size(), SdkSettings.creativeMd5s.size()));
			}
		}
		// Runs after normal completion and after a caught JSON or number error alike.
		LogUtil.logWarn("ParseCreativeData","end parseCreative M");
	}

	/**
	 * Empties every SdkSettings vector that parseCreative appends to, so after a parse each one
	 * holds only that response's creatives. It leaves creatives untouched, since parseCreative
	 * replaces that list itself. Being public, it can also be called on its own to drop the stored
	 * vector creatives.
	 */
	public void clearCreativeVectors(){
		LogUtil.logWarn("ParseCreativeData","Start initialiseCreativeVector M");
		// Vectors in this first group are skipped when null. The size check only avoids clearing a
		// vector that is already empty.
		if(SdkSettings.creativeUrls != null && SdkSettings.creativeUrls.size() > 0) {
			SdkSettings.creativeUrls.removeAllElements();
		}
		if(SdkSettings.clickUrls != null && SdkSettings.clickUrls.size() > 0) {
			SdkSettings.clickUrls.removeAllElements();
		}
		if(SdkSettings.logUrls != null && SdkSettings.logUrls.size() > 0) {
			SdkSettings.logUrls.removeAllElements();
		}
		if(SdkSettings.creativeTypes != null && SdkSettings.creativeTypes.size() > 0) {
			SdkSettings.creativeTypes.removeAllElements();
		}
		if(SdkSettings.bannerExpiryTimes != null && SdkSettings.bannerExpiryTimes.size() > 0) {
			SdkSettings.bannerExpiryTimes.removeAllElements();
		}
		if(SdkSettings.creativeExpiryTimes != null && SdkSettings.creativeExpiryTimes.size() > 0) {
			SdkSettings.creativeExpiryTimes.removeAllElements();
		}
		if(SdkSettings.creativeContentTypes != null && SdkSettings.creativeContentTypes.size() > 0) {
			SdkSettings.creativeContentTypes.removeAllElements();
		}
		
		if(SdkSettings.creativeZoneIds != null && SdkSettings.creativeZoneIds.size() > 0) {
			SdkSettings.creativeZoneIds.removeAllElements();
		}
		if(SdkSettings.videoTrackUrls != null && SdkSettings.videoTrackUrls.size() > 0) {
			SdkSettings.videoTrackUrls.removeAllElements();
		}
		if(SdkSettings.creativeHeights != null && SdkSettings.creativeHeights.size() > 0) {
			SdkSettings.creativeHeights.removeAllElements();
		}
		if(SdkSettings.creativeWidths != null && SdkSettings.creativeWidths.size() > 0) {
			SdkSettings.creativeWidths.removeAllElements();
		}
		if(SdkSettings.clickTrackUrls != null && SdkSettings.clickTrackUrls.size() > 0) {
			SdkSettings.clickTrackUrls.removeAllElements();
		}
		if(SdkSettings.startTrackUrls != null && SdkSettings.startTrackUrls.size() > 0) {
			SdkSettings.startTrackUrls.removeAllElements();
		}
		if(SdkSettings.firstQuartileTrackUrls != null && SdkSettings.firstQuartileTrackUrls.size() > 0) {
			SdkSettings.firstQuartileTrackUrls.removeAllElements();
		}
		if(SdkSettings.midpointTrackUrls != null && SdkSettings.midpointTrackUrls.size() > 0) {
			SdkSettings.midpointTrackUrls.removeAllElements();
		}
		if(SdkSettings.thirdQuartileTrackUrls != null && SdkSettings.thirdQuartileTrackUrls.size() > 0) {
			SdkSettings.thirdQuartileTrackUrls.removeAllElements();
		}
		if(SdkSettings.completeTrackUrls != null && SdkSettings.completeTrackUrls.size() > 0) {
			SdkSettings.completeTrackUrls.removeAllElements();
		}
		if(SdkSettings.creativeMd5s != null && SdkSettings.creativeMd5s.size() > 0) {
			SdkSettings.creativeMd5s.removeAllElements();
		}
		if(SdkSettings.creativeBannerIds != null && SdkSettings.creativeBannerIds.size() > 0) {
			SdkSettings.creativeBannerIds.removeAllElements();
		}
		if(SdkSettings.creativeSessionCaps != null && SdkSettings.creativeSessionCaps.size() > 0) {
			SdkSettings.creativeSessionCaps.removeAllElements();
		}
		if(SdkSettings.creativeDayCaps != null && SdkSettings.creativeDayCaps.size() > 0) {
			SdkSettings.creativeDayCaps.removeAllElements();
		}
		if(SdkSettings.creativeWeights != null && SdkSettings.creativeWeights.size() > 0) {
			SdkSettings.creativeWeights.removeAllElements();
		}
		if(SdkSettings.skipTimes != null && SdkSettings.skipTimes.size() > 0) {
			SdkSettings.skipTimes.removeAllElements();
		}
		LogUtil.logWarn("ParseCreativeData","end initialiseCreativeVector M");
		// The vectors below are filled by parseCreative too, so they are emptied with the rest.
		for (java.util.Vector<?> v : new java.util.Vector<?>[] {SdkSettings.creativeStatuses, SdkSettings.campaign50ContentTypes,
				SdkSettings.creativeSizes, SdkSettings.campaign250ContentTypes, SdkSettings.campaignNames,
				SdkSettings.campaign250Urls, SdkSettings.campaign50Urls, SdkSettings.creativeDisplayTypes, SdkSettings.adFromFlags}) {
			// This group has no null check, so each of these vectors must already exist before the
			// call, or a NullPointerException follows.
			v.removeAllElements();
		}
	}
	
	/**
	 * Reads the whole stream as text, line by line, using the platform's default charset because
	 * no charset is given to InputStreamReader. Each line gets "\n" appended, so "a\r\nb" becomes
	 * "a\nb\n" and an empty stream gives "". A read error is logged and the text read so far is
	 * returned.
	 */
	protected static String streamToString(InputStream istream) {
		LogUtil.logWarn("ParseCreativeData","Start convertStreamToString M");
		BufferedReader reader = new BufferedReader(new InputStreamReader(istream));
		StringBuilder sb = new StringBuilder();
		try {
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(new StringBuilder(String.valueOf(line)).append("\n").toString());
			}
		} catch (IOException e) {
			// Frame 2 is the caller of streamToString, so the line logged is the caller's.
			int lineNumber=Thread.currentThread().getStackTrace()[2].getLineNumber();
			LogUtil.logWithLevel("e","Exception  convert stream to string  : " + e, "ParseCreativeData", lineNumber);
		} finally {
			try {
				// Closing in finally releases the stream even after a read error, so callers
				// cannot read from it afterwards. Only the underlying stream is closed, not the
				// BufferedReader.
				istream.close();
			} catch (IOException e) {
				int lineNumber=Thread.currentThread().getStackTrace()[2].getLineNumber();
				LogUtil.logWithLevel("e","Exception   istream : " + e, "ParseCreativeData", lineNumber);
			}
		}
		LogUtil.logWarn("ParseCreativeData","end convertStreamToString M");
		return sb.toString();
	}
}
