// The run command's driver (README: "Run the app"). Android is not here, so Robolectric hosts the
// app: it builds the application from the manifest, the stand-in servers answer the code's hosts,
// the launcher activity starts as Android would start it, the app's own timers run, and each step
// prints what a user would see and what the game was told.
package stubs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.pokktsdk.AdSdk;
import com.qualedex.utils.AdHelper;
import com.qualedex.utils.ConfigUtils;
import com.qualedex.utils.IncentVidHelper;
import com.qualedex.utils.TimeAlarm;
import com.qualedex.utils.TimeAlarm2;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RunApp {

    /**
     * Every line a user would see goes through here with the "[user sees]" prefix, so it stays
     * apart from the "[game]" totals that run() prints at the end.
     */
    static void say(String line) {
        System.out.println("[user sees] " + line);
    }

    /** The activity's name and the texts on its screen. */
    static String screen(Activity activity) {
        // Joins the text of every visible TextView under the decor view; a screen with none, such
        // as one showing only the game's view, prints "(game view)". Two shown texts "A" and "B"
        // give "Name: A | B".
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return activity.getClass().getSimpleName() + (texts.length() > 0 ? ": " + texts : " (game view)");
    }

    /**
     * Depth-first walk, so texts come in layout order; isShown is false when the view or any
     * ancestor is hidden, which keeps hidden texts out.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown())
            texts.append(texts.length() > 0 ? " | " : "").append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Starts the activity that the given one asked for, as Android would. */
    static Activity follow(Activity from) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each start is
        // followed once; the caller must already have seen a start, or next is null and the call
        // fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start and resume and makes the activity visible with the given
            // intent, so the new screen can be read at once.
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void notification(Application app) {
        // Reads only the notification under id 1234; a later notify with that id replaces the
        // earlier one, and with none posted n is null and the call fails.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1234);
        // The tap target comes from the PendingIntent's saved intent: the class it opens and its
        // "value" extra.
        say("notification: " + shadowOf(n).getContentTitle() + " - " + shadowOf(n).getContentText()
                + " (tap opens " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getShortClassName()
                + ", value=" + shadowOf(n.contentIntent).getSavedIntent().getStringExtra("value") + ")");
    }

    /** The first view of that type on the screen. */
    static <T> T find(View view, Class<T> type) {
        // Pre-order search: the view itself is checked before its children, and the first match in
        // layout order wins; null when nothing in the tree has that type.
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Interstitial ad (Vmax): the game ends two levels a minute apart; the second change shows the ad. */
    static void interstitialAtLevelChange(Activity game) throws Exception {
        // The static flag is read by reflection, getDeclaredField with setAccessible, whatever its
        // access; being static, it is read with getInt(null).
        Field flag = AdHelper.class.getDeclaredField("preLoadingFlag");
        flag.setAccessible(true);
        MainLoop.until(() -> {
            try {
                return flag.getInt(null) == 2;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }, 10000);
        AdHelper.showFullScreenAd(1);
        say("level 1 done: no ad (the first level change starts the ad delay); game told completed x" + GameSide.admCompleted);
        // Main-loop time moves on by 60,000 ms, the minute between the two level changes, before
        // the second change is made.
        MainLoop.advance(60_000);
        AdHelper.showFullScreenAd(2);
        // The ad is taken to be the latest dialog Robolectric recorded; a missing or hidden dialog
        // is reported as no ad and ends this step without a click.
        Dialog ad = ShadowDialog.getLatestDialog();
        if (ad == null || !ad.isShowing()) {
            say("level 2 done: no ad shown; game told completed x" + GameSide.admCompleted);
            return;
        }
        View page = ad.getWindow().getDecorView();
        // The markup is whatever was last passed to the WebView's loadDataWithBaseURL; the dialog
        // must hold a WebView and a Button, or find returns null here and below.
        String markup = shadowOf(find(page, WebView.class)).getLastLoadDataWithBaseURL().data;
        // Tags become spaces and runs of whitespace collapse, so "<p>Play <b>now</b></p>" prints
        // as "Play now".
        say("level 2 done: full-screen ad \"" + markup.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim()
                + "\" with a close button " + find(page, Button.class).getText()
                + (Cocos2dxHelper.isPaused() ? " (game paused)" : ""));
        find(page, Button.class).performClick();
        // The click's follow-up work is queued on the main looper; idling it first lets the dialog
        // close and the pause state change before isPaused is read.
        ShadowLooper.idleMainLooper();
        say("closes the ad: " + screen(game) + (Cocos2dxHelper.isPaused() ? " (still paused)" : " (game resumed)"));
    }

    /** The phone the app is installed on: the manifest's permissions granted at install (targetSdkVersion 22), on mobile data. */
    static void installedOnMobileData(Application app) throws Exception {
        // Grants every permission the manifest requests, as an install does for targetSdkVersion
        // 22, since runtime prompts apply only from API 23.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Marks mobile data as connected, so code that checks the telephony data state sees a live
        // connection.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDataState(TelephonyManager.DATA_CONNECTED);
    }

    /** Rewarded video: once the SDKs have cached, the game offers a video; the user watches it to the end. */
    static void rewardedVideo(Activity game) throws Exception {
        // The offer waits until both AdSdk.isCached and is79VideoAvailable are true; 15000 is the
        // limit handed to MainLoop.until.
        MainLoop.until(() -> AdSdk.isCached() && IncentVidHelper.is79VideoAvailable(), 15000);
        say("video button: " + (IncentVidHelper.isVideoAvailable() ? "\"watch a video\" offered" : "no video to offer"));
        IncentVidHelper.playPOKKTVideo("menu");
        // peekNextStartedActivity leaves the intent on the queue for follow to take; with nothing
        // started, any toast the app showed is printed instead.
        if (shadowOf(game).peekNextStartedActivity() == null) {
            say("no video plays" + (ShadowToast.getTextOfLatestToast() == null ? "" : ", toast: " + ShadowToast.getTextOfLatestToast()));
            return;
        }
        Activity screen = follow(game);
        // The player screen must hold a VideoView; its shadow records listeners and the path or
        // URI but plays nothing, so duration, preparation and completion are driven from here.
        ShadowVideoView player = shadowOf(find(screen.getWindow().getDecorView(), VideoView.class));
        player.setDuration(30000);
        // Preparation is fired by hand with a null player, so the listener is only called if one
        // was set and must not rely on its argument.
        if (player.getOnPreparedListener() != null)
            player.getOnPreparedListener().onPrepared(null);
        MainLoop.advance(3000);
        // Only the last path segment is printed: ".../ads/clip.mp4" gives "clip.mp4".
        String video = player.getVideoPath() != null ? player.getVideoPath() : player.getVideoURIString();
        say(screen(screen) + ", playing " + video.substring(video.lastIndexOf('/') + 1));
        // ShadowMediaPlayer rejects a data source it has no MediaInfo for, so "end" is registered
        // first with a 30000 ms duration, the same as the VideoView's, and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("end"), new ShadowMediaPlayer.MediaInfo(30000, 0));
        MediaPlayer end = new MediaPlayer();
        end.setDataSource("end");
        // prepare() leaves the player prepared, so a completion listener that asks it for its
        // duration gets 30000.
        end.prepare();
        player.getOnCompletionListener().onCompletion(end);
        // Idling runs whatever the completion handler posted before GameSide.videoPlayed is read.
        ShadowLooper.idleMainLooper();
        say("video ends on " + screen.getClass().getSimpleName() + ": the game was told video played x" + GameSide.videoPlayed);
        screen.onBackPressed();
        say("back: " + (screen.isFinishing() ? screen(game) : screen(screen)));
    }

    @Test
    public void run() throws Exception {
        // The servers go up before any app code talks to the network; a second start() does
        // nothing.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        say("app started: " + app.getClass().getSimpleName());
        installedOnMobileData(app);

        // The launcher activity is taken from the manifest's launch intent, as the home screen
        // finds it, rather than named here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The backend answers once the first screen is up, as over a real network.
        StubServer.parse.hold = new CountDownLatch(1);
        // hold is set before the activity is built, so backend requests made during its creation
        // already find the latch closed; it opens only after the first screen has been printed.
        Activity loading = Robolectric.buildActivity(launcher, launch).setup().get();
        say(screen(loading));
        StubServer.parse.hold.countDown();

        // MyParseConfig stays null until the remote config arrives; the next line reports either
        // outcome.
        MainLoop.until(() -> ConfigUtils.MyParseConfig != null, 10000);
        say("remote config: " + (ConfigUtils.MyParseConfig == null ? "not reached, defaults kept" : "received"));
        say(screen(loading));
        // Two seconds of main-loop time let the loading screen start the game activity; if nothing
        // has started by then, follow fails.
        MainLoop.advance(2000);
        Activity game = follow(loading);
        say(screen(game) + (loading.isFinishing() ? " (loading screen finished)" : ""));
        // Lists each installation the parse backend stored; a missing channels field prints as
        // null.
        for (JSONObject installation : StubServer.parse.installations.values())
            say("push: installation " + installation.optString("objectId") + " subscribed to channels " + installation.opt("channels"));
        interstitialAtLevelChange(game);
        rewardedVideo(game);

        // Each alarm receiver gets an explicit broadcast, as its alarm would send it; idling the
        // looper runs onReceive before the notification is read.
        for (Class<?> alarm : new Class<?>[] {TimeAlarm.class, TimeAlarm2.class}) {
            app.sendBroadcast(new Intent(app, alarm));
            ShadowLooper.idleMainLooper();
            notification(app);
        }
        if (ShadowToast.getTextOfLatestToast() != null)
            say("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("[game] was told: interstitial completed x" + GameSide.admCompleted
                + ", video played x" + GameSide.videoPlayed);
    }
}
