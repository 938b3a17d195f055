/*
 * Starts AppActivity under Robolectric and checks AdHelper's interstitials against the test ad
 * server. An ad is fetched and cached at start, and showFullScreenAd shows it only when the
 * switches allow and 60 s of main-loop time have passed. Closing the ad resumes the game and
 * caches the next one. GameSide.admCompleted counts calls that told the game at once that the ad
 * step was done, which is how tests tell a skipped ad from a shown one. setUp clears the server
 * hits, the context header and AdHelper's last show time so no earlier ad carries over.
 */
package com.qualedex.utils;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.dorvero.android.ads.network.headers.ResponseHeaders;
import com.nordedex.viratcricket.AppActivity;
import com.parse.ParseReset;

import java.lang.reflect.Field;
import java.time.Duration;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.GameSide;
import stubs.MainLoop;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Interstitials at level change and at exit, through AdHelper as UtilActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MainLoop.until(() -> false, 200); // ad requests an earlier test left in flight land before the reset
        ParseReset.quickRetries();
        StubServer.vmax.hits.clear();
        GameSide.admCompleted = 0;
        ResponseHeaders.vservContext = null;
        // The private static lastTimeAdShown is zeroed by reflection so a show in an earlier test
        // does not hold back this one.
        Field last = AdHelper.class.getDeclaredField("lastTimeAdShown");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @After
    public void tearDown() throws Exception {
        MainLoop.until(() -> false, 300); // replies in flight are handled within this test
        // Brings the ad server back up only after in-flight replies have been handled.
        StubServer.vmax.down = false;
        ParseReset.reset();
    }

    static AppActivity startGame() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    static boolean cached() throws Exception {
        // Polls up to 5 s for AdHelper's flag to reach ADS_READY_TO_SHOW.
        return MainLoop.until(() -> AdHelper.preLoadingFlag == AdHelper.ADS_READY_TO_SHOW, 5000);
    }

    static int adRequests() {
        // Counts only ad requests, leaving tracker and click hits out.
        return (int) StubServer.vmax.hits.stream().filter(h -> h.uri.startsWith("/delivery/adapi.php")).count();
    }

    static SharedPreferences.Editor switches(AppActivity game) {
        return game.getSharedPreferences("Cocos2dxPrefsFile", 0).edit();
    }

    /** The first view of that type in the shown ad. */
    static <T> T find(Dialog ad, Class<T> type) {
        // Searches from the dialog's decor view, the root of its whole window.
        return find(ad.getWindow().getDecorView(), type);
    }

    /**
     * Depth-first, checking a view before its children; a view that is not a ViewGroup ends the
     * loop at once, and null means no match anywhere below.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void levelChangeShowsTheCachedAdAfterTheWindowAndCloseResumesAndCachesTheNext() throws Exception {
        startGame();
        assertTrue(cached());
        // The call right after caching finishes at once: admCompleted goes to 1 and no dialog
        // appears.
        AdHelper.showFullScreenAd(3);
        assertEquals(1, GameSide.admCompleted);
        assertNull(ShadowDialog.getLatestDialog());

        // After 60 s of main-loop time the next call shows the cached ad full screen with the game
        // paused, and adds no completion.
        MainLoop.advance(60_000);
        AdHelper.showFullScreenAd(4);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertNotEquals(0, ad.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(shadowOf(find(ad, WebView.class)).getLastLoadDataWithBaseURL().data.contains("Cricket Bat Sale"));
        assertTrue(Cocos2dxHelper.isPaused());
        assertEquals(1, GameSide.admCompleted);

        find(ad, Button.class).performClick();
        // Idling the main looper runs the work the close button posted before the dialog and pause
        // state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.isShowing());
        assertFalse(Cocos2dxHelper.isPaused());
        assertTrue(cached());
        // Two ad requests in all: one at start and one that caches the next ad after the close.
        assertEquals(2, adRequests());
    }

    @Test
    public void switchesOffOrTooSoonTellTheGameCompletedAtOnce() throws Exception {
        AppActivity game = startGame();
        assertTrue(cached());
        switches(game).putBoolean("interstitialOn", false).commit();
        AdHelper.showFullScreenAd(1);
        switches(game).putBoolean("interstitialOn", true).putBoolean("interstitialOnAtIndex_2", false).commit();
        AdHelper.showFullScreenAd(2);
        // Interstitials switched off, then only index 2 switched off, each complete at once; that
        // makes 2.
        assertEquals(2, GameSide.admCompleted);
        AdHelper.showFullScreenAd(1);
        MainLoop.advance(59_000);
        // A later call at index 1 and one 59 s after it both complete without a dialog, so 59 s is
        // still inside the window; the count reaches 4.
        AdHelper.showFullScreenAd(1);
        assertEquals(4, GameSide.admCompleted);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(Cocos2dxHelper.isPaused());
    }

    @Test
    public void aFailedRequestRetriesAfterFiveSecondsAndWithNothingCachedTheGameGoesOn() throws Exception {
        StubServer.vmax.down = true;
        startGame();
        AdHelper.showFullScreenAd(1);
        // Waits until the main looper has a task scheduled, from which the retry delay is then
        // measured.
        assertTrue(MainLoop.until(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime() != Duration.ZERO, 5000));
        MainLoop.advance(4_900);
        // At 4900 ms no second request goes out within 300 ms; 100 ms more, 5000 in all, brings
        // it.
        assertFalse(MainLoop.until(() -> adRequests() > 1, 300));
        MainLoop.advance(100);
        assertTrue(MainLoop.until(() -> adRequests() == 2, 5000));

        MainLoop.advance(60_000);
        AdHelper.showFullScreenAd(1);
        // The server stays down, so nothing is cached and the call 60 s later completes at once,
        // the second completion in this test.
        assertEquals(2, GameSide.admCompleted);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backKeyAndTapThroughAlsoCloseTheAdAndResumeTheGame() throws Exception {
        AppActivity game = startGame();
        assertTrue(cached());
        AdHelper.showFullScreenAd(1);
        MainLoop.advance(60_000);
        AdHelper.showFullScreenAd(1);
        // Back on the dialog also closes the ad and resumes the game.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Cocos2dxHelper.isPaused());

        assertTrue(cached());
        MainLoop.advance(60_000);
        AdHelper.showFullScreenAd(1);
        Dialog ad = ShadowDialog.getLatestDialog();
        WebView page = find(ad, WebView.class);
        String link = "https://ads.example/click?zone=YOUR_AD_SPOT_ID";
        String shownContext = ResponseHeaders.vservContext; // the next ad's reply may replace it once this one closes
        // Following a link in the ad's page closes it, resumes the game, opens the link in an
        // ACTION_VIEW Intent and sends a click hit carrying the shown ad's context header.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.isShowing());
        assertFalse(Cocos2dxHelper.isPaused());
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(link, browser.getDataString());
        assertTrue(MainLoop.until(() -> StubServer.vmax.hits.stream().anyMatch(h -> h.uri.startsWith("/click")
                && h.headers.get("X-VSERV-CONTEXT").equals(shownContext)), 5000));
    }

    @Test
    public void leavingTheGameShowsTheCachedExitAd() throws Exception {
        AppActivity game = startGame();
        assertTrue(cached());
        // Back on the game with an ad cached shows the exit ad while the activity finishes.
        game.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(game.isFinishing());
    }
}
