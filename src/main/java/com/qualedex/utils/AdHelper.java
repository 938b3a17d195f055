/*
 * Drives one interstitial ad view for the game. init reads the delay and, when interstitials are
 * on, builds the view with its listener and starts caching. preLoadingFlag tracks the cache:
 * preLoadingAds sets it to caching, the listener sets it to ready, and a failed load or cache
 * retries after five seconds. showFullScreenAd decides by config, level and time gap whether to
 * show, and each path that skips the ad calls notifyOnAdmCompleted. Work on the view is posted to
 * the UI thread, and cacheMyAd and showMyAd use the view that init creates.
 */
package com.qualedex.utils;

import android.os.Handler;
import android.util.Log;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AdHelper {

	private static String myAdUnitId = "YOUR_AD_SPOT_ID";
	
	//vserv ad
	private static VmaxAdView myInterstitialAdView;
	private static VmaxAdListener myAdListener;
	
	
	
	/**
	 * Values held in preLoadingFlag: caching while a request is out, and ready once the listener
	 * reports a cached ad.
	 */
	static final int ADS_INIT = 0;
	static final int ADS_CACHING = 1;
	static final int ADS_READY_TO_SHOW = 2;
	static final int ADS_SHOWED = 4;
	
	static int preLoadingFlag;
	/**
	 * Minimum seconds between shown ads, read in init from the key Interstitialdelay with a
	 * default of 60.
	 */
	static int timeGap;
	/**
	 * Zero until the first showFullScreenAd call that passes the config checks.
	 */
	private static long lastTimeAdShown = 0;
	private static long lastTimeAdFail = System.currentTimeMillis();			
	
	public static void init(){
		Log.e("ADMOFI", "init");
		if(!ConfigUtils.IS_INTERSTITIAL_ON())
			{
				NativeUtils.notifyOnAdmCompleted();
			}
		else
			{
				 // each time we change the level of the game it checks that from the last one it has passed more than timeGap seconds 
				timeGap = Cocos2dxHelper.getIntegerForKey("Interstitialdelay",60);
				preLoadingFlag = ADS_INIT;
				
				//initialize the Vmax interstitial view
				initMyAdView();
				
				// start caching an ad right away
				preLoadingAds();
				
			}
		
	}

	
	
	
	
	/**
	 * The listener is built first because setAdListener below passes myAdListener, which would
	 * still be null otherwise.
	 */
	private static void initMyAdView(){
		adListenerInitializationVserv();
		myInterstitialAdView = new VmaxAdView(NativeUtils.getInstance(),"",VmaxAdView.UX_INTERSTITIAL);
		myInterstitialAdView.setAdListener(myAdListener);
		
					 
	}
	

	/**
	 * Creates the listener for the interstitial ad view callbacks.
	 */
private static  void adListenerInitializationVserv()
{
	myAdListener = new VmaxAdListener() {
		@Override
		public void didInteractWithAd(VmaxAdView adView) {
		}
		@Override
		public void adViewDidLoadAd(VmaxAdView adView) {
		}

		@Override
		public void willPresentOverlay(VmaxAdView adView) {
			
		}
		// Resumes the game paused by showMyAd and starts caching the next ad.
		@Override
		public void willDismissOverlay(VmaxAdView adView) {
			Cocos2dxHelper.onResume();
			preLoadingAds();
		}

		// Lets the next showFullScreenAd or showAdsAtExit call show the ad.
		@Override
		public void adViewDidCacheAd(VmaxAdView adView) {
			preLoadingFlag = ADS_READY_TO_SHOW;
			
		}
		// Both failure callbacks retry caching after five seconds and return null.
		@Override
		public VmaxAdView didFailedToLoadAd(String placementId) {
			delayedPreloading();
			return null;
		}

		@Override
		public VmaxAdView didFailedToCacheAd(String placementId) {
			delayedPreloading();
			return null;
		}



		@Override
		public void willLeaveApp(VmaxAdView adView) {
		}
	};
	
	
}	
	
	
	// Posts an empty task on the UI thread; the message is not shown.
	static void AdHelperAlertMsg(String message) {
		NativeUtils.getInstance().runOnUiThread( new Runnable(){
			public void run(){
			}
		});
				
		}
	
	
	
	
	private static  void adListenerInitializationAdmofi()
	{
	}
	
	
	/**
	 * The flag turns to caching before the request is posted, so a show call in between finds no
	 * ready ad.
	 */
	static void preLoadingAds(){
		
		preLoadingFlag = ADS_CACHING;
		NativeUtils.getInstance().runOnUiThread( new Runnable(){
			public void run(){
				cacheMyAd();
			}});
		
	}
	
	
	
	

	public static void showFullScreenAd(int levelIndex) {
		Log.e("AdHelper", "showFullScreenAd1");
		
		
		if(!ConfigUtils.IS_INTERSTITIAL_ON())
		{	// not enabled
			Cocos2dxHelper.onResume();
		    NativeUtils.notifyOnAdmCompleted();		
		}
		else
		{
			if(ConfigUtils.IS_INTERSTITIAL_ON_AT_INDEX(levelIndex)==false )
				{ // not enabled in this level
				  Cocos2dxHelper.onResume();
				  NativeUtils.notifyOnAdmCompleted();
				}
			else
			{	Log.e("AdHelper", "showFullScreenAd2");
				
			
				Log.e("AdHelper", "showFullScreenAd3");
				
				long now = System.currentTimeMillis();
				// the first call starts the delay window
				if (lastTimeAdShown==0)
					lastTimeAdShown = now;
				
				Log.e("AdHelper", "showFullScreenAd4");
				
				// With timeGap 60 and the last show at 1,000,000 ms, a call at 1,030,000 is below
				// 1,060,000 and is skipped.
				if(now < lastTimeAdShown + timeGap * 1000){
					// too soon since the last ad was shown
					Cocos2dxHelper.onResume();
					NativeUtils.notifyOnAdmCompleted();
				}
				else{
					lastTimeAdShown = now;
					Log.e("AdHelper", "showFullScreenAd5");
					Log.e("AdHelper", "showFullScreenAd preLoadingFlag=" + preLoadingFlag);
					// Only a cached ad is shown; otherwise the game is told the ad step is done.
					if(preLoadingFlag == ADS_READY_TO_SHOW ){
						NativeUtils.getInstance().runOnUiThread( new Runnable(){
							public void run(){
								Log.e("AdHelper", "showFullScreenAd6");
								Log.d("Examplesoft Ad related", "Ad display operation triggered");
								showMyAd();
							}
						});		
						
						}
					else
						{// no ad cached yet
						Log.e("AdHelper", "showFullScreenAd7");
						NativeUtils.notifyOnAdmCompleted();
						}
				}
			}
		}
		
	}

	/**
	 * Unlike showFullScreenAd, this checks no time gap and no level, and also requires a network.
	 */
	static void showAdsAtExit() {
		
		
		if(ConfigUtils.IS_INTERSTITIAL_ON() && NativeUtils.isNetworkAvailableNow() && preLoadingFlag == ADS_READY_TO_SHOW )
			{NativeUtils.getInstance().runOnUiThread( new Runnable(){
				public void run(){
					showMyAd();
				}
				});					
			}
	}

	//Vserv Ad
	static void cacheMyAd(){
		 myInterstitialAdView.setAdSpotId(myAdUnitId);
		 myInterstitialAdView.setUxType(VmaxAdView.UX_INTERSTITIAL);
		 myInterstitialAdView.setRefresh(false);
		 myInterstitialAdView.cacheAd();
	 }
	
	
	
	 /**
	  * Pauses the engine first; willDismissOverlay resumes it after the ad closes.
	  */
	 static void showMyAd(){
		 Cocos2dxHelper.onPause();
		 
		 myInterstitialAdView.showAd();
	 }
	 
	 
	 static void onPause()
	 {
		 if(myInterstitialAdView!= null)
				myInterstitialAdView.onPause();
	 }
	 
	 static void onResume()
	 {
		 if(myInterstitialAdView!= null)
				myInterstitialAdView.onResume();
	 }
		 
	 static void delayedPreloading()
	 {
		 NativeUtils.getInstance().runOnUiThread( new Runnable(){
				public void run(){
					
					// The Handler is made inside the UI-thread task, so it posts the retry to that
					// thread after 5000 ms.
					new Handler().postDelayed(new Runnable() {
						  public void run() {
							// retry caching an ad
							preLoadingAds();
						  } 
						}, 5000);
						}
				}); 
	
	 }
}
