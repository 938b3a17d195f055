/*
 * Shared base for the SDK tests. Before each test it starts and resets the server and clears the
 * SDK's static fields through reflection. It also wraps the AsyncTask executor to count running
 * tasks, names RecordingDelegate in the app's meta-data, and builds the game activity and
 * SdkConfig. After each test it waits until no counted task remains and the main looper is idle.
 * Subclasses call initialize() and then poll with await, which drives MainLoop for up to ten
 * seconds.
 */
package com.app.pokktsdk;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import com.app.pokktsdk.constant.IntegrationType;
import com.app.pokktsdk.data.Preferences;
import com.app.pokktsdk.data.RewardInfo;
import com.app.pokktsdk.delegates.DelegateLoader;
import com.app.pokktsdk.delegates.VideoDelegate;
import com.app.pokktsdk.session.SessionManager;
import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DatabaseAdapter;
import com.app.pokktsdk.util.FileHelper;
import com.app.pokktsdk.util.ManagerProvider;
import com.parse.ParseReset;
import com.qualedex.utils.ConfigUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.MainLoop;
import stubs.PokktBackend;
import stubs.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up: the stand-in server, a fresh SDK state per test (as in a new process), the game's
 * activity and an SdkConfig made as IncentVidHelper.init makes it. */
@RunWith(RobolectricTestRunner.class)
public abstract class PokktTest {
    /**
     * Read once from ConfigUtils; it both configures the SDK and is compared against request
     * parameters in assertions.
     */
    static final String APP_ID = ConfigUtils.GET_MY_POKKT_APP_ID();

    /** The host's video delegate, named by the "videoDelegate" meta-data; records what the SDK tells it. */
    public static class RecordingDelegate implements VideoDelegate {
        /**
         * Static, so the tests see whatever delegate instance the SDK creates from the class name;
         * freshSdk clears it before each test.
         */
        static final List<String> calls = new ArrayList<>();
        static RewardInfo reward;

        /**
         * The float vc is printed by string concatenation, so 25f is recorded as "downloaded
         * 25.0".
         */
        public void onDownloadCompleted(float vc) { calls.add("downloaded " + vc); }
        public void onDownloadFailed(String message) { calls.add("failed " + message); }
        public void onVideoDisplayed() { calls.add("displayed"); }
        public void onVideoCompleted() { calls.add("completed"); }
        public void onVideoSkipped() { calls.add("skipped"); }
        public void onVideoClosed(boolean manual) { calls.add("closed"); }
        /**
         * Keeps only the latest RewardInfo and adds nothing to calls.
         */
        public void onVideoGratified(RewardInfo info) { reward = info; }
    }

    /** The SDK's AsyncTasks handed to the executor and not yet run to their end. */
    static final AtomicInteger tasksInFlight = new AtomicInteger();

    Application app;
    Activity game;
    SdkConfig config;
    PokktBackend server = StubServer.pokkt;

    @Before
    public void freshSdk() throws Exception {
        // The server is started and reset before the SDK state is cleared, so no earlier test's
        // hits are seen.
        StubServer.start();
        ParseReset.quickRetries();
        server.reset();
        newProcess();
        RecordingDelegate.calls.clear();
        RecordingDelegate.reward = null;
        // still the SDK's serial executor, but each task is counted from execute() to the end of its run
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            tasksInFlight.incrementAndGet();
            // The count rises before the task is handed to SERIAL_EXECUTOR, so a queued task that
            // has not started yet still counts; finally lowers it even if the task throws.
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    tasksInFlight.decrementAndGet();
                }
            });
        });

        app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("videoDelegate", RecordingDelegate.class.getName());
        // The metaData bundle names RecordingDelegate under "videoDelegate"; a test that sets it
        // to null afterwards runs with no delegate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        // a phone on mobile data
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setDataState(android.telephony.TelephonyManager.DATA_CONNECTED);
        // A bare Activity taken through setup serves as the game activity passed to AdSdk.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // as IncentVidHelper.init sets it up
        config = new SdkConfig();
        config.setAppKey(ConfigUtils.GET_MY_POKKT_SEC_KEY());
        config.setAppId(APP_ID);
        config.setIntegrationType(IntegrationType.INTEGRATION_TYPE_VIDEO_ONLY);
        config.setCacheEnabled(true);
        config.setSkippable(false);
        config.setReward(10);
        config.setEnabled(true);
        config.setName("Pokkt Sample Screen");
        config.setMuted(false);
        config.setUserId("player-1");
        // Logging is on only when the POKKT_LOG environment variable is set, and in that case
        // shadow log output goes to standard out.
        AdSdk.setLoggingEnabled(System.getenv("POKKT_LOG") != null);
        if (System.getenv("POKKT_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    /** Forgets the SDK's in-memory state, as a new app process would; files, database and prefs stay. */
    static void newProcess() throws Exception {
        set(AdSdk.class, "initialized", false);
        ((AtomicBoolean) get(SessionManager.class, "initialized")).set(false);
        set(SessionManager.class, "history", null);
        set(SessionManager.class, "currentSession", null);
        set(Preferences.class, "instance", null);
        // The Preferences instance is rebuilt right after being cleared, bound to the test
        // application.
        Preferences.getInstance(RuntimeEnvironment.getApplication());
        set(DelegateLoader.class, "videoDelegate", null);
        set(DelegateLoader.class, "offerwallDelegate", null);
        set(AppInstallBroadcastReceiver.class, "registered", null);
        UserInfoStore.getInstance().reset();
        ((AtomicBoolean) get(RunGuard.class, "running")).set(false);
        // Cleared along with running, so both RunGuard fields start false.
        RunGuard.isActive = false;
        CampaignCache.currentCampaign = null;
    }

    /** Lets the SDK's tasks in flight finish, so none of them reaches into the next test. The thread
     * pool's own counts miss a task that is being handed to a worker, and a video download let through
     * that way sets RunGuard.isActive after the next test's reset, so that test never registers. */
    @After
    public void settle() throws Exception {
        // Waits at most 5000 ms and ignores the result, so a task that is still running afterwards
        // does not fail the test.
        MainLoop.until(() -> tasksInFlight.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle(), 5000);
        ParseReset.reset();
    }

    /** Install-time grant of what the manifest asks for (targetSdkVersion 22). */
    void grantManifestPermissions() throws Exception {
        // Grants at once every permission the package's manifest requests, read through
        // GET_PERMISSIONS.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    void initialize() throws Exception {
        grantManifestPermissions();
        AdSdk.initialize(game, config);
    }

    Preferences prefs() {
        return ManagerProvider.getSdkSettings(app);
    }

    void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Fails the test if the condition is still false after MainLoop has driven for 10000 ms.
        assertTrue(MainLoop.until(condition, 10000));
    }

    File cached(String folder) {
        // getStoragePath throws a checked exception, so it is rethrown unchecked, letting await
        // lambdas call cached().
        try {
            return new File(FileHelper.getStoragePath(app, folder));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    List<String> offerIds() {
        List<String> ids = new ArrayList<>();
        DatabaseAdapter db = new DatabaseAdapter(app).open();
        // Returns the offer_id of every tbl_offer row in query order; try-with-resources closes
        // the cursor before the adapter is closed.
        try (android.database.Cursor c = db.query("tbl_offer", 1, null, null)) {
            while (c.moveToNext())
                ids.add(c.getString(c.getColumnIndex("offer_id")));
        }
        db.close();
        return ids;
    }

    public static Object get(Class<?> type, String name) throws Exception {
        // Reads a static field whatever its access; get(null) works only because every field used
        // here is static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    public static void set(Class<?> type, String name, Object value) throws Exception {
        // Writes a static field whatever its access; newProcess uses it to clear SDK singletons
        // and flags.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
