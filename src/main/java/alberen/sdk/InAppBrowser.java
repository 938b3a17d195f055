/*
 * Shows a URL in a full-screen WebView activity started through launch, which passes the URL, a
 * follow-up activity class name and a splash flag as extras. onCreate requests the progress window
 * feature, builds the layout in code, then configures the WebView from those extras and starts
 * cookie syncing, which onPause stops and onResume restarts. Leaving by back, or resuming with
 * finishPending set, goes through closeBrowser, which tracks an "adcl" event and then either opens
 * the follow-up activity or just finishes.
 */
package alberen.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class InAppBrowser extends Activity {

	private WebView webView;
	String nextActivity = "";
	boolean splashEnded;
	boolean finishPending = false;
	/**
	 * Takes the class name from the stack frame at index 2 of the thread building this instance;
	 * simpleClassName keeps the part after the last dot, e.g. "a.b.Caller" gives "Caller".
	 */
	String callerClassName = Thread.currentThread().getStackTrace()[2]
			.getClassName();
	String simpleClassName = callerClassName.substring(callerClassName
			.lastIndexOf(".") + 1);
	String logTag = "InAppBrowser";
	int unusedCount;
	/**
	 * Static, so it keeps the URL from the latest launch call across instances.
	 */
	static String pendingUrl;

	public static void launch(Context context, String url, boolean isEnd,
		String activityName) {
		pendingUrl = url;
		Intent intent = new Intent(context, InAppBrowser.class);
		intent.putExtra("URL", url);
		intent.putExtra("strNextActivity", activityName);
		intent.putExtra("boolSplashEnd", isEnd);
		// FLAG_ACTIVITY_NEW_TASK lets launch start the activity from a context that is not an
		// activity, such as a receiver.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.logWarn(logTag, "Start onCreate M");
		// RESULT_OK is set up front, so a caller that used startActivityForResult gets it however
		// the browser closes.
		setResult(Activity.RESULT_OK);

		// Android requires requestFeature before any content is added, so setContentView comes
		// only after this.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
				Window.PROGRESS_VISIBILITY_ON);
		View layout = buildBrowserView(this);

		setContentView(layout);
		// initializeWebView uses webView, which buildBrowserView creates, so it must run after the
		// layout is built.
		initializeWebView();
		initCookies();

		LogUtil.logWarn(logTag, "Start onCreate M");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initializeWebView() {
		LogUtil.logWarn(logTag,"Start initializeWebView M");
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		// With no extras, nextActivity is null and splashEnded false; closeBrowser then ends in
		// its catch branch, which just finishes.
		nextActivity = getIntent().getStringExtra("strNextActivity");
		splashEnded = getIntent().getBooleanExtra("boolSplashEnd", false);
		webView.loadUrl(getIntent().getStringExtra("URL"));
		// Pages loaded here can reach this bridge from script under the name "Android". Before
		// API 17 script could reach any public method through reflection, so it is added from 17 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(new JsBridge(this), "Android");
		}
		webView.setDownloadListener(new BrowserDownloadListener(this));
		webView.setWebViewClient(new InAppBrowserClient(this));
		webView.setWebChromeClient(new BrowserChromeClient(this));
		LogUtil.logWarn(logTag,"end initializeWebView M");
	}

	private void initCookies() {
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
	}

	/**
	 * Keeps only the context it was built with and declares no methods.
	 */
	public class JsBridge {
		Context context;

		JsBridge(Context c) {
			context = c;
		}
	}



	@Override
	protected void onPause() {
		super.onPause();
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().startSync();
		if (finishPending){
			closeBrowser();
		}
	}

	private View buildBrowserView(Context context) {
		LogUtil.logWarn(logTag,"Start getAcmeBrowserView M");
		LinearLayout layout = new LinearLayout(context);
		int linearParentWidth = LinearLayout.LayoutParams.MATCH_PARENT;
		int linearParentHeight = LinearLayout.LayoutParams.MATCH_PARENT;
		layout.setLayoutParams(new LinearLayout.LayoutParams(linearParentWidth,
				linearParentHeight));
		layout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout relative1 = new RelativeLayout(context);
		LinearLayout.LayoutParams relativeParamsFillLinearParent = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		relative1.setLayoutParams(relativeParamsFillLinearParent);
		layout.addView(relative1);
		webView = new WebView(context);
		RelativeLayout.LayoutParams abv = new RelativeLayout.LayoutParams(
				linearParentWidth, linearParentHeight);
		abv.addRule(RelativeLayout.ABOVE, 1);
		webView.setLayoutParams(abv);
		relative1.addView(webView);
		LogUtil.logWarn(logTag,"end getAcmeBrowserView M");
		return layout;
	}

	final void closeBrowser() {

		AdManager.trackEvent("adcl");
		try {

			// The follow-up activity starts only when the splash has not ended and the name is
			// longer than four characters, e.g. "a.b.C" (5) qualifies; any other case, or a failed
			// start, simply finishes.
			if (!splashEnded && nextActivity.length() > 4) {
				Intent i = new Intent();
				i.setClassName(this, nextActivity);
				startActivity(i);
				finish();
			} else {
				finish();
			}
		} catch (Exception e) {
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; closeBrowser still tracks the close
		// and may start the follow-up activity.
		super.onBackPressed();
		closeBrowser();
	}
}
