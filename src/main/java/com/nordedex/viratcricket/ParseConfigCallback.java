/*
 * Receives the background Parse config result, publishes it through ConfigUtils.MyParseConfig and
 * resumes startup via MyApplication.startGame.
 */
package com.nordedex.viratcricket;

import android.util.Log;

import com.qualedex.utils.ConfigUtils;
import com.parse.ConfigCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;

class ParseConfigCallback implements ConfigCallback {

    @Override
    public void done(ParseConfig config, ParseException e) {

        // If config is null, toString throws after the assignment; that is swallowed, and the
        // apply methods' null check then keeps the stored values.
        try {
            // Use config here
            ConfigUtils.MyParseConfig = config;
            Log.e("PARSE", config.toString());
        } catch (Exception e1) {
        }

        MyApplication.startGame();
    }
}
