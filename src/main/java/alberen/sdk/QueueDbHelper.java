/*
 * Stores tracking hits in a SQLite queue so they can be sent later. insertQueueEntry appends rows
 * in id order, and drain replays them oldest first through TrackingRequest.send.
 */
package alberen.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** Tracking hits waiting to be sent (offline, or when the config queues them); drained by the loader. */
public class QueueDbHelper {

	final SharedDb db;

	public QueueDbHelper(Context context) {
		db = SharedDb.get(context, "alberen_queue.db",
				"CREATE TABLE queue (id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, flag TEXT, url TEXT, placement TEXT)");
	}

	SQLiteDatabase getReadableDatabase() {
		return db.getReadableDatabase();
	}

	SQLiteDatabase getWritableDatabase() {
		return db.getWritableDatabase();
	}

	public void insertQueueEntry(String kind, String flag, String url, String placement) {
		ContentValues values = new ContentValues();
		values.put("kind", kind);
		values.put("flag", flag);
		values.put("url", url);
		values.put("placement", placement);
		getWritableDatabase().insert("queue", null, values);
	}

	/** Sends each queued hit once; the ones that go through leave the queue. */
	public void drain() {
		// Rows are ordered by id so hits go out in the order they were queued.
		Cursor c = getReadableDatabase().rawQuery("SELECT id, kind, url, placement FROM queue ORDER BY id", null);
		while (c.moveToNext()) {
			// Columns 2, 1 and 3 are url, kind and placement, the argument order TrackingRequest
			// takes here.
			if (new TrackingRequest(c.getString(2), c.getString(1), c.getString(3)).send()) {
				// A failed send keeps its row, so it is tried again on the next drain.
				getWritableDatabase().delete("queue", "id = ?", new String[] {c.getString(0)});
			}
		}
		c.close();
	}
}
