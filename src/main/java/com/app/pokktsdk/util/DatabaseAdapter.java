/*
 * Wraps one SQLite database file that holds three tables: transactions, offers and notifications.
 * For each table index, tableColumns gives the column list that query returns and that insert
 * fills by position, skipping the sr_no key. A caller builds an adapter, calls open to get a
 * helper and a writable handle, runs insert, query, update, delete or updateStatus against that
 * handle, then calls close. DbHelper creates the schema at version 3 and, on any upgrade, drops
 * every table and builds it again.
 */
package com.app.pokktsdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseAdapter{
	/**
	 * Kept from construction so that open can build a new DbHelper each time it is called.
	 */
	private Context context=null;
	/**
	 * Both stay null until open runs, and close, insert, query, update and delete dereference
	 * them, so open must be called first.
	 */
	private DbHelper dbHelper;
	private SQLiteDatabase database;
	
	private static final String DATABASE_NAME 		= "pokkt_sdk";

	private static final int DATABASE_VERSION 		= 3;
	
	/**
	 * The row index is the tab_index argument: 0 is tbl_transaction, 1 is tbl_offer and 2 is
	 * tbl_notification, each in the same column order that DbHelper creates. In rows 0 to 2,
	 * column 0 is the autoincrement sr_no, which insert never writes.
	 */
	public static String[][] tableColumns = {{"sr_no","t_id","coins","type","app_install_type","package_name","status"},
		{"sr_no","offer_id","use_date","expiry_days","url","video_file_name","image_file_name","event_uri"},
		{"sr_no","notification_id","app_id","header","body","image_url","image_local_path","uuid","timestamp","update_time","repeat_by","frequency","dates","hour","days"},
		{"_i"}
		};
	
	public DatabaseAdapter(Context context) {
		this.context = context;
	}   

	
	/**
	 * Each call makes a fresh helper. getWritableDatabase creates the file and runs onCreate on
	 * first use, or runs onUpgrade when the stored version is below 3. It returns this so calls
	 * can chain, as in new DatabaseAdapter(ctx).open().
	 */
	public synchronized DatabaseAdapter open() throws SQLException {
		dbHelper = new DbHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}


	/**
	 * Closing the helper closes the handle that open obtained, and throws NullPointerException if
	 * open was never called.
	 */
	public void close() {
		dbHelper.close();
	}

	
	/**
	 * values[i] goes to column i+1 of the chosen row, so for tab_index 0 a six-element array fills
	 * t_id, coins, type, app_install_type, package_name and status in that order. An array longer
	 * than the row minus sr_no throws ArrayIndexOutOfBoundsException. Returns the new row id, or
	 * -1 when SQLiteDatabase.insert reports an error.
	 */
	public synchronized long insert(String table, int tab_index, String[] values) {
		ContentValues initialValues = new ContentValues();
		for(int i=0 ;i < values.length; i++){
			initialValues.put(tableColumns[tab_index][i+1], values[i]);
		}
		return database.insert(table, null, initialValues);
	}

	
	/**
	 * Selects every column listed for tab_index. The where text is used as-is with no bound
	 * arguments, so it must carry literal values. Any exception is swallowed and null is returned,
	 * so callers must check for null.
	 */
	public synchronized Cursor query(String table, int tab_index, String where, String order) {
		Cursor cursor = null;

		try{
		    cursor = database.query(table, tableColumns[tab_index], where, null, null, null, order);
		}catch(Exception e){}
		    return cursor;
	}

	
	/**
	 * Opens db and reads the first row matching where. If that row's column 6 (status for table 0)
	 * is null or differs from status, the method sets it on every row sharing that row's column 1
	 * value as t_id. Returns true only when the update changed at least one row; an equal status,
	 * no match or any exception gives false, and exceptions are logged, not thrown. For example,
	 * stored "0" with status "1" updates and returns true, while stored "1" with status "1"
	 * returns false.
	 */
	public boolean updateStatus(DatabaseAdapter db ,String table, int tab_index, String where, String status,Context context) throws SQLException {
		Cursor cursor 	= null;
		boolean isSuccess = false;
		try{
			db.open();
			cursor = db.query(table,tab_index, where, null);
			DebugLog.logError("updateStatus() : where :: "+where);
			if(cursor != null) {
				if( cursor.getCount() > 0) {
					cursor.moveToFirst();

					String offerId       	 	 = cursor.getString(cursor.getColumnIndex(tableColumns[tab_index][1]));              
					String db_status 			= cursor.getString(cursor.getColumnIndex(tableColumns[tab_index][6]));

					DebugLog.logError("updateStatus() : db_status :: "+db_status);
					
					// A null stored status counts as different, so a first status is always
					// written.
					if(db_status == null || !db_status.equals(status)){
						ContentValues args = new ContentValues();
						args.put(tableColumns[tab_index][6],status);
						DebugLog.logError("updateStatus() : status :: "+tableColumns[tab_index][6] + "=" + status);
						
						where = "t_id=?";
						DebugLog.logError("updateStatus() : where :: "+where);
						long rowsUpdated = database.update(table, args, where, new String[]{ offerId });
						isSuccess = rowsUpdated > 0;
					}
					DebugLog.logError("updateStatus() : operationStatus:: "+isSuccess);
				}
			}
		}catch(Exception e){
			DebugLog.logException(e);
		}finally{
			// The cursor and db are closed even when the query or update threw; a failure while
			// closing is only logged.
			try{
				if(cursor != null){
					cursor.close();
				}
				if(db != null){
					db.close();
				}
			}catch(Exception ex){
				DebugLog.logException(ex);
			}
		}

		return isSuccess;
	}
	
	
	/**
	 * Like the other query, but with bound selectionArgs and grouping, and exceptions reach the
	 * caller instead of becoming null.
	 */
	public synchronized Cursor query(String table, int tab_index,String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) throws SQLException {
		return database.query(table, tableColumns[tab_index],
				selection, selectionArgs, groupBy, having, orderBy);
	}

	
	/**
	 * True when at least one row was removed; under SQLiteDatabase.delete, a null where removes
	 * every row.
	 */
	public synchronized boolean delete(String table, String where, String[] whereArgs) {
		return database.delete(table, where, whereArgs) > 0;
	}
	
	/**
	 * Pairs columns[i] with values[i], and mismatched lengths throw before anything is written. A
	 * null value is stored as SQL NULL. Returns the number of rows changed, which is 0 when where
	 * matches nothing.
	 */
	public int update(String table, String[] columns,String[] values, String where, String[] whereArgs) throws Exception {
		
		ContentValues args = new ContentValues();
		if(columns.length != values.length){
			throw new Exception("columns array length not equal to value array length");
		}
		
		for(int i=0; i < values.length; i++)
			args.put(columns[i],values[i]);
		
			return  database.update(table, args,where, whereArgs);
	}
	
	/**
	 * Opens the pokkt_sdk file at version 3; SQLiteOpenHelper decides whether onCreate or
	 * onUpgrade runs.
	 */
	private static class DbHelper extends SQLiteOpenHelper {
		
		DbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			
			// The column order after sr_no matches tableColumns[0], which positional insert relies
			// on.
			String transactionTable = "create table tbl_transaction (sr_no integer primary key autoincrement," +
								        "t_id text," +
								        "coins text," +
								        "type text," +
								        "app_install_type text," +
								        "package_name text," +
								        "status text);";
								        
			// tableColumns[1] ends with event_uri, so an insert of six values leaves it at its
			// null default.
			String offerTable = "create table tbl_offer (sr_no integer primary key autoincrement, " +
									"offer_id text, " +
									"use_date text, " +
									"expiry_days text, " +
									"url text," +
									"video_file_name text, " +
									"image_file_name text, " +
									"event_uri text default null);";
			
			// Fourteen columns follow sr_no, one for each entry of tableColumns[2] from index 1 to
			// 14.
			String notificationTable = "create table tbl_notification (sr_no integer primary key autoincrement, " +
					"notification_id text, " +
					"app_id text, " +
					"header text, " +
					"body text," +
					"image_url text, " +
					"image_local_path text, " +
					"uuid text, " +
					"timestamp text, " +
					"update_time text, " +
					"repeat_by text, " +
					"frequency text, " +
					"dates text, " +
					"hour text, " +
					"days text);";
		
			
			db.execSQL(transactionTable);
			db.execSQL(offerTable);
			db.execSQL(notificationTable);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			DebugLog.logError("DataBase : Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// All three tables are dropped and rebuilt with the onCreate schema, so every stored
			// transaction, offer and notification is lost, whatever the old version was.
			db.execSQL("DROP TABLE IF EXISTS tbl_transaction");
			db.execSQL("DROP TABLE IF EXISTS tbl_offer");
			db.execSQL("DROP TABLE IF EXISTS tbl_notification");
			
			String transactionTable = "create table tbl_transaction (sr_no integer primary key autoincrement," +
				        "t_id text," +
				        "coins text," +
				        "type text," +
				        "app_install_type text," +
				        "package_name text," +
				        "status text);";
				        
				
			String offerTable = "create table tbl_offer (sr_no integer primary key autoincrement, " +
									"offer_id text, " +
									"use_date text, " +
									"expiry_days text, " +
									"url text," +
									"video_file_name text, " +
									"image_file_name text, " +
									"event_uri text default null);";
			
		String notificationTable = "create table tbl_notification (sr_no integer primary key autoincrement, " +
					"notification_id text, " +
					"app_id text, " +
					"header text, " +
					"body text," +
					"image_url text, " +
					"image_local_path text, " +
					"uuid text, " +
					"timestamp text, " +
					"update_time text, " +
					"repeat_by text, " +
					"frequency text, " +
					"dates text, " +
					"hour text, " +
					"days text);";
			
			db.execSQL(transactionTable);
			db.execSQL(offerTable);
			db.execSQL(notificationTable);
		}

	}
}
