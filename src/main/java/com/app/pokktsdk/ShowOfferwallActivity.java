/*
 * Hosts the offerwall web page and decides on each resume whether to show it or to leave at once.
 * When launched with firstTimeLaunch, or when the stored settings say the offerwall has not been
 * shown, it registers the app-install receiver, loads user info and has a GetCoinScreenController
 * load the page. Otherwise it calls the delegate, resets the shown flag and finishes. The back key
 * first walks back through the web view's history and only then calls the delegate and finishes.
 * The config comes from the intent and selected fields are saved and restored across recreation.
 */
package com.app.pokktsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;

import com.app.pokktsdk.constant.IntegrationType;
import com.app.pokktsdk.delegates.DelegateLoader;
import com.app.pokktsdk.errors.SdkException;
import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DebugLog;
import com.app.pokktsdk.util.ManagerProvider;

public class ShowOfferwallActivity extends Activity {

    boolean firstTimeLaunch = false;
    SdkConfig config;

    private GetCoinScreenController offerwallController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        config = (SdkConfig) getIntent().getSerializableExtra("pokktConfig");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed while the page has history. Only when there is none does the
            // controller get dropped and the activity finish.
            if (offerwallController != null) {
                if (offerwallController.webView != null) {
                    if (offerwallController.webView.canGoBack()) {
                        offerwallController.webView.goBack();
                        return true;
                    }
                }
                offerwallController = null;
            }
            // notify the delegate that the user closes the offerwall
            if (DelegateLoader.getOfferwallDelegate(getApplicationContext()) != null) {
                DelegateLoader.getOfferwallDelegate(getApplicationContext()).show(this);
            }
            CampaignCache.trackAnalytics(this, config, "OfferwallActivity Closed", null);

            finish();
        }
        // This runs after finish() as well, so the key event still reaches the default handling.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        // The extra is removed after it is read, so only the first resume counts as a first
        // launch. Example: the first resume loads the page. A later resume with the shown flag set
        // to true calls the delegate, resets the flag to false and finishes.
        firstTimeLaunch = getIntent().getBooleanExtra("firstTimeLaunch", false);
        if (firstTimeLaunch) {
            getIntent().removeExtra("firstTimeLaunch");
        }
        super.onResume();
        if (firstTimeLaunch || !ManagerProvider.getSdkSettings(this).isOfferwallShown()) {
            AppInstallBroadcastReceiver.register(this);
            try {
                UserInfoStore.getInstance().loadUserInfo(getApplicationContext(), config, true);
                loadOfferwall();
            } catch (SdkException exp) {
                DebugLog.logExceptionWithMessage("PokktManager onResume() :: ", exp);
            }
        } else {
            if (DelegateLoader.getOfferwallDelegate(getApplicationContext()) != null) {
                DelegateLoader.getOfferwallDelegate(getApplicationContext()).show(this);
            }
            ManagerProvider.getSdkSettings(this).setOfferwallShown(false); // Reset the offerwall
            CampaignCache.trackAnalytics(this, config, "OfferwallActivity Closed", null);

            finish(); // Finish the activity here.
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Called when activity is destroyed or suspended
        super.onSaveInstanceState(outState);

        // The app key is saved under "security_key", and restore reads it back from that same
        // name.
        outState.putString("security_key", config.getAppKey()); // store for reconstruction
        outState.putString("application_id", config.getAppId()); // store for reconstruction
        outState.putInt("integration_type", config.getIntegrationType().getValue()); // store for reconstruction
        outState.putBoolean("auto_cache_video", config.getCacheEnabled()); // store for reconstruction
        outState.putBoolean("debug_on", DebugLog.isDebugEnabled()); // store for reconstruction
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Called when activity is reconstructed
        super.onRestoreInstanceState(savedInstanceState);

        // Each field is restored only if its key is present. This relies on config having already
        // been read from the intent in onCreate.
        if (savedInstanceState.containsKey("security_key")) { // restore app key
            config.setAppKey(savedInstanceState.getString("security_key"));
        }

        if (savedInstanceState.containsKey("application_id")) {
            config.setAppId(savedInstanceState.getString("application_id"));
        }

        if (savedInstanceState.containsKey("integration_type")) { // restore integration type
            config.setIntegrationType(IntegrationType.fromValue(savedInstanceState.getInt("integration_type")));
        }

        if (savedInstanceState.containsKey("auto_cache_video")) { // restore auto cache state
            config.setCacheEnabled(savedInstanceState.getBoolean("auto_cache_video"));
        }

        if (savedInstanceState.containsKey("debug_on")) { // restore log state
            DebugLog.setDebugEnabled(savedInstanceState.getBoolean("debug_on"));
        }
    }

/*
 * (non-Javadoc)
 * @see android.app.Activity#onDestroy()
 */
@Override
protected void onDestroy()
{
super.onDestroy();
offerwallController = null;
}

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {

        super.onStop();

    }

    /**
     * Load the offerwall in WebView.
     */
    private void loadOfferwall() {
        // The controller is assigned before loading, so the back key can reach its web view. If
        // loading throws SdkException, the activity finishes.
        offerwallController = new GetCoinScreenController(this, UserInfoStore.getInstance());
        try {
            offerwallController.loadOfferwall(config);
        } catch (SdkException exp) {
            DebugLog.logException(exp);
            finish();
        }

    }


}
