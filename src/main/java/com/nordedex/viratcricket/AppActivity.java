/*
 * Main game activity that LoadingScreen starts once loading ends; its onCreate only defers to
 * UtilActivity.
 */
package com.nordedex.viratcricket;

import android.os.Bundle;

import com.qualedex.utils.UtilActivity;

public class AppActivity extends UtilActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);

	}
	
}
