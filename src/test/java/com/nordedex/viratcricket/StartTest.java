/*
 * Launches the game's LoadingScreen and AppActivity under Robolectric against a test Parse server
 * and checks the start-up sequence. It shows a loading text, then "9Game" once the remote config
 * arrives or a 7 s timeout passes, then exactly one start of AppActivity. The server can hold its
 * reply on a latch or act as down, and the config it serves can be swapped per test; tearDown puts
 * these back and destroys the launched activity. Further tests check that config values land in
 * the shared preferences and that push, AppsFlyer and Crashlytics are set up with the application.
 */
package com.nordedex.viratcricket;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.parse.ParseReset;
import com.qualedex.utils.ConfigUtils;

import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import io.fabric.sdk.android.Fabric;
import stubs.MainLoop;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        ParseReset.quickRetries();
        // Clearing the static config lets the later wait on it see only this launch's fetch.
        ConfigUtils.MyParseConfig = null;
    }

    private ActivityController<LoadingScreen> controller;

    @After
    public void resetParse() {
        // Only tests that called launch have a controller to destroy.
        if (controller != null)
            controller.destroy();
        ParseReset.reset();
        // Restores the server's normal replies for the next test.
        StubServer.parse.down = false;
        StubServer.parse.hold = null;
    }

    LoadingScreen launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(LoadingScreen.class, intent).setup();
        return controller.get();
    }

    static String shownText(LoadingScreen screen) {
        FrameLayout content = screen.findViewById(android.R.id.content);
        // Reads the first TextView inside the first FrameLayout of the content view, where the
        // screen shows its text.
        return ((TextView) ((FrameLayout) content.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", 0);
    }

    @Test
    public void launchShowsNinegameOnTimeoutThenStartsTheGameOnce() throws Exception {
        // The latch holds the config reply, so only the timeout can change the text.
        StubServer.parse.hold = new CountDownLatch(1);
        LoadingScreen screen = launch();
        assertEquals("Loading…", shownText(screen));
        // At 6900 ms the loading text still shows; 100 ms more, 7000 in all, switches it.
        MainLoop.advance(6900);
        assertEquals("Loading…", shownText(screen));
        MainLoop.advance(100);
        assertEquals("9Game", shownText(screen));
        MainLoop.advance(2000);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Releasing the reply late must not start the game again: once the config is stored, 2 s
        // more produce no further activity.
        StubServer.parse.hold.countDown();
        assertTrue(MainLoop.until(() -> ConfigUtils.MyParseConfig != null, 10000));
        MainLoop.advance(2000);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void remoteConfigReplacesDefaultsAndStartsTheGameOnce() throws Exception {
        java.nio.file.Path file = java.nio.file.Files.createTempFile("config", ".json");
        // Builds a temporary config from the served one, without IncentOn and CoinsForSaveMe and
        // with Interstitialdelay 30 and interstitialOn false, so missing keys can be seen keeping
        // their defaults.
        JSONObject params = new JSONObject(new String(java.nio.file.Files.readAllBytes(StubServer.parse.configFile), "UTF-8"));
        params.remove("IncentOn");
        params.remove("CoinsForSaveMe");
        java.nio.file.Files.write(file, params.put("Interstitialdelay", 30).put("interstitialOn", false).toString().getBytes("UTF-8"));
        java.nio.file.Path served = StubServer.parse.configFile;
        StubServer.parse.configFile = file;
        try {
            LoadingScreen screen = launch();
            assertTrue(MainLoop.until(() -> prefs().getInt("Interstitialdelay", 0) == 30, 10000));
            assertFalse(prefs().getBoolean("interstitialOn", true));
            // CoinsForSaveMe was left out of the config, so its default of 250 stays.
            assertEquals(250, prefs().getInt("CoinsForSaveMe", 0));
            assertEquals("9Game", shownText(screen));
            MainLoop.advance(7000);
            Intent next = shadowOf(screen).getNextStartedActivity();
            // A second read returns null, showing only one activity was started.
            assertEquals(null, shadowOf(screen).getNextStartedActivity());
            Robolectric.buildActivity(AppActivity.class, next).setup();
            // After AppActivity starts, the switches follow the config: interstitials off, incent
            // still on because its key was absent.
            assertFalse(ConfigUtils.IS_INTERSTITIAL_ON());
            assertTrue(ConfigUtils.IS_INCENT_ON());
        } finally {
            // Puts back the served file so later tests get the normal config.
            StubServer.parse.configFile = served;
        }
    }

    @Test
    public void unreachableBackendKeepsDefaults() throws Exception {
        StubServer.parse.down = true;
        LoadingScreen screen = launch();
        assertTrue(MainLoop.until(() -> shownText(screen).equals("9Game"), 10000));
        // With the backend down, the defaults Interstitialdelay 60 and interstitialOn true remain.
        assertEquals(60, prefs().getInt("Interstitialdelay", 0));
        assertTrue(prefs().getBoolean("interstitialOn", false));
        MainLoop.advance(2000);
        assertEquals(AppActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondLauncherTapOnExistingTaskFinishesAtOnce() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<LoadingScreen> controller = Robolectric.buildActivity(LoadingScreen.class, intent);
        // Marking the screen as not the task root before create makes create finish it at once.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void installationIsSubscribedToTheBroadcastChannel() throws Exception {
        // Waits up to 10 s until some installation stored by the server carries a channels array.
        assertTrue(MainLoop.until(() -> StubServer.parse.installations.values().stream()
                .anyMatch(i -> i.optJSONArray("channels") != null), 10000));
        JSONArray channels = StubServer.parse.installations.values().stream()
                .filter(i -> i.optJSONArray("channels") != null).findFirst().get().getJSONArray("channels");
        assertEquals("", channels.getString(0));
        assertTrue(MainLoop.until(() -> ShadowLog.getLogsForTag("com.parse.push").stream()
                .anyMatch(log -> log.msg.startsWith("successfully subscribed")), 10000));
    }

    @Test
    public void appsFlyerAndCrashlyticsStartWithTheApp() {
        assertEquals("YOUR_APPSFLYER_DEV_KEY", AppsFlyerLib.devKey);
        assertEquals(RuntimeEnvironment.getApplication(), AppsFlyerLib.trackingContext);
        assertEquals(RuntimeEnvironment.getApplication(), Fabric.kits.get(Fabric.kits.size() - 1).context);
    }
}
