/*
 * Checks that AdRequester's ad request, downloads and tracker calls reach the test ad server with
 * the expected form and headers, and that they deliver their results on the main thread. Each call
 * gets listeners from ok and error that write into the shared results map under a name. Tests poll
 * that map through MainLoop.until and read the server's hit list through adRequest and hit. Other
 * tests' games may still be sending ad requests, so ad hits are picked out by the
 * X-VSERV-UNIVERSAL header these requests carry.
 */
package com.dorvero.android.ads.network;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dorvero.android.ads.common.User;
import com.dorvero.android.ads.network.headers.ResponseHeaders;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.volley.Response;
import com.dorvero.android.ads.volley.VolleyError;
import com.parse.ParseReset;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.MainLoop;
import stubs.StubServer;
import stubs.VmaxBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** AdRequester's calls reach the ad server stand-in and deliver their results on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class AdRequesterTest {
    private final AdRequester requester = new AdRequester();
    /**
     * Listeners write into this map while the test polls it, hence a concurrent map; an absent
     * name means the callback never ran.
     */
    private final Map<String, Object> results = new ConcurrentHashMap<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MainLoop.until(() -> false, 200); // ad requests an earlier test left in flight land before the reset
        ParseReset.quickRetries();
        // Clearing the recorded hits and the static context header after earlier requests have
        // landed lets adRequest count from zero and lets the first request go out without
        // X-VSERV-CONTEXT.
        StubServer.vmax.hits.clear();
        ResponseHeaders.vservContext = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // RequestManager is initialized with this test's activity before any request is made.
        RequestManager.INSTANCE.init(activity);
    }

    @After
    public void tearDown() {
        ParseReset.reset();
    }

    <T> Response.Listener<T> ok(String name) {
        // Stores "off main" instead of the result when the callback runs on another thread, so
        // comparing the stored value with the expected data also checks the thread.
        return result -> results.put(name, Looper.myLooper() == Looper.getMainLooper() ? result : "off main");
    }

    Response.ErrorListener error(String name) {
        return error -> results.put(name, error);
    }

    void requestAd(String name, String zone, User user) {
        // The fixed arguments "adv-1", "lid-1", 2 and "universal-7" reappear in the form and
        // headers the test asserts; only the zone and user vary per call.
        requester.requestAd(activity, 10000, ok(name), error(name), zone, "adv-1", user, null, 1, true,
                "lid-1", null, null, null, null, 2, "universal-7");
    }

    static String data(String path) throws Exception {
        // The path is relative to the working directory, so the tests must run from the folder
        // holding stubs/data/vmax.
        return new String(Files.readAllBytes(Paths.get("stubs/data/vmax", path)), "UTF-8");
    }

    /** The n-th request for the ad spot this test made (other tests' games may still be requesting ads). */
    VmaxBackend.Hit adRequest(int n) {
        // skip(n) counts only this test's requests to the spot, so 0 is the first and 1 the
        // second.
        return StubServer.vmax.hits.stream().filter(h -> "universal-7".equals(h.headers.get("X-VSERV-UNIVERSAL"))
                && h.uri.endsWith("?YOUR_AD_SPOT_ID")).skip(n).findFirst().get();
    }

    VmaxBackend.Hit hit(String uriStart) {
        // Returns the first hit whose URI starts with the given prefix, or null while none has
        // arrived.
        return StubServer.vmax.hits.stream().filter(h -> h.uri.startsWith(uriStart)).findFirst().orElse(null);
    }

    @Test
    public void requestAdPostsTheFormAndSendsTheServersHeadersBack() throws Exception {
        User user = new User();
        user.age = "25";
        user.city = "Pune";
        requestAd("first", "YOUR_AD_SPOT_ID", user);
        assertTrue(MainLoop.until(() -> results.containsKey("first"), 5000));
        assertEquals(data("ads/YOUR_AD_SPOT_ID.html"), results.get("first"));
        VmaxBackend.Hit first = adRequest(0);
        assertEquals("POST /delivery/adapi.php?YOUR_AD_SPOT_ID", first.toString());
        assertEquals("gzip", first.headers.get("Accept-Encoding"));
        assertEquals("universal-7", first.headers.get("X-VSERV-UNIVERSAL"));
        assertNull(first.headers.get("X-VSERV-CONTEXT"));
        assertNull(first.headers.get("X-VSERV-STORE"));
        Map<String, String> form = first.form;
        // Fifteen form fields joined with "|" are checked in one assertion; the user's age 25 and
        // city Pune appear as ag and ci, and sn is 1 for the first request.
        assertEquals("YOUR_AD_SPOT_ID|1|html|1|in|" + Constants.LIBRARY_VERSION + "|1|lid-1|p|l|25|Pune|adv-1|1|" + activity.getPackageName(),
                String.join("|", form.get("zoneid"), form.get("app"), form.get("ml"), form.get("h5"), form.get("showat"),
                        form.get("vr"), form.get("tm"), form.get("lid"), form.get("ro"), form.get("ao"), form.get("ag"),
                        form.get("ci"), form.get("advid"), form.get("sn"), form.get("ai")));
        // These fields only need to be present, because their values depend on the device.
        assertTrue(form.keySet().containsAll(Arrays.asList("ua", "ap", "ii", "sw", "sh", "lc", "tz", "zf", "mn", "av")));
        assertFalse(form.containsKey("imsi"));

        requestAd("second", "YOUR_AD_SPOT_ID", null);
        requestAd("no fill", "empty-zone", null);
        assertTrue(MainLoop.until(() -> results.containsKey("second") && results.containsKey("no fill"), 5000));
        // A zone with no fill yields an empty string through the success listener, not an error.
        assertEquals("", results.get("no fill"));
        VmaxBackend.Hit second = adRequest(1);
        // The first reply sets the static context, starting with the zone, and a store value saved
        // in the "vser_app_preference" file; the second request sends both back.
        assertTrue(ResponseHeaders.vservContext.startsWith("zone=YOUR_AD_SPOT_ID;"));
        String store = activity.getSharedPreferences("vser_app_preference", Context.MODE_PRIVATE).getString("X-VSERV-STORE", null);
        assertTrue(store.startsWith("store-"));
        assertEquals(store, second.headers.get("X-VSERV-STORE"));
        assertTrue(second.headers.get("X-VSERV-CONTEXT").startsWith("zone=YOUR_AD_SPOT_ID;ad="));
        // sn rises to 2 for the second request, while ii stays the same.
        assertEquals("2", second.form.get("sn"));
        assertEquals(form.get("ii"), second.form.get("ii"));
    }

    @Test
    public void downloadsAndTrackersReachTheServerAndDeliverTheirResults() throws Exception {
        // This download is issued before the ad request, and the test expects its listener never
        // to run.
        requester.downloadRecommendAd("https://ads.example/recommend/YOUR_AD_SPOT_ID.html", ok("early"), error("early"));
        requestAd("ad", "YOUR_AD_SPOT_ID", null);
        requester.downloadVastRedirect(ok("vast"), error("vast"), "https://ads.example/vast/wrapper.xml");
        requester.downloadVastRedirect(ok("missing"), error("missing"), "https://ads.example/vast/none.xml");
        requester.downloadRecommendAd("https://ads.example/recommend/YOUR_AD_SPOT_ID.html", ok("recommend"), error("recommend"));
        requester.downloadPictureToStore(ok("picture"), error("picture"), "https://ads.example/picture/bat.png");
        // Even with surrounding spaces, this tracker URL must arrive as a hit starting with
        // /track/start.
        requester.fireVastTrackEvent(Arrays.asList(" https://ads.example/track/start "));
        requester.fireVastImpression(Arrays.asList("https://ads.example/track/impression"));
        requester.fireVastClickTrack(Arrays.asList("https://ads.example/track/click"));
        requester.fireVastErrorEvent(Arrays.asList("https://ads.example/track/error"));
        requester.fireClickTrackEvent("https://ads.example/click?zone=YOUR_AD_SPOT_ID", "ctx-1");

        String[] sent = {"/track/start", "/track/impression", "/track/click", "/track/error", "/click"};
        // Five results are expected (ad, vast, missing, recommend, picture); trackers deliver no
        // results, so their arrival is checked on the server's hits.
        assertTrue(MainLoop.until(() -> results.size() == 5 && Arrays.stream(sent).allMatch(uri -> hit(uri) != null), 5000));
        assertNull(results.get("early"));
        assertEquals(data("vast/wrapper.xml"), results.get("vast"));
        // A 404 reply reaches the error listener as a VolleyError carrying the status.
        assertEquals(404, ((VolleyError) results.get("missing")).networkResponse.statusCode);
        assertEquals(data("recommend/YOUR_AD_SPOT_ID.html"), results.get("recommend"));
        // The downloaded picture is decoded into a Bitmap, 8 pixels wide.
        assertEquals(8, ((Bitmap) results.get("picture")).getWidth());
        for (String uri : sent)
            assertTrue(uri, hit(uri).headers.containsKey("User-Agent"));
        // The context passed to fireClickTrackEvent goes out as the X-VSERV-CONTEXT header.
        assertEquals("ctx-1", hit("/click").headers.get("X-VSERV-CONTEXT"));
    }

    @Test
    public void cancelDropsTheAdRequestOnly() throws Exception {
        requestAd("ad", "YOUR_AD_SPOT_ID", null);
        requester.downloadVastRedirect(ok("vast"), error("vast"), "https://ads.example/vast/wrapper.xml");
        // Cancelling right after queuing both requests drops the ad request's result while the
        // VAST download still delivers; 500 ms of waiting shows the ad result never comes.
        requester.cancel();
        assertTrue(MainLoop.until(() -> results.containsKey("vast"), 5000));
        assertFalse(MainLoop.until(() -> results.containsKey("ad"), 500));
    }
}
