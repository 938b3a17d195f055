/*
 * Turns a runtime configuration document into the shared static fields of SdkSettings, stores part
 * of it, and restores it on later starts. parseRunTimeConfig reads the stream as text and walks
 * the object under "sn" and then "pId". It writes each recognised short key into a SdkSettings
 * field and into the caller's map under a longer column-style name, and some keys straight into
 * the default SharedPreferences. It then hands the "ch" object to readMediationObject, which
 * rebuilds the parallel mediation lists. initRuntimeVariables reads the same column names back
 * from ConfigDatabase into SdkSettings, or saves the current field values when nothing is stored
 * yet.
 */
package alberen.sdk;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuntimeConfigParser {
    /**
     * Tag for the start and end markers that each method writes through LogUtil.logWarn.
     */
    static String logTag = "ParseRunTimeData";
    /**
     * Shared by every instance because it is static. readMediationObject clears it and refills it
     * with the raw text of each mediation entry, so after a parse it holds exactly the entries of
     * the latest "ch" object, or nothing if that object was absent.
     */
    public static ArrayList<String> mediationNames = new ArrayList<String>();
    static String shortTag = "PRT";
    DeviceInfo helper = new DeviceInfo();
    /**
     * Overwritten just before each logWithLevel call with the line number of stack frame index 2,
     * then passed along as that log call's line. Because it is an instance field, two threads
     * parsing on the same instance share it.
     */
    int lineNumber;
    /**
     * Set only by the second constructor. parseRunTimeConfig, readMediationObject and the static
     * helpers do not use it; initRuntimeVariables reads and writes through it.
     */
    ConfigDatabase database;
    /**
     * Captured once, when the instance is built, from stack frame index 2 as reported by the
     * running VM. It becomes the source label for every logWithLevel call made by this instance.
     */
    String callerClassName = Thread.currentThread().getStackTrace()[2].getClassName();
    /**
     * Keeps only the text after the last dot, so "a.b.Caller" becomes "Caller". A name with no dot
     * gives lastIndexOf -1, and -1 + 1 = 0 keeps the whole string.
     */
    String simpleClassName = callerClassName.substring(callerClassName.lastIndexOf(".") + 1);

    /**
     * Enough for parseRunTimeConfig and the static helpers, which never touch database.
     */
    public RuntimeConfigParser() {
    }

    /**
     * Needed before initRuntimeVariables, which queries and saves through this ConfigDatabase.
     */
    public RuntimeConfigParser(ConfigDatabase database) {
        this.database = database;

    }

    /**
     * Fills params in place and returns that same map, keyed by the column names that
     * initRuntimeVariables reads back, so the caller can save it as one row. Each key found under
     * "sn"."pId" must hold a JSON string. A bare number such as 30 fails the String cast with
     * ClassCastException. A non-numeric string on an integer key fails with NumberFormatException.
     * Neither is a JSONException, so both leave this method, and every field set before the
     * failing key keeps its new value. A null params map fails the same way at the first
     * recognised key.
     */
    public HashMap<String, String> parseRunTimeConfig(InputStream inputStream,
                                                      HashMap<String, String> params) {
        LogUtil.logWarn(logTag, "Strat parseRunTime M");
        String json = null;
        try {

            // Every logWithLevel call in this method is preceded by the same refresh of
            // lineNumber. None of them affects the parsed values.
            lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
            LogUtil.logWithLevel("d", "79 parseRuntimeConfig() parsing start   a" + inputStream, simpleClassName, lineNumber);

            // Consumes and closes inputStream, so the caller cannot read it again. An IOException
            // part way through yields whatever text was read up to that point.
            json = convertStreamToString(inputStream);
            lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
            LogUtil.logWithLevel("d", "parseRuntimeConfig() parsing start   b", simpleClassName, lineNumber);
            // Malformed or empty text throws JSONException here, before any SdkSettings field is
            // touched. The catch then logs it and params is returned unchanged.
            JSONObject jObjout = new JSONObject(json);
            // optJSONObject gives null both when "sn" is missing and when it holds a non-object.
            // Either way no key is applied, readMediationObject is not called, and the mediation
            // lists keep their previous contents.
            JSONObject jObj = jObjout.optJSONObject("sn");

            if (jObj != null) {
                lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                LogUtil.logWithLevel("d", "parseRuntimeConfig() parsing start   c", simpleClassName, lineNumber);

                if (jObj.optJSONObject("pId") != null) {
                    lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                    LogUtil.logWithLevel("d", "parseRuntimeConfig() parsing start   d", simpleClassName, lineNumber);


                    // Every block below follows the same order. Test the key with has, cast its
                    // value to String, turn null into "", set the SdkSettings field, then put the
                    // value into params. Keys that are absent leave their field and params entry
                    // untouched.
                    JSONObject object = jObj.getJSONObject("pId");

                    object.toString().contains("aa");
                    // Integer keys are normalised through Integer.parseInt before being stored
                    // back as text. For example "030" becomes 30 and is stored as "30". A value
                    // with spaces, such as " 30", or an empty string throws NumberFormatException.
                    if (object.has("aa")) {
                        String var = null;
                        var = (String) object.get("aa");
                        if (var == null) {
                            var = "";
                        }
                        SdkSettings.adCacheTime = "" + Integer.parseInt(var);
                        params.put("auto_refresh_rate", SdkSettings.adCacheTime);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted aa", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("ab")) {
                        String var = null;

                        var = (String) object.get("ab");
                        if (var == null) {
                            var = "";

                        }
                        // Same integer round trip as "aa". "ab" feeds exitDelay and the
                        // ad_to_close_after column.
                        SdkSettings.exitDelay = "" + Integer.parseInt(var);
                        params.put("ad_to_close_after", SdkSettings.exitDelay);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted ab", simpleClassName,
                                lineNumber);
                    }

                    if (object.has("ac")) {
                        String var = null;

                        var = (String) object.get("ac");
                        if (var == null) {
                            var = "";

                        }
                        // skipDelay set here is also the fallback that readMediationObject uses
                        // for an entry with no "skp". This block runs before the "ch" call further
                        // down, so the fallback uses the value from this same document.
                        SdkSettings.skipDelay = "" + Integer.parseInt(var);
                        params.put("skip_to_appear_after", SdkSettings.skipDelay);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted ac", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("ad")) {
                        String var = null;
                        var = (String) object.get("ad");

                        if (var == null) {
                            var = "";
                        }
                        // Text keys such as "ad" are copied as received, without trimming or
                        // parsing, so an empty string is stored as an empty label.
                        SdkSettings.skipLabel = "" + var;
                        params.put("skip_text_launch_splash", SdkSettings.skipLabel);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted ad", simpleClassName,
                                lineNumber);
                    }

                    if (object.has("ae")) {
                        String var = null;
                        var = (String) object.get("ae");

                        if (var == null) {
                            var = "";

                        }
                        SdkSettings.exitLabel = "" + var;
                        params.put("skip_text_exit_splash", SdkSettings.exitLabel);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted ae", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("af")) {
                        String var = null;
                        var = (String) object.get("af");

                        if (var == null) {
                            var = "";

                        }
                        // "af" and "ag" are kept as raw strings rather than parsed as booleans.
                        // Whatever reads autoPlay and autoClose decides how to interpret them.
                        SdkSettings.autoPlay = "" + var;
                        params.put("launch_splash_not_click", SdkSettings.autoPlay);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted af", simpleClassName,
                                lineNumber);
                    }


                    if (object.has("ag")) {
                        String var = null;
                        var = (String) object.get("ag");

                        if (var == null) {
                            var = "";

                        }
                        SdkSettings.autoClose = "" + var;
                        params.put("exit_splash_not_click", SdkSettings.autoClose);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted ag", simpleClassName,
                                lineNumber);
                    }

                    if (object.has("ah")) {
                        String var = null;
                        var = (String) object.get("ah");

                        if (var == null) {
                            var = "";

                        }
                        // Placement values for the launch and exit splash are stored verbatim,
                        // under ad_placement_launch_splash and ad_placement_exit_splash.
                        SdkSettings.launchSplashPlacement = "" + var;
                        params.put("ad_placement_launch_splash", SdkSettings.launchSplashPlacement);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted ah", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("ai")) {
                        String var = null;
                        var = (String) object.get("ai");

                        if (var == null) {
                            var = "";

                        }
                        SdkSettings.exitSplashPlacement = "" + var;
                        params.put("ad_placement_exit_splash", SdkSettings.exitSplashPlacement);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted ai", simpleClassName,
                                lineNumber);
                    }

                    if (object.has("aj")) {
                        String var = null;
                        var = (String) object.get("aj");

                        if (var == null) {
                            var = "";

                        }
                        // Stored as the raw string, so "TRUE", "true" and "1" are kept distinct
                        // here.
                        SdkSettings.videoInLandscapeMode = "" + var;
                        params.put("video_in_landscape_mode", SdkSettings.videoInLandscapeMode);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted aj", simpleClassName,
                                lineNumber);
                    }

                    if (object.has("ak")) {
                        String var = null;
                        var = (String) object.get("ak");
                        if (var == null) {
                            var = "";

                        }
                        // bannerExpiryTime becomes the fallback for a mediation entry whose
                        // meta_expiry_time is empty or zero. Because this runs before
                        // readMediationObject is called, a new "ak" applies to this same
                        // document's entries.
                        SdkSettings.bannerExpiryTime = "" + Integer.parseInt(var);
                        params.put("banner_expiry_time", SdkSettings.bannerExpiryTime);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted ak", simpleClassName,
                                lineNumber);
                    }

                    if (object.has("al")) {
                        String var = null;
                        var = (String) object.get("al");
                        if (var == null) {
                            var = "";

                        }
                        // creativeExpiryTime plays the same fallback role for
                        // creative_expiry_time, and likewise is set before the "ch" entries are
                        // read.
                        SdkSettings.creativeExpiryTime = "" + Integer.parseInt(var);
                        params.put("creative_expiry_time", SdkSettings.creativeExpiryTime);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted al", simpleClassName,
                                lineNumber);
                    }

                    if (object.has("am")) {
                        String var = null;
                        var = (String) object.get("am");
                        if (var == null) {
                            var = "";

                        }
                        // A zero minimum is raised to 1, so "0" stores bannerLimit 1 and puts "1"
                        // into params. A negative value is kept. "bq" below reads this field, so
                        // "am" must be handled first.
                        SdkSettings.bannerLimit = Integer.parseInt(var);
                        if (SdkSettings.bannerLimit == 0) {
                            SdkSettings.bannerLimit = 1;
                        }
                        params.put("min_num_banners_video", "" + SdkSettings.bannerLimit);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted am", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("an")) {
                        String var = null;
                        var = (String) object.get("an");
                        if (var == null) {
                            var = "";

                        }
                        // Same zero-to-1 rule, for interstitialLimit. "br" later uses this field
                        // as its fallback base.
                        SdkSettings.interstitialLimit = Integer.parseInt(var);
                        if (SdkSettings.interstitialLimit == 0) {
                            SdkSettings.interstitialLimit = 1;
                        }
                        params.put("min_num_banners_inter", "" + SdkSettings.interstitialLimit);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted an", simpleClassName,
                                lineNumber);
                    }

                    if (object.has("ao")) {
                        String var = null;
                        var = (String) object.get("ao");
                        if (var == null) {
                            var = "";

                        }
                        // Unlike the other three minimums, a zero here becomes 3. For example "0"
                        // gives videoLimit 3, and a later "bs" of "0" then yields 4.
                        SdkSettings.videoLimit = Integer.parseInt(var);
                        if (SdkSettings.videoLimit == 0) {
                            SdkSettings.videoLimit = 3;
                        }
                        params.put("min_num_banners_image", "" + SdkSettings.videoLimit);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted ao " + SdkSettings.videoLimit, simpleClassName,
                                lineNumber);
                    }

                    if (object.has("ap")) {
                        String var = null;
                        var = (String) object.get("ap");
                        if (var == null) {
                            var = "";

                        }
                        // Zero becomes 1, as for "am" and "an". "bt" later falls back to this
                        // value plus one.
                        SdkSettings.nativeLimit = Integer.parseInt(var);
                        if (SdkSettings.nativeLimit == 0) {
                            SdkSettings.nativeLimit = 1;
                        }
                        params.put("min_num_banners_text", "" + SdkSettings.nativeLimit);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted ap", simpleClassName,
                                lineNumber);
                    }

                    if (object.has("aq")) {
                        String var = null;
                        var = (String) object.get("aq");
                        if (var == null) {
                            var = "";

                        }

                        // Copied verbatim into adLabelText and the ad_text column.
                        SdkSettings.adLabelText = "" + var;
                        params.put("ad_text", SdkSettings.adLabelText);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted aq", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("ar")) {
                        String var = null;
                        var = (String) object.get("ar");
                        if (var == null) {
                            var = "";

                        }
                        SdkSettings.adTextDelay = "" + Integer.parseInt(var);
                        params.put("ad_text_delay", SdkSettings.adTextDelay);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted ar", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("as")) {
                        String var = null;
                        var = (String) object.get("as");

                        if (var == null) {
                            var = "";

                        }
                        // Both timeout and retry limit values go through the Integer.parseInt
                        // round trip, so they must be plain decimal strings.
                        SdkSettings.adFetchTimeout = "" + Integer.parseInt(var);
                        params.put("ad_fetch_timeout", SdkSettings.adFetchTimeout);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted as", simpleClassName,
                                lineNumber);
                    }

                    if (object.has("at")) {
                        String var = null;

                        var = (String) object.get("at");
                        if (var == null) {
                            var = "";

                        }
                        SdkSettings.xmlRetryLimit = "" + Integer.parseInt(var);
                        params.put("xml_retry_limit", SdkSettings.xmlRetryLimit);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted at", simpleClassName,
                                lineNumber);
                    }

                    if (object.has("ba")) {
                        String var = null;
                        var = (String) object.get("ba");
                        if (var == null) {
                            var = "";

                        }
                        // Four zone values ("ba" to "bd") are each normalised as integers. Note
                        // the params key for "bd" is spelled "bottum_zone", which is the column
                        // name initRuntimeVariables reads, so the two must stay in step.
                        SdkSettings.startZone = "" + Integer.parseInt(var);
                        params.put("start_zone", SdkSettings.startZone);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted ba", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("bb")) {
                        String var = null;
                        var = (String) object.get("bb");

                        if (var == null) {
                            var = "";
                        }
                        SdkSettings.endZone = "" + Integer.parseInt(var);
                        params.put("end_zone", SdkSettings.endZone);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted bb", simpleClassName,
                                lineNumber);
                    }

                    if (object.has("bc")) {
                        String var = null;
                        var = (String) object.get("bc");

                        if (var == null) {
                            var = "";
                        }
                        SdkSettings.topZone = "" + Integer.parseInt(var);
                        params.put("top_zone", SdkSettings.topZone);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted bc", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("bd")) {
                        String var = null;
                        var = (String) object.get("bd");
                        if (var == null) {
                            var = "";

                        }
                        SdkSettings.bottomZone = "" + Integer.parseInt(var);
                        params.put("bottum_zone", SdkSettings.bottomZone);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted bd", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("be")) {
                        String var = null;
                        var = (String) object.get("be");
                        if (var == null) {
                            var = "";

                        }

                        // The raw string is stored first, then compared without case, so "True" or
                        // "TRUE" switch on all four flags. Any other text, including "", "1" or
                        // "yes", switches all four off. initRuntimeVariables applies the same rule
                        // when it loads the stored value.
                        SdkSettings.debugLoggingFlag = "" + var;
                        params.put("debug_mode", SdkSettings.debugLoggingFlag);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted be", simpleClassName,
                                lineNumber);
                        if (SdkSettings.debugLoggingFlag.equalsIgnoreCase("true")) {
                            SdkSettings.testMode = true;
                            SdkSettings.verboseLogging = true;
                            SdkSettings.offlineMode = true;
                            SdkSettings.debugOverlay = true;
                        } else {
                            SdkSettings.testMode = false;
                            SdkSettings.verboseLogging = false;
                            SdkSettings.offlineMode = false;
                            SdkSettings.debugOverlay = false;
                        }
                    }
                    if (object.has("bf")) {
                        String var = null;
                        var = (String) object.get("bf");

                        if (var == null) {
                            var = "";

                        }

                        // Stored as received, without integer parsing, so a value like "64MB" is
                        // accepted here.
                        SdkSettings.maxCacheBytes = "" + var;
                        params.put("max_memory_used", SdkSettings.maxCacheBytes);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted bf", simpleClassName,
                                lineNumber);

                    }
                    if (object.has("bg")) {
                        String var = null;

                        var = (String) object.get("bg");
                        if (var == null) {
                            var = "";

                        }
                        // The four counters and sleeps from "bg" to "bj" are each parsed as int
                        // and stored as text. Their params keys (ok_counter, error_counter,
                        // ok_sleep, error_sleep) are the column names used when reloading.
                        SdkSettings.maxRequestRetries = "" + Integer.parseInt(var);
                        params.put("ok_counter", SdkSettings.maxRequestRetries);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted bg", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("bh")) {
                        String var = null;

                        var = (String) object.get("bh");

                        if (var == null) {
                            var = "";

                        }
                        SdkSettings.requestPriority = "" + Integer.parseInt(var);
                        params.put("error_counter", SdkSettings.requestPriority);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted bh", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("bi")) {
                        String var = null;
                        var = (String) object.get("bi");
                        if (var == null) {
                            var = "";

                        }
                        SdkSettings.geoCacheTime = "" + Integer.parseInt(var);
                        params.put("ok_sleep", SdkSettings.geoCacheTime);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted bi", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("bj")) {
                        String var = null;

                        var = (String) object.get("bj");
                        if (var == null) {
                            var = "";

                        }
                        SdkSettings.runtimeDelayMs = "" + Integer.parseInt(var);
                        params.put("error_sleep", SdkSettings.runtimeDelayMs);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted bj", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("bk")) {
                        String var = null;
                        var = (String) object.get("bk");
                        if (var == null) {
                            var = "";

                        }
                        // Zone ids from "bk" and "bl" are kept as strings, so leading zeros and
                        // non-numeric ids survive.
                        SdkSettings.headerZoneId = "" + var;
                        params.put("header_zone_id", SdkSettings.headerZoneId);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted bk", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("bl")) {
                        String var = null;
                        var = (String) object.get("bl");

                        if (var == null) {
                            var = "";
                        }
                        SdkSettings.footerZoneId = "" + var;
                        params.put("footer_zone_id", SdkSettings.footerZoneId);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted al", simpleClassName,
                                lineNumber);
                    }

                    if (object.has("bn")) {
                        String var = null;
                        var = (String) object.get("bn");
                        if (var == null) {
                            var = "";

                        }
                        // Kept as an int field, while params gets its decimal text. "bn" maps to
                        // youtubedelay_timer and "bo" to cachedeletion_timer.
                        SdkSettings.readTimeout = Integer.parseInt(var);
                        params.put("youtubedelay_timer", "" + SdkSettings.readTimeout);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted bn", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("bo")) {
                        String var = null;

                        var = (String) object.get("bo");
                        if (var == null) {
                            var = "";

                        }
                        SdkSettings.connectTimeout = Integer.parseInt(var);
                        params.put("cachedeletion_timer", "" + SdkSettings.connectTimeout);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted bo", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("bp")) {
                        String var = null;

                        var = (String) object.get("bp");
                        if (var == null) {
                            var = "";

                        }
                        // Trimmed, then Boolean.parseBoolean, which returns true only for "true"
                        // ignoring case. So " TRUE " gives true, and "1" or "" gives false.
                        SdkSettings.showBanners = Boolean.parseBoolean(var.trim());
                        params.put("isbtnposition", "" + SdkSettings.showBanners);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted bq", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("bq")) {
                        String var = null;

                        var = (String) object.get("bq");
                        if (var == null) {
                            var = "";

                        }
                        // Zero means the minimum plus one, using bannerLimit as set from "am"
                        // above or earlier. With "am":"0" and "bq":"0", bannerLimit becomes 1 and
                        // bannerSlots becomes 2. Without "am" in the document, the base is
                        // whatever bannerLimit already held.
                        SdkSettings.bannerSlots = Integer.parseInt(var.trim());
                        if (SdkSettings.bannerSlots == 0) {
                            SdkSettings.bannerSlots = SdkSettings.bannerLimit + 1;
                        }
                        params.put("max_num_banners_video", "" + SdkSettings.bannerSlots);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted bp", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("br")) {
                        String var = null;

                        var = (String) object.get("br");
                        if (var == null) {
                            var = "";

                        }
                        // Same rule, against interstitialLimit. For example "an":"2" and "br":"0"
                        // give interstitialSlots 3.
                        SdkSettings.interstitialSlots = Integer.parseInt(var.trim());
                        if (SdkSettings.interstitialSlots == 0) {
                            SdkSettings.interstitialSlots = SdkSettings.interstitialLimit + 1;
                        }
                        params.put("max_num_banners_inter", "" + SdkSettings.interstitialSlots);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted br", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("bs")) {
                        String var = null;

                        var = (String) object.get("bs");
                        if (var == null) {
                            var = "";

                        }
                        // Zero falls back to videoLimit + 1. If "ao" was "0" it became 3, so this
                        // gives 4.
                        SdkSettings.videoSlots = Integer.parseInt(var.trim());
                        if (SdkSettings.videoSlots == 0) {
                            SdkSettings.videoSlots = SdkSettings.videoLimit + 1;
                        }
                        params.put("max_num_banners_image", "" + SdkSettings.videoSlots);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted bs", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("bt")) {
                        String var = null;
                        var = (String) object.get("bt");
                        if (var == null) {
                            var = "";

                        }
                        // Zero falls back to nativeLimit + 1, pairing "bt" with "ap".
                        SdkSettings.retryLimit = Integer.parseInt(var.trim());
                        if (SdkSettings.retryLimit == 0) {
                            SdkSettings.retryLimit = SdkSettings.nativeLimit + 1;
                        }
                        params.put("max_num_banners_text", "" + SdkSettings.retryLimit);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted bt", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("bv")) {
                        String var = null;

                        var = (String) object.get("bv");
                        if (var == null) {
                            var = "";

                        }
                        // No trim here, unlike "bp". So " true" with a leading space parses as
                        // false.
                        SdkSettings.crashTrackingActive = Boolean.parseBoolean(var);
                        params.put("is_crash_tracking_active", "" + SdkSettings.crashTrackingActive);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted bv " + var, simpleClassName,
                                lineNumber);
                    }
                    if (object.has("bw")) {
                        String var = null;

                        var = (String) object.get("bw");
                        if (var == null) {
                            var = "";

                        }

                        // Copied as text, with no timestamp parsing, under
                        // cache_delete_time_stamp.
                        SdkSettings.startTimestamp = "" + var;
                        params.put("cache_delete_time_stamp", "" + SdkSettings.startTimestamp);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted bw " + var, simpleClassName,
                                lineNumber);
                    }

                    if (object.has("ca")) {
                        String var = null;
                        var = (String) object.get("ca");
                        if (var == null) {
                            var = "";
                        }
                        // Parsed as long, so values beyond the int range are accepted. An empty
                        // string throws NumberFormatException out of this method.
                        SdkSettings.sessionTimeout = Long.parseLong(var);
                        params.put("session_timeout", "" + SdkSettings.sessionTimeout);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted ca " + var, simpleClassName,
                                lineNumber);
                    }
                    if (object.has("cb")) {
                        String var = null;
                        var = (String) object.get("cb");
                        if (var == null) {
                            var = "";
                        }
                        // The profile URL, its update stamp and its retry interval ("cb", "cc" and
                        // "cd") are stored verbatim.
                        SdkSettings.profileUrl = "" + var;
                        params.put("profile_url", "" + SdkSettings.profileUrl);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted cb " + var, simpleClassName,
                                lineNumber);
                    }
                    if (object.has("cc")) {
                        String var = null;
                        var = (String) object.get("cc");
                        if (var == null) {
                            var = "";
                        }
                        SdkSettings.profileUpdateTimestamp = "" + var;
                        params.put("profile_update_timestamp", "" + SdkSettings.profileUpdateTimestamp);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted cc " + var, simpleClassName,
                                lineNumber);
                    }

                    if (object.has("cd")) {
                        String var = null;
                        var = (String) object.get("cd");
                        if (var == null) {
                            var = "";
                        }
                        SdkSettings.profileRetryInterval = "" + var;
                        params.put("profile_retry_interval", "" + SdkSettings.profileRetryInterval);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted cd " + var, simpleClassName,
                                lineNumber);
                    }

                    if (object.has("ce")) {
                        String var = null;


                        var = (String) object.get("ce");
                        if (var == null) {
                            var = "";

                        }
                        // The three mediation counts ("ce", "cf" and "cg") are parsed as int and
                        // go straight into params. Unlike the other keys they write no log line.
                        SdkSettings.mediationFetchThreshold = Integer.parseInt(var);

                        params.put("mediation_fetch_if_meta_less_than_or_equal_to", "" + SdkSettings.mediationFetchThreshold);
                    }
                    if (object.has("cf")) {
                        String var = null;


                        var = (String) object.get("cf");
                        if (var == null) {
                            var = "";

                        }
                        SdkSettings.mediationMinimumCount = Integer.parseInt(var);

                        params.put("mediation_minimum_count", "" + SdkSettings.mediationMinimumCount);
                    }
                    if (object.has("cg")) {
                        String var = null;


                        var = (String) object.get("cg");
                        if (var == null) {
                            var = "";

                        }
                        SdkSettings.mediationMaximumCount = Integer.parseInt(var);

                        params.put("mediation_maximum_count", "" + SdkSettings.mediationMaximumCount);
                    }
                    // Called even when "pId" has no "ch". optJSONObject then returns null, and
                    // readMediationObject clears every mediation list before failing on that null.
                    // So a document without "ch" leaves all mediation lists empty.
                    readMediationObject(object.optJSONObject("ch"), mediationNames);
                    if (object.has("ci")) {
                        String var = null;
                        var = (String) object.get("ci");
                        if (var == null) {
                            var = "";
                        }
                        // Stored as text; its log line reuses the "cd" label.
                        SdkSettings.profileRetryCount = "" + var;
                        params.put("profile_retry_count", "" + SdkSettings.profileRetryCount);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted cd " + var, simpleClassName,
                                lineNumber);
                    }

                    if (object.has("cj")) {
                        String var = null;
                        var = (String) object.get("cj");
                        if (var == null) {
                            var = "";
                        }
                        // Presentation options from "cj" to "cm" are stored as raw strings, with
                        // no validation of allowed values.
                        SdkSettings.mute = "" + var;
                        params.put("mute", "" + SdkSettings.mute);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted cj " + var, simpleClassName,
                                lineNumber);
                    }

                    if (object.has("ck")) {
                        String var = null;
                        var = (String) object.get("ck");
                        if (var == null) {
                            var = "";
                        }
                        SdkSettings.browser = "" + var;
                        params.put("browser", "" + SdkSettings.browser);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted ck " + var, simpleClassName,
                                lineNumber);
                    }
                    if (object.has("cl")) {
                        String var = null;
                        var = (String) object.get("cl");
                        if (var == null) {
                            var = "";
                        }
                        SdkSettings.theme = "" + var;
                        params.put("theme", "" + SdkSettings.theme);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted cl " + var, simpleClassName,
                                lineNumber);
                    }

                    if (object.has("cm")) {
                        String var = null;
                        var = (String) object.get("cm");
                        if (var == null) {
                            var = "";

                        }
                        SdkSettings.logoPosition = "" + var;
                        params.put("logo_position", "" + SdkSettings.logoPosition);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted cm " + var, simpleClassName,
                                lineNumber);
                    }
                    if (object.has("cn")) {
                        String var = null;
                        var = (String) object.get("cn");
                        if (var == null) {
                            var = "";

                        }
                        // Plain parseBoolean without trim, as for "bv".
                        SdkSettings.failureTrackingActive = Boolean.parseBoolean(var);
                        params.put("is_failure_tracking_active", "" + SdkSettings.failureTrackingActive);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted cn " + var, simpleClassName,
                                lineNumber);
                    }

                    if (object.has("co")) {
                        String var = null;
                        var = (String) object.get("co");
                        if (var == null) {
                            var = "";

                        }
                        // The params key here is session_fetcher, which initRuntimeVariables reads
                        // back into adTypeFilter.
                        SdkSettings.adTypeFilter = "" + var;
                        params.put("session_fetcher", "" + SdkSettings.adTypeFilter);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted co " + var, simpleClassName,
                                lineNumber);
                    }


                    if (object.has("cp")) {
                        String var = null;
                        var = (String) object.get("cp");
                        if (var == null) {
                            var = "";
                        }
                        SdkSettings.adScope = "" + var;
                        // Besides storing the raw string, this rebuilds SdkSettings.adUnitList
                        // from its comma-separated items, so the list follows the newest "cp".
                        splitCommaList(var);
                        params.put("excluded_session", "" + SdkSettings.adScope);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted cp " + var, simpleClassName,
                                lineNumber);
                    }

                    if (object.has("cq")) {
                        String var = null;
                        var = (String) object.get("cq");
                        if (var == null) {
                            var = "";
                        }
                        // Session timing and capping values from "cq" to "cu" are all stored as
                        // unparsed strings.
                        SdkSettings.minInterval = "" + var;
                        params.put("session_time_bt_2ad", "" + SdkSettings.minInterval);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted cq " + var, simpleClassName,
                                lineNumber);
                    }

                    if (object.has("cr")) {
                        String var = null;
                        var = (String) object.get("cr");
                        if (var == null) {
                            var = "";

                        }
                        SdkSettings.sessionDuration = "" + var;
                        params.put("session_duration", "" + SdkSettings.sessionDuration);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted cr " + var, simpleClassName,
                                lineNumber);
                    }

                    if (object.has("cs")) {
                        String var = null;
                        var = (String) object.get("cs");
                        if (var == null) {
                            var = "";

                        }
                        SdkSettings.sessionExpiry = "" + var;
                        params.put("session_expiry", "" + SdkSettings.sessionExpiry);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted cs " + var, simpleClassName,
                                lineNumber);
                    }

                    if (object.has("ct")) {
                        String var = null;
                        var = (String) object.get("ct");
                        if (var == null) {
                            var = "";

                        }
                        SdkSettings.userDayCap = "" + var;
                        params.put("user_day_cap", "" + SdkSettings.userDayCap);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted ct " + var, simpleClassName,
                                lineNumber);
                    }

                    if (object.has("cu")) {
                        String var = null;
                        var = (String) object.get("cu");
                        if (var == null) {
                            var = "";

                        }
                        SdkSettings.userSessionCap = "" + var;
                        params.put("user_session_cap", "" + SdkSettings.userSessionCap);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted cu " + var, simpleClassName,
                                lineNumber);
                    }
                    if (object.has("qm")) {
                        String var = null;

                        var = (String) object.get("qm");
                        if (var == null) {
                            var = "";

                        }
                        // Trimmed, then parsed as a boolean like "bp".
                        SdkSettings.queueAvailable = Boolean.parseBoolean(var.trim());
                        params.put("isqueueavailable", "" + SdkSettings.queueAvailable);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted qm", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("cv")) {
                        String var = null;
                        var = (String) object.get("cv");

                        if (var == null) {
                            var = "";
                        }
                        // Keys "cv" to "cz" are stored as raw strings under the params names
                        // aj200ok, ajfail, banner_retry_download, master_thread and
                        // medition_thread. Those names match the reload and save calls.
                        SdkSettings.bgRetryInterval = "" + var;

                        params.put("aj200ok", "" + SdkSettings.bgRetryInterval);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted cv " + var, simpleClassName, lineNumber);
                    }

                    if (object.has("cw")) {
                        String var = null;
                        var = (String) object.get("cw");

                        if (var == null) {
                            var = "";
                        }
                        SdkSettings.ajHitSchedule = "" + var;

                        params.put("ajfail", "" + SdkSettings.ajHitSchedule);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted cw " + var, simpleClassName, lineNumber);
                    }
                    if (object.has("cx")) {
                        String var = null;
                        var = (String) object.get("cx");

                        if (var == null) {
                            var = "";

                        }
                        SdkSettings.retryBackoffSchedule = "" + var;

                        params.put("banner_retry_download", "" + SdkSettings.retryBackoffSchedule);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted cx " + var, simpleClassName, lineNumber);
                    }

                    if (object.has("cy")) {
                        String var = null;
                        var = (String) object.get("cy");

                        if (var == null) {
                            var = "";
                        }
                        SdkSettings.retryDelay = "" + var;

                        params.put("master_thread", "" + SdkSettings.retryDelay);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted cy " + var, simpleClassName, lineNumber);
                    }

                    if (object.has("cz")) {
                        String var = null;
                        var = (String) object.get("cz");

                        if (var == null) {
                            var = "";
                        }
                        SdkSettings.mediationThread = "" + var;

                        params.put("medition_thread", "" + SdkSettings.mediationThread);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted cz " + var, simpleClassName, lineNumber);
                    }

                    if (object.has("db")) {
                        String var = null;
                        var = (String) object.get("db");

                        if (var == null) {
                            var = "";
                        }
                        // This key and the other "d" keys skip params and are written to the
                        // default SharedPreferences instead. That requires SdkSettings.context to
                        // be set. commit writes synchronously, and its success flag is ignored.
                        SdkSettings.isLoading = Boolean.parseBoolean(var.trim());

                        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(SdkSettings.context).edit();


                        prefEditor.putBoolean("issendapplist", Boolean.parseBoolean(var.trim())).commit();


                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted db " + var, simpleClassName, lineNumber);
                    }

                    if (object.has("dc")) {
                        String var = null;
                        var = (String) object.get("dc");

                        if (var == null) {
                            var = "";

                        }
                        // initRuntimeVariables reads "isvideo_play_inbg" back into firstLaunch,
                        // defaulting to true when the key has never been written.
                        SdkSettings.firstLaunch = Boolean.parseBoolean(var.trim());


                        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(SdkSettings.context).edit();


                        prefEditor.putBoolean("isvideo_play_inbg", Boolean.parseBoolean(var.trim())).commit();


                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted dc " + var, simpleClassName, lineNumber);
                    }

                    if (object.has("dd")) {
                        String var = null;
                        var = (String) object.get("dd");

                        if (var == null) {
                            var = "";

                        }
                        // Read back by initRuntimeVariables into trackingEnabled, defaulting to
                        // false.
                        SdkSettings.trackingEnabled = Boolean.parseBoolean(var.trim());


                        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(SdkSettings.context).edit();


                        prefEditor.putBoolean("isServiceRunning", Boolean.parseBoolean(var.trim())).commit();


                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted dd " + var, simpleClassName, lineNumber);
                    }

                    if (object.has("de")) {
                        String var = null;
                        var = (String) object.get("de");

                        if (var == null) {
                            var = "";
                        }
                        // Trimmed before it is both stored and saved, so the field and the
                        // preference hold the same text.
                        SdkSettings.keyguardRetryInterval = var.trim();

                        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(SdkSettings.context).edit();


                        prefEditor.putString("ajforgroundhittime", var.trim()).commit();
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted de " + var, simpleClassName, lineNumber);
                    }

                    if (object.has("dk")) {
                        String var = null;
                        var = (String) object.get("dk");

                        if (var == null) {
                            var = "";

                        }
                        // The preference is written here, but initRuntimeVariables does not read
                        // it back into pendingDisplay.
                        SdkSettings.pendingDisplay = Boolean.parseBoolean(var.trim());


                        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(SdkSettings.context).edit();


                        prefEditor.putBoolean("isGetEmailId", Boolean.parseBoolean(var.trim())).commit();


                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted dk " + var, simpleClassName, lineNumber);
                    }
                    if (object.has("dm")) {
                        String var = null;
                        var = (String) object.get("dm");

                        if (var == null) {
                            var = "";

                        }
                        // The preference holds the same string as the field, and is restored on
                        // reload with the current field value as the default.
                        SdkSettings.geoRefreshInterval = "" + var;

                        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(SdkSettings.context).edit();


                        prefEditor.putString("geoFetchingSleepTime", "" + SdkSettings.geoRefreshInterval).commit();

                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted dm " + var, simpleClassName, lineNumber);
                    }

                    if (object.has("dn")) {

                        String var = null;
                        var = (String) object.get("dn");

                        if (var == null) {
                            var = "";

                        }
                        // Saved under "profileIdForGetDatabase" and restored the same way in
                        // initRuntimeVariables.
                        SdkSettings.adSlotId = "" + var;

                        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(SdkSettings.context).edit();


                        prefEditor.putString("profileIdForGetDatabase", "" + SdkSettings.adSlotId).commit();

                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted dn " + var, simpleClassName, lineNumber);
                    }
                    if (object.has("do")) {

                        String var = null;
                        var = (String) object.get("do");

                        if (var == null) {
                            var = "";

                        }
                        // "do" and "dp" write two separate preference keys. initRuntimeVariables
                        // does not read either one back.
                        SdkSettings.configRefreshInterval = "" + var;

                        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(SdkSettings.context).edit();


                        prefEditor.putString("mainThreadSleepTimeInBackground", "" + SdkSettings.configRefreshInterval).commit();

                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted do " + var, simpleClassName, lineNumber);
                    }
                    if (object.has("dp")) {

                        String var = null;
                        var = (String) object.get("dp");

                        if (var == null) {
                            var = "";

                        }
                        SdkSettings.bannerRefreshDelay = "" + var;

                        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(SdkSettings.context).edit();


                        prefEditor.putString("mainThreadSleepTimeInForground", "" + SdkSettings.bannerRefreshDelay).commit();

                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted dn " + var, simpleClassName, lineNumber);
                    }

                    if (object.has("dq")) {

                        String var = null;
                        var = (String) object.get("dq");

                        if (var == null) {
                            var = "";

                        }
                        // Parsed after a trim, like the other boolean "d" keys, and saved only to
                        // preferences.
                        SdkSettings.serviceEnabled = Boolean.parseBoolean(var.trim());


                        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(SdkSettings.context).edit();


                        prefEditor.putBoolean("isLocationFromGPA", Boolean.parseBoolean(var.trim())).commit();


                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted dq " + var, simpleClassName, lineNumber);
                    }

                    if (object.has("zi")) {
                        String var = null;
                        var = (String) object.get("zi");

                        // The four zone ids ("zi", "ze", "zt" and "zv") use a null check in place
                        // of the empty-string step, and go into params unchanged.
                        SdkSettings.imageZoneId = var == null ? "" : var;

                        params.put("image_zone_id", SdkSettings.imageZoneId);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted zi", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("ze")) {
                        String var = null;
                        var = (String) object.get("ze");

                        SdkSettings.interZoneId = var == null ? "" : var;

                        params.put("inter_zone_id", SdkSettings.interZoneId);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted ze", simpleClassName,
                                lineNumber);
                    }

                    if (object.has("zt")) {
                        String var = null;
                        var = (String) object.get("zt");

                        SdkSettings.textZoneId = var == null ? "" : var;

                        params.put("text_zone_id", SdkSettings.textZoneId);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted zt", simpleClassName,
                                lineNumber);
                    }

                    if (object.has("zv")) {
                        String var = null;
                        var = (String) object.get("zv");

                        SdkSettings.videoZoneId = var == null ? "" : var;

                        params.put("video_zone_id", SdkSettings.videoZoneId);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted zv", simpleClassName,
                                lineNumber);
                    }
                    if (object.has("bm")) {
                        String var = null;
                        var = (String) object.get("bm");

                        // The field changes only for a non-null value, but the preference is
                        // written either way with whatever apcUrl now holds.
                        if (var != null) {
                            SdkSettings.apcUrl = var;
                        }

                        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(SdkSettings.context).edit();


                        prefEditor.putString("ChangeRuntimeConfigURL", SdkSettings.apcUrl).commit();

                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted bm " + SdkSettings.apcUrlWithParams, simpleClassName,
                                lineNumber);
                    }
                    if (object.has("bu")) {
                        String var = null;
                        var = (String) object.get("bu");

                        // Same rule as "bm": ajBaseUrl is replaced only when non-null, then saved
                        // under "ChangeBaseUrl".
                        if (var != null) {
                            SdkSettings.ajBaseUrl = var;
                        }

                        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(SdkSettings.context).edit();


                        prefEditor.putString("ChangeBaseUrl", SdkSettings.ajBaseUrl).commit();

                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted bu " + SdkSettings.ajUrlWithParams, simpleClassName,
                                lineNumber);
                    }

                    if (object.has("vd")) {
                        String var = null;

                        var = (String) object.get("vd");


                        // Stored under the pvideo_download column that initRuntimeVariables reads
                        // into pageIndex.
                        SdkSettings.pageIndex = var == null ? "" : var;
                        params.put("pvideo_download", "" + SdkSettings.pageIndex);
                        lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                        LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted vd", simpleClassName,
                                lineNumber);
                    }
                }
            }

            // Reached whether or not "sn" and "pId" were present. A document without them logs the
            // same completion message.
            lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
            LogUtil.logWithLevel("d", "runTimeConfig Url parse() copmleted ", simpleClassName,
                    lineNumber);

        } catch (JSONException e) {

            // Only JSON structure errors end up here. Values already applied stay applied, and the
            // method still returns params below.
            lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
            LogUtil.logWithLevel("e", "Exception   parse run time : " + e,
                    simpleClassName, lineNumber);

        }

        LogUtil.logWarn(logTag, "End parseRunTime M");
        // The same map the caller passed in, now holding one entry for each recognised key that
        // was present.
        return params;

    }

    /**
     * Rebuilds ten parallel SdkSettings lists from the "ch" object; index i in each list describes
     * the same mediation entry. Any exception is swallowed by the catch. The lists then keep every
     * element added before it, and an entry cut short leaves the earlier lists one element longer
     * than the later ones.
     */
    private void readMediationObject(JSONObject array, ArrayList<String> mediationNames) {


        LogUtil.logWarn(logTag, "Strat readMediationObject M");
        try {
            // Clearing comes first and sits inside the try, so even a null array, which fails at
            // length below, leaves all lists empty rather than stale.
            SdkSettings.bannerIds.clear();
            SdkSettings.interstitialIds.clear();
            SdkSettings.videoIds.clear();
            SdkSettings.nativeIds.clear();
            SdkSettings.bannerWeights.clear();
            SdkSettings.nativeWeights.clear();
            SdkSettings.impressionTrackers.clear();
            SdkSettings.interstitialWeights.clear();
            SdkSettings.videoWeights.clear();
            SdkSettings.pendingAdUrls.clear();
            mediationNames.clear();

            // entries are keyed "1", "2", ... in the mediation object
            for (int i = 0; i < array.length(); i++) {

                // Reads keys "1" through length, in order. With keys "1" and "3", length is 2, so
                // "2" is read, giving an empty string, and "3" is never read. A nested object
                // comes back as its JSON text.
                mediationNames.add(array.optString(String.valueOf(i + 1)));

            }

            JSONArray ja = null;

            // ArrayList.toString joins the elements as "[a, b]". When each element is an object's
            // JSON text, this is valid array text, for example [{"url":"u"}, {"url":"v"}], and
            // parsing it yields one JSONObject per entry.
            ja = new JSONArray(mediationNames.toString());

            int n = ja.length();

            for (int i = 0; i < n; i++) {

                // An element that is not an object fails this cast. The catch then stops the loop,
                // leaving the lists filled for the earlier entries.
                JSONObject jo = (JSONObject) ja.get(i);

                // Mapping from entry fields to lists: "url" goes to bannerIds, and "type" goes to
                // interstitialIds. Missing fields give "" through optString.
                SdkSettings.bannerIds.add(jo.optString("url"));
                SdkSettings.interstitialIds.add(jo.optString("type"));
                String adtype = jo.optString("meta_expiry_time");
                String adcreative = jo.optString("creative_expiry_time");
                String weight = jo.optString("weight");
                String dailyCap = jo.optString("day_capping");
                String frequencyCap = jo.optString("session_capping");
                String pending = jo.optString("skp");

                // An empty or numerically zero meta_expiry_time, such as "0" or "0.0", falls back
                // to SdkSettings.bannerExpiryTime, the value set from "ak". Non-numeric text throws
                // here and ends the loop.
                if (adtype.equals("") || adtype.equals(null)
                        || Double.parseDouble(adtype) == 0) {
                    SdkSettings.videoIds.add(SdkSettings.bannerExpiryTime);
                } else {
                    SdkSettings.videoIds.add(adtype);
                }
                // The same rule applies to creative_expiry_time, whose fallback is
                // SdkSettings.creativeExpiryTime, the value set from "al".
                if (adcreative.equals("") || adcreative.equals(null)
                        || Double.parseDouble(adcreative) == 0) {
                    SdkSettings.nativeIds.add(SdkSettings.creativeExpiryTime);
                } else {
                    SdkSettings.nativeIds.add(adcreative);
                }
                // An empty weight becomes 0. Otherwise it must be an integer string, so "1.5"
                // throws and ends the loop, unlike the expiry fields, which accept decimals
                // through Double.parseDouble.
                if (weight.equals("") || weight.equals(null)) {
                    SdkSettings.bannerWeights.add(0);
                } else {
                    SdkSettings.bannerWeights.add(Integer.parseInt(weight));
                }

                // day_capping fills interstitialWeights and session_capping fills videoWeights,
                // with the same empty-becomes-0 rule.
                if (dailyCap.equals("") || dailyCap.equals(null)) {
                    SdkSettings.interstitialWeights.add(0);
                } else {
                    SdkSettings.interstitialWeights.add(Integer
                            .parseInt(dailyCap));
                }

                if (frequencyCap.equals("") || frequencyCap.equals(null)) {
                    SdkSettings.videoWeights.add(0);
                } else {
                    SdkSettings.videoWeights.add(Integer
                            .parseInt(frequencyCap));
                }

                // optInt gives 0 when banner_id is missing or unparsable, so nativeWeights always
                // gets an element for this entry.
                SdkSettings.nativeWeights.add(jo.optInt("banner_id"));

                SdkSettings.impressionTrackers.add(jo.optString("Multiple_zone_id"));

                // An entry without "skp" takes SdkSettings.skipDelay, the global value set from
                // "ac".
                if (pending.equals("") || pending.equals(null)) {
                    SdkSettings.pendingAdUrls.add(SdkSettings.skipDelay);
                } else {
                    SdkSettings.pendingAdUrls.add(pending);
                }

            }

        } catch (Exception jsonE) {


        }

        // Logged even when the catch above swallowed an exception, so this marker does not show
        // success.
        LogUtil.logWarn(logTag, "End readMediationObject M");

    }

    /**
     * Loads the stored runtime configuration into SdkSettings, or saves the current defaults when
     * nothing is stored yet. This needs the constructor that takes a ConfigDatabase. With the
     * no-arg constructor, database is null and the call below throws into the catch. Any exception
     * is only logged. Fields assigned before the failing line keep their loaded values, and the
     * rest keep what they held. The cursor is closed either way.
     */
    public void initRuntimeVariables() {
        LogUtil.logWarn(logTag, "Strat initializingRuntimeVariables M");
        Cursor cursor = null;
        try {
            // A null database, from the no-arg constructor, fails here before anything is read.
            cursor = database.queryRuntimeConfig();

            // Only the first row is used. An empty table takes the else branch and saves the
            // current defaults instead.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Each column is read by the same name that parseRunTimeConfig uses as its params
                // key. Renaming a key on one side breaks the match on the other.
                SdkSettings.exitDelay = cursor.getString(cursor.getColumnIndex("ad_to_close_after"));
                SdkSettings.skipDelay = cursor.getString(cursor.getColumnIndex("skip_to_appear_after"));
                SdkSettings.skipLabel = cursor.getString(cursor.getColumnIndex("skip_text_launch_splash"));
                SdkSettings.exitLabel = cursor.getString(cursor.getColumnIndex("skip_text_exit_splash"));
                SdkSettings.autoPlay = cursor.getString(cursor.getColumnIndex("launch_splash_not_click"));
                SdkSettings.autoClose = cursor.getString(cursor.getColumnIndex("exit_splash_not_click"));
                SdkSettings.launchSplashPlacement = cursor.getString(cursor.getColumnIndex("ad_placement_launch_splash"));
                SdkSettings.exitSplashPlacement = cursor.getString(cursor.getColumnIndex("ad_placement_exit_splash"));
                SdkSettings.videoInLandscapeMode = cursor.getString(cursor.getColumnIndex("video_in_landscape_mode"));
                SdkSettings.bannerExpiryTime = cursor.getString(cursor.getColumnIndex("banner_expiry_time"));
                SdkSettings.creativeExpiryTime = cursor.getString(cursor.getColumnIndex("creative_expiry_time"));
                // Integer columns are parsed back to int. A null or non-numeric value throws, and
                // the catch ends loading, so every field assigned after this point keeps its
                // previous value.
                SdkSettings.bannerLimit = Integer.parseInt(cursor.getString(cursor.getColumnIndex("min_num_banners_video")));
                SdkSettings.interstitialLimit = Integer.parseInt(cursor.getString(cursor.getColumnIndex("min_num_banners_inter")));
                SdkSettings.videoLimit = Integer.parseInt(cursor.getString(cursor.getColumnIndex("min_num_banners_image")));
                SdkSettings.nativeLimit = Integer.parseInt(cursor.getString(cursor.getColumnIndex("min_num_banners_text")));
                SdkSettings.adLabelText = cursor.getString(cursor.getColumnIndex("ad_text"));
                SdkSettings.adTextDelay = cursor.getString(cursor.getColumnIndex("ad_text_delay"));
                SdkSettings.adFetchTimeout = cursor.getString(cursor.getColumnIndex("ad_fetch_timeout"));
                SdkSettings.xmlRetryLimit = cursor.getString(cursor.getColumnIndex("xml_retry_limit"));
                SdkSettings.startZone = cursor.getString(cursor.getColumnIndex("start_zone"));
                SdkSettings.endZone = cursor.getString(cursor.getColumnIndex("end_zone"));
                SdkSettings.topZone = cursor.getString(cursor.getColumnIndex("top_zone"));
                SdkSettings.bottomZone = cursor.getString(cursor.getColumnIndex("bottum_zone"));
                SdkSettings.debugLoggingFlag = cursor.getString(cursor.getColumnIndex("debug_mode"));
                SdkSettings.maxCacheBytes = cursor.getString(cursor.getColumnIndex("max_memory_used"));
                SdkSettings.maxRequestRetries = cursor.getString(cursor.getColumnIndex("ok_counter"));
                SdkSettings.requestPriority = cursor.getString(cursor.getColumnIndex("error_counter"));
                SdkSettings.geoCacheTime = cursor.getString(cursor.getColumnIndex("ok_sleep"));
                SdkSettings.runtimeDelayMs = cursor.getString(cursor.getColumnIndex("error_sleep"));
                SdkSettings.headerZoneId = cursor.getString(cursor.getColumnIndex("header_zone_id"));
                SdkSettings.footerZoneId = cursor.getString(cursor.getColumnIndex("footer_zone_id"));
                SdkSettings.imageZoneId = cursor.getString(cursor.getColumnIndex("image_zone_id"));
                SdkSettings.interZoneId = cursor.getString(cursor.getColumnIndex("inter_zone_id"));
                SdkSettings.textZoneId = cursor.getString(cursor.getColumnIndex("text_zone_id"));
                SdkSettings.videoZoneId = cursor.getString(cursor.getColumnIndex("video_zone_id"));
                SdkSettings.adCacheTime = cursor.getString(cursor.getColumnIndex("auto_refresh_rate"));
                // Note the order matches the parse side: cachedeletion_timer goes to
                // connectTimeout, and youtubedelay_timer goes to readTimeout.
                SdkSettings.connectTimeout = Integer.parseInt(cursor.getString(cursor.getColumnIndex("cachedeletion_timer")));
                SdkSettings.readTimeout = Integer.parseInt(cursor.getString(cursor.getColumnIndex("youtubedelay_timer")));
                SdkSettings.queueAvailable = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isqueueavailable")));
                SdkSettings.showBanners = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isbtnposition")));
                SdkSettings.bannerSlots = Integer.parseInt(cursor.getString(cursor.getColumnIndex("max_num_banners_video")));
                SdkSettings.interstitialSlots = Integer.parseInt(cursor.getString(cursor.getColumnIndex("max_num_banners_inter")));
                SdkSettings.videoSlots = Integer.parseInt(cursor.getString(cursor.getColumnIndex("max_num_banners_image")));
                SdkSettings.retryLimit = Integer.parseInt(cursor.getString(cursor.getColumnIndex("max_num_banners_text")));
                SdkSettings.crashTrackingActive = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("is_crash_tracking_active")));
                SdkSettings.failureTrackingActive = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("is_failure_tracking_active")));
                SdkSettings.startTimestamp = cursor.getString(cursor.getColumnIndex("cache_delete_time_stamp"));
                SdkSettings.pageIndex = cursor.getString(cursor.getColumnIndex("pvideo_download"));
                // session_timeout was saved from a long, so it is read back with Long.parseLong.
                SdkSettings.sessionTimeout = Long.parseLong(cursor.getString(cursor.getColumnIndex("session_timeout")));
                SdkSettings.profileUrl = cursor.getString(cursor.getColumnIndex("profile_url"));
                SdkSettings.profileUpdateTimestamp = cursor.getString(cursor.getColumnIndex("profile_update_timestamp"));
                SdkSettings.profileRetryInterval = cursor.getString(cursor.getColumnIndex("profile_retry_interval"));
                SdkSettings.mute = cursor.getString(cursor.getColumnIndex("mute"));
                SdkSettings.browser = cursor.getString(cursor.getColumnIndex("browser"));
                SdkSettings.theme = cursor.getString(cursor.getColumnIndex("theme"));
                SdkSettings.bgRetryInterval = cursor.getString(cursor.getColumnIndex("aj200ok"));
                SdkSettings.ajHitSchedule = cursor.getString(cursor.getColumnIndex("ajfail"));
                SdkSettings.retryBackoffSchedule = cursor.getString(cursor.getColumnIndex("banner_retry_download"));
                SdkSettings.retryDelay = cursor.getString(cursor.getColumnIndex("master_thread"));
                SdkSettings.mediationThread = cursor.getString(cursor.getColumnIndex("medition_thread"));
                // The three mediation counts are parsed as int. A blank stored value throws, and
                // the catch skips every assignment after it.
                SdkSettings.mediationFetchThreshold = Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("mediation_fetch_if_meta_less_than_or_equal_to")));
                SdkSettings.mediationMinimumCount = Integer.parseInt(cursor
                        .getString(cursor.getColumnIndex("mediation_minimum_count")));
                SdkSettings.mediationMaximumCount = Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("mediation_maximum_count")));
                SdkSettings.profileRetryCount = cursor.getString(cursor.getColumnIndex("profile_retry_count"));
                SdkSettings.adTypeFilter = cursor.getString(cursor.getColumnIndex("session_fetcher"));
                SdkSettings.adScope = cursor.getString(cursor.getColumnIndex("excluded_session"));
                SdkSettings.logoPosition = cursor.getString(cursor.getColumnIndex("logo_position"));
                SdkSettings.minInterval = cursor.getString(cursor.getColumnIndex("session_time_bt_2ad"));
                SdkSettings.sessionDuration = cursor.getString(cursor.getColumnIndex("session_duration"));
                SdkSettings.sessionExpiry = cursor.getString(cursor.getColumnIndex("session_expiry"));
                SdkSettings.userDayCap = cursor.getString(cursor.getColumnIndex("user_day_cap"));
                SdkSettings.userSessionCap = cursor.getString(cursor.getColumnIndex("user_session_cap"));

                // Rebuilds adUnitList from the stored excluded_session string, just as "cp" does
                // during a parse.
                splitCommaList(SdkSettings.adScope);

                // Same case-insensitive "true" rule as "be". A null debug_mode throws here and is
                // caught, which leaves the four flags as they were.
                if (SdkSettings.debugLoggingFlag.equalsIgnoreCase("true")) {
                    SdkSettings.testMode = true;
                    SdkSettings.verboseLogging = true;
                    SdkSettings.offlineMode = true;
                    SdkSettings.debugOverlay = true;
                } else {
                    SdkSettings.testMode = false;
                    SdkSettings.verboseLogging = false;
                    SdkSettings.offlineMode = false;
                    SdkSettings.debugOverlay = false;
                }
                // These five values have no database column. They come only from the preferences
                // that the matching "d" keys write during a parse.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkSettings.context);

                // The default is the current field turned into text, so a null field yields the
                // string "null" when the preference was never written.
                SdkSettings.keyguardRetryInterval = prefs.getString("ajforgroundhittime", SdkSettings.keyguardRetryInterval + "");

                SdkSettings.geoRefreshInterval = prefs.getString("geoFetchingSleepTime", SdkSettings.geoRefreshInterval + "");

                // Defaults to true, so firstLaunch reads true until a "dc" key has been parsed and
                // saved.
                SdkSettings.firstLaunch = prefs.getBoolean("isvideo_play_inbg", true);

                SdkSettings.adSlotId = prefs.getString("profileIdForGetDatabase", SdkSettings.adSlotId + "");

                // Defaults to false until a "dd" key has been saved.
                SdkSettings.trackingEnabled = prefs.getBoolean("isServiceRunning", false);

            } else {
                // The else branch covers an empty table, such as on first run.
                lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                LogUtil.logWithLevel("d", "79 first insert for runtimeConfParams ",
                        simpleClassName, lineNumber);
                // Runs before the save, so the row written below holds whatever the SdkSettings
                // fields contain once this call returns.
                DisplayAds.initConstants();
                // Arguments are positional and must stay in the order
                // ConfigDatabase.saveRuntimeConfig declares. ajFullUrl sits between videoZoneId
                // and adCacheTime, while retryDelay and mediationThread come after userDayCap.
                // Numeric and boolean fields are turned into text with + "".
                database.saveRuntimeConfig(SdkSettings.exitDelay, SdkSettings.skipDelay,
                        SdkSettings.skipLabel, SdkSettings.exitLabel, SdkSettings.autoPlay, SdkSettings.autoClose,
                        SdkSettings.launchSplashPlacement, SdkSettings.exitSplashPlacement, SdkSettings.videoInLandscapeMode,
                        SdkSettings.bannerExpiryTime, SdkSettings.creativeExpiryTime,
                        SdkSettings.bannerLimit + "", SdkSettings.interstitialLimit + "",
                        SdkSettings.videoLimit + "", SdkSettings.nativeLimit + "", SdkSettings.adLabelText,
                        SdkSettings.adTextDelay, SdkSettings.adFetchTimeout, SdkSettings.xmlRetryLimit,
                        SdkSettings.startZone, SdkSettings.endZone, SdkSettings.topZone, SdkSettings.bottomZone, SdkSettings.debugLoggingFlag, SdkSettings.maxCacheBytes, SdkSettings.maxRequestRetries,
                        SdkSettings.requestPriority, SdkSettings.geoCacheTime, SdkSettings.runtimeDelayMs,
                        SdkSettings.headerZoneId, SdkSettings.footerZoneId,
                        SdkSettings.imageZoneId, SdkSettings.interZoneId, SdkSettings.textZoneId,
                        SdkSettings.videoZoneId,
                        SdkSettings.ajFullUrl, SdkSettings.adCacheTime, SdkSettings.connectTimeout + "",
                        SdkSettings.readTimeout + "", SdkSettings.queueAvailable + "",
                        SdkSettings.showBanners + "",
                        SdkSettings.bannerSlots + "", SdkSettings.interstitialSlots + "",
                        SdkSettings.videoSlots + "", SdkSettings.retryLimit + "",
                        SdkSettings.crashTrackingActive + "", SdkSettings.failureTrackingActive + "",
                        SdkSettings.startTimestamp + "", SdkSettings.profileUrl + "",
                        SdkSettings.profileUpdateTimestamp + "", SdkSettings.profileRetryInterval + "",
                        SdkSettings.profileRetryCount + "", SdkSettings.mute + "",
                        SdkSettings.browser + "", SdkSettings.theme + "",
                        SdkSettings.bgRetryInterval + "",
                        SdkSettings.ajHitSchedule + "",
                        SdkSettings.retryBackoffSchedule + "", SdkSettings.pageIndex + "",
                        SdkSettings.sessionTimeout + "",
                        SdkSettings.mediationFetchThreshold + "", SdkSettings.mediationMinimumCount + "",
                        SdkSettings.mediationMaximumCount + "", SdkSettings.adTypeFilter, SdkSettings.adScope, SdkSettings.logoPosition, SdkSettings.minInterval, SdkSettings.sessionDuration,
                        SdkSettings.sessionExpiry, SdkSettings.userDayCap, SdkSettings.retryDelay,
                        SdkSettings.mediationThread, SdkSettings.userSessionCap);

            }
        } catch (Exception e) {
            // Any failure, from a null database to a bad column value, is only logged. The finally
            // below still closes the cursor.
            lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
            LogUtil.logWithLevel("e", "Exception    init : " + e,
                    simpleClassName, lineNumber);

        } finally {
            // The cursor is null when the query itself failed, so it is closed only when it was
            // obtained.
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtil.logWarn(logTag, "End initializingRuntimeVariables M");
    }


    /**
     * Reads the whole stream as text and closes the stream. An IOException is logged, and the text
     * read up to that point is returned, possibly "".
     */
    protected static String convertStreamToString(InputStream inputStream) {

        LogUtil.logWarn(logTag, "Strat convertStreamToString M");
        // InputStreamReader without a charset uses the platform default. A null stream throws
        // NullPointerException here, before the try.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            // readLine drops the line terminator, so "\r\n" and "\n" inputs both come out as "\n".
            while ((line = reader.readLine()) != null) {
                // Adds "\n" after every line, so "a\nb" with no final newline returns "a\nb\n".
                sb.append(line + "\n");
            }
        } catch (IOException e) {

            // Logs with the fixed tag "ParseRunTimeData", because this static method has no
            // simpleClassName to use.
            int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
            LogUtil.logWithLevel("e", "Exception  e" + e, "ParseRunTimeData", lineNumber);
        } finally {
            try {
                // Closes the caller's stream even on success, and any close failure is ignored.
                inputStream.close();
            } catch (IOException e) {
            }
        }

        LogUtil.logWarn(logTag, "End convertStreamToString M");
        return sb.toString();
    }

    /**
     * Replaces the contents of the shared SdkSettings.adUnitList and returns that same list, not a
     * copy. Callers holding the earlier result see it change on the next call.
     */
    public static ArrayList<String> splitCommaList(String commaList) {
        SdkSettings.adUnitList.clear();
        // StringTokenizer skips empty tokens and does not trim. So "a,,b" gives ["a", "b"], "a, b"
        // gives ["a", " b"], and "" gives an empty list.
        StringTokenizer strtok = new StringTokenizer(commaList, ",");
        while (strtok.hasMoreElements()) {
            String obj = (String) strtok.nextElement();
            SdkSettings.adUnitList.add(obj);
        }
        // The returned list is the shared static one.
        return SdkSettings.adUnitList;
    }
}
