package com.qualedex.utils;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Base of the game's activity: makes it the instance NativeUtils hands out.
 */
public class UtilActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NativeUtils.instance = this;
	}
}
