/*
 * Drives the ad SDK through caching and playing a campaign, then checks the reports it sends to
 * the test server: the getVideoStatus hit for a play, the session statistics carried into the next
 * start, and the offer cleanup done at initialization. Tests that read play events call
 * cacheAndPlay first. The event helper polls the server's recorded hits rather than the SDK, so
 * assertions see exactly what went over the wire.
 */
package com.app.pokktsdk;

import com.app.pokktsdk.util.DatabaseAdapter;
import com.app.pokktsdk.util.FileHelper;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Test;

import stubs.PokktBackend.Hit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReportingTest extends PokktTest {

    /**
     * Waits for the delegate's "downloaded" call before playing, so playVideo finds the campaign
     * cached instead of racing the download.
     */
    void cacheAndPlay() throws Exception {
        initialize();
        await(() -> RecordingDelegate.calls.stream().anyMatch(c -> c.startsWith("downloaded")));
        AdSdk.playVideo(game, config);
    }

    /**
     * Polls until some getVideoStatus hit has the given event_type, then returns the first such
     * hit; the await guarantees the later get() finds one.
     */
    Hit event(String eventType) throws InterruptedException {
        await(() -> server.hits("/index.php/api/getVideoStatus").stream().anyMatch(h -> eventType.equals(h.params.get("event_type"))));
        return server.hits("/index.php/api/getVideoStatus").stream().filter(h -> eventType.equals(h.params.get("event_type"))).findFirst().get();
    }

    @Test
    public void playReportsTheEventWithTheCampaignDetails() throws Exception {
        cacheAndPlay();
        Hit play = event("11");
        assertEquals("video-ads.example", play.host);
        assertEquals(prefs().getAccessKey(), play.params.get("key"));
        assertEquals(APP_ID, play.params.get("appId"));
        assertEquals("9001", play.params.get("campaign_id"));
        assertEquals("501", play.params.get("offer_id"));
        assertEquals("0", play.params.get("status"));
        assertEquals("tr-501", play.params.get("track_id"));
        assertEquals("1", play.params.get("incent"));
        assertEquals("25.0", play.params.get("vc"));
        assertEquals("ad-501", play.params.get("ad_id"));
        assertEquals("30", play.params.get("duration"));
        assertEquals("ct-501", play.params.get("ctid"));
        assertEquals("Pokkt Sample Screen", play.params.get("screen"));
        assertEquals("player-1", play.params.get("opt_userid"));
    }

    @Test
    public void earlierSessionIsSentAtTheNextStartWithTheKeyItsRegistrationReturns() throws Exception {
        cacheAndPlay();
        newProcess();
        // Blanking the stored access key makes this start register again, so the session report
        // must carry the key that registration returned.
        prefs().setAccessKey("");
        initialize();
        await(() -> !server.hits("/index.php/api/sessionTracker/track").isEmpty());
        Hit sent = server.hits("/index.php/api/sessionTracker/track").get(0);
        assertFalse(sent.params.get("key").isEmpty());
        assertEquals(prefs().getAccessKey(), sent.params.get("key"));
        JSONObject stat = new JSONObject(sent.params.get("stat"));
        // The earlier session counted one event of type 11 in its s_ec map.
        assertEquals(1, stat.getJSONObject("s_ec").getInt("11"));
        assertEquals(0, stat.getInt("s_tvc"));
        assertEquals(-1, stat.getLong("s_et"));
    }

    @Test
    public void offersTheServerInvalidatesAndTheOldestBeyondTheCacheLimitAreRemoved() throws Exception {
        File old = new File(FileHelper.getStoragePath(app, FileHelper.videoFileName(APP_ID)), ".old502.mp4");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        long now = System.currentTimeMillis();
        DatabaseAdapter db = new DatabaseAdapter(app).open();
        // Each row gives the offer id and its insert time first; times 3000, 2000 and 1000 ms ago
        // order the offers 450, 502, 503 from oldest.
        db.insert("tbl_offer", 1, new String[] {"450", Long.toString(now - 3000), "3", "u450", "", "", ""});
        db.insert("tbl_offer", 1, new String[] {"502", Long.toString(now - 2000), "3", "u502", old.getPath(), "", ""});
        db.insert("tbl_offer", 1, new String[] {"503", Long.toString(now - 1000), "3", "u503", "", "", ""});
        db.close();

        initialize();
        // The set comparison ignores order; after initialization only 503 and the server's 501 may
        // remain.
        await(() -> new HashSet<>(offerIds()).equals(new HashSet<>(Arrays.asList("503", "501"))));
        // The list request reports the stored offer ids oldest first, comma-joined.
        assertEquals("450,502,503", server.hits("/index.php/api/getVideoList/user").get(0).params.get("offerids"));
        assertFalse(old.exists());
    }
}
