/*
 * Application startup: initialises tracking, Parse, push and crash reporting, and holds the
 * remote-config logic that fills shared preferences with game settings. fetchRemoteConfig writes
 * built-in defaults on first run, then asks Parse for config in the background.
 * ParseConfigCallback stores the result and calls startGame, which reapplies every setting from
 * that config and broadcasts parse_done to LoadingScreen. The isDefaultSet preference switches
 * applyIntConfig and applyBooleanConfig between writing defaults and reading config, and
 * appContext is the shared Context for all the static methods.
 */
package com.nordedex.viratcricket;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.qualedex.utils.ConfigUtils;
import com.crashlytics.android.Crashlytics;
import com.parse.Parse;
import com.parse.ParseConfig;
import com.parse.ParseInstallation;
import com.parse.ParsePush;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {

    /**
     * Assigned first in onCreate; every static method below uses it, so none may run before the
     * Application is created.
     */
    static Application appContext;

    public static String appState = "";

  @Override
    public void onCreate() {
        appContext = this;

//Appsflyer
      AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
      AppsFlyerLib.sendTracking(getApplicationContext());

        // Init Parse SDK Here
        String parseAppId = "YOUR_PARSE_APPLICATION_ID";
        String parseClientKey = "YOUR_PARSE_CLIENT_KEY";
        Parse.initialize(this, parseAppId, parseClientKey);

        // Saves this device's installation record to Parse asynchronously, so startup does not
        // wait on it.
        ParseInstallation.getCurrentInstallation().saveInBackground();

        // Parse Push Notifications
        ParsePush.subscribeInBackground("", new PushSubscribeCallback(this));

        super.onCreate();

        Fabric.with(this, new Crashlytics());

    }
    static void startGame() {

       notifyParseDone();

    }

    /**
     * Runs after the config fetch; isDefaultSet is already true by then, so setDefaults now reads
     * each setting from the fetched config instead of writing built-in values, and only after that
     * is LoadingScreen told to move on.
     */
    private  static void  notifyParseDone() {

        setDefaults();

        Log.e("APP_FLOW","StartGameEnd");
        Log.e("APP_FLOW","Application notify_loadingscreen");

        Intent intent = new Intent("notify_loadingscreen");
        Bundle bundle = new Bundle();
        bundle.putString("event","parse_done");
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

    }
    public static void fetchRemoteConfig(){

        // On first run, seeds every setting with its built-in value so the game has usable numbers
        // even if the fetch fails; setDefaults also marks isDefaultSet, so later runs skip this.
        if (!PrefsHelper.getBoolean(appContext,"isDefaultSet",false))
            setDefaults();

        // The result arrives in ParseConfigCallback, which ends by calling startGame whether or
        // not the fetch succeeded.
        ParseConfig.getInBackground(new ParseConfigCallback());

    }




    /**
     * Two modes: before isDefaultSet is true it stores defaultValue; afterwards it stores the
     * fetched value, falling back to the stored value and then to defaultValue. Example:
     * Incent79On stored as false with a config lacking that key stays false.
     */
    static void applyBooleanConfig(String key,boolean defaultValue)
    {

        if (!PrefsHelper.getBoolean(appContext,"isDefaultSet",false))
        {
            PrefsHelper.putBoolean( appContext,key,defaultValue);
        }
        else {
            boolean value = true;

            // With parse config turned off, or no config fetched, nothing is written and the
            // stored value stands.
            if (ConfigUtils.ENABLE_PARSE_CONFIG)
            try {

                if(ConfigUtils.MyParseConfig !=null ) {
                    value = ConfigUtils.MyParseConfig.getBoolean(key, PrefsHelper.getBoolean(appContext, key, defaultValue));

                    PrefsHelper.putBoolean(appContext, key, value);
                }

            } catch (Exception e) {
                // A failing config read or write leaves the stored value as it was and skips the
                // log below.
                Log.d("EXCEPTION","" +e);
                return ;
            }
            Log.d("PARSE", key + " " + PrefsHelper.getBoolean(appContext,key,defaultValue));
        }

      }
    /**
     * Same two modes as applyBooleanConfig, for ints. Example: CoinsForSaveMe is first stored as
     * 250; if the fetched config holds 300 the next pass stores 300, and if the key is absent 250
     * remains.
     */
    static void applyIntConfig(String key,int defaultValue)
    {

        if (!PrefsHelper.getBoolean(appContext,"isDefaultSet",false))
            PrefsHelper.putInt(appContext,key,defaultValue);

        else {
            int value = defaultValue;
            if (ConfigUtils.ENABLE_PARSE_CONFIG)
            try {

                if(ConfigUtils.MyParseConfig !=null ) {
                    value = ConfigUtils.MyParseConfig.getInt(key, PrefsHelper.getInt(appContext, key, defaultValue));

                    PrefsHelper.putInt(appContext,key,value);
                }

            } catch (Exception e) {
                Log.d("EXCEPTION","" +e);
                return ;
            }

            Log.d("PARSE", key +" "+PrefsHelper.getInt(appContext,key,defaultValue));
        }

    }


    /**
     * Sends every game setting through the apply methods, then marks isDefaultSet; the mark must
     * come last so the first pass writes defaults for all keys and only later passes read config.
     */
    static  void setDefaults()
    {

        applyIntConfig("CoinsForFullEnergy", 1500);
        applyIntConfig("CoinsForSaveMe",250 );
        applyIntConfig("EnergylossperplayV19_ch", 10);
        applyIntConfig("EnergylossperplayV19_el",20 );
        applyIntConfig("EnergyRefillAmountV19", 10);
        applyIntConfig("EnergyRefillOnVideo", 20);
        applyIntConfig("EnergyRefillSecondsV19", 600);
        applyBooleanConfig("Incent79On", true);
        applyBooleanConfig("IncentOn", true);
        applyIntConfig("Interstitialdelay", 60);
        applyBooleanConfig("IncentPokktOn", true);
        applyBooleanConfig("interstitialOn", true);
        applyIntConfig("AdsOnRetryCounter",2);
        applyBooleanConfig("interstitialOnAtIndex_0", true);
        applyBooleanConfig("interstitialOnAtIndex_1", true);
        applyBooleanConfig("isAdsFirstTimeOff",false);
        applyIntConfig("SaveMeCount",2);
        applyIntConfig("BallsForEasyMode",10);
        applyIntConfig("BallsForMediumMode",20);
        applyIntConfig("TimeForEasyMode",4);
        applyIntConfig("TimeForMediumMode",3);
        applyIntConfig("TimeForHardMode",2);



        PrefsHelper.putBoolean( appContext,"isDefaultSet",true);

    }



}
