/*
 * Runs the alberen ad SDK end to end under Robolectric against StubServer. A typical test calls
 * init, waits for the background loader to fill AdDatabase, then opens DisplayAds or calls a
 * parser directly and checks server hits, database rows, preferences and the listener events in
 * order. Because the SDK keeps its state in statics, start restores the statics of SdkSettings,
 * DisplayAds and AdManager to their first-seen values and clears events, and stop drains
 * ReceiverThread.loader so a load from one test cannot run into the next. DeviceVideoView replaces
 * Robolectric's VideoView shadow so that duration behaves as on a device.
 */
package alberen.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.parse.ParseReset;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import stubs.MainLoop;
import stubs.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alberen SDK's jobs, driven as IncentVidHelper drives AdManager. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
@Config(shadows = SdkTest.DeviceVideoView.class)
public class SdkTest {
	/** As on a device, a VideoView's duration is -1 until its video is prepared. */
	@Implements(VideoView.class)
	public static class DeviceVideoView extends ShadowVideoView {
		int duration = -1;

		@Implementation
		protected int getDuration() {
			return duration;
		}

		/**
		 * Lets a test set the duration the SDK reads through getDuration, e.g. 20000 ms in the
		 * quartile test.
		 */
		@Override
		public void setDuration(int duration) {
			this.duration = duration;
		}
	}

	/**
	 * Static so the Recorder can append to it; a CopyOnWriteArrayList lets assertions iterate it
	 * while callbacks add to it.
	 */
	static final List<String> events = new java.util.concurrent.CopyOnWriteArrayList<String>();
	Application app;
	/**
	 * Wall-clock time just before DisplayAds is built, used to check how long the image
	 * interstitial waits before closing itself.
	 */
	long shownAt;
	Activity game;
	/**
	 * The default locale, saved by start and put back by stop, since the quartile test switches to
	 * GERMANY.
	 */
	Locale locale;

	@Before
	public void start() throws Exception {
		StubServer.start();
		StubServer.alberen.reset();
		// Done before anything else runs, so init in each test sees the SDK statics as they were
		// at first use.
		restoreStatics(SdkSettings.class, DisplayAds.class, AdManager.class);
		events.clear();
		locale = Locale.getDefault();
		app = RuntimeEnvironment.getApplication();
		// A real started Activity stands in for the game; isAdAvailable receives it, and later
		// tests check whether the SDK finishes it.
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() throws Exception {
		// loads that an ad's close or a missed opportunity started finish before the next test
		for (int i = 0; i < 3; i++) {
			Thread.sleep(100);
			// Each round sleeps so a late load can be submitted, then blocks until an empty task
			// submitted after it has run.
			ReceiverThread.loader.submit(() -> { }).get();
		}
		ParseReset.reset();
		Locale.setDefault(locale);
	}

	/** An ad for the zone, shown as IncentVidHelper shows it once it is available. */
	DisplayAds show(String zone) throws Exception {
		return show(zone, "");
	}

	/** The same, with the activity the game names to open after the ad. */
	DisplayAds show(String zone, String nextActivity) throws Exception {
		return show(zone, nextActivity, null);
	}

	/** The same, started with the given intent (extras). */
	DisplayAds show(String zone, String nextActivity, Intent intent) throws Exception {
		// The ad must be stored and isAdAvailable must pass before the activity is built, because
		// DisplayAds acts on the state that call leaves behind.
		AdManager manager = init();
		awaitAd(zone);
		assertTrue(manager.isAdAvailable(zone, game, nextActivity, "mid"));
		shownAt = System.currentTimeMillis();
		return Robolectric.buildActivity(DisplayAds.class, intent).setup().get();
	}

	boolean hit(String path) throws Exception {
		// Polls the stub server's recorded paths for up to 5000 ms; the path must match exactly,
		// query string and parameter order included.
		return MainLoop.until(() -> StubServer.alberen.hits.contains(path), 5000);
	}

	/**
	 * Keyed by Field, it holds the first value seen for each static across the whole test run, not
	 * per test.
	 */
	static final Map<Field, Object> initial = new HashMap<Field, Object>();

	/** The SDK keeps its state in statics: each test starts from the values they had at first use. */
	static void restoreStatics(Class<?>... classes) throws Exception {
		for (Class<?> c : classes) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) || f.isSynthetic())
					continue;
				f.setAccessible(true);
				Object value = f.get(null);
				// On first sight the value is recorded; collections and maps are copied so that
				// later changes to the live object leave the record unchanged.
				if (!initial.containsKey(f)) {
					initial.put(f, value instanceof Collection ? new ArrayList<Object>((Collection<?>) value)
							: value instanceof Map ? new HashMap<Object, Object>((Map<?, ?>) value) : value);
				} else if (value instanceof Collection) {
					((Collection<Object>) value).clear();
					((Collection<Object>) value).addAll((Collection<?>) initial.get(f));
				} else if (value instanceof Map) {
					((Map<Object, Object>) value).clear();
					((Map<Object, Object>) value).putAll((Map<?, ?>) initial.get(f));
				} else if (!Modifier.isFinal(f.getModifiers())) {
					// Other non-final fields are set back; final fields that are not collections
					// or maps are left as they are.
					f.set(null, initial.get(f));
				}
			}
		}
	}

	/** IncentVidHelper's init: publisher id and context into SdkSettings, init, listener. */
	AdManager init() {
		// The same publisher id reappears as pid in the opportunity hits and as the stored pID
		// preference.
		SdkSettings.publisherId = "pub-79";
		SdkSettings.context = app;
		AdManager manager = new AdManager();
		manager.init(game);
		// The Recorder turns every listener callback into a string in events, which tests compare
		// as ordered lists.
		manager.setListener(new Recorder());
		return manager;
	}

	/** Waits until the background load has stored and downloaded the zone's ad. */
	void awaitAd(String zone) throws Exception {
		// Polls for up to 15000 ms until queryAds returns at least one row for the zone; count
		// closes each cursor, so polling leaves none open.
		assertTrue(MainLoop.until(() -> count(new AdDatabase(app).queryAds("", zone)) > 0, 15000));
	}

	/**
	 * Both helpers close the cursor they read, so callers pass a fresh query each time.
	 */
	static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	static String column(Cursor c, String column) {
		// Asserts that a row exists and reads only the first, so a missing ad fails here with a
		// clear assertion.
		assertTrue(c.moveToFirst());
		String value = c.getString(c.getColumnIndex(column));
		c.close();
		return value;
	}

	Cursor ad(String bannerId) {
		// Looks up a stored ad by banner id with a bound parameter; the caller must close the
		// cursor, which column and count do.
		return new AdDatabase(app).getReadableDatabase().rawQuery("SELECT * FROM ads WHERE image_bannerId = ?",
				new String[] {bannerId});
	}

	@Test
	public void initStoresDefaultConfigAndSetsTheAdScreen() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		// With no active network, what init stores must come from its own defaults rather than
		// from a server reply.
		shadowOf(cm).setActiveNetworkInfo(null);
		init();
		Cursor row = new ConfigDatabase(app).queryRuntimeConfig();
		assertEquals(1, row.getCount());
		// The stored string 5000 and the int DisplayAds.startDelayMs must agree; the close-button
		// test advances the clock by exactly that delay.
		assertEquals("5000", column(row, "skip_to_appear_after"));
		assertEquals("5000", SdkSettings.skipDelay);
		assertEquals(5000, DisplayAds.startDelayMs);
		assertEquals("Skip", DisplayAds.skipLabel);
		assertTrue(SdkSettings.bannerVisible && SdkSettings.videoPlaying);
		assertEquals("pub-79", PreferenceManager.getDefaultSharedPreferences(app).getString("pID", ""));
		// a stored number that parseInt rejects ends the next load, whose cursor is still closed
		HashMap<String, String> stored = new HashMap<String, String>();
		stored.put("min_num_banners_video", "x");
		new ConfigDatabase(app).updateRuntimeConfig(stored);
		// A one-slot array, so the anonymous subclass can hand back the cursor it opened.
		Cursor[] read = new Cursor[1];
		// The overriding subclass captures the cursor that initRuntimeVariables opens, so its
		// closed state can be checked afterwards.
		new RuntimeConfigParser(new ConfigDatabase(app) {
			@Override
			public Cursor queryRuntimeConfig() {
				return read[0] = super.queryRuntimeConfig();
			}
		}).initRuntimeVariables();
		assertTrue(read[0].isClosed());
	}

	@Test
	public void backgroundLoadAppliesConfigStoresParsesAndDownloadsCreatives() throws Exception {
		// A hit queued before init must be sent by the first load and then leave the queue.
		new QueueDbHelper(app).insertQueueEntry("Impression", "1", "http://cdn.alberen.example/track/queued?n=1", "mid");
		// The first request for clip.mp4 fails once, so ad 9101 goes through the back-off path.
		StubServer.alberen.failures.put("clip.mp4", 1);
		init();
		awaitAd("105");
		assertTrue(MainLoop.until(() -> StubServer.alberen.hits.contains("/track/queued?n=1"), 5000));
		// runtime config: holder, database, preferences
		assertEquals("3000", SdkSettings.skipDelay);
		assertEquals("1", column(new ConfigDatabase(app).queryRuntimeConfig(), "theme"));
		assertEquals("mt-7", column(new ConfigDatabase(app).queryRuntimeConfig(), "medition_thread"));
		new RuntimeConfigParser(new ConfigDatabase(app)).initRuntimeVariables();
		assertEquals("mt-7", SdkSettings.mediationThread);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertTrue(prefs.getBoolean("isServiceRunning", false));
		// VAST 2 and VAST 1 creatives
		assertEquals("http://cdn.alberen.example/files/autumn.mp4", column(ad("9103"), "Creative_url"));
		assertEquals("http://cdn.alberen.example/track/vast?e=start&b=9103", column(ad("9103"), "image_vdstarttrack"));
		assertEquals("http://cdn.alberen.example/click/9103", column(ad("9103"), "image_click"));
		assertEquals("http://cdn.alberen.example/files/winter.mp4", column(ad("9104"), "Creative_url"));
		assertTrue(column(ad("9104"), "image_log").contains("impression?b=9104"));
		// downloaded files
		String path = column(ad("9104"), "Creative_file_path");
		// The cached file must equal the stub's source byte for byte, so a truncated download
		// fails here.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/alberen/files/winter.mp4")),
				Files.readAllBytes(new File(path).toPath()));
		// the failed download waits for its back-off (first step of "cx": 60 s), then completes
		long retryAt = Long.parseLong(column(ad("9101"), "retry_at"));
		// retry_at is in epoch milliseconds; the window of 50 to 61 s from now allows for the time
		// that passed since the failure was stored.
		assertTrue(retryAt > System.currentTimeMillis() + 50000 && retryAt < System.currentTimeMillis() + 61000);
		// One failed attempt is counted.
		assertEquals("1", column(ad("9101"), "Counter"));
		assertTrue(MainLoop.until(() -> StubServer.alberen.reports.stream().anyMatch(r -> r.contains("Broken+Download")), 5000));
		// the sent hit leaves the queue once its answer is read, which may come after the server logs it
		assertTrue(MainLoop.until(() -> count(new QueueDbHelper(app).getReadableDatabase().rawQuery("SELECT * FROM queue", null)) == 0, 5000));
		// the next load: the failed one is fetched again; a shown (deleted) ad whose file is whole
		// is stored again without a second download
		new AdDatabase(app).getWritableDatabase().execSQL("UPDATE ads SET retry_at = 0");
		new AdDatabase(app).deleteBanner("9104");
		// Runs one load on the test thread with a fresh AdManager; the empty task then waits out
		// anything it handed to the loader.
		new ReceiverThread(null, new AdManager(), app).run();
		ReceiverThread.loader.submit(() -> { }).get();
		// Two requests for clip.mp4 in total: the failed first one and this retry.
		assertEquals(2, StubServer.alberen.downloads.stream().filter(p -> p.endsWith("clip.mp4")).count());
		assertEquals("3", column(ad("9104"), "cmpmainstatus"));
		// winter.mp4 was fetched only once, so the whole file already on disk was reused.
		assertEquals(1, StubServer.alberen.downloads.stream().filter(p -> p.endsWith("winter.mp4")).count());
		// crash ("bv") and failure ("cn") tracking each keep their own column
		HashMap<String, String> params = new RuntimeConfigParser(new ConfigDatabase(app)).parseRunTimeConfig(
				new ByteArrayInputStream("{\"sn\":{\"pId\":{\"bv\":\"true\",\"cn\":\"false\"}}}".getBytes()), new HashMap<String, String>());
		assertEquals("true", params.get("is_crash_tracking_active"));
		assertEquals("false", params.get("is_failure_tracking_active"));
	}

	@Test
	public void creativeParseKeepsOneEntryPerOwnCreativeInEachVector() throws Exception {
		SdkSettings.context = app;
		// no type, no cmp entry, no lg, snt without vd; then no from; then a size that is no number,
		// read after most of that creative's fields: it is dropped whole
		String json = "[{\"101\": [{\"from\": \"own\", \"bid\": \"1\", \"cmp\": [], \"snt\": {\"ctra\": [\"c\"]}}, {\"bid\": \"2\", \"t\": \"video\"}],"
				+ " \"102\": [{\"from\": \"3rd\", \"bid\": \"3\", \"url\": \"http://v\"}, {\"from\": \"own\", \"bid\": \"4\", \"size\": \"big\"}]}]";
		for (int i = 0; i < 2; i++)
			new CreativeParser().parseCreative(new ByteArrayInputStream(json.getBytes()));
		// Every listed vector must end with the same size, so the parser keeps them aligned index
		// by index even when a creative lacks fields.
		for (List<?> v : Arrays.asList(SdkSettings.creativeBannerIds, SdkSettings.creativeDisplayTypes, SdkSettings.campaign50Urls,
				SdkSettings.campaign250Urls, SdkSettings.logUrls, SdkSettings.creativeStatuses, SdkSettings.startTrackUrls))
			assertEquals(2, v.size());
		assertEquals(Arrays.asList("0", "0"), SdkSettings.adFromFlags);
		assertEquals(1, CreativeParser.creatives.size());
	}

	@Test
	public void vastParsersReadTheMp4AfterOtherFilesAndAClickThroughUrlElement() {
		// In the VAST 1 document the webm file comes first; only the mp4 URL is kept.
		new VastParser("<VideoAdServingTemplate><Ad><InLine><Video>"
				+ "<VideoClicks><ClickTracking><URL>http://track1</URL></ClickTracking></VideoClicks><MediaFiles>"
				+ "<MediaFile type=\"video/webm\" width=\"1\"><URL>http://a.webm</URL></MediaFile>"
				+ "<MediaFile type=\"video/mp4\" width=\"2\"><URL>http://a.mp4</URL></MediaFile>"
				+ "</MediaFiles></Video></InLine></Ad></VideoAdServingTemplate>");
		assertEquals(Arrays.asList("http://a.mp4"), SdkSettings.creativeUrls);
		assertEquals(Arrays.asList("http://track1"), SdkSettings.videoTrackUrls);
		// Clears the shared vectors so the VAST 2 results are checked on their own.
		new CreativeParser().clearCreativeVectors();
		// The ClickThrough URL sits in a nested URL element surrounded by whitespace; the parser
		// must return only the trimmed inner text.
		new VastParser2("<VAST version=\"2.0\"><Ad><InLine><Creatives><Creative><Linear><VideoClicks>"
				+ "<ClickThrough>\n <URL>http://click</URL>\n</ClickThrough><ClickTracking><URL>http://track</URL></ClickTracking>"
				+ "</VideoClicks></Linear></Creative></Creatives></InLine></Ad></VAST>");
		assertEquals(Arrays.asList("http://click"), SdkSettings.clickUrls);
		assertEquals(Arrays.asList("http://track"), SdkSettings.videoTrackUrls);
	}

	@Test
	public void anAdIsAvailableOnlyWhenDownloadedAndWithinTheCaps() throws Exception {
		AdManager manager = init();
		awaitAd("102");
		assertTrue(manager.isAdAvailable("102", game, "", "mid"));
		// A zone without a usable ad fails with reason NoAdtoShow.
		assertFalse(manager.isAdAvailable("106", game, "", "mid"));
		assertEquals("NoAdtoShow", AdManager.reason);
		// A day counter of 5 is at or over the cap, so even the downloaded 102 is refused with
		// DayCap.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("user_day_capping", 5).commit();
		assertFalse(manager.isAdAvailable("102", game, "", "mid"));
		assertEquals("DayCap", AdManager.reason);
		// the ad screen, opened anyway, reports the reason with the opportunity and closes
		DisplayAds screen = Robolectric.buildActivity(DisplayAds.class).setup().get();
		// The hit carries the rejection reason and the zone id; it is matched as an exact string,
		// so parameter order matters.
		assertTrue(hit("/opportunity?pid=pub-79&os=15&model=robolectric&ajv=2.0&rea=DayCap&zid=102"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void videoAdPlaysTheCachedFileAndTracksEachQuartile() throws Exception {
		Locale.setDefault(Locale.GERMANY); // a comma decimal separator
		// a component to start once the video completes, and one named without its "|"
		Intent extras = new Intent(app, DisplayAds.class).putExtra("25", "com.example.player").putExtra("100", "com.example.player|Main");
		ResolveInfo main = ShadowResolveInfo.newResolveInfo("Main", "com.example.player", "com.example.player.Main");
		main.activityInfo.exported = true;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName("com.example.player", "com.example.player.Main")), main);
		DisplayAds screen = show("101", "", extras);
		VideoView video = (VideoView) screen.adView;
		// The video plays from the cached file named by the md5 of the creative's file name, not
		// from the network.
		assertEquals("file://" + new File(app.getFilesDir(), DeviceInfo.md5("clip.mp4") + ".mp4"), shadowOf(video).getVideoPath());
		// The prepared callback fires while getDuration still returns -1; the duration is set only
		// afterwards.
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		shadowOf(video).setDuration(20000);
		String[] steps = {"start", "q1", "mid", "q3"};
		// With a 20000 ms video these positions pass 0, 25, 50 and 75 percent: 1000, 6100 (past
		// 5000), 11000 (past 10000) and 16000 (past 15000).
		int[] positions = {1000, 6100, 11000, 16000};
		for (int i = 0; i < steps.length; i++) {
			video.seekTo(positions[i]);
			assertTrue(hit("/track/vd?e=" + steps[i] + "&b=9101"));
		}
		// Each tracked step also fires exactly one listener callback, in order.
		assertEquals(Arrays.asList("start", "25", "50", "75"), events);
		assertTrue(hit("/track/log?b=9101"));
		// Nothing is started before the video completes.
		assertNull(shadowOf(screen).getNextStartedActivity());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals("com.example.player.Main", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// finished may arrive after the completion hit, so the test polls for it before checking
		// the order.
		MainLoop.until(() -> events.contains("finished"), 1000);
		assertTrue(hit("/track/vd?e=complete&b=9101"));
		// finished is the fifth event, after start and the three quartile callbacks.
		assertEquals("finished", events.get(4));
		assertTrue(screen.isFinishing());
		// the next video, left with Back at once, reports no progress of its own
		show("103").onBackPressed();
		assertEquals(Arrays.asList("start", "25", "50", "75", "finished"), events);
	}

	@Test
	public void closeButtonAppearsAfterTheDelayMuteTogglesAndCloseCallsOnClose() throws Exception {
		DisplayAds screen = show("101");
		VideoView video = (VideoView) screen.adView;
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		// Hidden at first; MainLoop.advance moves the clock by exactly the configured start delay.
		assertEquals(View.GONE, screen.closeButtonTop.getVisibility());
		MainLoop.advance(DisplayAds.startDelayMs);
		assertEquals(View.VISIBLE, screen.closeButtonTop.getVisibility());
		assertTrue(events.contains("skip"));
		// Each click flips the mute icon; the resource id the drawable was created from shows
		// which state it is in.
		screen.muteIconCenter.performClick();
		assertEquals(icon("alberen_mute"), shadowOf(screen.muteIconCenter.getDrawable()).getCreatedFromResId());
		screen.muteIconCenter.performClick();
		assertEquals(icon("alberen_unmute"), shadowOf(screen.muteIconCenter.getDrawable()).getCreatedFromResId());
		screen.closeButtonTop.performClick();
		assertTrue(events.contains("close"));
		// Closing early reports close but never finished.
		assertFalse(events.contains("finished"));
		assertTrue(screen.isFinishing());
		// Closing a mid-roll ad leaves the game activity running.
		assertFalse(game.isFinishing());
		// a post-roll ad's close also finishes the activity that asked for it
		awaitAd("103");
		assertTrue(new AdManager().isAdAvailable("103", game, "com.example.Next", "post"));
		DisplayAds post = Robolectric.buildActivity(DisplayAds.class).setup().get();
		// Completing the video ends the post-roll ad without any close click.
		shadowOf((VideoView) post.adView).getOnCompletionListener().onCompletion(null);
		assertTrue(post.isFinishing() && game.isFinishing());
	}

	@Test
	public void imageInterstitialShowsTheCachedImageAndClosesItselfAfterItsDelayAndHtmlShowsItsPage() throws Exception {
		DisplayAds screen = show("102");
		// The image is shown as HTML loaded into the WebView, pointing at the cached png file.
		String html = shadowOf((WebView) screen.adView).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("src=\"file://" + new File(app.getFilesDir(), DeviceInfo.md5("interstitial.png") + ".png")));
		assertTrue(hit("/track/log?b=9102"));
		assertFalse(screen.isFinishing());
		// The interstitial finishes itself, and at least 4000 ms must have passed since shownAt.
		assertTrue(MainLoop.until(screen::isFinishing, 6000));
		assertTrue(System.currentTimeMillis() - shownAt >= 4000);
		// an html creative: its page, macros filled, in the ad's own web clients
		WebView page = (WebView) show("109").adView;
		// The pid macro is filled with the publisher id that init set.
		assertEquals("http://cdn.alberen.example/files/promo.html?pid=pub-79", shadowOf(page).getLastLoadedUrl());
		assertTrue(shadowOf(page).getWebViewClient() instanceof AdWebViewClient);
	}

	@Test
	public void audioAdPlaysInTheBackgroundAndReportsItsEnd() throws Exception {
		String file = "file://" + new File(app.getFilesDir(), DeviceInfo.md5("jingle.mp3") + ".mp3");
		// Registers a 10000 ms duration for the cached mp3 so that ShadowMediaPlayer can prepare
		// and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(file)), new ShadowMediaPlayer.MediaInfo(10000, 0));
		DisplayAds screen = show("105");
		// An audio ad needs no screen: DisplayAds finishes at once while SdkSettings.mediaPlayer
		// keeps playing.
		assertTrue(screen.isFinishing());
		assertTrue(SdkSettings.mediaPlayer.isPlaying());
		assertEquals(Arrays.asList("start"), events);
		assertTrue(hit("/opportunity?pid=pub-79&os=15&model=robolectric&ajv=2.0&rea=Ready&zid=105"));
		SdkSettings.mediaPlayer.seekTo(9400); // where the once-a-second poll last finds it playing
		assertTrue(MainLoop.until(() -> events.contains("finished"), 3000));
		assertTrue(hit("/track/vd?e=complete&b=9105"));
		shadowOf(SdkSettings.mediaPlayer).invokeCompletionListener();
		// The completion listener adds only close; finished came earlier from the poll.
		assertEquals(Arrays.asList("start", "25", "50", "75", "finished", "close"), events);
	}

	static void tap(View view) {
		// Sends a down and an up at (10, 10), so views that act on raw touch events rather than
		// click listeners respond.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void clickActionFromTheAdDialsTheNumberAndTracksTheClickOnce() throws Exception {
		DisplayAds screen = show("108");
		tap(screen.adView);
		assertEquals(Arrays.asList("click"), events);
		// The dial intent is started from the application context, so it is read from the
		// application's shadow.
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5551234", dial.getDataString());
		assertTrue(hit("/track/clicktrack?b=9108"));
		// Handling the click also finishes the ad screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void eachClickActionStartsItsIntentOrDownloadAndTracksOneClick() throws Exception {
		DisplayAds screen = show("108");
		// Registers a handler for the map action's geo intent, so that action finds an activity to
		// start.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=Wankhede%20Stadium")),
				ShadowResolveInfo.newResolveInfo("Maps", "com.example.maps", "com.example.maps.Map"));
		String image = "http://cdn.alberen.example/files/interstitial.png";
		// the action after the click url's oadest, then the Intent it starts: action, data, extras
		String[][] actions = {
				{"sms/5551234/Hi%20there", Intent.ACTION_SENDTO, "sms:5551234", "sms_body=Hi there;address=5551234"},
				{"email/promo@alberen.example/Offer/Hello", Intent.ACTION_SEND, null,
						Intent.EXTRA_EMAIL + "=[promo@alberen.example];" + Intent.EXTRA_SUBJECT + "=Offer;" + Intent.EXTRA_TEXT + "=Hello"},
				{"calender/1700000000000,1700003600000/Sale", Intent.ACTION_EDIT, null,
						"beginTime=1700000000000;endTime=1700003600000;title=Sale"},
				{"map/Wankhede%20Stadium", Intent.ACTION_VIEW, "geo:0,0?q=Wankhede%20Stadium", ""},
				{"image/" + Uri.encode(image), null, null, ""}};
		for (String[] a : actions) {
			screen.clickHandled = false; // as onResume does when the user comes back to the ad
			DisplayAds.clickUrl = "http://cdn.alberen.example/click/9108?oadest=" + Uri.encode("app://" + a[0]) + "__vid";
			tap(screen.adView);
			Intent sent = shadowOf(app).getNextStartedActivity();
			// The image action starts no activity; it is checked through the download manager
			// below.
			assertEquals(a[0], a[1], sent == null ? null : sent.getAction());
			if (sent == null)
				continue;
			assertEquals(a[0], a[2], sent.getDataString());
			for (String extra : a[3].split(";")) {
				if (extra.isEmpty())
					continue;
				String[] kv = extra.split("=", 2);
				Object value = sent.getExtras().get(kv[0]);
				// Array extras are compared through Arrays.toString, which gives the bracketed
				// form written in the table.
				assertEquals(a[0], kv[1], value instanceof String[] ? Arrays.toString((String[]) value) : String.valueOf(value));
			}
		}
		// Every action, the image download included, fires exactly one click callback.
		assertEquals(Collections.nCopies(actions.length, "click"), events);
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(image, column(downloads.query(new DownloadManager.Query()), DownloadManager.COLUMN_URI));
		// The image is saved under Download with the md5 of its URL as the file name.
		assertTrue(column(downloads.query(new DownloadManager.Query()), DownloadManager.COLUMN_LOCAL_URI)
				.endsWith("/Download/" + DeviceInfo.md5(image)));
	}

	@Test
	public void clickUrlOpensTheInAppBrowserWhichHandsOnDownloadsAndExternalLinks() throws Exception {
		// The activity named here is what the browser opens when it closes.
		DisplayAds screen = show("102", Activity.class.getName());
		tap(screen.adView);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(InAppBrowser.class.getName(), open.getComponent().getClassName());
		InAppBrowser browser = Robolectric.buildActivity(InAppBrowser.class, open).setup().get();
		// The content view's first child is the browser's layout, and that layout's first child
		// holds the WebView.
		ViewGroup layout = (ViewGroup) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		WebView page = (WebView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
		assertEquals("http://cdn.alberen.example/click/9102", shadowOf(page).getLastLoadedUrl());
		Intent dial = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:5551234"));
		// An http link stays in the browser (false); tel: with a handler that resolves is handed
		// out (true) and closes the browser.
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://cdn.alberen.example/next"));
		// The tel intent resolves only after this registration.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, new ResolveInfo());
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:5551234"));
		assertEquals(Arrays.asList("click", "close"), events);
		assertTrue(browser.isFinishing());
		// the dial goes out after the browser's close has opened the game's next activity (latest comes first)
		assertEquals("tel:5551234", shadowOf(browser).getNextStartedActivity().getDataString());
		assertEquals(Activity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
		shadowOf(page).getDownloadListener().onDownloadStart("http://cdn.alberen.example/files/app.apk", "", "", "", 0);
		Intent download = shadowOf(browser).getNextStartedActivity();
		// Skips earlier started intents until the one carrying the apk URL.
		while (download != null && !"http://cdn.alberen.example/files/app.apk".equals(download.getDataString()))
			download = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
	}

	int queued() {
		// Counts every row still in the hit queue.
		return count(new QueueDbHelper(app).getReadableDatabase().rawQuery("SELECT * FROM queue", null));
	}

	@Test
	public void hitsThatCannotGoAreQueuedAndSentByTheNextBroadcastLoad() throws Exception {
		init();
		awaitAd("102");
		assertTrue(new AdManager().isAdAvailable("102", game, "", "mid"));
		// With the server down, every hit the screen sends is stored instead; three are expected.
		StubServer.alberen.down = true;
		Robolectric.buildActivity(DisplayAds.class).setup();
		assertTrue(MainLoop.until(() -> queued() == 3, 5000));
		StubServer.alberen.down = false;
		// A PHONE_STATE broadcast starts the load that sends the queued hits.
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		MainLoop.advance(100);
		assertTrue(hit("/track/log?b=9102"));
		assertTrue(hit("/track/mediation?net=1"));
		assertTrue(MainLoop.until(() -> queued() == 0, 5000));
	}

	@Test
	public void packageEventsAreLoggedAndStartALoad() throws Exception {
		init();
		awaitAd("102");
		// Lets the first load finish, then removes ad 9102 so that only a new load can bring zone
		// 102 back.
		ReceiverThread.loader.submit(() -> { }).get();
		StubServer.alberen.downloads.clear();
		new AdDatabase(app).deleteBanner("9102");
		// a protected broadcast: only the system sends it, so it is handed to the receiver as the system would
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
		assertEquals(ReceiverScreen.class.getName(),
				app.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name);
		new ReceiverScreen().onReceive(app, added);
		MainLoop.advance(100);
		Cursor event = new AdDatabase(app).getReadableDatabase().rawQuery("SELECT * FROM events WHERE pkg = ?",
				new String[] {"com.example.game"});
		assertTrue(column(event, "event").endsWith("||ADD"));
		// awaitAd passing again shows that the package event started a new load.
		awaitAd("102");
	}

	@Test
	public void anAdWithoutTypeReportsTheMissedOpportunity() throws Exception {
		show("107");
		// Zone 107's ad has no type, so showing it sends a missed report that carries the
		// publisher id and the OS name.
		assertTrue(MainLoop.until(() -> StubServer.alberen.reports.stream().anyMatch(r -> r.startsWith("/missed ")), 5000));
		String report = StubServer.alberen.reports.stream().filter(r -> r.startsWith("/missed ")).findFirst().get();
		assertTrue(report.contains("publisher_id=pub-79"));
		assertTrue(report.contains("os_name=android"));
	}

	@Test
	public void dailyCapResetsOnFirstRunAndOnANewDay() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// The SDK keeps the day as dd-MM-yyyy, so today is formatted the same way for the
		// comparison.
		String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
		prefs.edit().putInt("user_day_capping", 5).commit();
		// With no stored day, init treats this as a first run: it resets the counter to 0 and
		// records today.
		init();
		assertTrue(MainLoop.until(() -> today.equals(prefs.getString("day_time", "")), 5000));
		assertEquals(0, prefs.getInt("user_day_capping", -1));
		awaitAd("102");
		ReceiverThread.loader.submit(() -> { }).get();
		// A past day with the cap reached must be reset by the next load, which the broadcast
		// starts.
		prefs.edit().putString("day_time", "01-01-2020").putInt("user_day_capping", 5).commit();
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		MainLoop.advance(100);
		assertTrue(MainLoop.until(() -> today.equals(prefs.getString("day_time", "")), 5000));
		assertEquals(0, prefs.getInt("user_day_capping", -1));
	}

	@Test
	public void initStoresTheLastKnownLocation() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(12.5);
		fix.setLongitude(77.25);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Only the network provider is enabled, with a fix that init reads as its last known
		// location.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		init();
		assertEquals("12.5", SdkSettings.latitude);
		assertEquals("77.25", SdkSettings.longitude);
		assertTrue(SdkSettings.adsEnabled);
		// The coordinates are also appended to ajFullUrl as lat and lon parameters.
		assertTrue(SdkSettings.ajFullUrl.contains("&lat=12.5&lon=77.25"));
	}

	@Test
	public void youtubeCreativePlaysTheFeedsMobileStreamForItsId() throws Exception {
		VideoView video = (VideoView) show("110").adView;
		// The stream URI is set later than the screen is built, so the test polls for it before
		// comparing.
		assertTrue(MainLoop.until(() -> shadowOf(video).getVideoURIString() != null, 5000));
		assertEquals("rtsp://cdn.alberen.example/yt/Zx9QpL/lq.3gp", shadowOf(video).getVideoURIString());
	}

	int icon(String name) {
		// Looks up a drawable's id by name in the app's resources, to compare with the id a
		// drawable was created from.
		return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
	}

	/**
	 * Maps each AdManager.Listener callback to one short string in events, so tests can assert
	 * sequences such as start, 25, 50, 75, finished.
	 */
	static class Recorder implements AdManager.Listener {
		public void onVideoView75() { events.add("75"); }
		public void onVideoView50() { events.add("50"); }
		public void onVideoView25() { events.add("25"); }
		public void onSkipEnable() { events.add("skip"); }
		public void onErrorReceived() { events.add("error"); }
		public void onClose() { events.add("close"); }
		public void onAdStarted() { events.add("start"); }
		public void onAdFinished() { events.add("finished"); }
		public void onAdClick() { events.add("click"); }
	}
}
