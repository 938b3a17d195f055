/*
 * Checks the SDK's start-up and video fetch against the shared test server: initialisation, user
 * registration, the video-list request, caching of the video and banner, and recovery after a
 * failed download. Each test starts from the reset state that PokktTest's set-up gives. It calls
 * initialize(), which grants the manifest permissions before AdSdk.initialize, then polls with
 * await until the background tasks reach the expected outcome. insertOffer writes to tbl_offer
 * directly so that a test can watch the start-up clean-up remove a row.
 */
package com.app.pokktsdk;

import android.app.AlarmManager;

import com.app.pokktsdk.errors.SdkException;
import com.app.pokktsdk.session.SessionManager;
import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DatabaseAdapter;
import com.app.pokktsdk.util.FileHelper;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import stubs.PokktBackend.Hit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FetchTest extends PokktTest {

    /**
     * Opens and closes its own DatabaseAdapter to write one tbl_offer row keyed by offerId; a
     * useDate of "0" gives a row that the initialise test expects start-up to delete as expired.
     */
    void insertOffer(String offerId, String useDate) {
        DatabaseAdapter db = new DatabaseAdapter(app).open();
        db.insert("tbl_offer", 1, new String[] {offerId, useDate, "3", "http://cdn.videoads.example/media/old.mp4", "", "", ""});
        db.close();
    }

    @Test
    public void initialiseChecksPermissionsStartsSessionCleansExpiredOffersSetsPullAlarmAndStoresAdId() throws Exception {
        // Called before grantManifestPermissions, so the SDK must stay uninitialised:
        // checkInitialized throws and no session starts.
        AdSdk.initialize(game, config);
        assertThrows(SdkException.class, AdSdk::checkInitialized);
        assertFalse(SessionManager.isActive());

        // The row has to exist before initialize so that the start-up clean-up has something to
        // remove; its removal runs in the background, so it is checked with await at the end.
        insertOffer("400", "0");
        initialize();
        assertTrue(AdSdk.checkInitialized());
        assertTrue(SessionManager.isActive());
        assertEquals(APP_ID, prefs().getApplicationId());
        assertEquals(config.getAppKey(), prefs().getSecurityKey());
        assertEquals("player-1", prefs().getThirdPartyUserId());
        assertTrue(new File(app.getFilesDir(), "savedPokktSession").exists());
        // The next scheduled alarm is expected to be the repeating pull, with an interval of 60 *
        // 60 * 1000 = 3,600,000 ms, one hour.
        ScheduledAlarm pull = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals("com.app.pokktsdk.PULL_NOTIFICATION", shadowOf(pull.operation).getSavedIntent().getAction());
        assertEquals(60 * 60 * 1000L, pull.interval);
        await(() -> !offerIds().contains("400"));
        // The ad id is stored asynchronously, so the test polls until the stored value is no
        // longer empty.
        await(() -> !prefs().getAdId().isEmpty());
    }

    @Test
    public void registerStoresTheIssuedAccessKeyAndTheFetchGoesOn() throws Exception {
        initialize();
        // as on recent platforms, the device id is kept from the app: the Android ID stands in for it
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setReadPhoneStatePermission(false);
        // and the settings already hold the user's email
        prefs().setEmailAddress("player@example.com");
        // Waits until the register request has reached the server and the key it issued has been
        // stored in prefs.
        await(() -> !server.hits("/index.php/api/userInfo/register").isEmpty() && !prefs().getAccessKey().isEmpty());
        Hit register = server.hits("/index.php/api/userInfo/register").get(0);
        // The server keeps one issued key per device_id, so the stored key must equal the key
        // issued for the id this request sent.
        assertEquals(server.accessKeys.get(register.params.get("device_id")), prefs().getAccessKey());
        // With phone-state permission turned off above, the device_id sent must be the Android ID.
        assertEquals(com.app.pokktsdk.util.DeviceInfo.getAndroidId(app), register.params.get("device_id"));
        assertEquals(APP_ID, register.params.get("appId"));
        assertEquals("player@example.com", register.params.get("email_address"));
        // The video-list request comes after registration and must carry the issued key, the
        // config name as screen, and offerids "0".
        await(() -> !server.hits("/index.php/api/getVideoList/user").isEmpty());
        Hit list = server.hits("/index.php/api/getVideoList/user").get(0);
        assertEquals(prefs().getAccessKey(), list.params.get("key"));
        assertEquals("Pokkt Sample Screen", list.params.get("screen"));
        assertEquals("0", list.params.get("offerids"));
    }

    @Test
    public void fetchCachesTheCampaignVideoAndBanner() throws Exception {
        initialize();
        // isCached turns true once the video download ends; the video folder must then hold
        // exactly one file of 24 bytes.
        await(AdSdk::isCached);
        File video = cached(FileHelper.videoFileName(APP_ID));
        assertEquals(1, video.list().length);
        assertEquals(24, video.listFiles()[0].length());
        // an address whose path has no extension names a file in the same folder
        assertEquals(video, new File(FileHelper.prepareFile(app, "http://cdn.videoads.example/media/bat", FileHelper.videoFileName(APP_ID), false)).getParentFile());
        // The banner is cached separately and can finish after the video, so its folder is awaited
        // on its own.
        await(() -> cached(FileHelper.imageFileName(APP_ID)).list().length == 1);
        assertEquals("501", CampaignCache.currentCampaign.getOfferId());
        assertEquals(25f, prefs().getVideoVc(), 0);
        // The delegate's onDownloadCompleted gets the same vc as prefs; 25f prints as "downloaded
        // 25.0" in RecordingDelegate's text.
        await(() -> RecordingDelegate.calls.contains("downloaded 25.0"));
        assertTrue(offerIds().contains("501"));
    }

    @Test
    public void failedDownloadReleasesTheFetchLock() throws Exception {
        // Makes the server fail the bat_sd.mp4 download, so the delegate must receive
        // onDownloadFailed and nothing is cached.
        server.missingMedia.add("bat_sd.mp4");
        initialize();
        await(() -> RecordingDelegate.calls.stream().anyMatch(c -> c.startsWith("failed")));
        assertFalse(AdSdk.isCached());

        // A second fetchVideos can only reach the cache if the failed run released the fetch lock.
        server.missingMedia.clear();
        AdSdk.fetchVideos(game, config);
        await(AdSdk::isCached);
    }

    @Test
    public void withoutDelegateMetaDataTheVideoStillCaches() throws Exception {
        // Without meta-data there is no delegate class name to load, yet the video must still
        // cache.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        initialize();
        await(AdSdk::isCached);
        // tryAcquire succeeding shows that the fetch released RunGuard even with no delegate to
        // notify.
        await(() -> RunGuard.tryAcquire());
    }
}
