/*
 * Persists transaction records, offer download paths and notifications through DatabaseAdapter.
 * Each method opens its own adapter, looks up an existing row by a key column, then inserts or
 * updates, and closes the cursor and adapter in finally. An SQLException becomes an
 * SdkSetupException carrying the ERROR_DATABASE_OPEN message, and any other exception becomes one
 * carrying a table-specific error code. saveOffer passes new offers to insertOffer, which opens a
 * second adapter while saveOffer's adapter is still open.
 */
package com.app.pokktsdk.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.io.File;

import com.app.pokktsdk.constant.DownloadType;
import com.app.pokktsdk.constant.ErrorCode;
import com.app.pokktsdk.data.OfferData;
import com.app.pokktsdk.data.Preferences;
import com.app.pokktsdk.errors.SdkSetupException;

public class OfferStore {
	
	/**
	 * Inserts a tbl_transaction row unless one with the same t_id already exists. A null tracking
	 * id skips the lookup and leaves cursor null, so a row is always inserted.
	 */
	public static void saveTransaction(Context _context, Preferences requestData, String appPackage) throws SdkSetupException {
		DatabaseAdapter database_adapter = new DatabaseAdapter(_context);
		Cursor cursor = null;
		try {
			database_adapter.open();
			String where = DatabaseAdapter.tableColumns[0][1] + "=?"; //for check duplicate entry
			if (requestData.getTrackingId() != null) {
				cursor = database_adapter.query("tbl_transaction", 0, where, new String[] { requestData.getTrackingId() }, null, null, null);
			}
			if (cursor == null || cursor.getCount() <= 0) {  // insert only of not exist with tid
				// App installs get "0", web-direct offers "1" and anything else "2".
				String status = requestData.isAppInstall() ? "0"
						: (requestData.isWebDirect() ? "1" : "2");
				// insert maps these by position onto t_id, coins, type, app_install_type,
				// package_name and status, so the code above lands in type and appPackage lands in
				// status.
				String[] values = { requestData.getTrackingId(), requestData.getPoints(), status,
						requestData.getAppInstallType(), requestData.getPackageInstall(), appPackage };
				for (int i = 0; i < values.length; i++) {
					DebugLog.logError("addToQue : values[" + i + "] : " + values[i]);
				}
				database_adapter.insert("tbl_transaction", 0, values);
				DebugLog.logError("addToQue : createAlert called");
			} else {
				DebugLog.logError("alert fetch returned no count!!");
			}
		} catch (SQLException ex) {
			DebugLog.logException(ex);
			throw new SdkSetupException(ErrorCode.ERROR_DATABASE_OPEN.getMessage());
		} catch (Exception ex) {
			DebugLog.logException(ex);
			throw new SdkSetupException(ErrorCode.ERROR_TRANSACTION_TABLE_INSERT.getMessage());
		} finally {
			// Runs both on success and while an SdkSetupException is propagating, so the adapter
			// is closed on every path.
			if (cursor != null)
				cursor.close();
			database_adapter.close();
		}
	}

	/**
	 * Writes one tbl_offer row with use_date set to the current time in milliseconds, as text. The
	 * six values fill offer_id through image_file_name and leave event_uri null. Returns the row
	 * id from DatabaseAdapter.insert, which is -1 if the insert fails.
	 */
	private static long insertOffer(Context _context, String offerId, String expiryDays, String url,
			String videoFilePath, String imageFilePath) throws SdkSetupException {
		DatabaseAdapter db = new DatabaseAdapter(_context);
		long rowId = 0;
		try {
			db.open();
			String[] values = { offerId, Long.toString(System.currentTimeMillis()), expiryDays, url, videoFilePath,
					imageFilePath };
			for (int i = 0; i < values.length; i++) {
				DebugLog.logError("add To Offer Table : values[" + i + "] : " + values[i]);
			}
			rowId = db.insert("tbl_offer", 1, values);
		} catch (SQLException ex) {
			DebugLog.logException(ex);
			throw new SdkSetupException(ErrorCode.ERROR_DATABASE_OPEN.getMessage());
		} catch (Exception ex) {
			DebugLog.logException(ex);
			throw new SdkSetupException(ErrorCode.ERROR_OFFER_TABLE_INSERT.getMessage());
		} finally {
			db.close();
		}
		return rowId;
	}

	/**
	 * Records the file path of one download for an offer, keyed by offer_id. For a known offer the
	 * return is the number of rows updated; for a new offer it is the inserted row id. Any
	 * DownloadType other than VIDEO_DOWNLOAD is written to the image column. A null url throws at
	 * the URL comparison and surfaces as ERROR_OFFER_TABLE_UPDATE.
	 */
	public static long saveOffer(Context _context, String offerId, String expiryDays, String url, String filePath,
			DownloadType downloadType) throws SdkSetupException {
		DatabaseAdapter db = new DatabaseAdapter(_context);
		Cursor cursor = null;
		long rowId;
		try {
			db.open();
			String where = DatabaseAdapter.tableColumns[1][1] + "=?";
			cursor = db.query("tbl_offer", 1, where, new String[] { offerId }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				/*
				 * Offer already stored: if its URL has changed, the old files are removed.
				 */
				DebugLog.logError("Offers count: " + cursor.getCount());
				cursor.moveToFirst();
				// Only the first matching row is read, though the updates below change every row
				// with this offer_id.
				String existingUrl = cursor.getString(cursor.getColumnIndex("url"));
				// The comparison ignores case, so a URL that differs only in letter case keeps the
				// old files.
				if (!url.equalsIgnoreCase(existingUrl)) {
					/*
					 * Deleting the files stored for the old URL.
					 */
					String videoFilePath = cursor.getString(cursor.getColumnIndex("video_file_name"));
					String imageFilePath = cursor.getString(cursor.getColumnIndex("image_file_name"));
					if (CampaignCache.isNotEmpty(videoFilePath)) {
						FileHelper.deleteFiles(new File(videoFilePath));
						DebugLog.logError("Deleted file: " + videoFilePath + "for offer id: " + offerId);
					}
					if (CampaignCache.isNotEmpty(imageFilePath)) {
						FileHelper.deleteFiles(new File(imageFilePath));
						DebugLog.logError("Deleted file: " + imageFilePath);
					}
					// Clears both path columns so that a path for the old URL cannot remain in the
					// column this download does not write.
					db.update("tbl_offer", new String[] { "video_file_name", "image_file_name" }, new String[] { null, null }, "offer_id=?", new String[] { offerId });
				}
				// Only the file column for this download type is written; the other file column
				// keeps its stored value, cleared above when the URL changed.
				if (downloadType == DownloadType.VIDEO_DOWNLOAD) {
					String columns[] = { "use_date", "video_file_name", "url", "expiry_days" };
					String newValues[] = { Long.toString(System.currentTimeMillis()), filePath, url, expiryDays };
					rowId = db.update("tbl_offer", columns, newValues, "offer_id=?", new String[] { offerId });
				} else {
					String columns[] = { "use_date", "image_file_name", "url", "expiry_days" };
					String newValues[] = { Long.toString(System.currentTimeMillis()), filePath, url, expiryDays };
					rowId = db.update("tbl_offer", columns, newValues, "offer_id=?", new String[] { offerId });
				}
			} else {
				if (downloadType == DownloadType.VIDEO_DOWNLOAD) {
					// insertOffer opens its own adapter, and its null argument leaves the other
					// file column empty.
					rowId = insertOffer(_context, offerId, expiryDays, url, filePath, null);
				} else {
					rowId = insertOffer(_context, offerId, expiryDays, url, null, filePath);
				}
			}
		} catch (SQLException ex) {
			DebugLog.logException(ex);
			throw new SdkSetupException(ErrorCode.ERROR_DATABASE_OPEN.getMessage());
		} catch (Exception ex) {
			DebugLog.logException(ex);
			throw new SdkSetupException(ErrorCode.ERROR_OFFER_TABLE_UPDATE.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return rowId;
	}

	/**
	 * Inserts or updates a tbl_notification row by notification_id. values follows the
	 * tableColumns[2] order after sr_no: insert relies on that order for positional mapping, and
	 * the update reuses it with an explicit column list.
	 */
	public static void saveNotification(Context _context, OfferData offerData) throws SdkSetupException {
		DatabaseAdapter db = new DatabaseAdapter(_context);
		Cursor cursor = null;
		try {
			db.open();
			String[] values = { offerData.getNotificationId(), offerData.getAppId(), offerData.getHeader(),
					offerData.getBody(), offerData.getImageUrl(), offerData.getImageLocalPath(), offerData.getUuid(),
					offerData.getTimestamp(), offerData.getUpdateTime(), offerData.getRepeatBy(),
					offerData.getFrequency(), offerData.getDates(), offerData.getHour(),
					offerData.getDays() };
			for (int i = 0; i < values.length; i++) {
				DebugLog.logInfo("add To Notification Table : values[" + i + "] : " + values[i]);
			}
			String where = DatabaseAdapter.tableColumns[2][1] + "=?";
			cursor = db.query("tbl_notification", 2, where, new String[]{offerData.getNotificationId()}, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
				DebugLog.logInfo("Updating Transaction Table All values for " + offerData.getNotificationId());
				// The same fourteen names in the same order as values; DatabaseAdapter.update
				// throws if the two lengths differ.
				String columns[] = {"notification_id", "app_id", "header", "body", "image_url", "image_local_path",
						"uuid", "timestamp", "update_time", "repeat_by", "frequency", "dates", "hour", "days" };
				db.update("tbl_notification", columns, values, "notification_id=?", new String[]{offerData.getNotificationId()});
			}else{
				db.insert("tbl_notification", 2, values);
			}
		} catch (SQLException ex) {
			DebugLog.logException(ex);
			throw new SdkSetupException(ErrorCode.ERROR_DATABASE_OPEN.getMessage());
		} catch (Exception ex) {
			DebugLog.logException(ex);
			throw new SdkSetupException(ErrorCode.ERROR_NOTIFICATION_TABLE_INSERT.getMessage());
		} finally {
			if(cursor != null)
				cursor.close();
			db.close();
		}
	}
}
