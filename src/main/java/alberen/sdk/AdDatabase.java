/*
 * Keeps the SDK's ad cache in one SQLite file through SharedDb, so every instance shares one
 * connection. Creatives are matched by Md5 on insert and on the status, retry and completion
 * updates, and by image_bannerId for hits and deletion. A row becomes downloadable through
 * getCreativeForType and showable through queryAds once cmpmainstatus is '3'.
 */
package alberen.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The ad cache: one row per creative with its files' download state, its tracking URLs and its
 * display counts; the zone counts; and the app events the receivers log.
 */
public class AdDatabase {
	/**
	 * Each name becomes a TEXT column defaulting to '', in this order after id, so a value never
	 * set reads back as an empty string rather than null.
	 */
	static final String[] AD_COLUMNS = {"image_bannerId", "image_zoneId", "image_type", "ad_kind", "Creative_url",
			"image_content_type", "image_ad_from", "Md5", "image_click", "image_clicktrack", "image_log", "image_url",
			"video_trackurl", "image_vdstarttrack", "image_vdfirsttrack", "image_vdsecondtrack", "image_vdmidpointtrack",
			"image_vdcompletetrack", "banner_skip", "campain50", "campain250", "content_type50", "content_type250",
			"campain_name", "width", "height", "expires_at", "Creative_file_path", "local_path50", "local_path250"};

	final SharedDb db;

	public AdDatabase(Context context) {
		// The ads, zones and events tables are created together only when the file is first made;
		// an existing file keeps the tables it already has.
		db = SharedDb.get(context, "alberen_ads.db", createAds(), "CREATE TABLE zones (zone TEXT PRIMARY KEY, ads INTEGER, shown INTEGER)",
				"CREATE TABLE events (pkg TEXT, event TEXT, value TEXT)");
	}

	SQLiteDatabase getReadableDatabase() {
		return db.getReadableDatabase();
	}

	SQLiteDatabase getWritableDatabase() {
		return db.getWritableDatabase();
	}

	private static String createAds() {
		StringBuilder sql = new StringBuilder("CREATE TABLE ads (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (String column : AD_COLUMNS) {
			sql.append(", ").append(column).append(" TEXT DEFAULT ''");
		}
		// The statuses and Counter are TEXT holding digits, and '3' is the status both queryAds
		// and getCreativeForType treat as downloaded; a cap of 0 means no cap.
		sql.append(", cmp50status TEXT DEFAULT '0', cmp250status TEXT DEFAULT '0', cmpmainstatus TEXT DEFAULT '0',"
				+ " Counter TEXT DEFAULT '0', retry_at INTEGER DEFAULT 0, day_cap INTEGER DEFAULT 0,"
				+ " session_cap INTEGER DEFAULT 0, day_count INTEGER DEFAULT 0, session_count INTEGER DEFAULT 0)");
		return sql.toString();
	}

	/** Stores a creative unless one with its Md5 is stored already (that one keeps its download state). */
	public void insertCreative(ContentValues values) {
		SQLiteDatabase ads = getWritableDatabase();
		Cursor c = ads.rawQuery("SELECT id FROM ads WHERE Md5 = ?", new String[] {values.getAsString("Md5")});
		boolean known = c.getCount() > 0;
		c.close();
		// A duplicate Md5 leaves the stored row untouched, so a creative already at status '3' is
		// not queued to download again.
		if (!known) {
			ads.insert("ads", null, values);
		}
	}

	/** Downloaded ads within their own caps, first stored first; type "audio" or "" (any), zone "" (any). */
	public Cursor queryAds(String type, String zone) {
		// Passing "" for type or zone makes its "? = ''" test true and drops that filter. Example:
		// day_cap 2 with day_count 2 excludes the row until resetDailyCounts, while day_cap 0
		// never excludes it.
		return getReadableDatabase().rawQuery("SELECT * FROM ads WHERE cmpmainstatus = '3'"
				+ " AND (? = '' OR image_type = ?) AND (? = '' OR image_zoneId = ?)"
				+ " AND (day_cap = 0 OR day_count < day_cap) AND (session_cap = 0 OR session_count < session_cap)"
				+ " ORDER BY id", new String[] {type, type, zone, zone});
	}

	public void deleteBanner(String bannerId) {
		getWritableDatabase().delete("ads", "image_bannerId = ?", new String[] {bannerId});
	}

	/** Called when the ad screen goes: frees the memory SQLite holds but does not need. */
	public static void clearAll() {
		SQLiteDatabase.releaseMemory();
	}

	public void updateZoneCounts(String zone, int ads, int shown) {
		ContentValues values = new ContentValues();
		values.put("zone", zone);
		values.put("ads", ads);
		values.put("shown", shown);
		// zone is the primary key, so an existing zone's whole row is replaced.
		getWritableDatabase().insertWithOnConflict("zones", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The next creative of a kind ("video" or "web") still to download whose retry time has come. */
	public Cursor getCreativeForType(String kind) {
		// The current time is bound as text and compared with the INTEGER column retry_at, so a
		// row with retry_at 0 is due at once.
		return getReadableDatabase().rawQuery("SELECT * FROM ads WHERE ad_kind = ? AND cmpmainstatus != '3'"
				+ " AND retry_at <= ? ORDER BY id LIMIT 1", new String[] {kind, "" + System.currentTimeMillis()});
	}

	public Cursor getCampaignStatus(String md5) {
		return getReadableDatabase().rawQuery("SELECT cmp50status, cmp250status, cmpmainstatus, content_type50,"
				+ " content_type250 FROM ads WHERE Md5 = ?", new String[] {md5});
	}

	/** part is "banner50", "banner250" or "mainBanner". */
	public void updateBannerStatus(String path, String md5, int status, String part) {
		ContentValues values = new ContentValues();
		if (part.equals("banner50")) {
			values.put("local_path50", path);
			values.put("cmp50status", "" + status);
		} else if (part.equals("banner250")) {
			values.put("local_path250", path);
			values.put("cmp250status", "" + status);
		} else {
			values.put("Creative_file_path", path);
			values.put("cmpmainstatus", "" + status);
		}
		update(values, md5);
	}

	public void markCreativeComplete(String md5) {
		ContentValues values = new ContentValues();
		// Counter '0' and retry_at 0 make the creative due immediately and restart its failure
		// count.
		values.put("Counter", "0");
		values.put("retry_at", 0);
		update(values, md5);
	}

	public void updateCreativeStatus(String path, String md5, int status) {
		updateBannerStatus(path, md5, status, "mainBanner");
	}

	public Cursor getBrokenEntry(String md5) {
		return getReadableDatabase().rawQuery("SELECT Counter FROM ads WHERE Md5 = ?", new String[] {md5});
	}

	/** Holds the creative back until epochMs and counts the failure (the next one waits longer). */
	public void setRetryTime(String epochMs, String md5) {
		// Counter is TEXT, but SQLite adds numerically, so '2' becomes 3; a non-numeric epochMs
		// throws NumberFormatException before anything is written.
		getWritableDatabase().execSQL("UPDATE ads SET retry_at = ?, Counter = Counter + 1 WHERE Md5 = ?",
				new Object[] {Long.parseLong(epochMs), md5});
	}

	public void recordBannerHit(String bannerId) {
		// Every row with this banner id counts the hit, and queryAds compares these counts with
		// day_cap and session_cap.
		getWritableDatabase().execSQL("UPDATE ads SET day_count = day_count + 1, session_count = session_count + 1"
				+ " WHERE image_bannerId = ?", new Object[] {bannerId});
	}

	public void saveEvent(Context context, String pkg, String event, String value) {
		ContentValues values = new ContentValues();
		values.put("pkg", pkg);
		values.put("event", event);
		values.put("value", value);
		getWritableDatabase().insert("events", null, values);
	}

	public void prepare(Context context) {
		getWritableDatabase();
	}

	public void resetDailyCounts(Context context) {
		// Only the day counts are cleared; session_count is left as it is.
		getWritableDatabase().execSQL("UPDATE ads SET day_count = 0");
	}

	/** Drops the creatives whose expiry time has passed. */
	public void refreshState() {
		// Rows with an empty expires_at never expire. Example: expires_at '5000' with the time at
		// 6000 is deleted.
		getWritableDatabase().delete("ads", "expires_at != '' AND CAST(expires_at AS INTEGER) < ?",
				new String[] {"" + System.currentTimeMillis()});
	}

	/** Sets each zone's ad count to the downloaded ads stored for it. */
	public void syncState() {
		// The correlated subquery runs once per zone row, so a zone with no downloaded ads gets 0;
		// zones missing from the table are not added.
		getWritableDatabase().execSQL("UPDATE zones SET ads = (SELECT COUNT(*) FROM ads WHERE image_zoneId = zones.zone"
				+ " AND cmpmainstatus = '3')");
	}

	private void update(ContentValues values, String md5) {
		getWritableDatabase().update("ads", values, "Md5 = ?", new String[] {md5});
	}
}
