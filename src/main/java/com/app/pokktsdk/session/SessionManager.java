/*
 * Keeps, in static fields, the single SessionHistory and the Session now being recorded, and
 * stores the history in the app-private file "savedPokktSession". startSession loads the file and
 * sends the sessions stored there, then appends a new current session and saves. The methods that
 * record video watches, revenue and events start the session if needed, update the current
 * session, and rewrite the whole file. buildQueryParams updates the history's user-date markers
 * and encodes the returning, daily, weekly and monthly flags. toJson flattens one session for
 * sending.
 */
package com.app.pokktsdk.session;

import android.content.Context;

import com.app.pokktsdk.SdkConfig;
import com.app.pokktsdk.UserInfoStore;
import com.app.pokktsdk.errors.SdkException;
import com.app.pokktsdk.task.SessionDetailsTask;
import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DateUtils;
import com.app.pokktsdk.util.DebugLog;
import com.app.pokktsdk.util.DeviceInfo;
import com.app.pokktsdk.util.HttpHelper;
import com.app.pokktsdk.util.ManagerProvider;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {
	
	/**
	 * Set to true once and never reset here, so the loading part of startSession runs at most once
	 * per class load.
	 */
	private static AtomicBoolean initialized = new AtomicBoolean(false);
	
	/**
	 * Is null until startSession runs. updateReturningUser and removeSession dereference it, so
	 * startSession must be called before them.
	 */
	private static SessionHistory history = null;
	/**
	 * Refers to the same object as the last element of history's session list.
	 */
	private static Session currentSession = null;

	public static void startSession(Context context, final SdkConfig adRequest) {
		DebugLog.logDebug("starting session manager...");

		// compareAndSet lets exactly one caller through. The get() beforehand only skips the
		// atomic operation once initialized is already true.
		if (!initialized.get() && initialized.compareAndSet(false, true)) {
			
			loadSession(context);
			
			// A missing or unreadable file leaves history null, so a fresh history replaces it.
			if (history == null) {
				DebugLog.logDebug("creating new session details...");
				history = new SessionHistory();
			}

			// Send the sessions which are still pending
			if (history.getSessions().size() > 0) {
				// Here currentSession is still null, so sendSession's active-session check lets
				// every stored session through.
				sendPendingSessions(context, adRequest);
			}

			// Create new Session from history and save it
			DebugLog.logDebug("creating new session data...");
			// The session is saved straight away, so it is on disk even if the app stops before
			// anything is recorded.
			currentSession = history.createSession();
			saveSession(context);
		}
	}

	public static boolean isActive() {
		return initialized.get();
	}

	// Useful methods to save and load sessions
	private static void loadSession(Context context) {
		FileInputStream fis = null;
		ObjectInputStream is = null;
		DebugLog.logDebug("reading session-details...");
		// Reset first so that a failed read leaves null rather than stale data.
		history = null;
		try {
			// The file name must match the one saveSession writes.
			fis = context.openFileInput("savedPokktSession");
			is = new ObjectInputStream(fis);
			history = (SessionHistory) is.readObject();
		} catch (FileNotFoundException fnf) {
			DebugLog.logDebug("no existing session found!");
		} catch (Exception e) {
			DebugLog.logExceptionWithMessage("Error reading saved session details! ", e);
		} finally {
			// Closing the ObjectInputStream also closes fis. The else branch closes fis only when
			// the wrapper was never built.
			if(is != null) {
				try {
					is.close();
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			} else if(fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}
	}

	private static void saveSession(Context context) {
		DebugLog.logDebug("saving session-details...");
		FileOutputStream fos = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			// MODE_PRIVATE truncates the file, so each save replaces the whole stored history.
			fos = context.openFileOutput("savedPokktSession", Context.MODE_PRIVATE);
			objectOutputStream = new ObjectOutputStream(fos);
			objectOutputStream.writeObject(history);
			objectOutputStream.flush();
			// Forces the written bytes to storage before the stream is closed.
			fos.getFD().sync();
		} catch (Exception e) {
			DebugLog.logExceptionWithMessage("Error saving session-details! ", e);
		} finally {
			if(objectOutputStream != null) {
				try {
					objectOutputStream.close();
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}
	}
	
	// Useful methods to send session details
	private static void sendPendingSessions(final Context context, final SdkConfig adRequest) {
		DebugLog.logDebug("sending session data...");
		DebugLog.logDebug("total sessions to send: " + history.getSessions().size());

		if (history.getSessions().size() == 0) {
			return;
		}

		// A SdkException for one session is logged and the loop carries on with the rest. Sessions
		// are not removed from the list here.
		for (Session session : history.getSessions()) {
			try {
				sendSession(context, session, adRequest);
			} catch (SdkException e) {
				DebugLog.logException(e);
			}
		}
	}
	
	private static void sendSession(final Context context, final Session session, final SdkConfig adRequest) throws SdkException {

		// Skips the session now being recorded so that its counters are not sent while still in
		// use.
		if(session == currentSession) {
			DebugLog.logError("Active Session");
		} else {
			// With an access key the session goes out directly; otherwise user registration runs
			// first and SessionCallback sends it.
			String accessKey = ManagerProvider.getSdkSettings(context).getAccessKey() != null ? ManagerProvider.getSdkSettings(context).getAccessKey().trim() : "";
			boolean hasAccessKey = CampaignCache.isNotEmpty(accessKey);
			if(hasAccessKey) {
				new SessionDetailsTask(context, adRequest, null).execute(session);
			} else {
				UserInfoStore.getInstance().loadUserInfo(context, adRequest, false);
				// The callback sends this session only after registration reports success.
				CampaignCache.registerUser(context, adRequest, new SessionCallback(context, adRequest, session));
			}
		}
	}
	
	public static void removeSession(final Context context, final Session session) {

		DebugLog.logDebug("removing session with id: " + session.getSessionId());
		// Session does not override equals, so ArrayList.remove drops this exact object. The file
		// is then rewritten without it.
		history.getSessions().remove(session);
		saveSession(context);
	}

	// The methods to track user stats
	public static int updateReturningUser() {
		// Counts days from returningUserDate to the previous lastSessionDate. If that count is 0
		// the result is 0, meaning a new user. If it is 90 or more the result is 1 and
		// returningUserDate resets to now, so the count starts again. If it is between 1 and 89,
		// for example 10, the result is 1.
		int returningUser = 1;

		int count = DateUtils.getDaysBetween(history.getReturningUserDate(), history.getLastSessionDate());
		// Updated after the count is taken, so the next call measures up to this moment.
		history.setLastSessionDate(new Date());

		if (count == 0) {
			DebugLog.logDebug("its a non-returning(new) user!");
			returningUser = 0;
		} else if (count >= 90) {
			// this is also a returning user, but we reset the count!
			history.setReturningUserDate(new Date());
			DebugLog.logDebug("returning-user value reset to: " + history.getReturningUserDate());
		} else {
			DebugLog.logDebug("its a returning user!");
		}

		return returningUser;
	}

	public static int updateDailyUniqueUser() {
		int dailyuser = 1;

		// If dailyUserDate was yesterday, the count is at least 1, so the result is 1 and the date
		// resets to now. A second call on the same day then returns 0.
		int count = DateUtils.getDaysBetween(history.getDailyUserDate(), new Date());
		if (count >= 1) {
			history.setDailyUserDate(new Date());
			DebugLog.logDebug("daily-unique-user value reset to: " + history.getDailyUserDate());
		} else {
			dailyuser = 0;
		}
		return dailyuser;
	}

	public static int updateWeeklyUniqueUser() {
		int weeklyuser = 0;

		int[] count = DateUtils.getDateDifference(history.getWeeklyUserDate(), new Date());
		int currentWeek = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
		int weeklyUserWeek = history.getWeekOfYear();
		
		// Returns 1 and stores the current week and date when either of the first two values from
		// getDateDifference is positive, or when the current week number is higher than the stored
		// one. Otherwise it returns 0 and changes nothing.
		if (count[0] > 0 || count[1] > 0 || currentWeek > weeklyUserWeek) {
			weeklyuser = 1;
			history.setWeekOfYear(currentWeek);
			history.setWeeklyUserDate(new Date());
			DebugLog.logDebug("weekly-unique-user value reset to: " + history.getWeeklyUserDate());
		}
		
		return weeklyuser;
	}

	public static int updateMonthlyUniqueUser() {
		int monthlyuser = 0;

		int[] count = DateUtils.getDateDifference(history.getMonthlyUserDate(), new Date());
		// Adding 1 matches the 1–12 numbering SessionHistory uses for monthOfYear.
		int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
		int monthlyUserMonth = history.getMonthOfYear();
		
		// count[1] must be above 1, not above 0, before it alone triggers a reset.
		if (count[0] > 0 || count[1] > 1 || currentMonth > monthlyUserMonth) {
			monthlyuser = 1;
			history.setMonthOfYear(currentMonth);
			history.setMonthlyUserDate(new Date());
			DebugLog.logDebug("weekly-unique-user value reset to: " + history.getMonthlyUserDate());
		}
		
		return monthlyuser;
	}

	// The methods to track session stats
	public static void recordVideoWatch(final Context context, final SdkConfig adRequest) {
		if(!isActive()) {
			startSession(context, adRequest);
		}
		DebugLog.logDebug("increasing video watched count...");
		// currentSession is in history's list, so the saveSession below persists the new count.
		currentSession.setVideosWatched(currentSession.getVideosWatched() + 1);
		currentSession.setLastActiveTime(DeviceInfo.getCurrentTimeMillis());
		saveSession(context);
	}

    public static void addRevenue(final Context context, final SdkConfig adRequest, final float revenue) {
		if(!isActive()) {
			startSession(context, adRequest);
		}
    	DebugLog.logDebug("updating total revenue by : " + revenue + "...");
		currentSession.setRevenue(currentSession.getRevenue() + revenue);
		currentSession.setLastActiveTime(DeviceInfo.getCurrentTimeMillis());
		saveSession(context);
    }
	
	public static void logEvent(final Context context, final SdkConfig adRequest, final int eventIndex) {
		if(!isActive()) {
			startSession(context, adRequest);
		}
		DebugLog.logDebug("logging event : " + eventIndex + "...");
		// eventIndex must be from 0 to 22, or indexing the 23-slot array throws
		// ArrayIndexOutOfBoundsException.
		currentSession.getEventCounts()[eventIndex] += 1;
		currentSession.setLastActiveTime(DeviceInfo.getCurrentTimeMillis());
		saveSession(context);
	}
	
	public static String buildQueryParams() {
		StringBuilder sb = null;
		String extraParams = "";
		// Returns "" when no session has started, so history is never read while still null.
		if (isActive()) {
			sb = new StringBuilder();
			// Each update call below also changes the dates in history, so calling
			// buildQueryParams twice on the same day gives uud=0 on the second call. These changes
			// reach the file only on the next saveSession.
			HttpHelper.appendEncoded(sb, "&ru=", "" + SessionManager.updateReturningUser());
			HttpHelper.appendEncoded(sb, "&uud=", "" + SessionManager.updateDailyUniqueUser());
			// Read after updateDailyUniqueUser, so it carries the date that may have just been
			// reset.
			HttpHelper.appendEncoded(sb, "&uud_n=", "" + SessionManager.history.getDailyUserDate().getTime());
			HttpHelper.appendEncoded(sb, "&uuw=", "" + SessionManager.updateWeeklyUniqueUser());
			HttpHelper.appendEncoded(sb, "&uuw_n=", "" + SessionManager.history.getWeekOfYear());
			HttpHelper.appendEncoded(sb, "&uum=", "" + SessionManager.updateMonthlyUniqueUser());
			HttpHelper.appendEncoded(sb, "&uum_n=", "" + SessionManager.history.getMonthOfYear());
			extraParams = sb.toString();
		}
		return extraParams;
	}

	public static JSONObject toJson(Session session) {
		JSONObject sessionData = new JSONObject();
		try {
			// For example, start 1000, last active 61000 and end -1 give s_d = 60000, while s_et
			// is still sent as -1.
			long endTime = session.getEndTime() != -1 ? session.getEndTime() : session.getLastActiveTime();
			
			sessionData.put("s_id", session.getSessionId().toString());
			sessionData.put("s_ct", session.getStartTime());
			sessionData.put("s_lt", session.getLastActiveTime());
			sessionData.put("s_et", session.getEndTime());
			sessionData.put("s_d", (endTime - session.getStartTime()));
			sessionData.put("s_tvc", session.getVideosWatched());
			sessionData.put("s_pe", session.getRevenue());
			
			JSONObject events = new JSONObject();
			// The keys run from "0" to "22", one per slot of the 23-element eventCounts array.
			events.put("" + 0, session.getEventCounts()[0]);
			events.put("" + 1, session.getEventCounts()[1]);
			events.put("" + 2, session.getEventCounts()[2]);
			events.put("" + 3, session.getEventCounts()[3]);
			events.put("" + 4, session.getEventCounts()[4]);
			events.put("" + 5, session.getEventCounts()[5]);
			events.put("" + 6, session.getEventCounts()[6]);
			events.put("" + 7, session.getEventCounts()[7]);
			events.put("" + 8, session.getEventCounts()[8]);
			events.put("" + 9, session.getEventCounts()[9]);
			events.put("" + 10, session.getEventCounts()[10]);
			events.put("" + 11, session.getEventCounts()[11]);
			events.put("" + 12, session.getEventCounts()[12]);
			events.put("" + 13, session.getEventCounts()[13]);
			events.put("" + 14, session.getEventCounts()[14]);
			events.put("" + 15, session.getEventCounts()[15]);
			events.put("" + 16, session.getEventCounts()[16]);
			events.put("" + 17, session.getEventCounts()[17]);
			events.put("" + 18, session.getEventCounts()[18]);
			events.put("" + 19, session.getEventCounts()[19]);
			events.put("" + 20, session.getEventCounts()[20]);
			events.put("" + 21, session.getEventCounts()[21]);
			events.put("" + 22, session.getEventCounts()[22]);
			sessionData.put("s_ec", events);
			
		} catch (JSONException e) {
			// On a JSONException, the fields added before the failure remain in the returned
			// object.
			DebugLog.logException(e);
		}
		return sessionData;
	}
}
