package com.qualedex.utils;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Base of the game's activity: makes it the instance NativeUtils hands out and runs the ad helpers
 * with it.
 */
public class UtilActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NativeUtils.instance = this;
		AdHelper.init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdHelper.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdHelper.onResume();
	}

	/** The player leaves the game: the exit ad shows when one is cached. */
	@Override
	public void onBackPressed() {
		AdHelper.showAdsAtExit();
		super.onBackPressed();
	}
}
