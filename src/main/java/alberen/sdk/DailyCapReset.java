/*
 * Thread that resets daily capping once a new calendar day has begun. It compares today's date
 * with the "day_time" string in the default SharedPreferences; on a later day, or when none is
 * stored, it resets the AdDatabase daily counts, stores today and sets "user_day_capping" to 0.
 * Afterwards the database state is refreshed and synced, and exceptions are logged with a line
 * number.
 */
package alberen.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyCapReset extends Thread {

	
	Date storedDay, today;
	int lineNumber;

	String className = Thread.currentThread().getStackTrace()[2].getClassName();
	String simpleName = className.substring(className.lastIndexOf(".") + 1);


	Context context;
	
	

	
	 /**
	  * Built from SdkSettings.context when the object is created, while prepare later receives the
	  * constructor's context.
	  */
	 AdDatabase tracker = new AdDatabase(SdkSettings.context);

	public DailyCapReset(Context context) {

		this.context = context;
	}
	long delayMillis = 2000;

	public void run() {


		

		super.run();

		
		try {
			LogUtil.logWarn(simpleName, "Start run T");

			resetDailyCap();

			tracker.refreshState();
			tracker.syncState();


			LogUtil.logWarn(simpleName, "Start run T");

		} catch (Exception e) {
			lineNumber = Thread.currentThread().getStackTrace()[2]
					.getLineNumber();
			LogUtil.logWithLevel("e", "Exception : " + e, simpleName,
					lineNumber);
		}
		
		

	}

	private void resetDailyCap() {


		tracker.prepare(context);

		
		
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String dayLast = prefs.getString("day_time", "");
		// Formatting and then parsing with dd-MM-yyyy drops the time of day, so before() compares
		// whole days only.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		String timeString = sdf.format(new Date());

		
		try {
			today = sdf.parse(timeString);
			// An empty or unreadable stored day throws ParseException here, leaving storedDay null
			// on a fresh instance, so the reset below runs.
			storedDay = sdf.parse((dayLast));
		} catch (ParseException e) {

			lineNumber = Thread.currentThread().getStackTrace()[2]
					.getLineNumber();
			LogUtil.logWithLevel("e", "Exception : " + e, simpleName,
					lineNumber);

		}
		// a new day has started, or no day is stored yet (first run): reset the daily capping
		if (storedDay == null || storedDay.before(today)) {
			tracker.resetDailyCounts(context);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("day_time", timeString);
			editor.putInt("user_day_capping", 0);
			editor.commit();
		}

	}

}
