/*
 * Each call to run queues a load on one static loader thread, so loads from init, from the end of
 * an ad and from broadcasts never run at the same time. A load fetches the runtime config and the
 * creative list, writes the parsed creatives and their VAST ads into AdDatabase, and then
 * downloads the pending video and web files. The parsers return their results through static
 * vectors in SdkSettings and through CreativeParser.creatives, which this thread reads right after
 * parsing. Queued hits are drained and the daily caps run even when the fetch fails.
 */
package alberen.sdk;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background load, started by AdManager.init, after an ad, and by the receivers' broadcasts:
 * runtime config, the creative list (with its VAST creatives) into the ad cache, the creative
 * downloads, the queued hits and the daily caps. Loads run one after another on one thread.
 */
public class ReceiverThread implements Runnable {
	/**
	 * All instances share one thread, so a second run while a load is busy waits in the queue.
	 */
	static final ExecutorService loader = Executors.newSingleThreadExecutor();
	final BroadcastReceiver receiver;
	final AdManager manager;
	final Context context;

	public ReceiverThread(BroadcastReceiver receiver, AdManager manager, Context context) {
		this.receiver = receiver;
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void run() {
		loader.execute(new Runnable() {
			public void run() {
				load();
			}
		});
	}

	void load() {
		// With no network nothing runs, not even the queue drain.
		if (!SdkSettings.isNetworkConnected(context)) {
			return;
		}
		try {
			ConfigDatabase config = new ConfigDatabase(context);
			HashMap<String, String> params = new RuntimeConfigParser(config).parseRunTimeConfig(
					get(SdkSettings.apcUrlWithParams), new HashMap<String, String>());
			// An empty result leaves the stored config row as it is.
			if (!params.isEmpty()) {
				config.updateRuntimeConfig(params);
			}
			// "bm" and "bu" may have moved the servers.
			SdkSettings.initUrls();
			new CreativeParser().parseCreative(get(SdkSettings.ajFullUrl));
			AdDatabase ads = new AdDatabase(context);
			// Own creatives are stored before the VAST ones because storeVastCreatives empties the
			// shared vectors. Downloads come last so they find the new rows.
			storeCreatives(ads);
			storeVastCreatives(ads);
			download(ads, "video");
			download(ads, "web");
		} catch (Exception e) {
			// A failure stops the fetch-and-store steps where they are, and rows already written
			// stay.
			DisplayAds.reportError(e.toString(), "BackgroundLoad", SdkSettings.ajFullUrl, SdkSettings.publisherId, "", "",
					"ReceiverThread", 0);
		}
		// Runs after both success and failure.
		new QueueDbHelper(context).drain();
		new DailyCapReset(context).run();
	}

	static InputStream get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(SdkSettings.connectTimeout);
		connection.setReadTimeout(SdkSettings.readTimeout);
		// getInputStream throws when the connection fails, and load catches that.
		return connection.getInputStream();
	}

	private static String entryAt(Vector<?> values, int i) {
		// A missing index or a null entry gives "", so a shorter vector does not throw.
		return i < values.size() && values.get(i) != null ? values.get(i).toString() : "";
	}

	/** The own creatives: entry i of each parallel vector in SdkSettings belongs to creative i. */
	private void storeCreatives(AdDatabase ads) {
		// creativeBannerIds sets the count; a shorter vector contributes "" for the entries it
		// lacks.
		for (int i = 0; i < SdkSettings.creativeBannerIds.size(); i++) {
			ContentValues row = row(i);
			row.put("image_bannerId", entryAt(SdkSettings.creativeBannerIds, i));
			row.put("image_zoneId", entryAt(SdkSettings.creativeZoneIds, i));
			row.put("image_type", entryAt(SdkSettings.creativeTypes, i));
			// Every type other than video, in any case, is downloaded as "web".
			row.put("ad_kind", entryAt(SdkSettings.creativeTypes, i).equalsIgnoreCase("video") ? "video" : "web");
			row.put("image_content_type", entryAt(SdkSettings.creativeContentTypes, i));
			row.put("image_ad_from", entryAt(SdkSettings.adFromFlags, i));
			row.put("image_clicktrack", entryAt(SdkSettings.clickTrackUrls, i));
			row.put("banner_skip", entryAt(SdkSettings.skipTimes, i).length() > 0 ? entryAt(SdkSettings.skipTimes, i) : SdkSettings.exitDelay);
			row.put("campain50", entryAt(SdkSettings.campaign50Urls, i));
			row.put("content_type50", entryAt(SdkSettings.campaign50ContentTypes, i));
			row.put("campain250", entryAt(SdkSettings.campaign250Urls, i));
			row.put("content_type250", entryAt(SdkSettings.campaign250ContentTypes, i));
			row.put("campain_name", entryAt(SdkSettings.campaignNames, i));
			row.put("day_cap", entryAt(SdkSettings.creativeDayCaps, i));
			row.put("session_cap", entryAt(SdkSettings.creativeSessionCaps, i));
			String bexp = entryAt(SdkSettings.bannerExpiryTimes, i);
			// Example: bexp "3600000" at time 1000 stores "3601000" for refreshState. A
			// non-numeric bexp throws and ends the load.
			row.put("expires_at", bexp.length() > 0 ? "" + (System.currentTimeMillis() + Long.parseLong(bexp)) : "");
			// DisplayAds loads an html creative from "htmlPath-<url>" and resolves a YouTube link
			// itself: neither has a file to download.
			String url = entryAt(SdkSettings.creativeUrls, i);
			boolean html = entryAt(SdkSettings.creativeTypes, i).equalsIgnoreCase("html");
			if (html || url.contains("youtube")) {
				row.put("Creative_file_path", html ? "htmlPath-" + url : url);
				// Status '3' makes the row showable at once and keeps it out of the download
				// query.
				row.put("cmpmainstatus", "3");
			}
			ads.insertCreative(row);
		}
	}

	/** The values own and VAST creatives share, from entry i of the vectors. */
	private static ContentValues row(int i) {
		ContentValues row = new ContentValues();
		String url = entryAt(SdkSettings.creativeUrls, i);
		row.put("Creative_url", url);
		row.put("image_url", url);
		// Without an Md5 from the server, the hash of the URL becomes the key, so the same URL
		// maps to the same row on every load.
		row.put("Md5", entryAt(SdkSettings.creativeMd5s, i).length() > 0 ? entryAt(SdkSettings.creativeMd5s, i) : DeviceInfo.md5(url));
		row.put("image_click", entryAt(SdkSettings.clickUrls, i));
		row.put("image_log", entryAt(SdkSettings.logUrls, i));
		row.put("video_trackurl", entryAt(SdkSettings.videoTrackUrls, 0));
		row.put("image_vdstarttrack", entryAt(SdkSettings.startTrackUrls, i));
		row.put("image_vdfirsttrack", entryAt(SdkSettings.firstQuartileTrackUrls, i));
		// "second" is the 50 % track ("m", VAST midpoint), "midpoint" the 75 % one ("t").
		row.put("image_vdsecondtrack", entryAt(SdkSettings.midpointTrackUrls, i));
		row.put("image_vdmidpointtrack", entryAt(SdkSettings.thirdQuartileTrackUrls, i));
		row.put("image_vdcompletetrack", entryAt(SdkSettings.completeTrackUrls, i));
		row.put("width", entryAt(SdkSettings.creativeWidths, i));
		row.put("height", entryAt(SdkSettings.creativeHeights, i));
		return row;
	}

	/**
	 * Third-party creatives: each VAST document (1.0 or 2.0) is parsed on its own into the
	 * emptied vectors, whose first entries then hold that ad.
	 */
	private void storeVastCreatives(AdDatabase ads) throws Exception {
		if (CreativeParser.creatives == null) {
			return;
		}
		for (HashMap<String, Object> creative : CreativeParser.creatives) {
			// A missing key gives "null", only four characters, so the length check skips it like
			// an empty URL.
			String vastUrl = String.valueOf(creative.get("vVastURL"));
			if (vastUrl.length() < 5) {
				continue;
			}
			// Each VAST parse must start from empty vectors, or index 0 would still hold the
			// previous ad.
			new CreativeParser().clearCreativeVectors();
			String xml = CreativeParser.streamToString(get(vastUrl));
			// (?s) lets .* cross newlines. A VideoAdServingTemplate root or a VAST version
			// starting with "1" picks VastParser; anything else goes to VastParser2.
			if (xml.contains("VideoAdServingTemplate") || xml.matches("(?s).*<VAST[^>]*version=\"1.*")) {
				new VastParser(xml);
			} else {
				new VastParser2(xml);
			}
			// No media URL parsed means no row is stored for this creative.
			if (SdkSettings.creativeUrls.isEmpty()) {
				continue;
			}
			ContentValues row = row(0);
			row.put("image_bannerId", String.valueOf(creative.get("vBannerId")));
			row.put("image_zoneId", String.valueOf(creative.get("vZoneId")));
			row.put("image_type", "video");
			row.put("ad_kind", "video");
			row.put("image_content_type", "mp4");
			row.put("image_ad_from", "1");
			row.put("image_clicktrack", entryAt(SdkSettings.videoTrackUrls, 0));
			row.put("banner_skip", creative.get("vSkipTime") != null ? String.valueOf(creative.get("vSkipTime")) : SdkSettings.exitDelay);
			ads.insertCreative(row);
		}
	}

	/** Downloads the kind's creatives one by one until none is left whose time has come. */
	private void download(AdDatabase ads, String kind) {
		// last ends the loop when the same creative is still first after a download run, for
		// example one that failed without a later retry_at, so it is not tried again in this load.
		String last = "";
		while (true) {
			Cursor next = ads.getCreativeForType(kind);
			String md5 = next.moveToFirst() ? next.getString(next.getColumnIndex("Md5")) : null;
			next.close();
			if (md5 == null || md5.equals(last)) {
				return;
			}
			last = md5;
			// Only kind is passed on; the Md5 read here serves just the repeat check.
			new CreativeDownloader(kind).run();
		}
	}
}
