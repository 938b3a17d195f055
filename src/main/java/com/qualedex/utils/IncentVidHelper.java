/*
 * Picks and plays rewarded videos from two sources, the Pokkt AdSdk and the alberen AdManager (the
 * "79" source), and alternates between them through the static vidIndex. init sets up each source
 * only when its ConfigUtils flag is on. playPOKKTVideo prefers the source that vidIndex points at
 * and falls back to whichever one has an ad ready. The reward paths, onVideoGratified for Pokkt
 * and the listener's onAdFinished for 79, call NativeUtils.onVideoPlayed and then updateVidIndex,
 * so the next request prefers the other source. All state is static and shared by every caller.
 */
package com.qualedex.utils;

import android.app.Activity;
import android.content.Intent;

import com.app.pokktsdk.constant.IntegrationType;
import com.app.pokktsdk.data.RewardInfo;
import com.app.pokktsdk.SdkConfig;
import com.app.pokktsdk.AdSdk;

import alberen.sdk.DisplayAds;
import alberen.sdk.AdManager;
import alberen.sdk.SdkSettings;

public class IncentVidHelper
{
	static boolean  isPOKKTON= true;
	static final int COINS_FOR_VIDEO = 300;
   
   
    /**
     * These values are both the positions of vidIndex and the selection codes in playPOKKTVideo,
     * where -1 means no video is ready.
     */
    public final static int SHOW_POKKT= 0;	
    public final static int SHOW_79= 1;

	/**
	 * Modulus used by updateVidIndex, so vidIndex only ever steps through 0 and 1.
	 */
	public final static int MAX_VIDINDEX = 2;
	static AdSdk pokktManager;	
	/**
	 * Created when the class loads and filled in by init; playPOKKTVideo passes this same object
	 * to AdSdk.playVideo, so the settings from init apply to every Pokkt play.
	 */
	static SdkConfig pokktConfig = new SdkConfig();
	
	public static int vidIndex = 0;
	
	/**
	 * Does nothing unless incent is on. Each source is set up only when its own flag is on, so
	 * alberenAdSDK stays unset unless the 79 flag was on here.
	 */
	public static void init(Activity act)
	{
       if(!ConfigUtils.IS_INCENT_ON())
           return;
	    
		
        if(ConfigUtils.IS_INCENTPOKKT_ON())
        {
            // AdSdk.initialize runs only after every field of pokktConfig is set, so the SDK
            // starts with the full configuration.
            pokktConfig.setAppKey(ConfigUtils.GET_MY_POKKT_SEC_KEY());
            pokktConfig.setAppId(ConfigUtils.GET_MY_POKKT_APP_ID());
            pokktConfig.setIntegrationType(IntegrationType.INTEGRATION_TYPE_VIDEO_ONLY);
             pokktConfig.setCacheEnabled(true);
             pokktConfig.setSkippable(false);
             pokktConfig.setReward(10);
            pokktConfig.setEnabled(true);
			 pokktConfig.setName("Pokkt Sample Screen");
              pokktConfig.setMuted(false);
                pokktConfig.setUserId(NativeUtils.getUniqueUserID());
                AdSdk.setLoggingEnabled(false);
                AdSdk.initialize(NativeUtils.getInstance(), pokktConfig);
        }
		
	    

       
		 if(ConfigUtils.IS_INCENTSUPERSONIC_ON())
		   {
			  initSuperSonic();
		   }
       
		   if(ConfigUtils.IS_INCENT79_ON())
		     {
			   	 init79();
           }
		
	}



     /**
      * Assigned only in init79.
      */
     static AdManager alberenAdSDK;
	 static void init79()
	 {
		  SdkSettings.publisherId =ConfigUtils.GET_MY_79_PUBLISHER_ID();
		  SdkSettings.context=NativeUtils.getInstance().getApplicationContext();
		 alberenAdSDK = new AdManager();
		 alberenAdSDK.init(NativeUtils.getInstance());
		 SdkSettings.minInterval = "300000";
		 alberenAdSDK.setListener(new AdManager.Listener()
		 {
		 	public void onVideoView75() {IncentVidHelper.AlertMsg("onVideoView75");};
		 	public void onVideoView50() {IncentVidHelper.AlertMsg("onVideoView50");};
		 	public void onVideoView25() {IncentVidHelper.AlertMsg("onVideoView25");};
		 	public void onSkipEnable() {IncentVidHelper.AlertMsg("onSkipEnable");};
		 	public void onErrorReceived() {IncentVidHelper.AlertMsg("onErrorReceived");};
		 	// Closing the ad also advances vidIndex, so the rotation moves on even when no reward
		 	// was given.
		 	public void onClose() {IncentVidHelper.AlertMsg("onClose");IncentVidHelper.updateVidIndex();};

		 	@Override
		 	public void onAdStarted()
		 	{
		 		IncentVidHelper.AlertMsg("onAdStarted");
			 };
		 	
		 	@Override
		 	public void onAdFinished()
		 	{
		 		IncentVidHelper.AlertMsg("onAdFinished");
		 		// Grants the reward, moves the rotation to the other source, then logs the event.
		 		NativeUtils.onVideoPlayed();
		 		IncentVidHelper.updateVidIndex();
		 		NativeUtils.LogFlurryEvent("VID_REWARDED_79");
		 	};

		 	@Override
		 	public void onAdClick()
		 	{
		 		IncentVidHelper. AlertMsg("onAdClick");
		 	}
		 });

	 }

    
	static void initSuperSonic()
	{
	
	}
	
	
	/**
	 * Posts the toast to the UI thread of the NativeUtils activity, so any thread can call this.
	 */
	static void AlertMsg(final String str)
	{
		NativeUtils.getInstance().runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{
				NativeUtils.showToastMsg(str);
			}
		});
	}
	
	
	
	public final static String TAG_VIDADS2 = "SuperSonic";
	static void setVideoPlayedListener()
	{
		

		
    }

    //This is where publisher would reward the user for having viewed the ad
	 public static void onVideoGratified(RewardInfo rewardInfo) 
	 {
	   	
				// The reward is given only when getStatus() is "1" in any case. Any other value, null
				// included, gives nothing.
				if("1".equalsIgnoreCase(rewardInfo.getStatus())) // if VideoPlayed
				{
					
				   NativeUtils.LogFlurryEventParamString("CBJR", "Video Played", "");
				   NativeUtils.LogFlurryEventParamString("POKKT", "VideoEvent", "Played");
					
					NativeUtils.onVideoPlayed(); // Give reward to user
					updateVidIndex();
					NativeUtils.LogFlurryEvent("VID_REWARDED_POKKT");
					   
				}

	} 

	

	 
	 /**
	  * Advances the rotation and wraps it; for example, 1 becomes 2, and 2 % 2 gives 0.
	  */
	 public static void updateVidIndex()
	 {
		 vidIndex++;
		
		 vidIndex %= MAX_VIDINDEX;
	 }
	 
		/**
		 * This always returns false, so the SuperSonic flag never makes isVideoAvailable true.
		 */
		public static boolean isSuperSonicVideoAvailable()
		{
			boolean available=false;

			

			return available;
	   }	
		
		/**
		 * Call only after init ran with the 79 flag on, since alberenAdSDK is set only there.
		 */
		public static boolean is79VideoAvailable()
		{
			return alberenAdSDK.isAdAvailable("", NativeUtils.getInstance(), "", "mid");

		}
	  /**
	   * The argument is a label for analytics; for example "shop" becomes "_shop", and the event
	   * name becomes "VideoEvent_shop".
	   */
	  public static void playPOKKTVideo(String str)   {

		  if(!ConfigUtils.IS_INCENT_ON())
		      return;

		  if(!NativeUtils.isNetworkAvailableNow())
		  {
			  NativeUtils.showToastMsg("Connection issue");
			  return;
		  }

					 int vidPlay_Type=-1;
					
						 // First pass: take the source that vidIndex names, but only if that
						 // source is enabled and has an ad ready.
						 if(vidIndex == IncentVidHelper.SHOW_POKKT && ConfigUtils.IS_INCENTPOKKT_ON() && AdSdk.isCached())
							vidPlay_Type = SHOW_POKKT;
						 else if(vidIndex == IncentVidHelper.SHOW_79 && ConfigUtils.IS_INCENT79_ON() && is79VideoAvailable())
							 vidPlay_Type = IncentVidHelper.SHOW_79;
					
					 // Fallback that ignores vidIndex and checks Pokkt first; for example, with
					 // vidIndex 1, no 79 ad and a cached Pokkt ad, Pokkt is chosen.
					 if(vidPlay_Type == -1)// NoVidAvailable for current vidINdex   then change vid Index
					 {
						 if(ConfigUtils.IS_INCENTPOKKT_ON() && AdSdk.isCached())
							 vidPlay_Type = SHOW_POKKT;
						 else if(ConfigUtils.IS_INCENT79_ON() && is79VideoAvailable())
							 vidPlay_Type = SHOW_79;
					 }
					

						if(vidPlay_Type!=-1) // If Video is cached and it can be shown
						{	
							// Storing the choice means a fallback to the other source becomes the
							// new rotation position.
							vidIndex = vidPlay_Type; //Update VidIndex after finding which video can be shown
							str = "_"+str;
							if(vidIndex == SHOW_POKKT)
							{
								NativeUtils.LogFlurryEventParamString("CBJR", "Video Req", "");
								NativeUtils.LogFlurryEventParamString("POKKT", "VideoEvent", "Requested");
								NativeUtils.LogFlurryEventParamString("POKKT", "VideoEvent"+str, "Requested");
							   // Pokkt availability is checked again here; if the ad is gone, only
							   // the unavailable events are logged and nothing plays.
							   if(AdSdk.isCached())
								{	
								   NativeUtils.LogFlurryEvent("VID_PLAY_POKKT");
								   AdSdk.playVideo(NativeUtils.getInstance(), pokktConfig); // Playvideo
								}
								else
								{
									  NativeUtils.LogFlurryEventParamString("CBJR", "Video Unavailable", "");
									  NativeUtils.LogFlurryEventParamString("POKKT", "VideoEvent", "Unavailable");
									  NativeUtils.LogFlurryEventParamString("POKKT", "VideoEvent"+str, "Unavailable");
								}
							}
						
								else if(vidIndex == SHOW_79)
								{
									NativeUtils.LogFlurryEvent("VID_PLAY_79");
									// The 79 video is shown by starting the DisplayAds activity
									// from the NativeUtils activity.
									Intent intent = new Intent();
									intent.setClass(NativeUtils.getInstance(), DisplayAds.class);
									NativeUtils.getInstance().startActivity(intent);
								}

						}
		

	}

	 /**
	  * Returns true when at least one enabled source has an ad ready; returns false at once when
	  * incent is off.
	  */
	 public static boolean isVideoAvailable()
	 {
		 
		    boolean isAvail = false;
		 
			  boolean isCBJRAvail = false, isSUPERAvail=false, is79Avail=false;
				
			  if(!ConfigUtils.IS_INCENT_ON())
				 return false;
			  
				  if(ConfigUtils.IS_INCENTPOKKT_ON())
					       isCBJRAvail= AdSdk.isCached();
				  if(ConfigUtils.IS_INCENTSUPERSONIC_ON())
					       isSUPERAvail= isSuperSonicVideoAvailable();
				  
				  if(ConfigUtils.IS_INCENT79_ON())
				       is79Avail= is79VideoAvailable();
			
			  isAvail= isCBJRAvail | isSUPERAvail|is79Avail;
				
			
			  return isAvail;
	 }

	public static void onResume() 
	{ 
	}
	
	public static void onPause()
	{ 
	}
	        
}
