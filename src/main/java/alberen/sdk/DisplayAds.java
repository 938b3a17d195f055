/*
 * Shows one cached ad (video, audio, image or HTML), either full-screen or inside a host
 * container, then tracks its progress and clicks and hands control back to the caller. onCreate
 * builds the themed chrome of close buttons and logos through createView. onStart reads the zone's
 * first AdDatabase row: audio rows go to playAudio, and other rows go through fetchBanner and
 * displayBanner to displayVideo or displayInterstitial. Progress passes through trackProgress or
 * trackProgressAlt, which fire each quartile once and send tracking URLs through QueueDbHelper or
 * TrackingRequest. Static fields are shared with the rest of the SDK and are reset when each
 * playback starts, and every exit ends in closeAd.
 */
package alberen.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The activity is itself the listener for audio focus, MediaPlayer preparation, completion and
 * errors, close-button clicks and ad touches, so all these callbacks read and write the same
 * instance fields below.
 */
public class DisplayAds extends Activity implements AudioManager.OnAudioFocusChangeListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		View.OnClickListener, View.OnTouchListener {
	/**
	 * Filled from the current stack trace just before each logWithLevel or reportError call and
	 * passed to it as the line argument; it is static, so every method and thread writes to the
	 * same slot.
	 */
	static int lineNumber;
	/**
	 * Rebuilt from SdkSettings.context by initAdPosition, setParameters and playAudio; it is
	 * static because the static setParameters needs it.
	 */
	public static ConfigDatabase dbHelper;
	/**
	 * zoneId comes from the ad row's image_zoneId column; opportunityType and opportunitySource
	 * are set by sendOpportunityStatus each time an opportunity is reported.
	 */
	public static String zoneId, opportunityType, opportunitySource;
	/**
	 * Copied from the current ad row by fetchBanner or playAudio; clickTrackUrl and logUrl may
	 * each hold several URLs separated by '|', and they are split before sending.
	 */
	static String clickUrl, logUrl, clickTrackUrl;
	public static String adType = "", bannerId = "";
	/**
	 * Tracking URL lists use the form urlA|urlB|...; fireVdTrack drops empty entries and "na"
	 * entries. The local paths, content types and campaign name are cleared when playback
	 * completes or when the embedded container is closed.
	 */
	static String mediaUrl = "", imageUrl = "", videoTrackUrl = "", trackingUrls = "", videoStartTrack = "",
			videoFirstTrack = "", videoSecondTrack = "", videoMidpointTrack = "", videoCompleteTrack = "",
			localPath50 = "", localPath250 = "", contentType50 = "", contentType250 = "", campaignName = "";
	/**
	 * Labels written back and forth between these fields and SdkSettings by initConstants and
	 * initLocalVariables; initLocalVariables fills empty ones with "Skip" and "Exit".
	 */
	public static String skipLabel = "", exitLabel = "", closeLabel = "";
	/**
	 * skipDelayMs is the lifetime of an interstitial counted by AdTimerTask; startDelayMs is the
	 * delay before SkipThread or SkipLogThread runs and is parsed from SdkSettings.skipDelay;
	 * adPosition is copied into SdkSettings.bannerCounter.
	 */
	public static int adPosition = 0, skipDelayMs = 0, startDelayMs = 0;
	/**
	 * The last playback percentage, from 0 to 100; onBackPressed rounds it down to a quartile
	 * before reporting, and both completion callbacks force it to 100.
	 */
	public static double progressPercent = 0;
	/**
	 * Mirrors SdkSettings.videoInLandscapeMode; when true, displayVideo locks the activity to
	 * landscape and full screen once.
	 */
	public static boolean fullscreenFlag = false;
	static boolean destroyedFlag = false;
	/**
	 * muteAllowed is stored in SdkSettings.autoPlay and touchEnabledFlag in SdkSettings.autoClose;
	 * when either is false, the ad view gets this activity as its touch listener, so a touch
	 * counts as a click.
	 */
	public static boolean muteAllowed = true, touchEnabledFlag = false;
	/**
	 * Each progress event fires only while its flag is false, and the flag is set before the event
	 * is dispatched; playVideo and playAudio reset all five at the start of playback.
	 */
	static boolean backgroundFlag = false, reachedStart = false, reached25 = false, reached50 = false,
			reached75 = false, reachedComplete = false;
	/**
	 * "pre", "mid" or "post" decide where closeAd, callToAction and openUrl send the user
	 * afterwards; playAudio sets it to "audio" or "Audio" for audio ads.
	 */
	public static String adPlacement = "";
	/** The activity that asked for the ad (AdManager.isAdAvailable); a post-roll close finishes it. */
	static Activity callingActivity;
	static boolean enabledFlag = true;
	/**
	 * Taken once, at class initialisation, from the third stack frame; logTag below keeps only the
	 * part after the last dot.
	 */
	static String className = Thread.currentThread().getStackTrace()[2].getClassName();
	static String logTag = className.substring(className.lastIndexOf(".") + 1);
	/**
	 * Defaults used until onCreate reads the real display size; displayInterstitial scales its
	 * HTML viewport height by screenHeight / screenWidth.
	 */
	public static int screenWidth = 320, screenHeight = 480;
	/**
	 * Set by onBackPressed so that onResume does not restart a video the user has left.
	 */
	public static boolean userExited = false;
	ImageView logoTopLeft, logoTopCenter, logoTopRight, logoBottomLeft, logoBottomCenter, logoBottomRight,
			muteIconCenter, muteIconBottom, muteIconRight, muteIconLeft, closeButtonTop, closeButtonBottom;
	/**
	 * Built by createView from screenSize in full-screen mode, or from the banner size in embedded
	 * mode, then reused by displayVideo and displayInterstitial.
	 */
	RelativeLayout.LayoutParams rootParams, videoParams, closeButtonParams, closeButtonTopParams, logoTopLeftParams,
			logoTopCenterParams, logoTopRightParams, logoBottomLeftParams, logoBottomCenterParams,
			logoBottomRightParams;
	/**
	 * centerOverlay, rightOverlay, bottomOverlay and leftOverlay each hold a countdown text and a
	 * mute icon; displayVideo creates them, and only one is visible at a time, chosen by
	 * orientation and logo position.
	 */
	RelativeLayout centerOverlay, rightOverlay;
	QueueDbHelper adSender;
	ProgressDialog loadingDialog;
	TextView countdownCenter, countdownBottom, countdownRight, countdownLeft;
	/**
	 * Runs PostMessageTask once a second while a local video plays; shutdownRemaining stops it.
	 */
	ScheduledExecutorService progressExecutor;
	RelativeLayout bottomOverlay, leftOverlay;
	View adView;
	Timer adTimer;
	/**
	 * Working copies of the click, click-tracking and video-tracking URL strings, taken just
	 * before they are split on '|'.
	 */
	String resolvedClickUrl, resolvedClickTrackUrls, resolvedVideoTrackUrls;
	Handler handler;
	Thread monitorThread, audioTrackThread, fetchThread;
	MediaPlayer mediaPlayer;
	Context appContext;
	ViewGroup containerView;
	/**
	 * Used only when embeddedMode is true, to size the close buttons, the centre logo and the
	 * video relative to the banner width.
	 */
	int bannerHeightPx, bannerWidthPx, pendingSize;
	Display display;
	long startTime;
	RelativeLayout rootLayout;
	/**
	 * The display's height in portrait and its width in landscape when createView ran; most view
	 * sizes and margins are fractions of it.
	 */
	int screenSize;
	/**
	 * Cleared by closeAd, so a later onPause does not close the ad a second time.
	 */
	boolean activeFlag = true;
	/**
	 * Guards onTouch so that a down and an up event together count as one click; onResume clears
	 * it.
	 */
	boolean clickHandled = false;
	/**
	 * The log (impression) URL of the ad on screen, copied from logUrl when the creative is shown
	 * or prepared.
	 */
	String pendingLogUrl = "";
	final String adLabel = "Display Ads";
	/**
	 * Counted in 100 ms steps by AdTimerTask; moving it past skipDelayMs makes the next tick take
	 * the close path instead of counting.
	 */
	int elapsedMs = 0;
	double progressScale = 1000;
	/**
	 * skipRequested marks a user-initiated close, which AdTimerTask and the completion callbacks
	 * treat differently from natural expiry; errorHandled and errorFinished make the error
	 * callbacks act only once.
	 */
	boolean preparedFlag = false, autoPlayFlag = true, skipRequested = false, completedFlag = false,
			orientationLocked = false, errorHandled = false, errorFinished = false, playingFlag = true,
			audioPlayingFlag = true, launchedOther = false, visibleFlag = true, youtubePrepared = false;
	int monitorIntervalMs = 1000;
	VideoView videoView = null;
	boolean readyFlag = true;
	/**
	 * Cleared by onResume; while it is false, onConfigurationChanged leaves both close buttons
	 * alone.
	 */
	boolean bannerVisible = false;
	/**
	 * Optional intent extras of the form "package|class"; once the matching quartile is reached,
	 * trackProgress launches that component and sets the field to null so it launches once.
	 */
	String quartile25 = null, quartile50 = null, quartile75 = null, quartile100 = null;
	/**
	 * Set when the interstitial creative is HTML rather than an image; HTML creatives get no touch
	 * listener, so their own links handle clicks.
	 */
	boolean htmlMode = false;
	/**
	 * Set to false in onCreate; when true, the ad is drawn into containerView instead of the
	 * activity window, and several close paths only clear that container.
	 */
	boolean embeddedMode = false;
	/**
	 * In embedded mode the stored value is used as is; in full-screen mode displayVideo and
	 * scheduleOnReady refresh it from the current configuration.
	 */
	int orientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * A one-shot switch: sendOpportunityStatus reports the type as "native" once and then clears
	 * it.
	 */
	boolean nativeFlag = false;
	/**
	 * Set by onBackPressed so that onPause does not also call closeAd.
	 */
	boolean backPressed = false;
	int dismissCount = 0;
	/**
	 * Set by onStart before it calls playAudio for an audio row, so playAudio knows the
	 * opportunity was already reported and does not send it twice.
	 */
	boolean audioFlag = false;
	/**
	 * AdTimerTask sends message 0 here when the elapsed time reaches startDelayMs.
	 */
	Handler uiHandler = new AdHandler(this);

	/**
	 * Records the start time and screen size, reads the optional quartile extras, and builds the
	 * layout unless the zone's first cached ad is audio, which plays without a layout; onStart
	 * then picks and shows the creative.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.logWarn(logTag,"Start onCreate M");

		startTime = System.currentTimeMillis();
		// The static progress value would otherwise carry over from the previous ad into
		// onBackPressed's quartile rounding.
		progressPercent = 0;

		appContext = this;
		orientation = getResources().getConfiguration().orientation;

		// A window feature must be requested before any content view is set; setContentView only
		// happens later, in displayVideo or displayInterstitial.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		embeddedMode = false;

		// START LAYOUT
		Display display = getWindowManager().getDefaultDisplay();
		// These deprecated Display getters return the current window size, so in landscape the
		// width is the larger value.
		@SuppressWarnings("deprecation")
		int width = display.getWidth(); // deprecated
		@SuppressWarnings("deprecation")
		int height = display.getHeight();
		screenWidth = width;
		screenHeight = height;
		// The queue writer used by sendOpportunityStatus, sendImpression and fireVdTrack whenever
		// events are queued instead of sent.
		adSender = new QueueDbHelper(this);

		// A missing extra leaves the quartile field null, and trackProgress then skips that
		// launch.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			quartile25 = extras.getString("25");

			quartile50 = extras.getString("50");

			quartile75 = extras.getString("75");

			quartile100 = extras.getString("100");

		}

		// Stays true while this activity is showing an ad; onDestroy, onError and the timer's
		// close paths set it to false.
		SdkSettings.adsAllowed = true;
		SdkSettings.context = getApplicationContext();

		try {
			SdkSettings.adZone = SdkSettings.selectedZone;

			// An empty type argument is passed, and only the first returned row is looked at, to
			// decide whether a layout is needed.
			Cursor cursor = new AdDatabase(SdkSettings.context).queryAds("", SdkSettings.adZone);

			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				// Audio rows skip createView because playAudio shows nothing on screen; any other
				// type, and the case of no row at all, builds the layout. An exception here, for
				// example from a missing column, is swallowed and leaves no layout.
				if (cursor.getString(cursor.getColumnIndex("image_type")).equalsIgnoreCase("audio") == false) {
					createView(appContext);
				}
			} else {
				createView(appContext);
			}
			cursor.close();

		} catch (Exception e) {
		}
		LogUtil.logWarn(logTag,"end onCreate M");
	}

	/**
	 * Prepares settings when the SDK is started from a host context. Static values are pushed to
	 * SdkSettings, runtime variables may override them, and initLocalVariables reads them back, in
	 * that order. startZone and endZone then set visibility: "1","1" shows banner and video,
	 * "1","0" banner only, "0","1" video only, and any other pair closes the ad.
	 */
	public void initAdPosition(Context context) {
		LogUtil.logWarn(logTag,"Start initAdPosition M");
		SdkSettings.context = context;
		SdkSettings.logEnabled = true;
		// Must run before initRuntimeVariables so that the runtime values override the static ones
		// rather than the other way round.
		initConstants();
		SdkSettings.bannerCounter = DisplayAds.adPosition;

		dbHelper = new ConfigDatabase(SdkSettings.context);

		// Runtime key value pairs
		RuntimeConfigParser varsDb = new RuntimeConfigParser(dbHelper);
		varsDb.initRuntimeVariables();
		// Integer.parseInt on SdkSettings.skipDelay inside this call throws for an empty or
		// non-numeric value, and nothing in this method catches it.
		initLocalVariables();

		if (SdkSettings.startZone.equalsIgnoreCase("1")
				&& (SdkSettings.endZone.equalsIgnoreCase("1"))) {
			SdkSettings.bannerVisible = true;
			SdkSettings.videoPlaying = true;
		} else if (SdkSettings.startZone.equalsIgnoreCase("1")
				&& SdkSettings.endZone.equalsIgnoreCase("0")) {
			SdkSettings.bannerVisible = true;
			SdkSettings.videoPlaying = false;
		} else if (SdkSettings.startZone.equalsIgnoreCase("0")
				&& SdkSettings.endZone.equalsIgnoreCase("1")) {
			SdkSettings.bannerVisible = false;
			SdkSettings.videoPlaying = true;
		} else {
			// Neither part is enabled, so the ad is closed with code 1 and the activity finished
			// before setParameters still runs below.
			closeAd(1);
			finish();
		}
		setParameters(true);
		LogUtil.logWarn(logTag,"end initAdPosition M");
	}

	/**
	 * Writes the static display options into SdkSettings as strings, for example fullscreenFlag
	 * true becomes "true". muteAllowed goes to autoPlay and touchEnabledFlag to autoClose, the
	 * same pairing initLocalVariables reads back, so a round trip keeps the values. Empty labels
	 * leave the SdkSettings labels unchanged.
	 */
	public static void initConstants() {
		LogUtil.logWarn(logTag,"Start initConstants M");

		SdkSettings.videoInLandscapeMode = "" + DisplayAds.fullscreenFlag;

		// skip label
		if (DisplayAds.skipLabel.length() > 0) {
			SdkSettings.skipLabel = DisplayAds.skipLabel;
		}
		// exit label
		if (DisplayAds.exitLabel.length() > 0) {
			SdkSettings.exitLabel = DisplayAds.exitLabel;
		}
		// auto Play
		SdkSettings.autoPlay = "" + DisplayAds.muteAllowed;
		// Auto Close
		SdkSettings.autoClose = "" + DisplayAds.touchEnabledFlag;
		LogUtil.logWarn(logTag,"end initConstants M");
	}

	/**
	 * The reverse of initConstants: parses the SdkSettings strings back into the static fields,
	 * fills empty labels with defaults, and loads the stored profile values from the default
	 * SharedPreferences.
	 */
	private static void initLocalVariables() {
		LogUtil.logWarn(logTag,"Start initializelocalVariables M");
		// INITIALIZE VARIABLES
		DisplayAds.fullscreenFlag = Boolean.parseBoolean(SdkSettings.videoInLandscapeMode);
		// The close button's delay is the config's skip_to_appear_after ("ac").
		DisplayAds.startDelayMs = Integer.parseInt(SdkSettings.skipDelay);
		DisplayAds.skipLabel = SdkSettings.skipLabel;
		DisplayAds.exitLabel = SdkSettings.exitLabel;

		DisplayAds.muteAllowed = Boolean.parseBoolean(SdkSettings.autoPlay);
		DisplayAds.touchEnabledFlag = Boolean.parseBoolean(SdkSettings.autoClose);

		// Only an exactly empty label gets the default; a label of one space is kept.
		try {
			// IF EMPTY SHOW DEFAULT VALUE
			if (DisplayAds.skipLabel.equals("")) {

				DisplayAds.skipLabel = "Skip";

			}
			if (DisplayAds.exitLabel.equals("")) {
				DisplayAds.exitLabel = "Exit";
			}
		} catch (Exception e) {

		}

		// RUNTIME VARIABLES
		try {
			// The preference keys must match the spelling used by whatever writes them, including
			// the "complilationId" and "customVaraible" keys below.
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(SdkSettings.context);

			SdkSettings.age = prefs.getString("age", "");
			SdkSettings.dateOfBirth = prefs.getString("dob", "");
			SdkSettings.language = prefs.getString("language", "");
			SdkSettings.gender = prefs.getString("gender", "");
			SdkSettings.email = prefs.getString("email", "");
			SdkSettings.compilationId = prefs.getString("complilationId",
					"");
			SdkSettings.contentLanguage = prefs.getString("contentLanguage",
					"");
			SdkSettings.customVariable = prefs.getString("customVaraible", "");

			// A single non-empty profile value is enough to mark runtime variables as loaded; if
			// all are empty, the flag keeps its previous value.
			if (SdkSettings.age.length() > 0 || SdkSettings.dateOfBirth.length() > 0
					|| SdkSettings.language.length() > 0 || SdkSettings.gender.length() > 0
					|| SdkSettings.email.length() > 0 || SdkSettings.compilationId.length() > 0
					|| SdkSettings.contentLanguage.length() > 0 || SdkSettings.customVariable.length() > 0) {

				SdkSettings.isRuntimeLoaded = true;
			}
		} catch (Exception e) {

		}
		LogUtil.logWarn(logTag,"end initializelocalVariables M");
	}

	/**
	 * Builds the root layout, the two themed close buttons and six logo views, and sizes them from
	 * screenSize. The video or web view is added later by displayVideo or displayInterstitial,
	 * which add every view built here.
	 */
	private void createView(Context context) {
		LogUtil.logWarn(logTag,"Start createView M");
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();

		// The long side of a typical device in both orientations; for example 1920 gives close
		// buttons of 96 px (1920 / 20) and top logos of 384 × 96 px.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			screenSize = displayMetrics.heightPixels;
		} else {
			screenSize = displayMetrics.widthPixels;
		}

		// SET CLOSE BUTTON
		if (SdkSettings.themeName.equalsIgnoreCase("white")) {
			// Only "white" and "black", in any case, are mapped; any other theme name leaves
			// SdkSettings.theme as configured.
			SdkSettings.theme = "0";
		}
		if (SdkSettings.themeName.equalsIgnoreCase("black")) {
			SdkSettings.theme = "1";
		}

        // CREATE RELATIVE LAYOUT
        rootLayout = new RelativeLayout(appContext);
        // Theme "1" uses the dark icon set, a black background and the black platform theme; every
        // other value uses the light set.
        if (SdkSettings.theme.equalsIgnoreCase("1")) {
            closeButtonTop = createCloseButton(PngIcon.Close1.getDrawable(context));
            closeButtonBottom = createCloseButton(PngIcon.Close1.getDrawable(context));
            logoTopLeft = createImageView(PngIcon.Logo1.getDrawable(context));
            logoTopCenter = createImageView(PngIcon.Logo1.getDrawable(context));
            logoTopRight = createImageView(PngIcon.Logo1.getDrawable(context));
            logoBottomLeft = createImageView(PngIcon.Logo1.getDrawable(context));
            logoBottomRight = createImageView(PngIcon.Logo1.getDrawable(context));
            logoBottomCenter = createImageView(PngIcon.Logo1.getDrawable(context));
            rootLayout.setBackgroundColor(Color.BLACK);

            setTheme(android.R.style.Theme_Black_NoTitleBar);
        } else {
            closeButtonTop = createCloseButton(PngIcon.Close0.getDrawable(context));
            closeButtonBottom = createCloseButton(PngIcon.Close0.getDrawable(context));
            logoTopLeft = createImageView(PngIcon.Logo0.getDrawable(context));
            logoTopCenter = createImageView(PngIcon.Logo0.getDrawable(context));
            logoTopRight = createImageView(PngIcon.Logo0.getDrawable(context));
            logoBottomLeft = createImageView(PngIcon.Logo0.getDrawable(context));
            logoBottomRight = createImageView(PngIcon.Logo0.getDrawable(context));
            logoBottomCenter = createImageView(PngIcon.Logo0.getDrawable(context));

            rootLayout.setBackgroundColor(Color.WHITE);
            setTheme(android.R.style.Theme_Light_NoTitleBar);
        }


        // In embedded mode sizes follow the banner width: with bannerWidthPx 300 the top close
        // button is 20 px, the bottom one 30 px and the centre logo 75 × 20 px.
        if (embeddedMode == true) {

            closeButtonTopParams = new RelativeLayout.LayoutParams(
                    bannerWidthPx / 15, bannerWidthPx / 15);

            closeButtonTopParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeButtonTopParams.addRule(RelativeLayout.BELOW, logoTopCenter.getId());

			closeButtonTop.setLayoutParams(closeButtonTopParams);
            closeButtonTop.setOnClickListener(this);


            closeButtonParams = new RelativeLayout.LayoutParams(
                    bannerWidthPx / 10, bannerWidthPx / 10);

            closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            closeButtonParams.setMargins(0, 0, 0, 0);
            closeButtonBottom.setLayoutParams(closeButtonParams);
            closeButtonBottom.setOnClickListener(this);

            logoTopCenterParams = new RelativeLayout.LayoutParams(
                    bannerWidthPx / 4, bannerWidthPx / 15);
            logoTopCenterParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            logoTopCenter.setLayoutParams(logoTopCenterParams);

            rootParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            videoParams = new RelativeLayout.LayoutParams(bannerWidthPx,
                    bannerHeightPx);

            // In embedded mode the logo is centred horizontally above the video, and the video
            // keeps the banner size with 5 px margins.
            logoTopCenterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            videoParams.addRule(RelativeLayout.BELOW, logoTopCenter.getId());
            videoParams.setMargins(5, 5, 5, 5);
            videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        } else {
            // The top close button is screenSize / 20 square and pushed down by screenSize / 18,
            // for example 96 px and 106 px on a 1920 px display.
            closeButtonTopParams = new RelativeLayout.LayoutParams(
                    screenSize / 20, screenSize / 20);
            closeButtonTopParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeButtonTopParams.addRule(RelativeLayout.BELOW, logoTopCenter.getId());
			closeButtonTopParams.setMargins(0, screenSize / 18, 0, 10);
            closeButtonTop.setLayoutParams(closeButtonTopParams);
            closeButtonTop.setOnClickListener(this);


            // The bottom close button, shown in landscape by onConfigurationChanged, sits at the
            // right edge with a top margin of screenSize / 34.
            closeButtonParams = new RelativeLayout.LayoutParams(
                    screenSize / 20, screenSize / 20);
            closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeButtonParams.setMargins(0, screenSize / 34, 10, 0);
            closeButtonBottom.setLayoutParams(closeButtonParams);
            closeButtonBottom.setOnClickListener(this);

            // The three top logos are screenSize / 5 wide and screenSize / 20 high; only the one
            // matching SdkSettings.logoPosition stays visible.
            logoTopLeftParams = new RelativeLayout.LayoutParams(screenSize / 5,
                    screenSize / 20);
            logoTopLeftParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            logoTopLeft.setLayoutParams(logoTopLeftParams);
            logoTopLeftParams.setMargins(0, 0, 0, 0);
            logoTopLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            logoTopCenterParams = new RelativeLayout.LayoutParams(
                    screenSize / 5, screenSize / 20);
            logoTopCenterParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            logoTopCenter.setLayoutParams(logoTopCenterParams);
            logoTopCenterParams.setMargins(0, 0, 0, 0);
            logoTopCenterParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            logoTopRightParams = new RelativeLayout.LayoutParams(
                    screenSize / 5, screenSize / 20);
            logoTopRightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            logoTopRight.setLayoutParams(logoTopRightParams);
            logoTopRightParams.setMargins(0, 0, screenSize / 18, 0);
            logoTopRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            // Outside embedded mode the root wraps its content, and the square video of screenSize
            // × screenSize is centred with a top margin of screenSize / 20.
            rootParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            videoParams = new RelativeLayout.LayoutParams(screenSize,screenSize);

            videoParams.addRule(RelativeLayout.BELOW, closeButtonTop.getId());
            videoParams.setMargins(5, screenSize / 20, 5, 5);

            videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Replaces the theme's background colour set above, so full-screen ads always show a
            // transparent background.
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
        }


        rootLayout.setLayoutParams(rootParams);


            // Bottom logos are twice as tall as the top ones (screenSize / 10) and are laid out in
            // both modes.
            logoBottomLeftParams = new RelativeLayout.LayoutParams(
                    screenSize / 5, screenSize / 10);
            logoBottomLeftParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            logoBottomLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            logoBottomLeft.setLayoutParams(logoBottomLeftParams);

            logoBottomCenterParams = new RelativeLayout.LayoutParams(
                    screenSize / 5, screenSize / 10);
            logoBottomCenterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            logoBottomCenterParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            logoBottomCenter.setLayoutParams(logoBottomCenterParams);

            logoBottomRightParams = new RelativeLayout.LayoutParams(
                    screenSize / 5, screenSize / 10);
            logoBottomRightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            logoBottomRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            logoBottomRight.setLayoutParams(logoBottomRightParams);


            // CLOSE BUTTON VIEW
            closeButtonTop.setVisibility(View.GONE);
            // Both close buttons start hidden; onConfigurationChanged shows one of them only while
            // bannerVisible is true.
            closeButtonBottom.setVisibility(View.GONE);


        // Embedded mode always uses the top-centre logo, whatever position is configured.
        if(embeddedMode)
        {
            SdkSettings.logoPosition = "topcenter";
        }

        // SHOW ONLY THE LOGO AT THE CONFIGURED POSITION
        if (SdkSettings.logoPosition.equalsIgnoreCase("topleft")) {
            // Exactly one logo stays visible; a position string that matches none of the six cases
            // leaves all six visible, because the views are created visible.
            logoTopLeft.setVisibility(View.VISIBLE);
            logoTopCenter.setVisibility(View.GONE);
            logoTopRight.setVisibility(View.GONE);
            logoBottomLeft.setVisibility(View.GONE);
            logoBottomRight.setVisibility(View.GONE);
            logoBottomCenter.setVisibility(View.GONE);
        } else if (SdkSettings.logoPosition.equalsIgnoreCase("topcenter")) {
            logoTopLeft.setVisibility(View.GONE);
            logoTopCenter.setVisibility(View.VISIBLE);
            logoTopRight.setVisibility(View.GONE);
            logoBottomLeft.setVisibility(View.GONE);
            logoBottomRight.setVisibility(View.GONE);
            logoBottomCenter.setVisibility(View.GONE);

        } else if (SdkSettings.logoPosition.equalsIgnoreCase("topright")) {
            logoTopLeft.setVisibility(View.GONE);
            logoTopCenter.setVisibility(View.GONE);
            logoTopRight.setVisibility(View.VISIBLE);
            logoBottomLeft.setVisibility(View.GONE);
            logoBottomRight.setVisibility(View.GONE);
            logoBottomCenter.setVisibility(View.GONE);
        } else if (SdkSettings.logoPosition.equalsIgnoreCase("bottomleft")) {
            logoTopLeft.setVisibility(View.GONE);
            logoTopCenter.setVisibility(View.GONE);
            logoTopRight.setVisibility(View.GONE);
            logoBottomLeft.setVisibility(View.VISIBLE);
            logoBottomRight.setVisibility(View.GONE);
            logoBottomCenter.setVisibility(View.GONE);
        } else if (SdkSettings.logoPosition.equalsIgnoreCase("bottomcenter")) {
            logoTopLeft.setVisibility(View.GONE);
            logoTopCenter.setVisibility(View.GONE);
            logoTopRight.setVisibility(View.GONE);
            logoBottomLeft.setVisibility(View.GONE);
            logoBottomRight.setVisibility(View.GONE);
            logoBottomCenter.setVisibility(View.VISIBLE);
        } else if (SdkSettings.logoPosition.equalsIgnoreCase("bottomright")) {
            logoTopLeft.setVisibility(View.GONE);
            logoTopCenter.setVisibility(View.GONE);
            logoTopRight.setVisibility(View.GONE);
            logoBottomLeft.setVisibility(View.GONE);
            logoBottomRight.setVisibility(View.VISIBLE);
            logoBottomCenter.setVisibility(View.GONE);
        }

            // Brightness is only changed when SdkSettings.autoRefresh is set.
            if(SdkSettings.autoRefresh) {
                boostBrightness();

        }

		LogUtil.logWarn(logTag,"end createView M");
    }

	/**
	 * Saves the current system brightness into SdkSettings.samplePercent, using 100 if the setting
	 * is absent, and then sets it to 125. Writing system settings needs the platform's
	 * write-settings permission; without it the exception is swallowed and only the saved value
	 * changes.
	 */
	private void boostBrightness() {
		try {
            SdkSettings.samplePercent = Settings.System.getInt(appContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                    100);

            if (SdkSettings.autoRefresh) {
                // BOOST BACKLIGHT
                Settings.System.putInt(appContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);

            }
		} catch (Exception e) {

		}
	}

	// SET PERSISTENT VARIABLES
	public static void setParameters(boolean isBackground) {
		// Rebuilds dbHelper and checks the runtime-config schema: if the table has rows but no
		// start_zone column, the tables are recreated and queried once. Errors are reported with
		// reportError instead of being thrown.
		try {
			LogUtil.logWarn(logTag,"Start setParameters M");
			backgroundFlag = isBackground;

			dbHelper = new ConfigDatabase(SdkSettings.context);
			// CHECK IF NEW SCHEMA HAS BEEN IMPORTED
			try {
				Cursor testSchema = dbHelper.queryRuntimeConfig();
				// An empty table counts as current even without the column, because only a table
				// that has rows is recreated.
				if (testSchema.getColumnIndex("start_zone") == -1
						&& testSchema.getCount() > 0) {
					dbHelper.recreateTables();
					dbHelper.queryRuntimeConfig().close();
				}
				testSchema.close();
			} catch (Exception e) {
				lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
				reportError(
						e.toString(),
						"DisplayAd_setParameter",
						imageUrl,
						SdkSettings.publisherId,
						zoneId,
						"",
						logTag,
						lineNumber);
			}

		} catch (Exception e) {
			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			reportError(
					e.toString(),
					"DisplayAd_fetchBaner",
					imageUrl,
					SdkSettings.publisherId,
					zoneId,
					"",
					logTag,
					lineNumber);
		}
		LogUtil.logWarn(logTag,"end setParameters M");
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		LogUtil.logWarn(logTag,"Start onConfigurationChanged M");
		// Refreshed on every rotation so later layout code reads the new display.
		display = getWindowManager().getDefaultDisplay();

		// In full-screen mode ConfigChangeTask runs 200 ms later, after the rotated layout has
		// been applied.
		if (embeddedMode == false) {
			Handler handler = new Handler();
			handler.postDelayed(new ConfigChangeTask(this), 200);
		}

		// Landscape shows the bottom close button; the countdown overlay is the bottom one for top
		// logo positions and the right one for bottom logo positions, so it does not cover the
		// logo.
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			LogUtil.logWithLevel("d", "On Config Change LANDSCAPE ", logTag, lineNumber);
			if(bannerVisible==true)
			{
				closeButtonBottom.setVisibility(View.VISIBLE);
				closeButtonTop.setVisibility(View.GONE);
			}

			if (SdkSettings.logoPosition.equalsIgnoreCase("topleft")||SdkSettings.logoPosition.equalsIgnoreCase("topcenter")||SdkSettings.logoPosition.equalsIgnoreCase("topright")) {
				// The overlays exist only after displayVideo has run, so each one is checked for
				// null.
				if (centerOverlay != null) {
					centerOverlay.setVisibility(View.GONE);
				}

				if (bottomOverlay != null) {
					bottomOverlay.setVisibility(View.VISIBLE);
				}

				if (leftOverlay != null) {
					leftOverlay.setVisibility(View.GONE);
				}

				if (rightOverlay != null) {
					rightOverlay.setVisibility(View.GONE);
				}
			}
			
			else if(SdkSettings.logoPosition.equalsIgnoreCase("bottomleft")||SdkSettings.logoPosition.equalsIgnoreCase("bottomcenter")||SdkSettings.logoPosition.equalsIgnoreCase("bottomright")) {
				if (centerOverlay != null) {
					centerOverlay.setVisibility(View.GONE);
				}

				if (bottomOverlay != null) {
					bottomOverlay.setVisibility(View.GONE);
				}

				if (leftOverlay != null) {
					leftOverlay.setVisibility(View.GONE);
				}

				if (rightOverlay != null) {
					rightOverlay.setVisibility(View.VISIBLE);
				}
			}

		} else {
			// PORTRAIT

			if(bannerVisible==true)
			{
				// Portrait switches back to the top close button and the centre overlay below the
				// video, whatever the logo position.
				closeButtonTop.setVisibility(View.VISIBLE);
				closeButtonBottom.setVisibility(View.GONE);
			}


			if (centerOverlay != null) {
				centerOverlay.setVisibility(View.VISIBLE);
			}

			if (bottomOverlay != null) {
				bottomOverlay.setVisibility(View.GONE);
			}

			if (leftOverlay != null) {
				leftOverlay.setVisibility(View.GONE);
			}

			if (rightOverlay != null) {
				rightOverlay.setVisibility(View.GONE);
			}

		}

		// A message is only sent once the handler field has been assigned.
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}

		LogUtil.logWarn(logTag,"end onConfigurationChanged M");

	}

	@Override
	protected void onResume() {
		LogUtil.logWarn(logTag,"Start onResume M");
		// A resumed ad accepts one new click, and bannerVisible is cleared so rotations leave the
		// close buttons alone.
		clickHandled = false;
		bannerVisible=false;
		// A user who left with back does not get the video restarted.
		if (userExited == false) {

			try {

				if (adView instanceof VideoView) {

					// The mute icon is reset to unmuted before playback resumes; any exception
					// here is ignored.
					muteIconCenter.setImageDrawable(PngIcon.UnMute.getDrawable(appContext));
					((VideoView) adView).start();
				}

			} catch (Exception e) {

			}


		}
		LogUtil.logWarn(logTag,"end onResume M");
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.logWarn(logTag,"Start onPause M");
		// Read from the default preferences each time, defaulting to true, so by default a paused
		// ad only pauses its view.
		SdkSettings.playInBackground = PreferenceManager.getDefaultSharedPreferences(
					SdkSettings.context).getBoolean("isvideo_play_inbg", true);

		// With background play off, leaving the activity ends the ad: trackers stop, "adcl" is
		// tracked, and the ad is closed unless back or a click has already handled the exit.
		if (SdkSettings.playInBackground != true) {

			shutdownRemaining();
			AdManager.trackEvent("adcl");
			playingFlag = false;

			// In embedded mode the creative is dropped by clearing the host container and the
			// current ad's local fields.
			if(embeddedMode)
			{
				localPath50 = "";
				campaignName = "";
				localPath250 = "";
				contentType50 = "";
				contentType250 = "";

				containerView.removeAllViews();

			}
			else {
				if (adView instanceof WebView || adView instanceof TextView) {

					if (adTimer != null) {

						// Pushing the counter past skipDelayMs makes the next AdTimerTask tick
						// take the skip branch and finish rather than keep counting.
						if (elapsedMs < skipDelayMs) {

							elapsedMs = skipDelayMs + 100;

							skipRequested = true;

						}

					}

				}

				else if (adView instanceof VideoView) {

					// A video that has not completed counts as skipped, so the completion callback
					// will not close it a second time.
					if (completedFlag == false) {

						skipRequested = true;

					}

				}


				if(activeFlag)
				{
					// Back and clicks have their own exit paths; closing here as well would
					// relaunch the caller twice.
					if (backPressed == false && clickHandled == false) {
						closeAd(8);
						try {
							adTimer.cancel();
							adTimer = null;
							elapsedMs = 0;
						} catch (Exception e) {
						}
					}
				}



			}

			// The WebView's timers are paused and the reference dropped, so later instanceof
			// checks no longer see it.
			if (adView instanceof WebView) {

				((WebView) adView).onPause();
				adView = null;
			}


		} else {


			// With background play on, the view is only paused; onResume restarts a VideoView.
			if (adView instanceof VideoView) {

				((VideoView) adView).pause();
			}

			if (adView instanceof WebView) {

				((WebView) adView).onPause();
			}

		}
		LogUtil.logWarn(logTag,"end onPause M");

	}

	// STOPS THE PROGRESS EXECUTOR AND THE TRACKING THREADS
	public void shutdownRemaining() {
		// Stops the once-a-second progress executor, interrupts the video monitor and audio
		// watcher threads and clears the playing flags they check. Each field is set to null after
		// being stopped, so calling this again does nothing more.
		LogUtil.logWarn(logTag,"Start sutdownRemaining M");

		try {

			if (progressExecutor != null) {
				progressExecutor.shutdown();
				playingFlag = false;
				// The video monitor thread is only interrupted when a progress executor exists,
				// which is the local-video path of playVideo.
				if (monitorThread != null) {
					monitorThread.interrupt();
					monitorThread = null;
				}
			}
			if (audioTrackThread != null) {
				audioTrackThread.interrupt();
				audioTrackThread = null;
				audioPlayingFlag = false;
			}

		} catch (Exception e) {
		}
		LogUtil.logWarn(logTag,"end sutdownRemaining M");
	}

	@Override
	public void onStart() {
		LogUtil.logWarn(logTag,"Start onStart M");
		// In embedded mode the platform's onStart is not called from here.
		if (embeddedMode == false) {
			super.onStart();
		}

		// Opens the ad database, then picks the path by the type of the zone's first cached row.
		AdDatabase adDBHelper = new AdDatabase(SdkSettings.context);

		// Closes a loading spinner left from a YouTube load before anything else is shown.
		if (loadingDialog != null) {

			loadingDialog.dismiss();
		}

		try {

			playingFlag = true;
			Cursor cursor;
			String contentType = "";

			// CHECK CONTENT TYPE
			if (SdkSettings.networkAvailable == true) {
				SdkSettings.networkAvailable = false;
				closeAd(2);
			} else {
				SdkSettings.adZone = SdkSettings.selectedZone;

				// Checked before the cursor is read; a non-video creative is only shown when this
				// is true and the zone has a row.
				SdkSettings.adReady = AdManager.isReady();
				cursor = adDBHelper.queryAds("", SdkSettings.adZone);

				if (cursor.getCount() > 0) {

					cursor.moveToFirst();
					contentType = cursor.getString(cursor
							.getColumnIndex("image_type"));

				}

				// Audio rows release any earlier shared player, mark that the opportunity has been
				// sent, report it and play the audio without a layout.
				if (contentType.equalsIgnoreCase("audio")) {

					if (SdkSettings.mediaPlayer != null) {

						SdkSettings.mediaPlayer.release();
					}

					audioFlag = true;

					sendOpportunityStatus(adPlacement, SdkSettings.publisherId, SdkSettings.adZone);
					playAudio(SdkSettings.context, SdkSettings.adZone);

				} else {

					sendOpportunityStatus(adPlacement, SdkSettings.publisherId, SdkSettings.adZone);

					if (SdkSettings.mediaPlayer != null) {

						SdkSettings.mediaPlayer.release();
					}
					try {
						// A VideoView that already exists, for example after returning from
						// another activity, is restarted instead of fetching the ad again.
						if (adView instanceof VideoView) {

							if (((VideoView) adView).isPlaying() == false) {
								((VideoView) adView).start();
							}

						} else {

							// fetchBanner removes the ad row through displayBanner, so a later
							// onStart finds no row and closes with code 2.
							if (SdkSettings.adReady == true && cursor.getCount() > 0) {
								
								fetchBanner(cursor);
							} else {

								closeAd(2);
							}
						}
					} catch (Exception e) {

						lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
						reportError(
								e.toString(),
								"DisplayAd_fetchBaner",
								imageUrl,
								SdkSettings.publisherId,
								zoneId,
								"",
								logTag,
								lineNumber);
					}
				}
				cursor.close();
			}

		}

		catch (Exception e) {
			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			LogUtil.logWithLevel("e", "e : " + e, logTag,lineNumber);
		}

		LogUtil.logWarn(logTag,"end onStart M");
	}

	/**
	 * The parameters are named contentType, module and headerKey, but callers pass the placement,
	 * the publisher id and the zone. The URL is bannerUrl + "&rea=" + reason + "&zid=" + zone,
	 * e.g. zone "12" ends in "&zid=12". It is queued when the queue is available, sent at once
	 * when online, and queued otherwise.
	 */
	void sendOpportunityStatus(String contentType, String module, String headerKey) {
		LogUtil.logWarn(logTag,"Start sendOppurtunityStatus M");

        String str = SdkSettings.bannerUrl + "&rea=" + AdManager.reason
                + "&zid=" + headerKey;

		// A pending native flag overrides the placement as the reported type once.
		if (nativeFlag==true) {
            opportunityType = "native";
            nativeFlag=false;
        }else
        {
            opportunityType = contentType;

        }
        DisplayAds.opportunitySource = module;

        if (SdkSettings.queueAvailable) {

            adSender.insertQueueEntry("Opportunity", "1", str,
                    opportunityType);
        } else if (SdkSettings.isNetworkConnected(SdkSettings.context)) {

            TrackingRequest impressionThread = new TrackingRequest(
                    str, "Opportunity", opportunityType);
            SchedulerPool.getExecutor().execute(impressionThread);

        } else {

            adSender.insertQueueEntry("Opportunity", "1", str,
                    opportunityType);
        }

        LogUtil.logWarn(logTag, "end sendOppurtunityStatus M");
    }

	/**
	 * Copies the first row's columns into the static fields and then shows the ad. A column that
	 * is absent makes getColumnIndex return -1 and getString throw, and onStart's catch reports
	 * that.
	 */
	public void fetchBanner(Cursor cursor) {

		LogUtil.logWarn(logTag,"Start fetchBanner M");

			cursor.moveToFirst();
			clickUrl = cursor.getString(cursor
					.getColumnIndex("image_click"));
		logUrl = cursor.getString(cursor.getColumnIndex("image_log"));
		mediaUrl = "file://"
					+ cursor.getString(cursor
							.getColumnIndex("Creative_file_path"));
			clickTrackUrl = cursor.getString(cursor
					.getColumnIndex("image_clicktrack"));

			// for view tracking
		imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
		videoTrackUrl = cursor.getString(cursor
				.getColumnIndex("video_trackurl"));
		videoStartTrack = cursor.getString(cursor
				.getColumnIndex("image_vdstarttrack"));
		videoFirstTrack = cursor.getString(cursor
				.getColumnIndex("image_vdfirsttrack"));
		videoSecondTrack = cursor.getString(cursor
				.getColumnIndex("image_vdsecondtrack"));
		videoMidpointTrack = cursor.getString(cursor
				.getColumnIndex("image_vdmidpointtrack"));
		videoCompleteTrack = cursor.getString(cursor
				.getColumnIndex("image_vdcompletetrack"));

			bannerId = cursor.getString(cursor.getColumnIndex("image_bannerId"));
		zoneId = cursor.getString(cursor.getColumnIndex("image_zoneId"));
			adType = cursor.getString(cursor.getColumnIndex("image_type"));
        // The row's skip value replaces SdkSettings.skipDelay before displayInterstitial parses it
        // into skipDelayMs.
        SdkSettings.skipDelay = cursor.getString(cursor.getColumnIndex("banner_skip"));
			localPath50 = cursor.getString(cursor.getColumnIndex("local_path50"));
			localPath250 = cursor.getString(cursor.getColumnIndex("local_path250"));
			contentType50 = cursor.getString(cursor.getColumnIndex("content_type50"));
			contentType250 = cursor.getString(cursor.getColumnIndex("content_type250"));
			campaignName = cursor.getString(cursor.getColumnIndex("campain_name"));

			displayBanner();


		LogUtil.logWarn(logTag,"end fetchBanner M");

	}

	@Override
	public void onBackPressed() {
		LogUtil.logWarn(logTag,"Start onBackPressed M");
		// Marks the exit as the user's own so onPause skips closeAd and onResume does not restart
		// playback.
		DisplayAds.userExited = true;
		backPressed = true;
		shutdownRemaining();
        if (SdkSettings.adDelay.equalsIgnoreCase("1")) {

            AdManager.trackEvent("adcl");
        }


		// For example 63.4 gives (int)(63.4 / 25) = 2, so 50.0 is reported; below 25 the value
		// becomes 0. trackProgress then fires any quartile not yet sent whose threshold is below
		// that value.
		if(progressPercent>0)
		{
			// ROUND DOWN TO THE LAST QUARTILE
			trackProgress(Double.valueOf((int) (progressPercent / 25.0) * 25));

		}
		// With a pending delay and a caller class name longer than five characters, the caller is
		// started directly instead of going through closeAd; if that start fails the activity just
		// finishes.
		if (SdkSettings.adDelay.equalsIgnoreCase("1") && SdkSettings.callerLine.length()>5) {
                SdkSettings.adDelay="0";

				DisplayAds.userExited = false;

				// The views are removed on the UI thread before the caller activity is started.
				runOnUiThread(new RemoveViewsTask(
						this));

				try {
					Intent callingActivity = new Intent();
                    callingActivity.setClassName(getApplicationContext(), SdkSettings.callerLine);
					startActivity(callingActivity);

				} catch (Exception e) {

                    finish();
				}
		}

        // Always reached, so the activity finishes on every path even after starting the caller.
        finish();
		LogUtil.logWarn(logTag,"end onBackPressed M");
        super.onBackPressed();

	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.logWarn(logTag,"Start onDestroy M");
		try {
			// From here on no further ad is allowed to show until another DisplayAds instance sets
			// the flag again.
			SdkSettings.adsAllowed = false;
			// Moving the counter past skipDelayMs also stops a tick that is still running from
			// counting further.
			if (adTimer != null) {
				elapsedMs = skipDelayMs + 10;
				adTimer.cancel();
				adTimer = null;
			}

			// Only when closeAd did not start the caller are video ads disabled and every cached
			// ad cleared; after a caller launch the cache is kept.
			if (launchedOther == false) {
				launchedOther = false;
				SdkSettings.videoEnabled=false;

				AdDatabase.clearAll();
				DisplayAds.destroyedFlag = false;
			}
			// Pending creative downloads are dropped on every destroy.
			CreativeDownloader.pendingCreatives.clear();

		}
		catch (Exception e) {
			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			LogUtil.logWithLevel("e", "onDestroy(), error = " + e, logTag, lineNumber);

		}
		LogUtil.logWarn(logTag,"end onDestroy M");
	}

	// //////////////////////INTERSTITIAL/////////////////////////////////
	public void displayBanner() {
		// Picks the view by adType. Video and image, interstitial or HTML rows first delete their
		// own database row (only when bannerId has two or more characters), so an ad is shown
		// once, and then start and stop AdManager. An empty type only starts the background fetch;
		// any other type shows nothing.
		LogUtil.logWarn(logTag,"Start displayBanner M");

		// Clears the views left by a previous creative before the new one is added.
		if (rootLayout != null) {
			rootLayout.removeAllViews();
			rootLayout.invalidate();
		}

		if (adType.equalsIgnoreCase("video")) {
			if (bannerId.length() > 1) {
				new AdDatabase(appContext).deleteBanner(bannerId);
			}

			AdManager.start();
			AdManager.stop();

			displayVideo();

		} else if (adType.equalsIgnoreCase("interstitial")
				|| adType.equalsIgnoreCase("image") || adType.equalsIgnoreCase("html")) {

			if (bannerId.length() > 1) {
				new AdDatabase(appContext).deleteBanner(bannerId);
			}

			AdManager.start();
			AdManager.stop();

			String packageName;

			packageName = packageNameOf(SdkSettings.context);

			// When the host's package name equals this fixed value the interstitial is not shown,
			// and the ad is closed with code 20.
			if (packageName.equalsIgnoreCase("com.example.player")) {

				closeAd(20);
			} else {
				displayInterstitial();
			}


		} else if (adType.equalsIgnoreCase("")) {

			// START BACKGROUND TASK
            if (SdkSettings.failureTrackingActive) {

                // An empty type means no creative, so the background fetch runs only when failure
                // tracking is active.
                startBackgroundTask();
            }


		}
		LogUtil.logWarn(logTag,"end displayBanner M");
	}

	@SuppressLint("NewApi")
	public void displayVideo() {
		LogUtil.logWarn(logTag,"Start displayVideo M");
		// Builds the video view, the close buttons, the logos and four countdown overlays,
		// attaches them to the window or host container, and wires the four mute icons.
		SdkSettings.adType = "video";

		// With no media URL no video view is created, but the overlay code below still runs.
		if (mediaUrl.equals("") == false) {

			SdkSettings.initialized = true;

			if (mediaUrl.contains("youtube")) {

				lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
				LogUtil.logWithLevel("i", "type== Youtube " + mediaUrl, logTag, lineNumber);

			} else if (!mediaUrl.contains("file://")) {
				mediaUrl = "file://" + mediaUrl;
			}

			// SET VIDEO LAYOUT
			adView = new VideoView(appContext);

			// FULLSCREEN MODE
			if (fullscreenFlag) {
				// The orientation lock and full-screen flags are applied once per activity, so
				// rebuilding the view does not request them again.
				if (orientationLocked == false) {

					orientationLocked = true;

					try {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						getWindow().setFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);

					} catch (Exception e) {
						lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
						reportError(
								e.toString(),
								"DisplayAd_displayvideo",
								imageUrl,
								SdkSettings.publisherId,
								zoneId,
								"",
								logTag,
								lineNumber);
					}
				}
			}
			try {
				// A YouTube video is resolved and prepared asynchronously by YoutubeLoader with
				// its own listeners, while a local file starts at once in playVideo.
				if (mediaUrl.contains("youtube")) {

					lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
					LogUtil.logWithLevel("d", "Start youtube " + mediaUrl, logTag, lineNumber);
					YoutubeLoader loader = new YoutubeLoader(mediaUrl,
							appContext, (VideoView) adView);

					// Runs before the layout parameters below are set; onPostExecute runs later on
					// the UI thread and relies on them being set.
					loader.execute();
					// AUTOPLAY VIDEO BUT PREVENT TOUCH FOR SKIP MODE
					if (muteAllowed == false) {

						((VideoView) adView).setOnTouchListener(this);
					}

					// CLICK TO SKIP/AUTOCLOSE
					if (touchEnabledFlag == false) {

						((VideoView) adView).setOnTouchListener(this);
					}
				} else {
					playVideo();
				}
			} catch (Exception e) {
				lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
				reportError(
						e.toString(),
						"DisplayAd_displayvideo",
						imageUrl,
						SdkSettings.publisherId,
						zoneId,
						"",
						logTag,
						lineNumber);
			}

			try {
				// All three branches add the same views in the same order, so showBanners and
				// fullscreenFlag do not change the result here.
				if(SdkSettings.showBanners)
				{
					adView.setLayoutParams(videoParams);
					// Id 4 lets the overlays below align to the video with ALIGN_TOP and BELOW.
					adView.setId(4);

					rootLayout.addView(adView);
					rootLayout.addView(closeButtonTop);
					rootLayout.addView(closeButtonBottom);
					rootLayout.addView(logoTopLeft);
					rootLayout.addView(logoTopCenter);
					rootLayout.addView(logoTopRight);
					rootLayout.addView(logoBottomLeft);
					rootLayout.addView(logoBottomCenter);
					rootLayout.addView(logoBottomRight);
				}
				else
				{
				if (fullscreenFlag == false) {
					adView.setLayoutParams(videoParams);
					adView.setId(4);

					rootLayout.addView(adView);
					rootLayout.addView(closeButtonTop);
					rootLayout.addView(closeButtonBottom);
					rootLayout.addView(logoTopLeft);
					rootLayout.addView(logoTopCenter);
					rootLayout.addView(logoTopRight);
					rootLayout.addView(logoBottomLeft);
					rootLayout.addView(logoBottomCenter);
					rootLayout.addView(logoBottomRight);

				}

				else {
					adView.setLayoutParams(videoParams);
					adView.setId(4);


					rootLayout.addView(adView);
					rootLayout.addView(closeButtonTop);
					rootLayout.addView(closeButtonBottom);
					rootLayout.addView(logoTopLeft);
					rootLayout.addView(logoTopCenter);
					rootLayout.addView(logoTopRight);
					rootLayout.addView(logoBottomLeft);
					rootLayout.addView(logoBottomCenter);
					rootLayout.addView(logoBottomRight);
				}
			}

			} catch (Exception e) {
				// SKIP BUTTON ALREADY ADDED

			}
		}


		// The right overlay is shown in landscape when the logo sits at the bottom; like the
		// others, it is shifted up 60 px on JELLY_BEAN and later.
		rightOverlay = new RelativeLayout(appContext);

		RelativeLayout.LayoutParams rightOverlayLayoutParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		rightOverlayLayoutParams.addRule(RelativeLayout.ALIGN_TOP, adView.getId());

		// For example on a 1920 px display: top margin 112 px (1920 / 17) and right margin 76 px
		// (1920 / 25).
		rightOverlayLayoutParams.setMargins(0, screenSize / 17, screenSize / 25,
				5);

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				rightOverlay.setY(-60);
			}

		} catch (Exception e) {

		}

		rightOverlay.setLayoutParams(rightOverlayLayoutParams);

		RelativeLayout.LayoutParams rightOverlayLabelParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		rightOverlayLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightOverlayLabelParams.setMargins(0, 0, screenSize / 40, 0);

		// Each overlay gets its own countdown TextView, all of which monitorMediaPlayer updates
		// together.
		countdownLeft = new TextView(appContext);
		countdownLeft.setTextColor(Color.GRAY);
		countdownLeft.setTextSize(10);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				countdownLeft.setX(-10);
			}

		} catch (Exception e) {

		}
		countdownLeft.setLayoutParams(rightOverlayLabelParams);

		rightOverlay.addView(countdownLeft);

		// Mute icons are screenSize / 20 square, 96 px on a 1920 px display.
		RelativeLayout.LayoutParams rightOverlayIconParams = new RelativeLayout.LayoutParams(
				screenSize / 20, screenSize / 20);
		rightOverlayIconParams.addRule(RelativeLayout.ALIGN_BASELINE, countdownLeft.getId());

		rightOverlayIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		muteIconRight = new ImageView(appContext);
		muteIconRight.setImageDrawable(PngIcon.UnMute.getDrawable(appContext));
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				muteIconRight.setX(10);
			}

		} catch (Exception e) {

		}
		muteIconRight.setLayoutParams(rightOverlayIconParams);

		rightOverlay.addView(muteIconRight);

		rootLayout.addView(rightOverlay);

		// LEFT OVERLAY
		// ********************************
		leftOverlay = new RelativeLayout(appContext);

		// The left overlay uses a smaller top margin (screenSize / 30) than the right one.
		RelativeLayout.LayoutParams leftOverlayLayoutParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

		leftOverlayLayoutParams.addRule(RelativeLayout.ALIGN_TOP, adView.getId());
		leftOverlayLayoutParams.setMargins(0, screenSize / 30, screenSize / 25,
				5);

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				leftOverlay.setY(-60);
			}

		} catch (Exception e) {

		}

		leftOverlay.setLayoutParams(leftOverlayLayoutParams);

		RelativeLayout.LayoutParams leftOverlayLabelParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		leftOverlayLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		countdownRight = new TextView(appContext);
		countdownRight.setTextColor(Color.GRAY);
		countdownRight.setTextSize(10);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				countdownRight.setX(-10);
			}


		} catch (Exception e) {

		}
		countdownRight.setLayoutParams(leftOverlayLabelParams);

		leftOverlay.addView(countdownRight);

        RelativeLayout.LayoutParams leftOverlayIconParams = new RelativeLayout.LayoutParams(
                screenSize / 20, screenSize / 20);
		leftOverlayIconParams.addRule(RelativeLayout.ALIGN_BASELINE, countdownRight.getId());
		leftOverlayIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		muteIconLeft = new ImageView(appContext);
		muteIconLeft.setImageDrawable(PngIcon.UnMute.getDrawable(appContext));
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				muteIconLeft.setX(10);
			}

		} catch (Exception e) {

		}
		muteIconLeft.setLayoutParams(leftOverlayIconParams);

		leftOverlay.addView(muteIconLeft);

		rootLayout.addView(leftOverlay);

		// CENTER OVERLAY BELOW VIDEOVIEW
		// ********************************
		centerOverlay = new RelativeLayout(appContext);

		RelativeLayout.LayoutParams centerOverlayLayoutParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

		// The centre overlay sits below the video in portrait, with a top margin of screenSize /
		// 15, e.g. 128 px on a 1920 px display, or screenSize / 50 when embedded.
		centerOverlayLayoutParams.addRule(RelativeLayout.BELOW, adView.getId());
		centerOverlayLayoutParams
				.setMargins(5, screenSize / 15, 5, 5);

		if(embeddedMode)
		{
			centerOverlayLayoutParams
					.setMargins(5, screenSize / 50, 5, 5);
		}

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				centerOverlay.setY(-60);
			}

		} catch (Exception e) {

		}

		centerOverlay.setLayoutParams(centerOverlayLayoutParams);

		RelativeLayout.LayoutParams centerOverlayLabelParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		centerOverlayLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		countdownCenter = new TextView(appContext);
		countdownCenter.setTextColor(Color.GRAY);
		countdownCenter.setTextSize(10);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				countdownCenter.setX(-10);
			}

		} catch (Exception e) {

		}
		countdownCenter.setLayoutParams(centerOverlayLabelParams);

		centerOverlay.addView(countdownCenter);
		RelativeLayout.LayoutParams centerOverlayIconParams = new RelativeLayout.LayoutParams(
				screenSize / 20, screenSize / 20);

		// In embedded mode the centre mute icon follows the banner width instead of the screen
		// size, e.g. 20 px for a 300 px banner.
		if(embeddedMode)
		{
			centerOverlayIconParams = new RelativeLayout.LayoutParams(
					bannerWidthPx / 15, bannerWidthPx / 15);
		}

		centerOverlayIconParams.addRule(RelativeLayout.ALIGN_BASELINE, countdownCenter.getId());
		centerOverlayIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		muteIconCenter = new ImageView(appContext);
		muteIconCenter.setImageDrawable(PngIcon.UnMute.getDrawable(appContext));
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				muteIconCenter.setX(10);
			}

		} catch (Exception e) {

		}
		muteIconCenter.setLayoutParams(centerOverlayIconParams);

		centerOverlay.addView(muteIconCenter);

		rootLayout.addView(centerOverlay);

		// BOTTOM OVERLAY BELOW VIDEOVIEW
		// ********************************
		bottomOverlay = new RelativeLayout(appContext);

		RelativeLayout.LayoutParams bottomOverlayLayoutParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

		bottomOverlayLayoutParams.addRule(RelativeLayout.BELOW, adView.getId());
		// The bottom overlay is used in landscape with top logos and sits close under the video
		// (screenSize / 42).
		bottomOverlayLayoutParams
				.setMargins(5,screenSize / 42, 5, 0);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				bottomOverlay.setY(-60);
			}

		} catch (Exception e) {
		}
		bottomOverlay.setLayoutParams(bottomOverlayLayoutParams);

		RelativeLayout.LayoutParams bottomOverlayLabelParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bottomOverlayLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		countdownBottom = new TextView(appContext);
		countdownBottom.setTextColor(Color.GRAY);
		countdownBottom.setTextSize(10);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				countdownBottom.setX(-10);
			}


		} catch (Exception e) {

		}
		countdownBottom.setLayoutParams(bottomOverlayLabelParams);

		bottomOverlay.addView(countdownBottom);

		RelativeLayout.LayoutParams bottomOverlayIconParams = new RelativeLayout.LayoutParams(
				screenSize / 20, screenSize / 20);
		bottomOverlayIconParams.addRule(RelativeLayout.ALIGN_BASELINE, countdownBottom.getId());
		bottomOverlayIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		muteIconBottom = new ImageView(appContext);
		muteIconBottom.setImageDrawable(PngIcon.UnMute.getDrawable(appContext));
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				muteIconBottom.setX(10);

			}

		} catch (Exception e) {

		}
		muteIconBottom.setLayoutParams(bottomOverlayIconParams);

		bottomOverlay.addView(muteIconBottom);

		rootLayout.addView(bottomOverlay);

		// SET OVERLAY VISIBILITY MODE
		if(embeddedMode == false)
		{
			// Embedded mode keeps the orientation it was given; full-screen mode reads the current
			// one.
			orientation = getResources().getConfiguration().orientation;
		}
		

		// Same rule as in onConfigurationChanged: portrait shows the centre overlay, landscape
		// shows the bottom or right overlay according to the logo row.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			centerOverlay.setVisibility(View.VISIBLE);
			bottomOverlay.setVisibility(View.GONE);
			leftOverlay.setVisibility(View.GONE);
			rightOverlay.setVisibility(View.GONE);

		} else {
			if(SdkSettings.logoPosition.equalsIgnoreCase("topleft")||SdkSettings.logoPosition.equalsIgnoreCase("topcenter")||SdkSettings.logoPosition.equalsIgnoreCase("topright")) {
				centerOverlay.setVisibility(View.GONE);
				bottomOverlay.setVisibility(View.VISIBLE);
				leftOverlay.setVisibility(View.GONE);
				rightOverlay.setVisibility(View.GONE);
			}

			else if(SdkSettings.logoPosition.equalsIgnoreCase("bottomleft")||SdkSettings.logoPosition.equalsIgnoreCase("bottomcenter")||SdkSettings.logoPosition.equalsIgnoreCase("bottomright")) {
				centerOverlay.setVisibility(View.GONE);
				bottomOverlay.setVisibility(View.GONE);
				leftOverlay.setVisibility(View.GONE);
				rightOverlay.setVisibility(View.VISIBLE);
			}
		}

        try {
            // Embedded ads replace whatever the host container held; full-screen ads become the
            // activity's content.
            if (embeddedMode) {

                containerView.removeAllViews();
                containerView.addView(rootLayout);
            } else {
				if (rootLayout != null) {

					setContentView(rootLayout);
				}
            }
        } catch (Exception e) {
            lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
            reportError(
                    e.toString(),
                    "DisplayAd_displayvideo",
                    imageUrl,
                    SdkSettings.publisherId,
                    zoneId,
                    "",
                    logTag,
                    lineNumber);
        }

		// Each mute icon has its own listener class, so a mute change made on one overlay goes
		// through that icon's listener.
		muteIconCenter.setOnClickListener(new MuteToggleListener(this));
		muteIconLeft.setOnClickListener(new MuteToggleAltListener(this));
		muteIconRight.setOnClickListener(new VolumeToggleListener(this));
		muteIconBottom.setOnClickListener(new VolumeToggleClickListener(this));

		LogUtil.logWarn(logTag,"end displayVideo M");
	}

	/**
	 * Builds a WebView for an image or HTML creative, sends the log URL, starts the 100 ms
	 * AdTimerTask that closes the ad after skipDelayMs, and attaches the view with the close
	 * buttons and logos.
	 */
	public void displayInterstitial() {
		Boolean postFlag = false;

		LogUtil.logWarn(logTag,"Start displayInterstitial M");
		if (mediaUrl.equals("") == false) {
			SdkSettings.initialized = true;

			String html;
			// Creatives marked "htmlPath" get five more seconds, e.g. a skip value of "5000" gives
			// 10000 ms.
			if (mediaUrl.contains("htmlPath")) {
				// LONGER SKIP DELAY FOR HTML5 ADS
				skipDelayMs = Integer.parseInt(SdkSettings.skipDelay) + 5000;

				String encodedString = null;

				try {
					// Only the text between the first and second '-' is used as the creative.
					encodedString = mediaUrl.split("-")[1];

					// A URL IS LOADED DIRECTLY, ANYTHING ELSE IS BASE64 HTML
					if (Uri.parse(encodedString).getScheme() == null) {
						// Text without a URI scheme is taken as Base64-encoded HTML and decoded
						// here.
						html = new String(Base64.decode(encodedString,
								Base64.DEFAULT));
					} else {

						// Text with a scheme is a page URL: tags are replaced and it is loaded
						// with loadUrl below instead of as inline data.
						postFlag = true;

						// REPLACE TAGS
						html = TagReplacer.replaceTags(encodedString);
					}
					htmlMode = true;
					// HTML creatives have no click URL and no touch listener, so onTouch does not
					// handle them.
					clickUrl = "";

				}

				catch (Exception e) {
					lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
					reportError(
							e.toString(),
							"DisplayAd_displayInterstitial",
							imageUrl,
							SdkSettings.publisherId,
							zoneId,
							"",
							logTag,
							lineNumber);
					// If splitting or decoding fails the raw text is used as the HTML; if the
					// split itself failed that text is null.
					html = encodedString;
				}
			} else {

				// Image creatives use the configured delay unchanged, e.g. "5000" gives 50 timer
				// ticks of 100 ms.
				skipDelayMs = Integer.parseInt(SdkSettings.skipDelay);

				if (mediaUrl.contains("file://") == false) {

					mediaUrl = "file://" + mediaUrl;
				}

				String data;
				String images;
				if (embeddedMode == true) {

					// The embedded viewport is 240 px wide and scaled to the screen ratio: 1080 ×
					// 1920 gives 1920 * 240 / 1080 = 426 with integer division; the image is drawn
					// 200 px wide.
					data = "<html><head><title>Example</title><meta name=\"viewport\"\"content=\"width=240,height="
							+ (screenHeight * 240 / screenWidth) + " initial-scale=1.0 "
							+ "\" /></head>";

					images = data
							+ "<body style='margin:0px;padding:0px'><center><img width=\""
							+ 200
							+ "px"
							+ "\""
							+ "src=\""
							+ "%s"
							+ "\""
							+ "\" /></center></body>"
							+ "</html>";
				}

				else {
					// The full-screen viewport is 320 px wide, e.g. 1920 * 320 / 1080 = 568 for
					// 1080 × 1920, with a 300 px image.
					data = "<html><head><meta name=\"viewport\"\""
							+ " content=\"width=320,height="
							+ (screenHeight * 320 / screenWidth) + " initial-scale=1.0 "
							+ "\" /></head>";

					images = data
							+ "<body style='margin:0px;padding:0px'><center><img width=\""
							+ 300
							+ "px"
							+ "\" src=\""
							+ "%s"
							+ "\""
							+ "\" /></center></body>"
							+ "</html>";
				}
				// The single %s in the template is replaced by the file URI of the image.
				html = String.format(images, mediaUrl);
			}

			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			LogUtil.logWithLevel("i", "Adnet HTML TO BE DISPLAYED IS: " + html, logTag, lineNumber);

			String packageName;

			packageName = packageNameOf(SdkSettings.context);

			// Same package check as displayBanner: for that package no WebView is created and the
			// ad closes with code 20.
			if (packageName.equalsIgnoreCase("com.example.player") == false) {
				adView = new WebView(appContext);

				// Image creatives take a touch as a click when auto-play or auto-close is off.
				if (htmlMode == false) {

					// AUTOPLAY VIDEO BUT PREVENT TOUCH FOR SKIP MODE
					if (muteAllowed == false) {

						((WebView) adView).setOnTouchListener(this);
					}

					// CLICK TO SKIP/AUTOCLOSE
					if (touchEnabledFlag == false) {

						((WebView) adView).setOnTouchListener(this);
					}
				}

				((WebView) adView).setBackgroundColor(Color.TRANSPARENT);
				((WebView) adView).getSettings().setUseWideViewPort(false);

				((WebView) adView)
						.getSettings()
						.setLayoutAlgorithm(
								WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

				((WebView) adView).getSettings().setJavaScriptEnabled(true);
				((WebView) adView).setVerticalScrollBarEnabled(false);
				((WebView) adView).setHorizontalScrollBarEnabled(false);

				// Inline HTML is loaded with an empty base URL; the page URL case syncs cookies,
				// loads the page and sets this activity's WebView clients.
				if (postFlag == false) {
                    ((WebView) adView).loadDataWithBaseURL("", html, "text/html",
                            "UTF-8", "");
                } else {
                    CookieSyncManager.createInstance(appContext);
                    CookieSyncManager.getInstance().startSync();
                    ((WebView) adView).loadUrl(html);
                    // before API 17 the page's script could call any public method through reflection
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        ((WebView) adView).addJavascriptInterface(new JsBridge(
                                appContext),"Android");
                    }
                    ((WebView) adView).setWebViewClient(new AdWebViewClient(this));
                    ((WebView) adView).setWebChromeClient(new AdWebChromeClient(this));
                }
			}

			else {
				closeAd(20);
			}

			// Resets AdManager and records the log URL to send before the UI tasks and the fetch
			// thread start.
			AdManager.reset();
			pendingLogUrl = DisplayAds.logUrl;

			updateUi();
			startFetchThread();

            // Same delivery rule as the other events: queue when the queue is available, send at
            // once when online, otherwise queue.
            if (SdkSettings.queueAvailable) {
                adSender.insertQueueEntry("Log", "1", pendingLogUrl, adPlacement);
            } else if (SdkSettings.isNetworkConnected(SdkSettings.context)) {
                TrackingRequest impressionThread = new TrackingRequest(
                        pendingLogUrl, "Log", adPlacement);
                SchedulerPool.getExecutor().execute(impressionThread);
            } else {
                adSender.insertQueueEntry("Log", "1", pendingLogUrl, adPlacement);
            }

            // A timer left from an earlier view keeps running; a new one only starts when none
            // exists, ticking every 100 ms from now.
            if (adTimer == null) {
                try {
                    adTimer = new Timer();
                    AdTimerTask adTimerTask = new AdTimerTask();
                    adTimer.scheduleAtFixedRate(adTimerTask, 0, 100);
                } catch (Exception e) {
                }
            }

            // ADD LAYOUT TO VIEW
            RelativeLayout.LayoutParams linearLayoutParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Embedded creatives sit below the centre logo with the bottom-right logo and top
            // close button hidden; full-screen ones are centred under the top close button with a
            // top margin of screenSize / 5.
            if(embeddedMode)
            {
                linearLayoutParam.addRule(RelativeLayout.BELOW, logoTopCenter.getId());
                linearLayoutParam.setMargins(2, screenSize/15, 2, 2);
                logoBottomRight.setVisibility(View.GONE);
                closeButtonTop.setVisibility(View.GONE);
            }else {
                linearLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);

                linearLayoutParam.addRule(RelativeLayout.BELOW,
                        closeButtonTop.getId());

                linearLayoutParam.setMargins(1, screenSize / 5, 1, 0);
            }


            // The WebView is given the full screen height when it is known, otherwise it wraps its
            // content.
            if (screenHeight > 0) {
                linearLayoutParam.height = screenHeight;
            } else {

                linearLayoutParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
			try {

                rootLayout.addView((WebView) adView, linearLayoutParam);
                rootLayout.addView(closeButtonTop);
                rootLayout.addView(closeButtonBottom);
                rootLayout.addView(logoTopLeft);
                rootLayout.addView(logoTopRight);
				rootLayout.addView(logoTopCenter);
				rootLayout.addView(logoBottomLeft);
				rootLayout.addView(logoBottomCenter);
				rootLayout.addView(logoBottomRight);

				try {
					if (embeddedMode) {
						containerView.removeAllViews();
						containerView.addView(rootLayout);
					} else {

						if (rootLayout != null) {
							setContentView(rootLayout);
						}
					}
				} catch (Exception e) {
					lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
					reportError(
							e.toString(),
							"DisplayAd_displayvideo",
							imageUrl,
							SdkSettings.publisherId,
							zoneId,
							"",
							logTag,
							lineNumber);
				}

				// SkipThread is scheduled only after the view is attached, so it runs against a
				// visible layout.
				scheduleOnReady();
			} catch (Exception e) {
				lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
				reportError(
						e.toString(),
						"DisplayAd_displayInterstitial",
						imageUrl,
						SdkSettings.publisherId,
						zoneId,
						"",
						logTag,
						lineNumber);

			}
		}

		LogUtil.logWarn(logTag,"end displayInterstitial M");
	}

    /**
     * HitMediationTask must run on the UI thread, so it is posted rather than called directly.
     */
    private void updateUi() {
        runOnUiThread(new HitMediationTask(this));
    }

	/**
	 * Hit79MediationTask runs on a new thread each time this is called; the field keeps only the
	 * latest one.
	 */
	private void startFetchThread() {
		fetchThread = new Thread(new Hit79MediationTask(this));
		fetchThread.start();
	}

    /**
     * Starts a local video: it posts the mediation tasks, resets the quartile flags, starts the
     * monitor thread and the once-a-second PostMessageTask, and sets this activity as the
     * completion, prepared and error listener.
     */
    public void playVideo() throws IOException {

        updateUi();
        startFetchThread();

		playingFlag = true;

		// Every quartile may fire again for the new video.
		reachedStart = false;
		reached25 = false;
		reached50 = false;
		reached75 = false;
		reachedComplete = false;

		try {

			((VideoView) adView).setVideoPath(mediaUrl);


			if (((VideoView) adView) != null) {

				// The monitor thread starts before playback so it sees the video from the start.
				startVideoMonitor(((VideoView) adView));

				((VideoView) adView).requestFocus();
				((VideoView) adView).start();
				((VideoView) adView).setBackgroundColor(Color.TRANSPARENT);
				((VideoView) adView).setClickable(true);
				// A single-thread scheduler posts PostMessageTask with a one-second delay between
				// runs; shutdownRemaining stops it.
				progressExecutor = Executors.newScheduledThreadPool(1);
				progressExecutor.scheduleWithFixedDelay(new PostMessageTask(this), 0,
						1000, TimeUnit.MILLISECONDS);
				// AUTOPLAY VIDEO BUT PREVENT TOUCH FOR SKIP MODE
				if (muteAllowed == false) {
					((VideoView) adView).setOnTouchListener(this);

				}

				// CLICK TO SKIP/AUTOCLOSE
				if (touchEnabledFlag == false) {
					((VideoView) adView).setOnTouchListener(this);

				}

                ((VideoView) adView).setOnCompletionListener(this);
                ((VideoView) adView).setOnPreparedListener(this);
                ((VideoView) adView).setOnErrorListener(this);

                // In full-screen mode ShowVideoTask runs after 200 ms, once the layout has been
                // applied.
                if(embeddedMode ==false)
                {
                    Handler handler = new Handler();
                    handler.postDelayed(new ShowVideoTask(this), 200);
                }


			}
		} catch (Exception e) {

			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			reportError(
					e.toString(),
					"DisplayAd_showvideo",
					imageUrl,
					SdkSettings.publisherId,
					zoneId,
					"",
					logTag,
					lineNumber);
		}

	}


	/**
	 * Sends the log URL recorded when the creative was shown or prepared.
	 */
	public void trackImpression() {
		sendImpression(pendingLogUrl);
	}

	// /////////TRACK VIEW/////////////

	void sendImpression(String trackingUrls) {
		// The list is also stored in the static field, so reportError can include it.
		DisplayAds.trackingUrls = trackingUrls;

		// Definitions are saved as: urlA|urlB|urlC|urlD|
		String[] impressions;
		// For example "a|b|" splits into ["a","b"] because trailing empty entries are dropped; an
		// empty string yields one empty entry, which is still sent.
		impressions = trackingUrls.split("\\|");

		for (int i = 0; i < impressions.length; i++) {

			try {

                // Each URL is delivered on its own, so one failure is reported and the rest
                // continue.
                if (SdkSettings.queueAvailable) {
                    adSender.insertQueueEntry("Impression", "1",
                            impressions[i], adPlacement);
                } else if (SdkSettings.isNetworkConnected(SdkSettings.context)) {
                    TrackingRequest impressionThread = new TrackingRequest(
                            impressions[i], "Impression", adPlacement);
                    SchedulerPool.getExecutor().execute(impressionThread);
                } else {
                    adSender.insertQueueEntry("Impression", "1",
                            impressions[i], adPlacement);
                }
            } catch (Exception e) {
                lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                reportError(e.toString(),
                        "DisplayAd_sendImpression", DisplayAds.trackingUrls,
                        SdkSettings.publisherId, zoneId, "", logTag, lineNumber);
            }
        }
    }

    /**
     * The VideoProgressTracker thread reads the view passed in here; the field keeps it so
     * shutdownRemaining can interrupt it.
     */
    public void startVideoMonitor(VideoView videoView) {

        monitorThread = new Thread(new VideoProgressTracker(this, videoView));
        monitorThread.start();
    }


	/**
	 * Fires each progress event once, when the value passes SdkSettings.startPercent, quartile1,
	 * quartile2, quartile3 and nearCompletePercent (each compared with >). A jump straight to 100
	 * therefore fires every event still pending, in order. Quartile components from the intent
	 * extras are launched afterwards.
	 */
	void trackProgress(Double currentProgress) {
		if(reachedStart==false && currentProgress>SdkSettings.startPercent)
		{
			reachedStart=true;
			try {
				// Events are sent on the UI thread through the task classes; if posting throws,
				// the event and its tracking URLs are sent directly on this thread instead.
				runOnUiThread(new VsTask(this));
			} catch (Exception e) {
				AdManager.trackEvent("vs");
				fireTrackingEvent(1);
			}
		}
		// START QUARTILE
		if (reached25 == false && currentProgress>SdkSettings.quartile1) {
			// The flag is set before dispatch, so a second call with the same progress sends
			// nothing.
			reached25 = true;

			try {
				runOnUiThread(new V25Task(this));

			} catch (Exception e) {

				AdManager.trackEvent("v25");
				fireTrackingEvent(2);

			}
		}

		// MIDPOINT QUARTILE
		if (reached50 == false && currentProgress>SdkSettings.quartile2) {
			reached50 = true;

			try {
				runOnUiThread(new V50Task(this));

			} catch (Exception e) {

				AdManager.trackEvent("v50");
				fireTrackingEvent(3);
			}
		}

		// THIRD QUARTILE
		if (reached75 == false && currentProgress>SdkSettings.quartile3) {
			reached75 = true;

			try {
				runOnUiThread(new V75Task(this));

			} catch (Exception e) {

				AdManager.trackEvent("v75");
				fireTrackingEvent(4);
			}
		}

		// COMPLETE QUARTILE
		if (reachedComplete == false
				&& currentProgress > SdkSettings.nearCompletePercent) {
			// Completion also clears playingFlag, which tells the monitor loop to stop.
			reachedComplete = true;
			playingFlag = false;

			try {
				runOnUiThread(new ClearTask(this));
			} catch (Exception exception) {
				localPath50 = "";
				localPath250 = "";
				contentType50 = "";
				contentType250 = "";
				campaignName = "";

				AdManager.trackEvent("vc");
				fireTrackingEvent(5);
			}
		}

		// LAUNCH THE COMPONENTS PASSED AS "package|class" EXTRAS, EACH ONCE ITS QUARTILE IS REACHED

		if (reached25 && quartile25 != null
				&& new StringTokenizer(quartile25, "|").countTokens() > 1) {
			// For example "p.q|Main" gives package "p.q" and class "p.q.Main"; the extra is
			// cleared first, so even a failed launch is never retried.
			StringTokenizer token = new StringTokenizer(quartile25, "|");
			String prefix25 = token.nextToken();
			String suffix25 = token.nextToken();
			String final25 = prefix25 + "." + suffix25;
			quartile25 = null;
			launchComponent(prefix25, final25);
		}

		if (reached50 && quartile50 != null
				&& new StringTokenizer(quartile50, "|").countTokens() > 1) {
			StringTokenizer token = new StringTokenizer(quartile50, "|");
			String prefix50 = token.nextToken();
			String suffix50 = token.nextToken();
			String final50 = prefix50 + "." + suffix50;
			quartile50 = null;
			launchComponent(prefix50, final50);
		}

		if (reached75 && quartile75 != null
				&& new StringTokenizer(quartile75, "|").countTokens() > 1) {
			StringTokenizer token = new StringTokenizer(quartile75, "|");
			String prefix75 = token.nextToken();
			String suffix75 = token.nextToken();
			String final75 = prefix75 + "." + suffix75;
			quartile75 = null;
			launchComponent(prefix75, final75);
		}

		if (reachedComplete && quartile100 != null
				&& new StringTokenizer(quartile100, "|").countTokens() > 1) {

			StringTokenizer token = new StringTokenizer(quartile100, "|");
			String prefix100 = token.nextToken();
			String suffix100 = token.nextToken();

			String final100 = prefix100 + "." + suffix100;
			quartile100 = null;
			launchComponent(prefix100, final100);
		}

	}

	/**
	 * Audio version of trackProgress with the same thresholds, using the audio task classes. Its
	 * start fallback fires only the tracking URLs, without a "vs" event, because playAudio has
	 * already sent "vs". Completion clears audioPlayingFlag instead of playingFlag.
	 */
	void trackProgressAlt(Double currentProgress) {
		if(reachedStart==false && currentProgress>SdkSettings.startPercent)
		{
			reachedStart=true;
			try {
				runOnUiThread(new AudioTask(this));
			} catch (Exception e) {
				fireTrackingEvent(1);
			}
		}

		// START QUARTILE
		if (reached25 == false && currentProgress>SdkSettings.quartile1) {
			reached25 = true;

			try {
				runOnUiThread(new AudioThreadV25(this));

			} catch (Exception e) {

				AdManager.trackEvent("v25");
				fireTrackingEvent(2);

			}
		}

		// MIDPOINT QUARTILE
		if (reached50 == false && currentProgress>SdkSettings.quartile2) {
			reached50 = true;

			try {
				runOnUiThread(new AudioThreadV50(this));

			} catch (Exception e) {

				AdManager.trackEvent("v50");
				fireTrackingEvent(3);
			}
		}

		// THIRD QUARTILE
		if (reached75 == false && currentProgress>SdkSettings.quartile3) {
			reached75 = true;

			try {
				runOnUiThread(new AudioThreadV75(this));

			} catch (Exception e) {

				AdManager.trackEvent("v75");
				fireTrackingEvent(4);
			}
		}

		// COMPLETE QUARTILE
		if (reachedComplete == false
				&& currentProgress > SdkSettings.nearCompletePercent) {
			reachedComplete = true;
			// Stops the audio watcher loop once the completion threshold has been passed.
			audioPlayingFlag = false;

			try {
				runOnUiThread(new AudioThreadVc(this));
			} catch (Exception exception) {

				localPath50 = "";
				campaignName = "";
				localPath250 = "";
				contentType50 = "";
				contentType250 = "";

				AdManager.trackEvent("vc");
				fireTrackingEvent(5);
			}
		}

		if (reached25 && quartile25 != null
				&& new StringTokenizer(quartile25, "|").countTokens() > 1) {
			StringTokenizer token = new StringTokenizer(quartile25, "|");
			String prefix25 = token.nextToken();
			String suffix25 = token.nextToken();
			String final25 = prefix25 + "." + suffix25;
			quartile25 = null;
			launchComponent(prefix25, final25);
		}

		if (reached50 && quartile50 != null
				&& new StringTokenizer(quartile50, "|").countTokens() > 1) {
			StringTokenizer token = new StringTokenizer(quartile50, "|");
			String prefix50 = token.nextToken();
			String suffix50 = token.nextToken();
			String final50 = prefix50 + "." + suffix50;
			quartile50 = null;
			launchComponent(prefix50, final50);
		}

		if (reached75 && quartile75 != null
				&& new StringTokenizer(quartile75, "|").countTokens() > 1) {
			StringTokenizer token = new StringTokenizer(quartile75, "|");
			String prefix75 = token.nextToken();
			String suffix75 = token.nextToken();
			String final75 = prefix75 + "." + suffix75;
			quartile75 = null;
			launchComponent(prefix75, final75);
		}

		if (reachedComplete && quartile100 != null
				&& new StringTokenizer(quartile100, "|").countTokens() > 1) {

			StringTokenizer token = new StringTokenizer(quartile100, "|");
			String prefix100 = token.nextToken();
			String suffix100 = token.nextToken();

			String final100 = prefix100 + "." + suffix100;
			quartile100 = null;
			launchComponent(prefix100, final100);
		}

	}

	/**
	 * Runs for local videos, because playVideo sets this activity as the prepared listener. It
	 * keeps the player for volume control, restarts the elapsed counter, hides both close buttons
	 * and schedules SkipThread after startDelayMs.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		LogUtil.logWarn(logTag,"Start onPrepared M");

		mediaPlayer = mp;

		try {

			muteIconCenter.setImageDrawable(PngIcon.UnMute.getDrawable(this));

			// Marks the video as ready before SkipThread is scheduled below.
			readyFlag = true;
			preparedFlag = true;
			elapsedMs = 0;


			pendingLogUrl = DisplayAds.logUrl;
			closeButtonTop.setVisibility(View.GONE);
			closeButtonBottom.setVisibility(View.GONE);
            scheduleOnReady();
            // Must run after mediaPlayer is assigned above, because it sets the volume on it.
            updateVolume();

		} catch (Exception e) {
			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			reportError(
					e.toString(),
					"DisplayAd_mediaplayer(onPrepare)",
					imageUrl,
					SdkSettings.publisherId,
					zoneId,
					"",
					logTag,
					lineNumber);
		}

		LogUtil.logWarn(logTag,"end onPrepared M");
	}

    private void updateVolume() {
        try {
            // Exactly "0" means sound on with volume 1,1; any other value mutes the player to 0,0
            // and shows the mute icon on the centre and left overlays.
            if (SdkSettings.mute.equalsIgnoreCase("0")) {


                muteIconCenter.setImageDrawable(PngIcon.UnMute.getDrawable(appContext));
                muteIconLeft.setImageDrawable(PngIcon.UnMute.getDrawable(appContext));
                mediaPlayer.setVolume(1, 1);
            } else {

                muteIconCenter.setImageDrawable(PngIcon.Mute.getDrawable(appContext));
                muteIconLeft.setImageDrawable(PngIcon.Mute.getDrawable(appContext));
                mediaPlayer.setVolume(0, 0);
            }
        } catch (Exception e) {

            Boolean.parseBoolean(SdkSettings.debugLoggingFlag);

        }
    }

    /**
     * Only the two close buttons have this listener. Both track "adcl" and stop the trackers, then
     * clear the host container when embedded, or mark the ad as skipped and close it with code 8.
     */
    @Override
	public void onClick(View v) {
		LogUtil.logWarn(logTag,"Start onClick M");

		// An interstitial still inside its delay is forced to the skip state; a video counts as
		// skipped only if it has not completed.
		if (v == closeButtonTop) {

			AdManager.trackEvent("adcl");
			shutdownRemaining();
			if (embeddedMode) {
				localPath50 = "";
				campaignName = "";
				localPath250 = "";
				contentType50 = "";
				contentType250 = "";

				containerView.removeAllViews();

			}else {
				if (adView instanceof WebView || adView instanceof TextView) {

					if (adTimer != null) {

						if (elapsedMs < skipDelayMs) {

							elapsedMs = skipDelayMs + 100;

							skipRequested = true;

						}

					}

				}

				else if (adView instanceof VideoView) {

					if (completedFlag == false) {

						skipRequested = true;

					}

				}

				// Only the top button also cancels the interstitial timer here; after the bottom
				// one, the next AdTimerTask tick sees skipRequested and stops itself.
				if (skipRequested) {
					closeAd(8);
					try {
						adTimer.cancel();
						adTimer = null;
						elapsedMs = 0;
					} catch (Exception e) {
					}

					shutdownRemaining();

				}
			}
		}

		else if (v == closeButtonBottom) {

			AdManager.trackEvent("adcl");
			shutdownRemaining();

			if (embeddedMode) {
				localPath50 = "";
				campaignName = "";
				localPath250 = "";
				contentType50 = "";
				contentType250 = "";

				containerView.removeAllViews();

			} else {
				if (adView instanceof WebView || adView instanceof TextView) {

					if (adTimer != null) {

						if (elapsedMs < skipDelayMs) {

							elapsedMs = skipDelayMs + 100;

							skipRequested = true;

						}

					}

				}

				else if (adView instanceof VideoView) {

					if (completedFlag == false) {

						skipRequested = true;

					}

				}


				if (skipRequested) {
					closeAd(8);

					shutdownRemaining();
				}
			}
		}

		// After any close click a WebView is paused and the reference dropped.
		if (adView instanceof WebView) {

			((WebView) adView).onPause();
			adView = null;
		}

		LogUtil.logWarn(logTag,"end onClick M");

	}

	/**
	 * Marks the video as fully played, which sends every quartile still pending, and closes the ad
	 * with code 9 unless the user had already skipped it.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {


		LogUtil.logWarn(logTag,"Start onCompletion M");

        progressPercent = 100;
        trackProgress(progressPercent);

        playingFlag = false;
        completedFlag = true;
        // Trackers are stopped before closeAd so no progress message arrives during the close.
        shutdownRemaining();

        if (skipRequested == false) {
            closeAd(9);

            shutdownRemaining();
        }

        try {
            // In embedded mode the finished video is also removed from the host container.
            if (embeddedMode) {

                containerView.removeAllViews();
            }
        } catch (Exception e) {
        }

		LogUtil.logWarn(logTag,"end onCompletion M");

	}

	/**
	 * Formats with US symbols so the decimal point parses back in any locale; for example 33.3333
	 * becomes 33.33, and 50.0 becomes 50.
	 */
	double roundPercent(double oldPercent) {
		DecimalFormat df = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));
		return Double.valueOf(df.format(oldPercent));

	}

	/**
	 * Maps an event number to its URL list: 1 start, 2 videoFirstTrack, 3 videoSecondTrack, 4
	 * videoMidpointTrack, 5 complete; any other number sends nothing.
	 */
	void fireTrackingEvent(int flag) {

		switch (flag) {
		case 1:
			fireVdTrack(videoStartTrack);

			break;
		case 2:
			fireVdTrack(videoFirstTrack);

			break;
		case 3:
			fireVdTrack(videoSecondTrack);

			break;
		case 4:
			fireVdTrack(videoMidpointTrack);

			break;
		case 5:
			fireVdTrack(videoCompleteTrack);

			break;
		default:
			break;
		}
	}

	/**
	 * Sends one event's '|'-separated URLs, skipping empty and "na" entries, by the usual queue or
	 * network rule; it also clears SdkSettings.firstLaunch and resets AdManager.
	 */
	void fireVdTrack(String vdTrack) {
		SdkSettings.firstLaunch = false;

		AdManager.reset();
		trackingUrls = vdTrack;

		// Definitions are saved as: urlA|urlB|urlC|urlD|
		String[] vdTrackList;

		// Trailing empty entries are dropped by split, for example "u1|na|" gives ["u1","na"] and
		// only u1 is sent.
		vdTrackList = trackingUrls.split("\\|");

		for (int i = 0; i < vdTrackList.length; i++) {

			if (SdkSettings.queueAvailable) {

				if (vdTrackList[i].equalsIgnoreCase("na")==false&&vdTrackList[i].equalsIgnoreCase("")==false)
				{
					adSender.insertQueueEntry("VDTrack", "1",
						vdTrackList[i], adPlacement);
				}
			} else if (SdkSettings.isNetworkConnected(SdkSettings.context)) {
				if (vdTrackList[i].equalsIgnoreCase("na")==false&&vdTrackList[i].equalsIgnoreCase("")==false)
				{
					TrackingRequest impressionThread = new TrackingRequest(
						vdTrackList[i], "VDTrack", adPlacement);
					SchedulerPool.getExecutor().execute(impressionThread);
				}
			} else {
				if (vdTrackList[i].equalsIgnoreCase("na")==false&&vdTrackList[i].equalsIgnoreCase("")==false)
				{
					adSender.insertQueueEntry("VDTrack", "1",
						vdTrackList[i], adPlacement);
				}
			}

		}
	}

	/**
	 * Treats the first down or up event on the ad as a click: it tracks it, stops the trackers,
	 * sends the click-tracking URLs, cancels the interstitial timer and opens the click target.
	 * Returning true consumes every event, so the view's own touch handling never runs.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent e) {
		LogUtil.logWarn(logTag,"Start onTouch M");
		String openUrl;

		// One click per ad: the guard covers both the down and the up event.
		if ((e.getAction() == MotionEvent.ACTION_DOWN
				|| e.getAction() == MotionEvent.ACTION_UP) && clickHandled == false) {

			// Set before any work is done, so the matching up event of the same tap is ignored.
			clickHandled = true;

			AdManager.trackEvent("onAdClick");

			// STOP TRACKING
			shutdownRemaining();

			final Context context = view.getContext();

			if (clickUrl != null) {
				resolvedClickUrl = clickUrl;
			} else {
				resolvedClickUrl = "";
			}

			// fires click tracking event
			if (clickTrackUrl.length() > 5) {
				// Click-tracking URLs longer than five characters are sent at once on
				// SchedulerPool and are never queued, even when offline.
				resolvedClickTrackUrls = clickTrackUrl;
				String[] clickUrls;

				clickUrls = resolvedClickTrackUrls.split("\\|");

				for (int i = 0; i < clickUrls.length; i++) {

					TrackingRequest adClickThread = new TrackingRequest(
							clickUrls[i], "ClickTrackURL", "");
					SchedulerPool.getExecutor().execute(adClickThread);
				}
			} else {
				resolvedClickTrackUrls = "";
			}
			// A click URL that is empty or a single space only records the click; nothing is
			// opened.
			if (resolvedClickUrl.equalsIgnoreCase("") == false
					&& resolvedClickUrl.equalsIgnoreCase(" ") == false) {

				// STOPS FURTHER ACTIVITY AFTER ONE CLICK
				if (adTimer != null) {
					adTimer.cancel();
					adTimer = null;

					elapsedMs = 0;
				}

				// URLs containing "oadest=__vid" (an empty action) or exactly two characters long
				// are only logged.
				if (resolvedClickUrl.contains("oadest=__vid") == false
						&& resolvedClickUrl.length() != 2) {
					if (resolvedClickUrl.contains("oadest")) {

						int j = resolvedClickUrl.indexOf("oadest");

						String storeStr = resolvedClickUrl.substring(j);

						String urlHeader = resolvedClickUrl.substring(0, j);

						// Rejoining the two substrings gives back the same string, so callToAction
						// receives the full click URL.
						String current = urlHeader + "" + storeStr;

						callToAction(resolvedClickUrl, context, current);

					} else {
						lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
						LogUtil.logWithLevel("i", "Adnet tracking click url  " + resolvedClickUrl, logTag, lineNumber);

						// URLs without "oadest" are opened as plain links through openUrl.
						openUrl = resolvedClickUrl;

						lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
						LogUtil.logWithLevel("i", "Adnet final url displayad" + openUrl, logTag, lineNumber);
						openUrl(context, openUrl);
					}

				} else {
					lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
					LogUtil.logWithLevel("i", "Adnet click url from on touch oadest missing   "
							+  clickUrl + pendingLogUrl, logTag,lineNumber);
				}

			}
		}
		LogUtil.logWarn(logTag,"end onTouch M");
		return true;
	}

	/**
	 * Chooses which caller runCallAction returns to: embedded mode clears the host container and
	 * uses none; "pre" and "mid" use SdkSettings.callerLine; "post" and any other placement use
	 * none. Any exception, including a malformed action URL, closes the ad with code 23.
	 */
	@SuppressLint("NewApi")
	private void callToAction(String resolvedClickUrl, Context context, String current) {
		try {
			LogUtil.logWarn(logTag,"Start callToAction M");

			if (embeddedMode) {
				containerView.removeAllViews();
				runCallAction(context, current, "");
			}
			else {

				String callerAct = "";
				if (adPlacement.equalsIgnoreCase("pre")) {
					callerAct = SdkSettings.callerLine;
				}

				if (adPlacement.equalsIgnoreCase("mid")) {
					callerAct = SdkSettings.callerLine;
				}
				if (adPlacement.equalsIgnoreCase("post")) {
					callerAct = "";
				}

				runCallAction(context, current, callerAct);
			}

		} catch (Exception e) {
			closeAd(23);
		}

		LogUtil.logWarn(logTag,"end callToAction M");

	}

	@SuppressLint("NewApi")
	private void runCallAction(Context context, String clickTarget, String callerAct) throws UnsupportedEncodingException {
		LogUtil.logWarn(logTag,"Start callAction M");

		// THE ACTION IS ENCODED AFTER "oadest=" AND ENDS AT "__vid"
		int start = resolvedClickUrl.indexOf("oadest=");
		// The 7 skips the characters of "oadest=" itself.
		String oadest = resolvedClickUrl.substring(start + 7);
		String myUrl = URLDecoder.decode(oadest.substring(0, oadest.indexOf("__vid")), "UTF-8");

		// Text without "://" has no second part, so this throws and the caller closes the ad.
		String fullActionName = myUrl.split("://")[1];
		String[] arguments = fullActionName.split("/");
		String actionName = arguments[0];
		// internal action
		if (actionName.equalsIgnoreCase("sms")) {
			// sms: the second segment is the number, which must be longer than two characters, and
			// the third is the URL-encoded message.
			launchActivity(callerAct);
			try {
				if (arguments[1].length() > 2 && arguments[2].length() > 0) {
					sendSms(SdkSettings.context, URLDecoder.decode(arguments[2]),
							arguments[1]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (actionName.equalsIgnoreCase("call")) {
			launchActivity(callerAct);
			try {
				if (arguments[1].length() > 0) {
					// call: the number is put into a tel: URI for ACTION_DIAL, which opens the
					// dialer with the number filled in rather than placing the call.
					String uri = "tel:"+arguments[1];
					Intent intent = new Intent(Intent.ACTION_DIAL ,Uri.parse(uri));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					SdkSettings.context.startActivity(intent);
				}
			} catch (Exception e) {
				closeAd(23);
			}

		} else if (actionName.equalsIgnoreCase("email")) {
			launchActivity(callerAct);
			try {
				if (arguments[1].length() > 0) {
					String recipient = arguments[1];
					// email: only a recipient matching isValidEmail is used; the subject and body
					// are the third and fourth segments, URL-decoded.
					if (isValidEmail(recipient)) {
						String subject = URLDecoder.decode(arguments[2], "UTF-8");
						String body = URLDecoder.decode(arguments[3], "UTF-8");
						if (recipient.length() > 0) {
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.putExtra(Intent.EXTRA_EMAIL,
									new String[] { recipient });
							intent.putExtra(Intent.EXTRA_SUBJECT, subject);
							intent.putExtra(Intent.EXTRA_TEXT, body);
							// The intent is pinned to one fixed mail-app component; if that app is
							// not installed, startActivity throws and the ad closes with code 23.
							intent.setClassName("com.google.android.gm",
									"com.google.android.gm.ComposeActivityGmail");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							SdkSettings.context.startActivity(intent);
						}
					}
				}
			} catch (Exception e) {
				closeAd(23);
			}
		} else if (actionName.equalsIgnoreCase("calender")) {
			launchActivity(callerAct);
			try {
				String title = URLDecoder.decode(arguments[2], "UTF-8");
				// The action name is spelled "calender". The second segment holds "start,end" in
				// epoch milliseconds; either may be empty, but a non-numeric value makes parseLong
				// throw and close the ad.
				String[] times = arguments[1].split(",");
				String startTime = "";
				String endTime = "";
				try {
					if (times[0].length() > 0) {
						startTime = times[0];
					}
				} catch (Exception e) {
				}
				try {
					if (times[1].length() > 0) {
						endTime = times[1];
					}
				} catch (Exception e) {
				}

				Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");
				if (startTime.equalsIgnoreCase("") == false)
					intent.putExtra("beginTime", Long.parseLong(startTime));
				if (endTime.equalsIgnoreCase("") == false)
					intent.putExtra("endTime", Long.parseLong(endTime));
				// The event is pre-filled to repeat yearly and opened in the calendar editor.
				intent.putExtra("rrule", "FREQ=YEARLY");
				intent.putExtra("title", title);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SdkSettings.context.startActivity(intent);

			} catch (Exception e) {
				closeAd(23);
			}
		} else if (actionName.equalsIgnoreCase("image")) {
			launchActivity(callerAct);
			try {
				if (arguments[1].length() > 0) {
					// image: the URL-decoded second segment is downloaded through DownloadManager.
					downloadImage(URLDecoder.decode(arguments[1], "UTF-8"));

				}
			} catch (Exception e) {
				closeAd(23);
			}
		} else if (actionName.equalsIgnoreCase("map")) {
			launchActivity(callerAct);
			try {
				String locationName = URLDecoder.decode(arguments[1], "UTF-8");
				// map: the place name becomes a geo query, and the intent is started only if some
				// app can handle it.
				Uri locationUri = Uri.parse("geo:0,0?q=" + Uri.encode(locationName));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(locationUri);
				if (intent.resolveActivity(SdkSettings.context.getPackageManager()) != null) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					SdkSettings.context.startActivity(intent);
				}

			} catch (Exception e) {
				closeAd(23);
			}
		} else {
			// Any other action name opens the whole click URL as a link and ends the activity.
			openUrl(context, clickTarget);
			finish();
		}
		LogUtil.logWarn(logTag,"end callAction M");

	}

	/**
	 * A name longer than five characters is treated as an activity class of this app, started, and
	 * followed by finish; otherwise the activity just finishes.
	 */
	private void launchActivity(String callerAct) {
		if (callerAct.length() > 5) {
			Intent callingActivity = new Intent();
			callingActivity.setClassName(this, callerAct);
			startActivity(callingActivity);
			finish();
		} else {
			finish();
		}
	}

	/**
	 * Queues the file in the public Downloads folder under the name DeviceInfo.md5 returns for the
	 * URL, over Wi-Fi or mobile data but not while roaming; every failure is swallowed.
	 */
	private void downloadImage(String imageUrl) {
		try {
			Uri downloadUri = Uri.parse(imageUrl);

			DownloadManager dm = (DownloadManager) SdkSettings.context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(
					downloadUri);

			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
					| DownloadManager.Request.NETWORK_MOBILE)
					.setAllowedOverRoaming(false)
					.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
							DeviceInfo.md5(imageUrl));

			dm.enqueue(request);
		} catch (Exception e) {
		}

	}

	/**
	 * Opens a click URL after tag replacement. With SdkSettings.browser "0" the in-app browser is
	 * used and this activity finishes; with any other value an external ACTION_VIEW is started and
	 * this activity stays open.
	 */
	void openUrl(Context context, String url) {
		Intent intent;
		boolean useHttpFlag = false;
		String openUrl = TagReplacer.replaceTags(url);

		if (SdkSettings.browser.equalsIgnoreCase("0")) {

			// Embedded mode opens the browser with no caller and clears the host container.
			if (embeddedMode) {
				InAppBrowser.launch(context, openUrl, false, "");
				containerView.removeAllViews();
			}
			else {

				String callerAct = "";
				boolean notPreRoll = true;
				// "pre" and "mid" hand the caller name to the browser; "mid" also clears
				// SdkSettings.callerLine, so a later closeAd finishes instead of starting the
				// caller again.
				if (adPlacement.equalsIgnoreCase("pre")) {
					callerAct = SdkSettings.callerLine;
					notPreRoll = false;
				}

				if (adPlacement.equalsIgnoreCase("mid")) {
					callerAct = SdkSettings.callerLine;
					SdkSettings.callerLine = "";
				} else {
					// The flag ends up true only for placements other than "pre" and "mid".
					useHttpFlag = notPreRoll;
				}
				// For "post" the browser gets SdkSettings.callerLine directly, because callerAct
				// stays empty for that placement.
				InAppBrowser.launch(context, openUrl, useHttpFlag,
						adPlacement.equalsIgnoreCase("post") ? SdkSettings.callerLine : callerAct);
				finish();
			}

		} else {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(openUrl));
			startActivity(intent);
		}
	}

    /**
     * Reports the MediaPlayer error, closes with code 11 and finishes on the first error, and
     * returns true for it. Both flags are false at first, so both blocks run and finish is called
     * twice; later errors return false.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        LogUtil.logWarn(logTag,"Start onError M");
        boolean handled = false;
        try {
            AdManager.trackEvent("error");
            playingFlag = false;
            lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
            reportError("MediaPlayerError", "DisplayAd_onerror", imageUrl,
                    SdkSettings.publisherId, zoneId, "", logTag, lineNumber);
            if (errorHandled == false) {
                handled = true;
                errorHandled = true;
                closeAd(11);

                SdkSettings.adsAllowed = false;
                finish();
            }
            if (errorFinished == false) {
                handled = true;
                errorFinished = true;
                SdkSettings.adsAllowed = false;
                finish();
            }

        } catch (Exception e) {

            e.printStackTrace();

        }
        LogUtil.logWarn(logTag,"end onError M");
        return handled;
    }

	// ////////////////////////////////////////////////////////////////////////////////////
	public void closeAd(int callerId) {
        // Every exit goes through here. It marks the ad inactive, posts LaunchNextActivityThread
        // and clears a pending delay, then finishes when there is no caller. With a caller, "post"
        // finishes callingActivity, embedded mode clears the container, and otherwise the caller
        // class is started.
        activeFlag = false;
        runOnUiThread(new LaunchNextActivityThread(
                this));

        // The delay flag is one-shot, so onBackPressed's direct relaunch branch cannot run after a
        // close.
        if (SdkSettings.adDelay.equalsIgnoreCase("1")) {

            SdkSettings.adDelay = "0";

        }

		// Without a caller class name there is nothing to return to, so the activity just ends.
		if (SdkSettings.callerLine.length() == 0) {

			finish();
		} else {
            try {
                // CALLING AN ACTIVITY
                if (adPlacement.equalsIgnoreCase("pre")) {
                    // A pre-roll close turns off SDK logging before control goes back to the host.
                    SdkSettings.logEnabled = false;
                }

                // Views are removed on the UI thread because closeAd is also called from the timer
                // thread.
                runOnUiThread(new RemoveAllViewsThread(
                        this));

                if (adPlacement.equalsIgnoreCase("post")) {
                    // callingActivity is the static activity recorded for the request.
                    callingActivity.finish();
                } else {
                    if (embeddedMode) {


						containerView.removeAllViews();
                    } else {

						Intent callingActivity = new Intent();
						callingActivity.setClassName(appContext, SdkSettings.callerLine);
						startActivity(callingActivity);

						// Tells onDestroy to keep the cached ads, since the caller has taken over.
						launchedOther = true;

						// When the configured API version contains "0", finish is called here as
						// well as at the end.
						if (SdkSettings.apiVersion.contains("0")) {
							finish();
						}
					}
				}

            } catch (Exception e) {

                lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

                LogUtil.logWithLevel("e",
                        "Exception  2 " + e, logTag, lineNumber);
            }

        }
        // Runs on every path, so the activity always ends after a close.
        finish();
    }

	////////////////////////////////////////////////////////////////////////////////

    @SuppressLint("ClickableViewAccessibility")
	static void startBackgroundTask() {

        // Starts the FetchCallback work on a new thread, so displayBanner does not wait for it.
        FetchCallback adMediator = new FetchCallback();

        Thread adThread = new Thread(adMediator);
        adThread.start();

    }

    /**
     * Always logs the error; a report is sent on a new thread only when
     * SdkSettings.crashTrackingActive is set.
     */
    public static void reportError(String exception, String classMethod, String downloadUrl, String publisherId,
                                   String zoneId, String extraFlag, String tag, int line) {

		LogUtil.logWithLevel("e", "error is " + exception + " "+classMethod, tag, line);

		if (SdkSettings.crashTrackingActive) {

            new Thread(new SendExceptionReportTask(exception, classMethod, downloadUrl, publisherId, zoneId, extraFlag)).start();
		}

	}

	public static String currentDateTime() {

        Date date = Calendar.getInstance().getTime();
        // Uses the default locale's date-and-time style, so the text differs between devices.
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        return dateFormat.format(date);
    }

	/**
	 * The LinearLayout parameters here are placeholders; createView replaces them with
	 * RelativeLayout parameters before the views are added.
	 */
	private ImageView createImageView(Drawable d) {
		ImageView image = new ImageView(appContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lp.gravity = Gravity.CENTER_VERTICAL;
		image.setLayoutParams(lp);
		image.setImageDrawable(d);

		return image;
	}

	/**
	 * The 60 × 60 px size is only a placeholder that createView replaces with a screen-based size.
	 */
	private ImageView createCloseButton(Drawable d) {

		ImageView button = new ImageView(appContext);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(60, 60);
		button.setLayoutParams(lp);

		button.setImageDrawable(d);

		return button;
	}



    /**
     * Writes the remaining whole seconds, (duration - position) / 1000, to all four countdown
     * labels: 30000 ms and 12400 ms give 17. When position equals duration it writes 0 and stops
     * the trackers. It changes views, so it must run on the UI thread; any exception, such as
     * adView not being a VideoView, is ignored.
     */
    @SuppressLint("HandlerLeak")
    final void monitorMediaPlayer() {
        LogUtil.logWarn(logTag,"Start mediaPlayerMonitor M");

        try {


			if (((VideoView) adView) != null) {
                if (((VideoView) adView).getDuration() == ((VideoView) adView)
                        .getCurrentPosition()) {

                    countdownRight.setText("" + (((VideoView) adView).getDuration() - ((VideoView) adView).getCurrentPosition()) / 1000 + " seconds remaining ");
                    countdownLeft.setText("" + (((VideoView) adView).getDuration() - ((VideoView) adView).getCurrentPosition()) / 1000 + " seconds remaining ");
                    countdownCenter.setText("" + (((VideoView) adView).getDuration() - ((VideoView) adView).getCurrentPosition()) / 1000 + " seconds remaining ");
                    countdownBottom.setText("" + (((VideoView) adView).getDuration() - ((VideoView) adView).getCurrentPosition()) / 1000 + " seconds remaining ");
                    shutdownRemaining();

                } else {

                    countdownRight.setText("" + (((VideoView) adView).getDuration() - ((VideoView) adView).getCurrentPosition()) / 1000 + " seconds remaining ");
                    countdownLeft.setText("" + (((VideoView) adView).getDuration() - ((VideoView) adView).getCurrentPosition()) / 1000 + " seconds remaining ");
                    countdownCenter.setText("" + (((VideoView) adView).getDuration() - ((VideoView) adView).getCurrentPosition()) / 1000 + " seconds remaining ");
                    countdownBottom.setText("" + (((VideoView) adView).getDuration() - ((VideoView) adView).getCurrentPosition()) / 1000 + " seconds remaining ");

                }
			}

		} catch (Exception e) {

		}
        LogUtil.logWarn(logTag,"end mediaPlayerMonitor M");

	}

	/**
	 * Starts an activity of another package named in a quartile extra, but only if it resolves and
	 * is exported; otherwise nothing happens. After a successful launch this activity finishes.
	 */
	private void launchComponent(String packageName, String className) {
		try {
			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			launchIntent.setComponent(new ComponentName(packageName, className));

			ResolveInfo info = getPackageManager().resolveActivity(launchIntent, 0);
			// A missing or non-exported component returns silently, so the ad keeps playing.
			if (info == null || info.activityInfo == null || !info.activityInfo.exported) {
				return;
			}

			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(launchIntent);
			finish();
		} catch (Exception e) {

		}
	}

	/**
	 * Schedules SkipThread after startDelayMs. new Handler() binds to the calling thread's Looper,
	 * so this is called from UI-thread paths such as onPrepared and displayInterstitial.
	 */
	private void scheduleOnReady() {
		long updateDelay = startDelayMs;
		if (embeddedMode == false) {
			orientation = getResources().getConfiguration().orientation;
		}
		new Handler().postDelayed(new SkipThread(this), updateDelay);
	}

    /**
     * Plays the zone's first cached audio ad with a MediaPlayer kept in SdkSettings, so it can
     * keep playing after this activity finishes. It reloads settings the same way initAdPosition
     * does, copies the row into the static fields, sends start and tracking events, starts the
     * watcher thread and then leaves the activity. With no audio row it only reports a
     * "NoAdtoShow" opportunity.
     */
    public void playAudio(Context context, String adZone) {
		SdkSettings.adType = "audio";
        audioPlayingFlag = true;

        // This activity becomes the audio-focus listener, so onAudioFocusChange can stop the
        // shared player.
        AudioManager am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(DisplayAds.this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        // All progress events may fire again for the new clip.
        reachedStart = false;
        reached25 = false;
        reached50 = false;
        reached75 = false;
        reachedComplete = false;
        try {
            appContext = context;
            SdkSettings.context = context;
            SdkSettings.bannerCounter = adPosition;
            // Same order as initAdPosition: static values to SdkSettings, runtime overrides, then
            // back into the statics.
            initConstants();
            adSender = new QueueDbHelper(appContext);

            dbHelper = new ConfigDatabase(SdkSettings.context);
            RuntimeConfigParser varsDb = new RuntimeConfigParser(
                    dbHelper);
            varsDb.initRuntimeVariables();
            initLocalVariables();
            AdDatabase adDBHelper = new AdDatabase(SdkSettings.context);
            Cursor cursor = adDBHelper.queryAds("audio", adZone);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                // A player left from a previous ad is released before the new one is created.
                if (SdkSettings.mediaPlayer != null) {

                    SdkSettings.mediaPlayer.release();
                }
                try {
                    AdManager.start();
                    AdManager.stop();
                    clickUrl = cursor.getString(cursor
                            .getColumnIndex("image_click"));
                    logUrl = cursor.getString(cursor
                            .getColumnIndex("image_log"));
                    // Unlike fetchBanner, this copy does not change SdkSettings.skipDelay.
                    mediaUrl = "file://"
                            + cursor.getString(cursor
                            .getColumnIndex("Creative_file_path"));

                    clickTrackUrl = cursor
                            .getString(cursor
                                    .getColumnIndex("image_clicktrack"));

                    // for view tracking

                    imageUrl = cursor.getString(cursor
                            .getColumnIndex("image_url"));
                    videoTrackUrl = cursor.getString(cursor
                            .getColumnIndex("video_trackurl"));

                    videoStartTrack = cursor.getString(cursor
                            .getColumnIndex("image_vdstarttrack"));

                    videoFirstTrack = cursor.getString(cursor
                            .getColumnIndex("image_vdfirsttrack"));

                    videoSecondTrack = cursor.getString(cursor
                            .getColumnIndex("image_vdsecondtrack"));

                    videoMidpointTrack = cursor.getString(cursor
                            .getColumnIndex("image_vdmidpointtrack"));

                    videoCompleteTrack = cursor.getString(cursor
                            .getColumnIndex("image_vdcompletetrack"));
                    bannerId = cursor.getString(cursor
                            .getColumnIndex("image_bannerId"));
                    zoneId = cursor.getString(cursor
                            .getColumnIndex("image_zoneId"));
                    adType = cursor.getString(cursor
                            .getColumnIndex("image_type"));
                    localPath50 = cursor.getString(cursor
                            .getColumnIndex("local_path50"));
                    localPath250 = cursor.getString(cursor
                            .getColumnIndex("local_path250"));
                    contentType50 = cursor.getString(cursor
                            .getColumnIndex("content_type50"));
                    contentType250 = cursor.getString(cursor
                            .getColumnIndex("content_type250"));
                    campaignName = cursor.getString(cursor
                            .getColumnIndex("campain_name"));

                    // MediaPlayer.create prepares the file synchronously, so start can follow
                    // directly.
                    SdkSettings.mediaPlayer = MediaPlayer.create(context,
                            Uri.parse(mediaUrl));
                    SdkSettings.mediaPlayer.start();
                    SdkSettings.firstLaunch = true;
                    audioPlayingFlag = true;


                    try {
                        // Duration in seconds as text, e.g. 45500 ms gives "45.5".
                        SdkSettings.adDurationSeconds = ((Double) (Double
                                .parseDouble("" + SdkSettings.mediaPlayer.getDuration()) / 1000))
                                .toString();

                    } catch (Exception e) {
                    }

                    try {

                        AdManager.trackEvent("vs");

                    } catch (Exception e) {
                        AdManager.trackEvent("vs");
                    }

                    scheduleAudioReady();

                    pendingLogUrl = DisplayAds.logUrl;
                    // When onStart has already reported the opportunity, audioFlag is true and it
                    // is not sent again; a direct call reports it with placement "audio".
                    if (audioFlag == false) {
                        adPlacement = "audio";

                        sendOpportunityStatus(adPlacement, SdkSettings.publisherId,
                                SdkSettings.adZone);
                    }
                    audioFlag = false;

                    // The row is deleted once playback has started, so the same audio ad is not
                    // served again.
                    if (bannerId.length() > 1) {
                        adDBHelper.deleteBanner(bannerId);
                    }

                    audioTracking();
                    startAudioThread();

                    // The activity leaves right away: with a caller and no skip request, "post"
                    // just finishes and other placements go through closeAd(2); without a caller
                    // it finishes.
                    if (SdkSettings.callerLine.length() > 5 && SdkSettings.skipCallerLaunch == false) {

                        if(adPlacement.equalsIgnoreCase("post")==false) {
							closeAd(2);
						}else
						{
							finish();
						}

                    }else
					{
						finish();
					}

                } catch (IllegalArgumentException e) {
                    Boolean.parseBoolean(SdkSettings.debugLoggingFlag);
                } catch (SecurityException e) {
                    Boolean.parseBoolean(SdkSettings.debugLoggingFlag);
                } catch (IllegalStateException e) {
                    Boolean.parseBoolean(SdkSettings.debugLoggingFlag);
                }
                // Listeners are attached after the activity has been told to finish; they are
                // attached to the static player, which keeps playing.
                SdkSettings.mediaPlayer
                        .setOnCompletionListener(new PlaybackCompletionListener(this));

                SdkSettings.mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this));


            } else {
                pendingLogUrl = DisplayAds.logUrl;
                adPlacement = "Audio";
                // With no audio ad, the opportunity is sent at once with the fixed reason
                // "NoAdtoShow" and is never queued.
                TrackingRequest impressionThread = new TrackingRequest(
                        SdkSettings.bannerUrl + "&rea=" + "NoAdtoShow" + "&zid=" + adZone, "Opportunity", adPlacement);
                SchedulerPool.getExecutor().execute(impressionThread);

            }
        } catch (Exception e) {

        }


	}

    /**
     * Sends every '|'-separated video-tracking URL at once on SchedulerPool when the list is
     * longer than five characters; otherwise the working copy is cleared.
     */
    public void audioTracking() {
		LogUtil.logWarn(logTag,"Start audioTracking M");

        if (videoTrackUrl.length() > 5) {
            resolvedVideoTrackUrls = videoTrackUrl;
            String[] videoUrls;

            videoUrls = resolvedVideoTrackUrls.split("\\|");

            for (int i = 0; i < videoUrls.length; i++) {

                TrackingRequest videoTrackThread = new TrackingRequest(videoUrls[i], "VideoTrackURL", "");
                SchedulerPool.getExecutor().execute(videoTrackThread);
            }
        } else {
            resolvedVideoTrackUrls = "";
        }

		LogUtil.logWarn(logTag,"end audioTracking M");

	}

    /**
     * The PlaybackProgressWatcher thread is interrupted by shutdownRemaining.
     */
    private void startAudioThread() {

        audioTrackThread = new Thread(new PlaybackProgressWatcher(this));
        audioTrackThread.start();
    }

    /**
     * SkipLogThread runs after startDelayMs on the calling thread's Looper.
     */
    private void scheduleAudioReady() {
        Handler handler = new Handler();
        long updateDelay = startDelayMs;
        handler.postDelayed(new SkipLogThread(this),
                updateDelay);
    }

    private boolean isValidEmail(String email) {
        String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern patern = Pattern.compile(EMAIL_REGEX);
        Matcher matcher = patern.matcher(email);
        return matcher.matches();

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
		LogUtil.logWarn(logTag,"Start onAudioFocusChange M");
        // A temporary loss stops and releases the shared player if it is playing and ends
        // tracking.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            try {
                if (SdkSettings.mediaPlayer.isPlaying()) {
                    AdManager.trackEvent("adcl");
                    SdkSettings.mediaPlayer.stop();
                    SdkSettings.mediaPlayer.release();
                    shutdownRemaining();
                }
            } catch (Exception e) {

            }
        } else {
            try {
                // A permanent loss stops playback only when the current ad type is not "audio";
                // other focus changes do nothing.
                if (focusChange != AudioManager.AUDIOFOCUS_GAIN && focusChange == AudioManager.AUDIOFOCUS_LOSS
                        && adType.equalsIgnoreCase("audio") == false && SdkSettings.mediaPlayer.isPlaying()) {
                    AdManager.trackEvent("adcl");
                    SdkSettings.mediaPlayer.stop();
                    SdkSettings.mediaPlayer.release();
                    shutdownRemaining();
                }
            } catch (Exception e) {

            }
        }
        LogUtil.logWarn(logTag,"end onAudioFocusChange M");
    }

	// Invokes the sms app and pre-populates the content
	public static boolean sendSms(Context context, String message, String number) {
		// Wraps the single number as a one-element list.
		return sendSmsTo(context, message, Collections.singletonList(number));
	}

	/**
	 * Opens the SMS app with the addresses and text filled in; it never sends a message itself. It
	 * returns false when no app accepts the intent.
	 */
	@SuppressLint("NewApi")
    // Invokes the sms app and pre-populates the content
	public static boolean sendSmsTo(Context context, String message, List<String> addresses) {
		LogUtil.logWarn(logTag,"Start sendSms M");

		String joinedAddresses = TextUtils.join(",", addresses);
		// Several addresses are joined with commas, e.g. ["111","222"] gives "sms:111,222".
		Uri smsToUri = Uri.parse("sms:" + joinedAddresses);

		Intent intent = new Intent();
		intent.setData(smsToUri);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		intent.putExtra("sms_body", message);
		intent.putExtra("address", joinedAddresses);

		// From KitKat on, ACTION_SENDTO is used, and the default SMS app is set as the package
		// only below LOLLIPOP_MR1.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			intent.setAction(Intent.ACTION_SENDTO);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			String defaultApplication = Telephony.Sms.getDefaultSmsPackage(context);
			if (defaultApplication != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
				intent.setPackage(defaultApplication);
			}
		} else {
			// Older versions use ACTION_VIEW with the mms-sms type.
			intent.setAction(Intent.ACTION_VIEW);
			intent.setType("vnd.android-dir/mms-sms");
		}

		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
			return false;
		}
		LogUtil.logWarn(logTag,"end sendSms M");
		return true;
    }

	/**
	 * Returns the host's package name, or "" on failure so the string comparisons in the callers
	 * still work.
	 */
	private String packageNameOf(Context context) {

        String pack;
        try {
            pack = context.getApplicationContext().
                    getPackageName();
        } catch (Exception e) {
            lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
            LogUtil.logWithLevel("e",
                    "Exception package name  " + e, logTag, lineNumber);
            pack = "";

        }

        return pack;
    }

	/**
	 * Runs on the Timer thread every 100 ms and counts elapsedMs up to skipDelayMs. It then ends
	 * the ad: a natural expiry closes with code 10, or clears the embedded WebView; a user skip
	 * only finishes, because the skip path already called closeAd.
	 */
	class AdTimerTask extends TimerTask {
		final DisplayAds displayAds = DisplayAds.this;

        @SuppressLint("NewApi")
        @Override
        public void run() {
            try {

                if (elapsedMs < skipDelayMs) {

                    elapsedMs += 100;

                    // The message fires only on an exact match, so startDelayMs must be a multiple
                    // of 100: 3000 matches on the 30th tick, 3050 never matches.
                    if (elapsedMs == startDelayMs) {
                        uiHandler.sendEmptyMessage(0);

                    }

                } else if (skipRequested == false) {
                        // EXPIRED - CLOSE WITHOUT SKIP
                        if (embeddedMode == true) {

                            // Embedded ads are not closed; the timer stops and the WebView is
                            // cleaned up on the UI thread.
                            adTimer.cancel();
                            adTimer = null;
                            elapsedMs = 0;
                            runOnUiThread(new WebViewCleanupTask(
                                    this));
                        }
                        else {
							// Natural expiry goes through closeAd, so the caller is started as
							// with any other close.
							closeAd(10);
                            SdkSettings.adsAllowed = false;
                            finish();

                        }

                        if (adTimer != null) {
                            adTimer.cancel();

                        }
                        adTimer = null;
                        elapsedMs = 0;

                } else {

                        // A requested skip stops the timer without calling closeAd again.
                        if (adTimer != null) {
                            adTimer.cancel();

                        }
                        adTimer = null;
                        elapsedMs = 0;
                        // SKIP REQUESTED, CLOSE WITHOUT RUNNABLE
                        SdkSettings.adsAllowed = false;
                        finish();

                }

            } catch (Exception e) {
				lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
				LogUtil.logWithLevel(
						"i",
						"class TimerKeepingSplashVisible, Error: " + e, logTag,lineNumber );
			}
		}
	}

	/**
	 * Exposed to page script as "Android" on API 17 and later. It declares no methods, and on
	 * those versions only methods annotated for JavaScript are visible, so scripts can call
	 * nothing through it.
	 */
	public class JsBridge {
        Context context;

        JsBridge(Context c) {
            context = c;
        }

    }

	/**
	 * Resolves a YouTube page URL to a playable stream on a background thread, then plays it in
	 * the activity's VideoView with a media controller. It replaces the activity's own player
	 * listeners with its own.
	 */
	class YoutubeLoader extends AsyncTask<Void, Void, Void> implements
			MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
			MediaPlayer.OnPreparedListener, View.OnTouchListener {
		final DisplayAds displayAds = DisplayAds.this;
		MediaController mediaController;
		Context context;
		String videoUrl;

		/**
		 * Runs on the UI thread when displayVideo creates it: it shows a spinner and schedules
		 * PlaybackCheckTask on a Timer after SdkSettings.readTimeout milliseconds.
		 */
		public YoutubeLoader(String videoUrl, Context context, VideoView videoView) {
			youtubePrepared = false;
			this.context = context;
			this.videoUrl = videoUrl;
			// The field ends up holding the VideoView passed in, which is adView.
			DisplayAds.this.videoView = new VideoView(context);
			DisplayAds.this.videoView = videoView;

			loadingDialog = new ProgressDialog(context);

			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setMessage("Loading ...");
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setOnCancelListener(new DialogCancelListener(
					this));

			// The spinner closes when buffering reaches 100 %, or in onStart.
			loadingDialog.show();
			Timer t = new Timer();
			t.schedule(new PlaybackCheckTask(this), SdkSettings.readTimeout);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		@SuppressLint("NewApi")
		protected Void doInBackground(Void... params) {
			try {
				// Network access happens here, off the UI thread; if resolving fails the original
				// URL is kept.
				videoUrl = getYoutubeUrl(videoUrl);

			} catch (Exception e) {
				lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
				reportError(
						e.toString(),
						"DisplayAd_youtube",
						videoUrl,
						SdkSettings.publisherId,
						zoneId,
						"",
						logTag,
						lineNumber);
			}

			return null;
		}

		/**
		 * Runs on the UI thread after displayVideo has returned and set videoParams, so the cast
		 * to RelativeLayout parameters finds them.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Display display = DisplayAds.this.getWindowManager()
					.getDefaultDisplay();
			@SuppressWarnings("deprecation")
			int width = display.getWidth(); // deprecated
			@SuppressWarnings("deprecation")
			int height = display.getHeight();

			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			LogUtil.logWithLevel("i", "youtube url Video " + width
					+ " & " + height, logTag,lineNumber);
			// transparent background for the video
			DisplayAds.this.videoView.setBackgroundColor(Color.TRANSPARENT);
			DisplayAds.this.videoView.setVideoURI(Uri.parse(videoUrl));
			mediaController = new MediaController(context);
			DisplayAds.this.videoView.setMediaController(mediaController);
			mediaController.setPadding(0, 0, 0, 50);
			mediaController.setAnchorView(DisplayAds.this.videoView);

			// The video is stretched to fill its parent, so the square size chosen by createView
			// does not apply to YouTube videos.
			RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) DisplayAds.this.videoView
					.getLayoutParams();

			rlParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			rlParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			DisplayAds.this.videoView.setLayoutParams(rlParams);
			DisplayAds.this.videoView.invalidate();
			DisplayAds.this.videoView.requestFocus();
			// These listeners replace the activity's own, so this class's callbacks handle errors,
			// completion and preparation.
			DisplayAds.this.videoView.setOnErrorListener(this);
			DisplayAds.this.videoView.setOnCompletionListener(this);
			DisplayAds.this.videoView.setOnPreparedListener(this);

		}

		/**
		 * Downloads the XML feed for the video id and returns a url attribute from a media:content
		 * element whose yt:format is "1". When no such element is found, or on any error, the
		 * input URL is returned unchanged.
		 */
		public String getYoutubeUrl(String url) {

			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				// Entity references are not expanded while the downloaded feed is parsed.
				factory.setExpandEntityReferences(false);
				DocumentBuilder dBuilder = factory.newDocumentBuilder();

				String videoId = getYoutubeVideoId(url);

				HttpURLConnection httpConnection = (HttpURLConnection) (new URL(
						"http://gdata.youtube.com/feeds/api/videos/" + videoId))
						.openConnection();
				Document doc = dBuilder.parse(httpConnection.getInputStream());
				Element el = doc.getDocumentElement();

				// Attributes are read in document order: a url is remembered, and a yt:format
				// other than "1" clears it.
				NodeList list = el.getElementsByTagName("media:content");
				String cursor = "";
				boolean isFoundProperFormatUrl = false;
				for (int i = 0; i < list.getLength(); i++) {
					Node node = list.item(i);
					if (node != null) {
						NamedNodeMap nodeMap = node.getAttributes();
						for (int j = 0; j < nodeMap.getLength(); j++) {
							Attr att = (Attr) nodeMap.item(j);
							if (att.getName().equalsIgnoreCase("url")) {
								cursor = att.getValue();
							}
							if (att.getName().equalsIgnoreCase("yt:format")
									&& att.getValue().equalsIgnoreCase("1")) {
								isFoundProperFormatUrl = true;
								break;
							} else if (att.getName().equalsIgnoreCase(
									"yt:format")
									&& !att.getValue().equalsIgnoreCase("1")) {
								cursor = "";
							}

						}
						if (isFoundProperFormatUrl) {
							// If the format attribute came before the url attribute, the url is
							// looked up again and the search moves on to the next element.
							if (cursor.isEmpty()) {
								for (int j = 0; j < nodeMap.getLength(); j++) {
									Attr att = (Attr) nodeMap.item(j);
									if (att.getName().equalsIgnoreCase("url")) {
										cursor = att.getValue();
									}

								}
								continue;
							}
							url = cursor;
							return url;
						}
					}
				}
				return url;
			} catch (Exception ex) {

				lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
				LogUtil.logWithLevel(
						"i",
						"Get Url Video RTSP Exception======>>"
								+ ex.toString(), logTag,lineNumber);

			}
			return url;
		}

		/**
		 * Returns the value of the "v" query parameter, e.g. "...watch?v=abc&t=5" gives "abc". A
		 * URL with a query but no "v" returns null; without a query, an "embed" URL returns the
		 * text after its last '/'.
		 */
		private String getYoutubeVideoId(String youtubeUrl)
				throws MalformedURLException {
			String video_id = null;
			try {
				URL url = new URL(youtubeUrl);
				String query = url.getQuery();
				if (query != null) {
					String[] pairs = query.split("&");
					for (String pair : pairs) {
						String[] keyValue = pair.split("=");
						// A pair without '=' has no second element, which throws; the exception is
						// logged and the value found so far is returned.
						if (keyValue[0].equals("v")) {
							video_id = keyValue[1];
						}
					}
					return video_id;
				}

				if (youtubeUrl.contains("embed")) {
					int putPosition = youtubeUrl.lastIndexOf("/");
					video_id = youtubeUrl.substring(putPosition + 1);

				}
			} catch (Exception e) {
				lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
				LogUtil.logWithLevel(
						"e",
						"Exception"
								+ e.toString(), logTag,lineNumber);
			}
			return video_id;
		}

		/**
		 * The first error tracks the event, closes with code 13 and finishes; it always returns
		 * true, so the error counts as handled.
		 */
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			try {
				AdManager.trackEvent("error");
				lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
				DisplayAds.reportError("VideoError", "Displayd_onError",
						imageUrl, SdkSettings.publisherId, zoneId, "",
						logTag,lineNumber);
				playingFlag = false;
				if (errorHandled == false) {
					errorHandled = true;
					closeAd(13);
					if (errorFinished == false) {
						errorFinished = true;
						SdkSettings.adsAllowed = false;
						finish();

					}

				}

			} catch (Exception e) {

				e.printStackTrace();

			}
			return true;
		}

		/**
		 * Sends every quartile still pending, then closes with code 14 and finishes unless the
		 * user had skipped.
		 */
		@Override
		public void onCompletion(MediaPlayer mp) {
			progressPercent = 100;
			trackProgress(progressPercent);
			playingFlag = false;
			completedFlag = true;
			if (skipRequested == false) {
				closeAd(14);

				SdkSettings.adsAllowed = false;
				finish();

			}

		}

		/**
		 * Sends the log URL and every video-tracking URL, then starts playback, shows the
		 * controller and starts the progress monitor. Any failure is reported and nothing plays.
		 */
		@Override
		public void onPrepared(MediaPlayer mp) {

			pendingLogUrl = DisplayAds.logUrl;
			try {
                // The log URL follows the usual queue or network rule; the video-tracking URLs
                // below are always sent at once.
                if (SdkSettings.queueAvailable) {
                    adSender.insertQueueEntry("Log", "1", pendingLogUrl, adPlacement);
                } else if (SdkSettings.isNetworkConnected(SdkSettings.context)) {
                    TrackingRequest impressionThread = new TrackingRequest(
                            pendingLogUrl, "Log", adPlacement);
                    SchedulerPool.getExecutor().execute(impressionThread);
                } else {
                    adSender.insertQueueEntry("Log", "1", pendingLogUrl, adPlacement);
                }

                if (videoTrackUrl.length() > 5) {
                    resolvedVideoTrackUrls = videoTrackUrl;
                    String[] videoUrls;

                    videoUrls = resolvedVideoTrackUrls.split("\\|");

                    for (int i = 0; i < videoUrls.length; i++) {

                        TrackingRequest videoTrackThread = new TrackingRequest(videoUrls[i], "VideoTrackURL", "");
                        SchedulerPool.getExecutor().execute(videoTrackThread);
                    }
                } else {
                    resolvedVideoTrackUrls = "";
                }

                mp.setOnBufferingUpdateListener(this);
				// Once the video is prepared the spinner may be dismissed by touching outside it.
				loadingDialog.setCanceledOnTouchOutside(true);
				// play the video on a transparent background
				DisplayAds.this.videoView.setBackgroundColor(Color.TRANSPARENT);
				DisplayAds.this.videoView.start();

				mediaController.show();
				// Sets the same prepared state as the activity's onPrepared, but without
				// scheduling SkipThread.
				preparedFlag = true;
				youtubePrepared = true;
				elapsedMs = 0;

				startVideoMonitor(DisplayAds.this.videoView);

			} catch (Exception e) {
				lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
				reportError(
						e.toString(),
						"DisplayAd_onprepare",
						imageUrl,
						SdkSettings.publisherId,
						zoneId,
						"",
						logTag,
						lineNumber);

			}
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {

			// Only full buffering closes the spinner; partial progress leaves it shown.
			if (percent == 100) {
				loadingDialog.dismiss();
			}

		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Returning false leaves touches to the VideoView's own handling.
			return false;
		}

	}

}
