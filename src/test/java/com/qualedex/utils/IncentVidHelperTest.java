/*
 * Robolectric tests of rewarded videos chosen by IncentVidHelper between the Pokkt SDK and the
 * alberen SDK, with both SDKs fed by the stub servers. setUp restarts the stubs and uses
 * reflection to clear the SDKs' static state, so each test starts as if in a new process. It also
 * grants the manifest's permissions and puts the device online. A test calls startGame, which
 * makes the SDKs fetch, waits with bothReady, and then uses play() to press the video button and
 * build whichever screen was started. complete() stands in for the player reaching the end.
 * tearDown keeps the main loop running briefly so replies still in flight land in the test that
 * caused them.
 */
package com.qualedex.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.VideoView;

import alberen.sdk.AdManager;
import alberen.sdk.AdDatabase;
import alberen.sdk.DisplayAds;

import com.app.pokktsdk.AdSdk;
import com.app.pokktsdk.PlayVideoCampaignActivity;
import com.app.pokktsdk.RunGuard;
import com.app.pokktsdk.data.Preferences;
import com.app.pokktsdk.delegates.DelegateLoader;
import com.app.pokktsdk.session.SessionManager;
import com.app.pokktsdk.util.CampaignCache;
import com.flurry.android.FlurryAgent;
import com.nordedex.viratcricket.AppActivity;
import com.parse.ParseReset;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.GameSide;
import stubs.MainLoop;
import stubs.StubServer;

import static com.app.pokktsdk.PokktTest.get;
import static com.app.pokktsdk.PokktTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rewarded videos through IncentVidHelper as the game activity starts it, on both SDKs. */
@RunWith(RobolectricTestRunner.class)
public class IncentVidHelperTest {
    /**
     * Set only by startGame; switches() and play() read it, so startGame must run before either.
     */
    AppActivity game;
    /**
     * The first active NetworkInfo seen, kept so online(true) can restore it after online(false)
     * has cleared it.
     */
    NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ParseReset.quickRetries();
        StubServer.pokkt.reset();
        StubServer.alberen.reset();
        // the SDKs' state as in a new process
        set(AdSdk.class, "initialized", false);
        ((AtomicBoolean) get(SessionManager.class, "initialized")).set(false);
        set(SessionManager.class, "history", null);
        set(SessionManager.class, "currentSession", null);
        set(Preferences.class, "instance", null);
        set(DelegateLoader.class, "videoDelegate", null);
        ((AtomicBoolean) get(RunGuard.class, "running")).set(false);
        // RunGuard.isActive and CampaignCache.currentCampaign are public static fields, so they
        // are reset directly rather than through set().
        RunGuard.isActive = false;
        CampaignCache.currentCampaign = null;
        set(AdManager.class, "lastShownAt", 0L);
        set(AdManager.class, "sessionStartedAt", 0L);
        set(AdManager.class, "sessionShows", 0);
        // vidIndex is static and would carry the last test's choice of source, so every test
        // starts from the same index.
        IncentVidHelper.vidIndex = 0;
        // Reset so the tests can assert exact reward counts such as 1 and 2.
        GameSide.videoPlayed = 0;
        // Cleared so the exact event list checked later holds only this test's events.
        FlurryAgent.events.clear();
        // installed with the manifest's permissions, on mobile data
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Grants every permission the manifest requests, so permission checks in the SDKs pass as
        // they would on an installed app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(pm.getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Called before any game starts, so the network captured is the device's default one.
        online(true);
    }

    @After
    public void tearDown() throws Exception {
        // The condition never holds, so this just runs the main thread for 300 ms.
        MainLoop.until(() -> false, 300); // replies in flight are handled within this test
        ParseReset.reset();
    }

    void online(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Captured only on the first call; later calls reuse it even after the active network was
        // set to null.
        network = network == null ? cm.getActiveNetworkInfo() : network;
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
        // The connectivity manager and the telephony data state are switched together, so a check
        // through either sees the same state.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
                .setDataState(on ? TelephonyManager.DATA_CONNECTED : TelephonyManager.DATA_DISCONNECTED);
    }

    void startGame() {
        // Each call builds a new activity, and as the comment on the second startGame says, that
        // makes the SDKs fetch again.
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    SharedPreferences.Editor switches() {
        // This is the preferences file the helper's switches are read from; commit() writes at
        // once, so the next availability check sees the change.
        return game.getSharedPreferences("Cocos2dxPrefsFile", 0).edit();
    }

    /** Both SDKs have cached a video through their own fetches. */
    static boolean bothReady() throws Exception {
        // alberen's html and YouTube ads need no download: wait for its video file
        return MainLoop.until(() -> AdSdk.isCached() && IncentVidHelper.is79VideoAvailable()
                && new AdDatabase(RuntimeEnvironment.getApplication()).queryAds("", "101").getCount() > 0, 15000);
    }

    /** The player reaches the end of the video. */
    static void complete(VideoView video) throws Exception {
        // A 30000 ms clip with no preparation delay is registered for the data source "end";
        // without it, ShadowMediaPlayer would reject setDataSource.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("end"), new ShadowMediaPlayer.MediaInfo(30000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("end");
        player.prepare();
        // Calls the VideoView's own completion listener with a prepared player, as the end of
        // playback would.
        shadowOf(video).getOnCompletionListener().onCompletion(player);
    }

    /** The game's "watch a video" button; returns the video screen the chosen SDK opens. */
    Activity play() throws Exception {
        // "reward" is the placement name passed with the request.
        IncentVidHelper.playPOKKTVideo("reward");
        // getNextStartedActivity removes the intent it returns, so each play() sees only the
        // screen its own request started.
        Intent next = shadowOf(game).getNextStartedActivity();
        // The screen is built with the started intent itself, so its extras reach the activity.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    @Test
    public void availableWhenAnEnabledSourceIsReadyAndNotWhenIncentIsOff() throws Exception {
        online(false);
        startGame();
        // Gives the failed offline fetches 300 ms of main-loop time to settle before availability
        // is checked.
        MainLoop.until(() -> false, 300);
        assertFalse(IncentVidHelper.isVideoAvailable());

        online(true);
        startGame(); // the player comes back: the SDKs fetch again
        assertTrue(bothReady());
        assertTrue(IncentVidHelper.isVideoAvailable());
        switches().putBoolean("Incent79On", false).commit();
        // With the alberen source switched off, a cached Pokkt video alone still makes a video
        // available.
        assertTrue(IncentVidHelper.isVideoAvailable());
        switches().putBoolean("IncentOn", false).commit();
        // IncentOn off hides videos even though both SDKs have one cached.
        assertFalse(IncentVidHelper.isVideoAvailable());
    }

    @Test
    public void playsTheSourceVidIndexPointsAtElseTheOtherAndNothingOffline() throws Exception {
        startGame();
        assertTrue(bothReady());
        online(false);
        IncentVidHelper.playPOKKTVideo("level");
        // Offline, the request only shows a toast and starts no screen.
        assertEquals("Connection issue", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());

        online(true);
        IncentVidHelper.vidIndex = IncentVidHelper.SHOW_79;
        IncentVidHelper.playPOKKTVideo("level");
        assertEquals(DisplayAds.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Starting an alberen video leaves the index where it was; as the next test shows, only a
        // finished video or a closed alberen ad moves it.
        assertEquals(IncentVidHelper.SHOW_79, IncentVidHelper.vidIndex);

        switches().putBoolean("Incent79On", false).commit();
        IncentVidHelper.playPOKKTVideo("level");
        // With Incent79On off, Pokkt plays even though the index points at the alberen source, and
        // the index then follows the source actually used.
        assertEquals(PlayVideoCampaignActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertEquals(IncentVidHelper.SHOW_POKKT, IncentVidHelper.vidIndex);
        // The offline attempt logged nothing; the list shows the alberen play, then the Pokkt
        // request events under the "level" placement, then the Pokkt play.
        assertEquals(Arrays.asList("VID_PLAY_79", "CBJR {Video Req=}", "POKKT {VideoEvent=Requested}",
                "POKKT {VideoEvent_level=Requested}", "VID_PLAY_POKKT"), FlurryAgent.events);
    }

    @Test
    public void aWatchedVideoRewardsOnceAndASkippedOrClosedOneGivesNothing() throws Exception {
        startGame();
        assertTrue(bothReady());
        Activity pokkt = play();
        VideoView video = pokkt.findViewById(pokkt.getResources().getIdentifier("id_videoview", "id", pokkt.getPackageName()));
        // The duration and onPrepared make the Pokkt screen treat the video as started before
        // complete() ends it.
        shadowOf(video).setDuration(30000);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        complete(video);
        assertEquals(1, GameSide.videoPlayed);
        // A finished video grants one reward and moves the index to the other source, so the next
        // play() opens the alberen screen.
        assertEquals(IncentVidHelper.SHOW_79, IncentVidHelper.vidIndex);

        // The alberen screen's VideoView is found by walking its view tree rather than by an id.
        complete(AdHelperTest.find(play().getWindow().getDecorView(), VideoView.class));
        assertEquals(2, GameSide.videoPlayed);
        assertEquals(IncentVidHelper.SHOW_POKKT, IncentVidHelper.vidIndex);

        pokkt.findViewById(pokkt.getResources().getIdentifier("id_closebutton", "id", pokkt.getPackageName())).performClick();
        // The next play needs a cached Pokkt video again, so this waits up to 10 s for one.
        assertTrue(MainLoop.until(AdSdk::isCached, 10000));
        play().onBackPressed(); // closed before the end
        // Leaving the Pokkt screen before the end grants nothing and keeps the index on Pokkt.
        assertEquals(IncentVidHelper.SHOW_POKKT, IncentVidHelper.vidIndex);

        IncentVidHelper.vidIndex = IncentVidHelper.SHOW_79;
        DisplayAds ad = (DisplayAds) play();
        // Moves the app clock 5000 ms so the timer that shows the close button fires.
        MainLoop.advance(5000); // the close button comes after the skip delay
        // closeButtonTop is private in DisplayAds, so it is reached by reflection.
        Field close = DisplayAds.class.getDeclaredField("closeButtonTop");
        close.setAccessible(true);
        ((View) close.get(ad)).performClick();
        MainLoop.until(() -> false, 100);
        assertEquals(2, GameSide.videoPlayed);
        // Closing the alberen ad grants no reward, yet it still moves the index to Pokkt, unlike
        // the Pokkt back press above.
        assertEquals(IncentVidHelper.SHOW_POKKT, IncentVidHelper.vidIndex);

        IncentVidHelper.vidIndex = IncentVidHelper.SHOW_79;
        play().onBackPressed(); // left at once
        MainLoop.until(() -> false, 100);
        // Backing out of the alberen screen at once grants no reward either.
        assertEquals(2, GameSide.videoPlayed);
    }
}
