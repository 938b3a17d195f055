/*
 * Plays a cached campaign video full screen and then ends the ad by closing the activity, showing
 * a banner, opening a survey page or adding a calendar event. onCreate reads the SDK config,
 * campaign, screen name and reward mode from the intent, works out the skip time and back-key
 * rule, and loads the video file into the VideoView. Lifecycle callbacks move playbackStatus
 * between INCOMPLETE, PAUSED and PLAYING and start or cancel the progress timer that drives
 * updateProgress. Every exit path calls closeVideo, which notifies the delegate, clears
 * CampaignCache.currentCampaign and the RunGuard flag, and may start a new video fetch.
 * gratifyUser must run before closeVideo, because it rewards only while currentCampaign is still
 * set.
 */
package com.app.pokktsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.CalendarContract;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.app.pokktsdk.constant.VideoEvent;
import com.app.pokktsdk.constant.VideoStatus;
import com.app.pokktsdk.data.AdConfig;
import com.app.pokktsdk.data.RewardInfo;
import com.app.pokktsdk.data.VideoState;
import com.app.pokktsdk.delegates.DelegateLoader;
import com.app.pokktsdk.session.SessionManager;
import com.app.pokktsdk.task.VideoEventTask;
import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DatabaseAdapter;
import com.app.pokktsdk.util.DebugLog;
import com.app.pokktsdk.util.FileHelper;
import com.app.pokktsdk.util.HttpHelper;
import com.app.pokktsdk.util.ManagerProvider;
import com.app.pokktsdk.util.ManifestHelper;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PlayVideoCampaignActivity extends Activity {

    /**
     * Position in milliseconds that resumePlayback seeks to and that updateProgress and
     * sendVideoEvent report; it is package-private and no method in this class assigns it.
     */
    int playedMillis = 0;
    VideoView videoView;
    /**
     * When false, the back key during the video stops it, checks for a reward and closes; when
     * true, the back key is ignored until a banner or survey is shown.
     */
    private boolean closeEnabled;
    private String videoFolder;
    String imageFolder;
    /**
     * Set to INCOMPLETE in onCreate, PAUSED in onPause and PLAYING in resumePlayback; COMPLETE and
     * SKIPPED are only read here.
     */
    VideoStatus playbackStatus;
    private TextView durationView;
    private ImageButton skipButton;
    private TextView skipTextView;
    private ProgressBar progressBar;
    // Indicate banner is showing
    private boolean bannerShown = false;
    // Indicate finished to show survey
    private boolean surveyShown = false;
    /**
     * Starts from the config and is forced false when the campaign skip time is -1; it decides
     * whether the skip button gets a listener and whether updateProgress shows any skip UI.
     */
    private boolean skippable = true;
    private TextView incentiveTextView;
    private boolean incentivised = false;
    private String screenName;
    SdkConfig config;
    /**
     * Replaced by the campaign from the intent in onCreate.
     */
    AdConfig campaign = new AdConfig();
    private CountDownTimer countdownTimer;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.logError("creating PlayVideoCampaignActivity...");

        // Hide window title
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Layout and view ids are looked up by name in the host app's package, so the host
            // must ship resources with these exact names.
            setContentView(getResources().getIdentifier("video_layout", "layout", getApplicationContext().getPackageName()));
            // set to fullscreen
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            durationView = (TextView) findViewById(getResources().getIdentifier("id_tvduration", "id", getApplicationContext().getPackageName()));
            skipButton = (ImageButton) findViewById(getResources().getIdentifier("id_btn_skip", "id", getApplicationContext().getPackageName()));
            skipTextView = (TextView) findViewById(getResources().getIdentifier("id_skiptext", "id", getApplicationContext().getPackageName()));
            progressBar = (ProgressBar) findViewById(getResources().getIdentifier("id_progress_bar", "id", getApplicationContext().getPackageName()));
            videoView = (VideoView) findViewById(getResources().getIdentifier("id_videoview", "id", getApplicationContext().getPackageName()));
            incentiveTextView = (TextView) findViewById(getResources().getIdentifier("id_incent_text", "id", getApplicationContext().getPackageName()));

        } catch (Exception e) {
            DebugLog.logException(e);
            // On failure it only logs and returns, so none of the intent values below are read.
            return;
        }
        try {
            config = (SdkConfig) getIntent().getSerializableExtra("pokktConfig");
            getIntent().getBooleanExtra("isCached", false);
            screenName = getIntent().getStringExtra("screenName");
            campaign = (AdConfig) getIntent().getSerializableExtra("videoCampaign");
            String incentivisedParam = ManagerProvider.getSdkSettings(this).getIncentivizedOption();
            // "1" forces a rewarded video, "-1" forces a non-rewarded one, and any other value
            // uses the isIncentivised extra. A null option makes the String switch throw, and the
            // catch below then finishes the activity.
            switch (incentivisedParam) {
                case "1":
                    incentivised = true;
                    break;
                case "-1":
                    incentivised = false;
                    break;
                default:
                    incentivised = getIntent().getBooleanExtra("isIncentivised", false);
                    break;
            }
            videoFolder = FileHelper.videoFileName(config.getAppId());
            imageFolder = FileHelper.imageFileName(config.getAppId());
            playbackStatus = VideoStatus.INCOMPLETE;

            if (screenName == null) {
                screenName = "NO_SCREEN";
            }
            // skippable must be settled before initVideoView, because setVideoListeners reads it
            // when deciding whether to wire the skip button.
            skippable = config.getSkippable();

            DebugLog.logError("videoUrl: " + campaign.getVideoFilePath(this, videoFolder));

            DebugLog.logDebug("video skip time is: " + campaign.getSkipTime());
            // Example: a campaign skip time of 0 with a config reward of 10 becomes a skip time of
            // 10 seconds. A skip time of -1 becomes 0 and turns skipping off. Any other value is
            // kept as it is.
            if (campaign.getSkipTime() == 0 && config.getReward() > 0) {
                campaign.setSkipTime(config.getReward());
                DebugLog.logDebug("video skip time is set to default skip time: " + campaign.getSkipTime());
            } else if (campaign.getSkipTime() == -1) {
                campaign.setSkipTime(0);
                skippable = false;
            }

            // enable or disable close button
            switch (campaign.getBackDisableFlag()) {
                case -1:
                    closeEnabled = true;
                    break;
                case 0:
                    closeEnabled = config.getMuted();
                    break;
                case 1:
                    closeEnabled = false;
                    break;
                default:
                    break;
            }
            initVideoView();
        } catch (Exception e) {
            DebugLog.logException(e);
            finish();
        }
    }

    /**
     * (non-Javadoc)
     *
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Initializes and starts the video here.
     */
    private void initVideoView() {
        DebugLog.logError("initializing video view...");
        // Listeners are attached before the URI is set, so callbacks raised by loading the video
        // reach them.
        setVideoListeners();
        try {

            String videoFilePath = campaign.getVideoFilePath(this, videoFolder);
            File videoFile = new File(videoFilePath);
            // A missing file closes the ad without user action, reports VIDEO_EVENT_FILE_ERROR and
            // finishes. closeVideo runs first, but the event is built from this activity's own
            // campaign field, so clearing CampaignCache.currentCampaign does not affect it.
            if (videoFile.exists()) {
                Uri videoUri = Uri.parse(videoFilePath);

                if (videoView != null) {
                    videoView.setVideoURI(videoUri);
                }
            } else {
                DebugLog.logError("Video File does not exist");
                closeVideo(this, config, false);
                sendVideoEvent(VideoEvent.VIDEO_EVENT_FILE_ERROR);
                finish();
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            finish();
        }
    }

    /**
     * Set on touch/click listener, on completion listener, on error listener here on other methods.
     */
    private void setVideoListeners() {
        this.videoView.setOnPreparedListener(new VideoPreparedListener(this));
        this.videoView.setOnCompletionListener(new VideoCompletionListener(this));
        this.videoView.setOnTouchListener(new VideoTouchListener(this));
        this.videoView.setOnErrorListener(new VideoErrorListener(this));
        // With skipping off, the skip button gets no click listener.
        if (skippable) {
            skipButton.setOnClickListener(new SkipClickListener(this));
        }

    }

    /**
     * Playback restarts only from PAUSED or PLAYING. Example: if onPause runs before the video has
     * started, INCOMPLETE becomes PAUSED, and the next onResume starts the video and seeks to
     * playedMillis. From INCOMPLETE itself this method starts nothing.
     */
    final void resumePlayback() {
        if (playbackStatus != VideoStatus.COMPLETE && playbackStatus != VideoStatus.SKIPPED
                && playbackStatus != VideoStatus.INCOMPLETE) {
            videoView.start();
            videoView.seekTo(playedMillis);
            playbackStatus = VideoStatus.PLAYING;
            // startTimer does nothing while a timer already exists, so a repeated resume does not
            // create a second countdown.
            startTimer(videoView.getDuration());
        }
        // Coming back to the activity after the video completed closes the ad and finishes without
        // a user action.
        if (playbackStatus == VideoStatus.COMPLETE) {
            closeVideo(this, config, false);
            this.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // INCOMPLETE is also paused here and turned into PAUSED, which is what later lets
        // resumePlayback start the video.
        if (playbackStatus != VideoStatus.COMPLETE && playbackStatus != VideoStatus.SKIPPED
                && playbackStatus != VideoStatus.PAUSED) {
            videoView.pause();
            playbackStatus = VideoStatus.PAUSED;
            stopTimer();
        }
    }

    @Override
    protected void onStop() {
        DebugLog.logInfo("Stopped Play Video Activity");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Once a banner or survey replaces the video, back closes the video and leaves.
        if (bannerShown || surveyShown) {
            closeVideo(this, config, true);
            super.onBackPressed();
            finish();
        } else {
            // Back stops the video only when closeEnabled is false. gratifyUser runs before
            // closeVideo because closeVideo clears CampaignCache.currentCampaign, which
            // gratifyUser needs. A reward is given only if the status is already COMPLETE, so
            // leaving mid-video gives none.
            if (!closeEnabled) {
                // cancel timer
                stopTimer();
                // gratify the user on back button press
                gratifyUser();
                closeVideo(this, config, true);
                this.finish();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePlayback();
    }

    /**
     * With playedMillis 15000 and duration 60000, the bar shows 25% and the countdown shows 45.
     */
    public void updateProgress(int duration) {
        try {
            // calculate here per time progress percent
            int percent = (int) (playedMillis / (float) duration * 100.0);

            progressBar.setMax(100);
            progressBar.setProgress(percent);

            // Clamped at 0, so the countdown never shows a negative number once playedMillis
            // passes the duration.
            int secondsLeft = (duration - playedMillis) / 1000;
            if (secondsLeft < 0) {
                secondsLeft = 0;
            }

            // duration view shows the countdown time till the video ends.
            durationView.setText(String.valueOf(secondsLeft));

            if (skippable) {
                // Skip UI changes only after playback has advanced and the duration is known.
                // Before that, the skip views keep whatever state they already had.
                if (campaign.getSkipTime() >= 0 && playedMillis > 0 && duration > 0) {
                    if (playedMillis >= campaign.getSkipTime() * 1000) {
                        skipTextView.setVisibility(View.GONE);
                        skipButton.setVisibility(View.VISIBLE);
                        if (incentivised) {
                            incentiveTextView.setVisibility(View.VISIBLE);
                            incentiveTextView.setText(" more seconds only for your reward!!");
                        }
                    } else {
                        skipTextView.setVisibility(View.VISIBLE);
                        // Integer division truncates. Example: a skip time of 5 with playedMillis
                        // 2300 gives (5000 - 2300) / 1000 = 2 seconds.
                        skipTextView.setText("You can skip video in " + ((campaign.getSkipTime() * 1000) - playedMillis) / 1000
                                + " seconds");
                        skipButton.setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Showing survey
     *
     * @param url Base url
     */
    final void showSurvey(String url) {
        try {
            // Releases any fixed orientation so the survey page can rotate with the device.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            setContentView(getResources().getIdentifier("survey_layout", "layout", getPackageName()));
            WebView webView = (WebView) findViewById(getResources().getIdentifier("id_web", "id", getPackageName()));
            webView.getSettings().setJavaScriptEnabled(true);
            // The page reaches this object as "Android". JsBridge declares no methods. Below
            // platform 17 a page reaches any Java class through a bridge, so it is added from 17 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.addJavascriptInterface(new JsBridge(this), "Android");
            }
            ImageButton cancelButton = (ImageButton) findViewById(getResources().getIdentifier("id_cancel_button", "id", getPackageName()));
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new SurveyCloseClickListener(this));
            ProgressBar progress = (ProgressBar) findViewById(getResources().getIdentifier("id_progress", "id", getPackageName()));
            progress.setProgress(10);
            progress.setMax(100);

            webView.setWebChromeClient(new SurveyChromeClient(this, progress));
            webView.setWebViewClient(new SurveyWebViewClient(this, webView));
            // A URL without "?" gets "?" and one that already has a query gets "&". The first
            // parameter, "key=", therefore needs no separator of its own.
            StringBuilder surveyUrl = new StringBuilder(url);
            if (url.contains("?")) {
                surveyUrl.append("&");
            } else {
                surveyUrl.append("?");
            }

            SessionManager.logEvent(this, config, VideoEvent.SURVEY_SHOWN_EVENT.getCode());

            HttpHelper.appendEncoded(surveyUrl, "key=", ManagerProvider.getSdkSettings(this).getSecurityKey());
            HttpHelper.appendEncoded(surveyUrl, "&campaign_id=", campaign.getCampaignId());
            // offer_id takes the same offer id that addCalendarEvent uses as the tbl_offer
            // key.
            HttpHelper.appendEncoded(surveyUrl, "&offer_id=", campaign.getOfferId());
            HttpHelper.appendEncoded(surveyUrl, "&opt_userid=", ManagerProvider.getSdkSettings(this).getThirdPartyUserId());
            HttpHelper.appendEncoded(surveyUrl, "&event_type=", Integer.toString(VideoEvent.SURVEY_SHOWN_EVENT.getCode()));
            // User info is loaded before its query string is appended, so the survey URL carries
            // the current values.
            UserInfoStore.getInstance().loadUserInfo(this, config, false);
            surveyUrl.append(UserInfoStore.getInstance().buildQueryString(config));
            surveyUrl.append(SessionManager.buildQueryParams());
            webView.loadUrl(surveyUrl.toString());

            DebugLog.logInfo("survey url: " + surveyUrl.toString());
            // Set only after the page load has been requested. On any exception the ad is closed
            // and the activity finishes instead.
            surveyShown = true;
        } catch (Exception e) {
            DebugLog.logException(e);
            closeVideo(this, config, false);
            finish();
        }
    }

    class JsBridge {
        Context context;

        JsBridge(Context context) {
            this.context = context;
        }
    }

    /**
     * Shows the banner image
     *
     * @param imagePath Local banner image path
     */
    @SuppressLint("NewApi")
    final void showBanner(String imagePath) {
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            setContentView(getResources().getIdentifier("banner_layout", "layout", getPackageName()));
            ImageView imageView = (ImageView) findViewById(getResources().getIdentifier("id_imageview", "id", getPackageName()));

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // decodeFile returns null for a missing or unreadable image, which leaves the image
            // view empty rather than throwing.
            imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            imageView.setOnClickListener(new BannerClickListener(this));

            ImageButton closeButton = (ImageButton) findViewById(getResources().getIdentifier("id_closebutton", "id", getPackageName()));
            closeButton.setOnClickListener(new CloseClickListener(this));

            // Makes back close and finish directly instead of taking the video path.
            bannerShown = true;
        } catch (Exception e) {
            DebugLog.logException(e);
            closeVideo(this, config, false);
            finish();
        }
    }

    /**
     * Gratify the user
     */
    final void gratifyUser() {
        DebugLog.logInfo("gratifying the user...");
        try {
            // A reward is given at most once per current campaign: the video must be COMPLETE, and
            // currentCampaign must be set and not yet completed. The campaign is marked completed
            // even when the video is not incentivised.
            if (playbackStatus == VideoStatus.COMPLETE && CampaignCache.currentCampaign != null && !CampaignCache.currentCampaign.isCompleted()) {
                DebugLog.logInfo("video playback completed but not yet gratified! checking if incentivised...");
                // if incentivized then notify the user, executed once for one
                // campaign
                if (incentivised) {
                    DebugLog.logInfo("video is incentivised!");

                    // A vc of 0 falls back to the stored default value.
                    if (campaign.getVc() == 0f) {
                        campaign.setVc(ManagerProvider.getSdkSettings(this).getPoints());
                        DebugLog.logInfo("video vc is taken from PokktStorage. vc: " + campaign.getVc());
                    }

                    RewardInfo rewardInfo = new RewardInfo("1", "0", "", "");
                    rewardInfo.setCoins(campaign.getVc() + "");
                    DebugLog.logInfo("finally, video vc is " + campaign.getVc() + "! notify user...");
                    // Revenue is logged and the delegate is notified with the same vc value, after
                    // any fallback.
                    SessionManager.addRevenue(this, config, campaign.getVc());
                    if (DelegateLoader.getVideoDelegate(getApplicationContext()) != null) {
                        DelegateLoader.getVideoDelegate(getApplicationContext()).onVideoGratified(rewardInfo);
                    }
                    CampaignCache.trackAnalytics(this, config, "Video gratified", null);

                } else {
                    DebugLog.logInfo("video is not incentivised!");
                }

                CampaignCache.currentCampaign.setCompleted(true);
            } else {
                DebugLog.logError("------------------------------");
                DebugLog.logError("video playback status is: " + playbackStatus);
                if (CampaignCache.currentCampaign != null) {
                    DebugLog.logError("video is gratified: " + CampaignCache.currentCampaign.isCompleted());
                }
                DebugLog.logError("video is incentivised and vc is: " + campaign.getVc());
                DebugLog.logError("------------------------------");
            }
            // The state is reported on every path, rewarded or not. A null event skips the session
            // log inside sendVideoEvent.
            sendVideoEvent(null);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Captures progress, status, campaign, reward mode and screen name into a VideoState and hands
     * it to a VideoEventTask. Only a non-null event is also logged with SessionManager.
     */
    final void sendVideoEvent(VideoEvent lastEvent) {
        if (lastEvent != null) {
            SessionManager.logEvent(this, config, lastEvent.getCode());
        }
        VideoState state = new VideoState();
        state.setProgress(playedMillis);
        state.setLastEvent(lastEvent);
        state.setCampaign(campaign);
        state.setIncentivised(incentivised);
        state.setScreenName(screenName);
        state.setStatus(playbackStatus);
        VideoEventTask task = new VideoEventTask(this, config, null);
        task.execute(state);
    }

    /**
     * Stop the video and start campaign load
     */
    final void closeVideo(Context context, SdkConfig config, boolean isUserAction) {
        if (DelegateLoader.getVideoDelegate(getApplicationContext()) != null) {
            DelegateLoader.getVideoDelegate(getApplicationContext()).onVideoClosed(isUserAction);
        }
        // clear progress status on close video
        CampaignCache.currentCampaign = null;
        // release run guard on close video
        RunGuard.isActive = false;
        if (config.getCacheEnabled()) {
            AdSdk.fetchVideos(context, config);
        }
    }

    final void startTimer(int totalTime) {
        DebugLog.logInfo("start timer");
        if (countdownTimer == null) {
            // Ticks every 100 ms over the full video length, passing the total time twice.
            countdownTimer = new VideoProgressTimer(this, totalTime, 100L, totalTime);
            countdownTimer.start();
        }
    }

    final void stopTimer() {
        DebugLog.logInfo("stop timer");

        if (countdownTimer != null) {
            countdownTimer.cancel();
            // Setting the field to null is what allows the next startTimer call to create a fresh
            // timer.
            countdownTimer = null;
        }
    }

    /**
     * Add Calendar Event in Device Calendar
     */
    final void addCalendarEvent() {
        try {
            // Without WRITE_CALENDAR nothing is written and the ad simply closes.
            if (ManifestHelper.hasPermission(this, "android.permission.WRITE_CALENDAR")) {
                ContentResolver cr = this.getContentResolver();
                ContentValues values = new ContentValues();
                Uri uri = null;
                TimeZone timeZone = TimeZone.getDefault();
                Date startDate = null;
                Date endDate = null;
                Cursor offerCur = null;
                // Times are parsed as "yyyy-MM-dd HH:mm" in the device's default time zone, and
                // that zone's id is stored with the event. A parse failure goes to the outer
                // catch, which closes the ad.
                DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                startDate = fmt.parse(campaign.getCalendarEvent().getStartTime());
                endDate = fmt.parse(campaign.getCalendarEvent().getEndTime());
                // Both branches put the same values into the event.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    values.put("dtstart", startDate.getTime());
                    values.put("dtend", endDate.getTime());
                    values.put("eventTimezone", timeZone.getID());
                    values.put("title", campaign.getCalendarEvent().getTitle());
                    values.put("description", campaign.getCalendarEvent().getDescription());
                    values.put("calendar_id", 1);
                    if (CampaignCache.isNotEmpty(campaign.getCalendarEvent().getFrequency())) {
                        // Example: a frequency of WEEKLY with a count of 4 gives
                        // "FREQ=WEEKLY;COUNT=4". An empty frequency makes a one-time event.
                        values.put("rrule", "FREQ=" + campaign.getCalendarEvent().getFrequency() + ";" + "COUNT=" + campaign.getCalendarEvent().getFrequencyCount());
                    }
                } else {
                    values.put("dtstart", startDate.getTime());
                    values.put("dtend", endDate.getTime());
                    values.put("eventTimezone", timeZone.getID());
                    values.put("title", campaign.getCalendarEvent().getTitle());
                    values.put("description", campaign.getCalendarEvent().getDescription());
                    values.put("calendar_id", 1);
                    if (CampaignCache.isNotEmpty(campaign.getCalendarEvent().getFrequency())) {
                        values.put("rrule", "FREQ=" + campaign.getCalendarEvent().getFrequency() + ";" + "COUNT=" + campaign.getCalendarEvent().getFrequencyCount());
                    }
                }
                DatabaseAdapter dbAdapter = new DatabaseAdapter(this);
                boolean eventAdded = false;
                try {
                    dbAdapter.open();
                    offerCur = dbAdapter.query("tbl_offer", 1, "offer_id=?",
                            new String[]{campaign.getOfferId()}, null, null, null);
                    // An offer must already have a tbl_offer row. Without one, nothing is written
                    // and no success is reported.
                    if (offerCur != null && offerCur.getCount() > 0) {
                        offerCur.moveToFirst();
                        String eventUri = offerCur.getString(offerCur.getColumnIndex("event_uri"));
                        // A stored event URI means this offer already added an event, so that
                        // event is updated rather than a duplicate being inserted.
                        if (CampaignCache.isNotEmpty(eventUri)) {
                            DebugLog.logInfo("Updating Event into Calendar !");
                            uri = Uri.parse(eventUri);
                            cr.update(uri, values, null, null);
                        } else {
                            DebugLog.logInfo("Adding Event into Calendar !");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                                uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

                            } else {

                                uri = cr.insert(Uri.parse("content://com.android.calendar/events"), values);

                            }
                        }
                        // Storing the URI is what makes a later call for the same offer update the
                        // event. If insert returns null, uri.toString() throws, the inner catch
                        // logs it, and eventAdded stays false.
                        dbAdapter.update("tbl_offer", new String[]{"event_uri"}, new String[]{uri.toString()},
                                "offer_id=?", new String[]{campaign.getOfferId()});

                        Toast.makeText(this, "Event has been successfully added in Calendar.", Toast.LENGTH_LONG).show();
                        eventAdded = true;
                    } else {
                        DebugLog.logError("Offer id not Found in DB!");
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                } finally {
                    // The cursor and database are always closed, whether the lookup succeeds or
                    // fails.
                    if (offerCur != null) {
                        offerCur.close();
                    }
                    dbAdapter.close();
                }
                // Only an event that was written and stored is reported as added.
                if (eventAdded) {
                    SessionManager.logEvent(this, config, VideoEvent.CALENDAR_EVENT_ADDED.getCode());
                    VideoState state = new VideoState();
                    state.setLastEvent(VideoEvent.CALENDAR_EVENT_ADDED);
                    state.setCampaign(campaign);
                    VideoEventTask task = new VideoEventTask(this, config, null);
                    task.execute(state);
                }
                // The ad closes and the activity finishes whether or not the event was added.
                closeVideo(this, config, false);
                finish();
            } else {
                closeVideo(this, config, false);
                finish();
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            closeVideo(this, config, false);
            finish();
        }
    }

}
