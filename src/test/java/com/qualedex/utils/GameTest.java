/*
 * Robolectric tests for the game's local notification receivers and for the native-call bridge
 * that the game activity serves. alarm() sends an explicit broadcast to one receiver class, runs
 * the main looper so the receiver handles it, and reads notification 1234 from the shadow
 * NotificationManager. assertNotification then checks that notification's text, expanded text and
 * title, and the intent a tap would fire. The bridge test builds AppActivity, which NativeUtils
 * then returns as its instance. It calls NativeUtils' static methods and reads their effects from
 * the connectivity shadow, the toast shadow, FlurryAgent.events and GameSide's counters.
 */
package com.qualedex.utils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.flurry.android.FlurryAgent;
import com.nordedex.viratcricket.AppActivity;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.GameSide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * JUnit runs this after every test, including failed ones, so no test starts with Parse state
     * left by another.
     */
    @After
    public void resetParse() {
        ParseReset.reset();
    }

    static Notification alarm(Class<?> receiver) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, receiver));
        // sendBroadcast only queues delivery on the main looper, so without this idle the receiver
        // would not have run and no notification would exist yet.
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only id 1234 is read, so a receiver that posts under another id gives null here and the
        // next assertion fails.
        return shadowOf(nm).getNotification(1234);
    }

    static void assertNotification(Notification n, String value, String... messages) {
        // Any of the listed messages passes, so the check holds whichever one the receiver picks.
        assertTrue(Arrays.asList(messages).contains(shadowOf(n).getContentText().toString()));
        // The expanded text must be the same message as the collapsed one.
        assertEquals(shadowOf(n).getContentText(), shadowOf(n).getBigText());
        // getSavedIntent gives the Intent wrapped by the PendingIntent, which is what a tap on the
        // notification would start.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.nordedex.viratcricket.LoadingScreen", tap.getComponent().getClassName());
        assertEquals(value, tap.getStringExtra("value"));
        assertEquals("Virat Cricket", shadowOf(n).getContentTitle());
    }

    @Test
    public void timeAlarmPostsAReturnNotification() {
        assertNotification(alarm(TimeAlarm.class), "local_notification",
                "All your cricket fans are waiting for you! Come and conquer the challenges!",
                "Time to score massive runs and climb leaderboards! Get into Endless mode now!",
                "Crowd is cheering and waiting for your return! Come back and bat like a pro!");
    }

    @Test
    public void timeAlarm2RecordsFullEnergyAndPostsItsOwnNotification() {
        assertNotification(alarm(TimeAlarm2.class), "local_notification_full_energy",
                "Virat Kohli is now 100% Energized! Come back and smash records!",
                "Energy at 100%! Come and score a century!",
                "Utilize your energy to the max! Fully charged and ready to break records!");
        // The default false means this passes only if the receiver itself wrote true into the
        // game's preferences file.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", 0)
                .getBoolean("isEnergyUpdate", false));
    }

    @Test
    public void gameActivityServesTheGamesNativeCalls() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertSame(game, NativeUtils.getInstance());

        assertTrue(NativeUtils.isNetworkAvailableNow());
        // With no active network the check must turn false, so it reads the current connectivity
        // state on each call.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(NativeUtils.isNetworkAvailableNow());

        String id = NativeUtils.getUniqueUserID();
        // 36 characters is the length of a UUID's text form, and the second call must return the
        // same id.
        assertEquals(36, id.length());
        assertEquals(id, NativeUtils.getUniqueUserID());

        NativeUtils.showToastMsg("Connection issue");
        // The toast is shown through the main looper, so it appears only after this idle.
        ShadowLooper.idleMainLooper();
        assertEquals("Connection issue", ShadowToast.getTextOfLatestToast());

        NativeUtils.LogFlurryEvent("VideoShown");
        NativeUtils.LogFlurryEventParamString("Video", "source", "pokkt");
        // Only the last two recorded events are compared, because starting the activity may log
        // events of its own first.
        assertEquals(Arrays.asList("VideoShown", "Video {source=pokkt}"),
                FlurryAgent.events.subList(FlurryAgent.events.size() - 2, FlurryAgent.events.size()));

        // GameSide's counters are static and carry over from other tests, so the check compares
        // against the values read before the calls.
        int completed = GameSide.admCompleted, played = GameSide.videoPlayed;
        NativeUtils.notifyOnAdmCompleted();
        NativeUtils.onVideoPlayed();
        assertEquals(completed + 1, GameSide.admCompleted);
        assertEquals(played + 1, GameSide.videoPlayed);
    }
}
