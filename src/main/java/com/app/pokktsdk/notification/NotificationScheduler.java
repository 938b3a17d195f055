package com.app.pokktsdk.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.pokktsdk.data.OfferData;
import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DebugLog;
import com.app.pokktsdk.util.ManagerProvider;

import java.util.Calendar;

/**
 * Schedules offer notifications and the periodic offer pull through AlarmManager; every alarm is
 * delivered to NotificationService.
 */
public class NotificationScheduler {

	private Context mContext;

	public NotificationScheduler(Context context) {
		this.mContext = context;
	}

	/**
	 * Creates a PULL alarm which invokes the service for pulling offers from
	 * server at the configured interval (in minutes).
	 */
	public void startPullAlarm(){
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(mContext, NotificationService.class);
		i.setAction("com.app.pokktsdk.PULL_NOTIFICATION");
		// Request code 0 with FLAG_CANCEL_CURRENT means a repeated call leaves only one active
		// pull alarm instead of adding another.
		PendingIntent pi = PendingIntent.getService(mContext, 0, i,
				PendingIntent.FLAG_CANCEL_CURRENT);
		DebugLog.logInfo("Scheduling now pull notification");
		int pullTime = ManagerProvider.getSdkSettings(mContext).getNotificationPullFrequency();
		// The interval is in minutes, converted in int arithmetic: 30 minutes gives 1,800,000 ms.
		// The first pull comes one interval after now, not immediately.
		am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis()+(pullTime*60*1000),
				pullTime*60*1000, pi);
	}

	/**
	 * Schedules the notification for display at its given start time and
	 * schedule next trigger time if recurring.
	 */
	public void scheduleNotification(OfferData notification) {
		try {
			String notificationId = notification.getNotificationId();
			AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			String time = notification.getRepeatBy();
			Intent i = new Intent(mContext, NotificationService.class);
			i.setAction("com.app.pokktsdk.SCHEDULE_NOTIFICATION");
			// The offer id as data URI keeps each offer's intent distinct, so different offers get
			// separate alarms.
			i.setData(Uri.parse(notificationId));
			i.putExtra("NOTIFICATION_ID", notificationId);
			// The offer id must be numeric; otherwise a NumberFormatException is caught below and
			// nothing is scheduled.
			int requestCode=Integer.parseInt(notificationId);
			PendingIntent pi = PendingIntent.getService(mContext, requestCode, i,
					PendingIntent.FLAG_CANCEL_CURRENT);
			Calendar currentDate = Calendar.getInstance();
			DebugLog.logInfo("Scheduling Notification For : "+time+"For Id "+notificationId);
			// repeat_by names the schedule kind: Daily, Weekly, Monthly, or anything else for a
			// single day of this month. For the repeating kinds frequency holds the gap count
			// and hour the hour of day.
			if("Daily".equalsIgnoreCase(time)){
				int dayGap = Integer.parseInt(notification.getFrequency());
				int hour = Integer.parseInt(notification.getHour());
				int currentHour = currentDate.get(Calendar.HOUR_OF_DAY);
				currentDate.set(Calendar.HOUR_OF_DAY, hour);
				currentDate.set(Calendar.MINUTE, 0);
				currentDate.set(Calendar.SECOND, 0);
				// The current hour counts as today: the trigger then lies minutes in the past and
				// AlarmManager fires it at once. A gap of 2 repeats every 172,800,000 ms.
				if(hour >= currentHour){
					am.setRepeating(AlarmManager.RTC, currentDate.getTimeInMillis(), (dayGap * AlarmManager.INTERVAL_DAY), pi);
				}else{
					// The hour has already passed, so the first trigger is one whole gap later:
					// gap 2 starts two days from today at that hour.
					am.setRepeating(AlarmManager.RTC,currentDate.getTimeInMillis() + (dayGap * AlarmManager.INTERVAL_DAY),(dayGap * AlarmManager.INTERVAL_DAY), pi);
				}
			}else if("Weekly".equalsIgnoreCase(time)){
				int weeksGap = Integer.parseInt(notification.getFrequency());
				int hour = Integer.parseInt(notification.getHour());
				// Weekday names come from days, comma separated, lowercase and without spaces; any
				// other spelling matches no case and is skipped.
				String targetDays = notification.getDays();
				int currentHour = currentDate.get(Calendar.HOUR_OF_DAY);
				int currentDayOfWeek = currentDate.get(Calendar.DAY_OF_WEEK);
				// Days 1 (sunday) to 7 are compared as one week, so it starts on Sunday in any locale.
				currentDate.setFirstDayOfWeek(Calendar.SUNDAY);
				currentDate.set(Calendar.HOUR_OF_DAY, hour);
				currentDate.set(Calendar.MINUTE, 0);
				currentDate.set(Calendar.SECOND, 0);
				if(CampaignCache.isNotEmpty(targetDays)){
					String[] days = targetDays.split(",");
					int scheduleDay = -1;
					for(String day: days){
						switch (day){
							case "sunday":
								scheduleDay = Calendar.SUNDAY;
								currentDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
								break;
							case "monday":
								scheduleDay = Calendar.MONDAY;
								currentDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
								break;
							case "tuesday":
								scheduleDay = Calendar.TUESDAY;
								currentDate.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
								break;
							case "wednesday":
								scheduleDay = Calendar.WEDNESDAY;
								currentDate.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
								break;
							case "thursday":
								scheduleDay = Calendar.THURSDAY;
								currentDate.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
								break;
							case "friday":
								scheduleDay = Calendar.FRIDAY;
								currentDate.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
								break;
							case "saturday":
								scheduleDay = Calendar.SATURDAY;
								currentDate.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
								break;
							default :
								continue;
						}
						// Each day gets its own intent (offer id#day), so one day's alarm does not
						// replace another's.
						pi = PendingIntent.getService(mContext, requestCode,
								new Intent(i).setData(Uri.parse(notificationId + "#" + scheduleDay)), PendingIntent.FLAG_CANCEL_CURRENT);
						// Same day follows the daily rule; a later day fires this week; an earlier
						// day starts one gap later. A gap of 1 week is 604,800,000 ms.
						if(currentDayOfWeek == scheduleDay){
							if(hour >= currentHour){
								am.setRepeating(AlarmManager.RTC, currentDate.getTimeInMillis(), (weeksGap * 604800000L), pi);
							}else{
								am.setRepeating(AlarmManager.RTC,currentDate.getTimeInMillis() + (weeksGap * 604800000L),(weeksGap * 604800000L), pi);
							}
						}else if(currentDayOfWeek < scheduleDay){
							am.setRepeating(AlarmManager.RTC, currentDate.getTimeInMillis(), (weeksGap * 604800000L), pi);
						}else{
							am.setRepeating(AlarmManager.RTC,currentDate.getTimeInMillis() + (weeksGap * 604800000L),(weeksGap * 604800000L), pi);
						}
					}
				}
			}else if("Monthly".equalsIgnoreCase(time)){
				int monthsGap = Integer.parseInt(notification.getFrequency());
				int hour = Integer.parseInt(notification.getHour());
				// Days of the month come from dates as comma-separated numbers.
				String day = notification.getDates();
				int currentHour = currentDate.get(Calendar.HOUR_OF_DAY);
				int currentDayOfMonth = currentDate.get(Calendar.DAY_OF_MONTH);
				// Months are counted with their year, so a gap across the year end keeps its difference.
				int currentMonth = currentDate.get(Calendar.YEAR) * 12 + currentDate.get(Calendar.MONTH);
				currentDate.set(Calendar.HOUR_OF_DAY, hour);
				currentDate.set(Calendar.MINUTE, 0);
				currentDate.set(Calendar.SECOND, 0);
				if(CampaignCache.isNotEmpty(day))
				{
					String[] days = day.split(",");
					for(int i1=0;i1<days.length;i1++)
					{
						int scheduleDay = Integer.parseInt(days[i1]);
						currentDate.set(Calendar.DAY_OF_MONTH, scheduleDay);
						// Each day gets its own intent (offer id#day), as in the weekly case.
						pi = PendingIntent.getService(mContext, requestCode,
								new Intent(i).setData(Uri.parse(notificationId + "#" + scheduleDay)), PendingIntent.FLAG_CANCEL_CURRENT);
						Calendar temp = Calendar.getInstance();
						// temp is the same day and hour moved monthsGap months ahead, used once
						// this month's slot is gone.
						temp.set(Calendar.MONTH, temp.get(Calendar.MONTH)+monthsGap);
						temp.set(Calendar.DAY_OF_MONTH, scheduleDay);
						temp.set(Calendar.HOUR_OF_DAY, hour);
						temp.set(Calendar.MINUTE, 0);
						temp.set(Calendar.SECOND, 0);
						if (scheduleDay == currentDayOfMonth)
						{
							if(hour >= currentHour){
								// Monthly alarms are one-shot, not repeating.
								am.set(AlarmManager.RTC, currentDate.getTimeInMillis(), pi);
							}else{
								// Calendar is lenient, so a day past the month's end rolls over;
								// the month difference check drops such dates. January with gap 1
								// and day 31 gives March 3, difference 2, so no alarm.
								if((temp.get(Calendar.YEAR) * 12 + temp.get(Calendar.MONTH)-currentMonth) == monthsGap) {
									am.set(AlarmManager.RTC, temp.getTimeInMillis(), pi);
								}
							}
						}
						else if (scheduleDay > currentDayOfMonth)
						{
							// A day beyond this month's length rolls currentDate into the next
							// month; only a date still in this month is used here.
							int monMarker=currentDate.get(Calendar.YEAR) * 12 + currentDate.get(Calendar.MONTH);
							if((monMarker-currentMonth)==0) {
								am.set(AlarmManager.RTC, currentDate.getTimeInMillis(), pi);
							}
							else if((temp.get(Calendar.YEAR) * 12 + temp.get(Calendar.MONTH)-currentMonth) == monthsGap) {
								am.set(AlarmManager.RTC, temp.getTimeInMillis(), pi);
							}
						}
						else
						{
							if((temp.get(Calendar.YEAR) * 12 + temp.get(Calendar.MONTH)-currentMonth) == monthsGap) {
								am.set(AlarmManager.RTC, temp.getTimeInMillis(), pi);
							}
						}
					}

				}
			}else{
				// Single-day kind: dates holds one day of this month. A past day or
				// past hour is logged as expired and not scheduled.
				int hour = Integer.parseInt(notification.getHour());
				String day = notification.getDates();
				int currentHour = currentDate.get(Calendar.HOUR_OF_DAY);
				int currentDayOfMonth = currentDate.get(Calendar.DAY_OF_MONTH);

				currentDate.set(Calendar.HOUR_OF_DAY, hour);
				currentDate.set(Calendar.MINUTE, 0);
				currentDate.set(Calendar.SECOND, 0);
				if(CampaignCache.isNotEmpty(day)){
					int scheduleDay = Integer.parseInt(day);
					if(scheduleDay == currentDayOfMonth){
						if(hour >= currentHour){
							am.set(AlarmManager.RTC, currentDate.getTimeInMillis(), pi);
						}else{
							DebugLog.logInfo("Notification Expired !");
						}
					}else if(scheduleDay > currentDayOfMonth){
						currentDate.set(Calendar.DAY_OF_MONTH, scheduleDay);
						am.set(AlarmManager.RTC, currentDate.getTimeInMillis(), pi);
					}else{
						DebugLog.logInfo("Notification Expired !");
					}
				}
			}
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	/**
	 * Cancels the scheduled notification.
	 */
	public void cancelNotification(String notificationId) {
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(mContext, NotificationService.class);
		// Action, data URI and request code must match those used in scheduleNotification for
		// AlarmManager to match the intent: the plain id, then each day's id#day (1 to 31).
		i.setAction("com.app.pokktsdk.SCHEDULE_NOTIFICATION");
		DebugLog.logInfo("Cancelling schedule notification with Id: "+notificationId);
		for (int day = 0; day <= 31; day++) {
			i.setData(Uri.parse(day == 0 ? notificationId : notificationId + "#" + day));
			PendingIntent pi = PendingIntent.getService(mContext, Integer.parseInt(notificationId), i,
					PendingIntent.FLAG_CANCEL_CURRENT);
			am.cancel(pi);
		}
	}

	/**
	 * This function is used to load the next occurrence of the specified day
	 */
	public void scheduleMonthlyDay(OfferData notification, String day){
		try{
			// Only days listed in dates are rescheduled; the match is a substring
			// check.
			if (CampaignCache.isNotEmpty(notification.getDates())) {
				if(notification.getDates().contains(day))
				{
					AlarmManager am = (AlarmManager) mContext.getSystemService(
							Context.ALARM_SERVICE);
					int monthsGap = Integer.parseInt(notification.getFrequency());
					int hour = Integer.parseInt(notification.getHour());
					Calendar temp = Calendar.getInstance();
					temp.set(Calendar.HOUR_OF_DAY, hour);
					temp.set(Calendar.MINUTE, 0);
					temp.set(Calendar.SECOND, 0);
					int currentMonth = temp.get(Calendar.YEAR) * 12 + temp.get(Calendar.MONTH);
					int scheduleDay = Integer.parseInt(day);
					// The next occurrence is monthsGap months from now, on the given day at the
					// configured hour.
					temp.set(Calendar.MONTH, temp.get(Calendar.MONTH) + monthsGap);
					temp.set(Calendar.DAY_OF_MONTH, scheduleDay);
					// When the day rolled past a short month, the date moves two more gaps ahead.
					// January, gap 1, day 31 rolls to March 3, then moves to May 3.
					if ((temp.get(Calendar.YEAR) * 12 + temp.get(Calendar.MONTH) - currentMonth) != monthsGap) {
						temp.set(Calendar.MONTH, temp.get(Calendar.MONTH) + (monthsGap * 2));
					}
					int requestCode = Integer.parseInt(notification.getNotificationId());
					Intent i = new Intent(mContext, NotificationService.class);
					i.setAction("com.app.pokktsdk.SCHEDULE_NOTIFICATION");
					// The same data URI (id#day) and string id as scheduleNotification, which the
					// service reads.
					i.setData(Uri.parse(notification.getNotificationId() + "#" + scheduleDay));
					i.putExtra("NOTIFICATION_ID", notification.getNotificationId());
					PendingIntent pi = PendingIntent.getService(mContext, requestCode,
							i, PendingIntent.FLAG_CANCEL_CURRENT);
					am.set(AlarmManager.RTC, temp.getTimeInMillis(), pi);

				}}
		}catch (Exception e){
			DebugLog.logException(e);
		}
	}

}
