/*
 * Keeps the runtime configuration as a single row in its own SQLite file, with one TEXT column per
 * name in COLUMNS. saveRuntimeConfig writes the whole row by position, updateRuntimeConfig
 * overwrites only the columns named in a parsed map, and queryRuntimeConfig reads the row back.
 * recreateTables drops the table together with its row and builds it again empty.
 */
package alberen.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/** The runtime configuration: one row, one TEXT column per value, in saveRuntimeConfig's order. */
public class ConfigDatabase {
	/**
	 * This order is both the argument order of saveRuntimeConfig and the column order after id in
	 * the table.
	 */
	static final String[] COLUMNS = {"ad_to_close_after", "skip_to_appear_after", "skip_text_launch_splash",
			"skip_text_exit_splash", "launch_splash_not_click", "exit_splash_not_click", "ad_placement_launch_splash",
			"ad_placement_exit_splash", "video_in_landscape_mode", "banner_expiry_time", "creative_expiry_time",
			"min_num_banners_video", "min_num_banners_inter", "min_num_banners_image", "min_num_banners_text", "ad_text",
			"ad_text_delay", "ad_fetch_timeout", "xml_retry_limit", "start_zone", "end_zone", "top_zone", "bottum_zone",
			"debug_mode", "max_memory_used", "ok_counter", "error_counter", "ok_sleep", "error_sleep", "header_zone_id",
			"footer_zone_id", "image_zone_id", "inter_zone_id", "text_zone_id", "video_zone_id", "aj_full_url",
			"auto_refresh_rate", "cachedeletion_timer", "youtubedelay_timer", "isqueueavailable", "isbtnposition",
			"max_num_banners_video", "max_num_banners_inter", "max_num_banners_image", "max_num_banners_text",
			"is_crash_tracking_active", "is_failure_tracking_active", "cache_delete_time_stamp", "profile_url",
			"profile_update_timestamp", "profile_retry_interval", "profile_retry_count", "mute", "browser", "theme",
			"aj200ok", "ajfail", "banner_retry_download", "pvideo_download", "session_timeout",
			"mediation_fetch_if_meta_less_than_or_equal_to", "mediation_minimum_count", "mediation_maximum_count",
			"session_fetcher", "excluded_session", "logo_position", "session_time_bt_2ad", "session_duration",
			"session_expiry", "user_day_cap", "master_thread", "medition_thread", "user_session_cap"};

	final SharedDb db;

	public ConfigDatabase(Context context) {
		// The table is created only with a new file, so a stored file keeps its columns until
		// recreateTables rebuilds them from the current COLUMNS.
		db = SharedDb.get(context, "alberen_config.db", createSql());
	}

	private static String createSql() {
		// Example result: "CREATE TABLE runtime_config (id INTEGER PRIMARY KEY, ad_to_close_after
		// TEXT, …".
		StringBuilder sql = new StringBuilder("CREATE TABLE runtime_config (id INTEGER PRIMARY KEY");
		for (String column : COLUMNS) {
			sql.append(", ").append(column).append(" TEXT");
		}
		return sql.append(")").toString();
	}

	private SQLiteDatabase getReadableDatabase() {
		return db.getReadableDatabase();
	}

	private SQLiteDatabase getWritableDatabase() {
		return db.getWritableDatabase();
	}

	public Cursor queryRuntimeConfig() {
		return getReadableDatabase().rawQuery("SELECT * FROM runtime_config", null);
	}

	public void recreateTables() {
		// Both statements run on the shared connection, and the stored row is gone until
		// saveRuntimeConfig runs again.
		getWritableDatabase().execSQL("DROP TABLE IF EXISTS runtime_config");
		getWritableDatabase().execSQL(createSql());
	}

	/** Stores the first row: the values in COLUMNS order. */
	public void saveRuntimeConfig(String... values) {
		ContentValues row = new ContentValues();
		// The fixed id 0 together with CONFLICT_REPLACE keeps a single row, so a second save
		// replaces the first.
		row.put("id", 0);
		for (int i = 0; i < COLUMNS.length; i++) {
			// values needs at least COLUMNS.length entries or this throws
			// ArrayIndexOutOfBoundsException; any extra entries are ignored.
			row.put(COLUMNS[i], values[i]);
		}
		getWritableDatabase().insertWithOnConflict("runtime_config", null, row, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Writes the values parseRunTimeConfig returned (keyed by column) into the stored row. */
	public void updateRuntimeConfig(HashMap<String, String> params) {
		ContentValues row = new ContentValues();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Each key must be a column name, or the update fails on the unknown column.
			row.put(entry.getKey(), entry.getValue());
		}
		// Nothing changes when no row with id 0 has been saved yet.
		getWritableDatabase().update("runtime_config", row, "id = 0", null);
	}
}
