// Stand-in for the Cocos2d-x engine's activity (the engine and the C++ game are not in this tree):
// it hands the activity to Cocos2dxHelper and pauses and resumes the engine with the activity.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        // The engine would draw the game into its GL view here.
        View gameView = new View(this);
        gameView.setBackgroundColor(0xFF0D47A1);
        setContentView(gameView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Cocos2dxHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Cocos2dxHelper.onPause();
    }
}
