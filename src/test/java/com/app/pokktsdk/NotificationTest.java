/*
 * Tests the notification path. The pull alarm's intent, run through NotificationService, fetches
 * notifications from the server, stores them in tbl_notification and schedules
 * SCHEDULE_NOTIFICATION alarms through NotificationScheduler. Running those intents shows
 * notifications within an hourly limit and reports events to the tracker endpoint. The helpers
 * find alarms in ShadowAlarmManager by intent action and data string: a plain offer id names a
 * single alarm, and id#day names one alarm for each listed day. deliver runs the service's handler
 * synchronously on the given intent, while server hits arrive later and are awaited.
 */
package com.app.pokktsdk;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.app.pokktsdk.data.OfferData;
import com.app.pokktsdk.notification.NotificationScheduler;
import com.app.pokktsdk.notification.NotificationService;
import com.app.pokktsdk.util.DatabaseAdapter;
import com.nordedex.viratcricket.LoadingScreen;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import stubs.MainLoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends PokktTest {

    ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /**
     * Returns the first alarm, in ShadowAlarmManager's order, whose saved intent has this action
     * and, when id is non-null, a data string equal to id; returns null if none matches.
     */
    ScheduledAlarm alarmFor(String action, String id) {
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (action.equals(intent.getAction()) && (id == null || id.equals(intent.getDataString())))
                return alarm;
        }
        return null;
    }

    /**
     * Returns null rather than throwing when no alarm exists, so callers can await an alarm's
     * appearance or assert its removal.
     */
    Intent scheduled(String id) {
        ScheduledAlarm alarm = alarmFor("com.app.pokktsdk.SCHEDULE_NOTIFICATION", id);
        return alarm == null ? null : shadowOf(alarm.operation).getSavedIntent();
    }

    /** Alarms of one offer: its plain id and each day's id#day. */
    long alarmsOf(String id) {
        // String.valueOf turns a missing data string into "null", so alarms without data, such as
        // the pull alarm, are skipped instead of throwing.
        return alarms().getScheduledAlarms().stream().map(a -> String.valueOf(shadowOf(a.operation).getSavedIntent().getDataString()))
                .filter(data -> data.equals(id) || data.startsWith(id + "#")).count();
    }

    /**
     * Every offer built here has its hour fixed at "23"; kind, gap, weekdays and days go to
     * repeat-by, frequency, days and dates.
     */
    OfferData offer(String id, String kind, String gap, String weekdays, String days) {
        OfferData offer = new OfferData();
        offer.setNotificationId(id);
        offer.setRepeatBy(kind);
        offer.setFrequency(gap);
        offer.setHour("23");
        offer.setDays(weekdays);
        offer.setDates(days);
        return offer;
    }

    void pull() throws Exception {
        initialize();
        // Runs the pull alarm's intent by hand instead of waiting an hour, then waits for both
        // pulled notifications to be scheduled: plain id 71 and 74's alarm for day 1.
        deliver(shadowOf(alarmFor("com.app.pokktsdk.PULL_NOTIFICATION", null).operation).getSavedIntent());
        await(() -> scheduled("71") != null && scheduled("74#1") != null);
    }

    void deliver(Intent intent) {
        Robolectric.buildIntentService(NotificationService.class, intent).handleIntent();
    }

    int shown(String event) {
        // Counts tracker hits whose event parameter equals the given value.
        return (int) server.hits("/api/NotificationEventsTracker/track").stream().filter(h -> event.equals(h.params.get("event"))).count();
    }

    @Test
    public void pulledNotificationIsStoredScheduledShownWithinTheRateLimitAndItsClickOpensTheApp() throws Exception {
        pull();
        assertEquals(APP_ID, server.hits("/acmemoney2/notification/getNotifications").get(0).params.get("app_id"));
        DatabaseAdapter db = new DatabaseAdapter(app).open();
        // Both pulled notifications must be stored as rows before their scheduling is checked.
        android.database.Cursor rows = db.query("tbl_notification", 2, null, null);
        assertEquals(2, rows.getCount());
        rows.close();
        db.close();

        Intent schedule = scheduled("71");
        // The stored last hour starts at 0; another hour makes the first notification open a new hour at any time of day.
        prefs().setLastHour((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24);
        // Seven runs of the same intent must yield six shown events and no seventh within a
        // further second, so the seventh is held back by the rate limit.
        for (int i = 0; i < 7; i++)
            deliver(schedule);
        await(() -> shown("1") == 6);
        assertFalse(MainLoop.until(() -> shown("1") > 6, 1000));
        // Every tracker hit must have been flagged secure by the server.
        assertTrue(server.hits("/api/NotificationEventsTracker/track").stream().allMatch(h -> h.secure));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification shownNote = shadowOf(manager).getNotification(71);
        assertEquals("Daily bonus", shadowOf(shownNote).getContentTitle().toString());
        assertEquals("Watch a video for 25 free coins!", shadowOf(shownNote).getContentText().toString());

        // Puts the app's process at cached importance before the click is run; the click must then
        // start LoadingScreen and send one event "2".
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[] {app.getPackageName()});
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(background));
        deliver(shadowOf(shownNote.contentIntent).getSavedIntent());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingScreen.class.getName(), opened.getComponent().getClassName());
        await(() -> shown("2") == 1);
    }

    @Test
    public void cancelledNotificationLosesItsAlarmAndAShownMonthlyOneComesBackNextMonth() throws Exception {
        pull();
        // each listed day keeps its own alarm; days 1 to 28 come this month or next in any month
        assertTrue(alarmsOf("74") >= 28);
        // Cancelling 71 must remove its only alarm.
        new NotificationScheduler(app).cancelNotification("71");
        assertEquals(null, scheduled("71"));

        // Runs today's per-day alarm for 74, which must set the same id#day again with
        // NOTIFICATION_ID 74, more than 27 × 86,400,000 = 2,332,800,000 ms ahead.
        String today = "74#" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        deliver(scheduled(today));
        ScheduledAlarm next = alarmFor("com.app.pokktsdk.SCHEDULE_NOTIFICATION", today);
        assertEquals("74", shadowOf(next.operation).getSavedIntent().getStringExtra("NOTIFICATION_ID"));
        assertTrue(next.triggerAtTime > System.currentTimeMillis() + 27 * 86400000L);
        // Cancelling by plain id must also clear every id#day alarm of that offer.
        new NotificationScheduler(app).cancelNotification("74");
        assertEquals(0, alarmsOf("74"));
    }

    @Test
    public void weeklyAndMonthlyDaysEachGetAnAlarmAcrossTheYearEndAndASingleDayWaitsForItsDay() throws Exception {
        NotificationScheduler scheduler = new NotificationScheduler(app);
        Calendar now = Calendar.getInstance();
        // in a locale whose week starts on Monday too, each day's first alarm comes within a week
        Locale locale = Locale.getDefault();
        // The default locale is changed only around the scheduling call and restored before the
        // checks.
        Locale.setDefault(Locale.FRANCE);
        scheduler.scheduleNotification(offer("81", "Weekly", "1", "sunday,monday", ""));
        Locale.setDefault(locale);
        assertEquals(2, alarmsOf("81"));
        // Each alarm must lie after now − 86,400,000 ms and before now + 604,800,000 ms, seven
        // days ahead.
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms())
            assertTrue(alarm.triggerAtTime > now.getTimeInMillis() - 86400000L && alarm.triggerAtTime < now.getTimeInMillis() + 7 * 86400000L);

        // a gap that ends in next January: day 1, passed unless today is the 1st, is scheduled there
        String toJanuary = String.valueOf(12 - now.get(Calendar.MONTH));
        // A Monthly offer with one listed day must get exactly one alarm.
        scheduler.scheduleNotification(offer("82", "Monthly", toJanuary, "", "1"));
        assertEquals(1, alarmsOf("82"));
        // scheduleMonthlyDay is called directly for day 1 so that its trigger can be read back
        // from 83#1, which must fall in January of next year.
        scheduler.scheduleMonthlyDay(offer("83", "Monthly", toJanuary, "", "1"), "1");
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarmFor("com.app.pokktsdk.SCHEDULE_NOTIFICATION", "83#1").triggerAtTime);
        assertEquals(now.get(Calendar.YEAR) + 1, at.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, at.get(Calendar.MONTH));

        int day = now.get(Calendar.DAY_OF_MONTH);
        // Skipped on the month's last day, where day + 1 does not exist; otherwise an offer with
        // no repeat kind and tomorrow's date must fire on that date.
        if (day < now.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            scheduler.scheduleNotification(offer("84", "", "", "", String.valueOf(day + 1)));
            at.setTimeInMillis(alarmFor("com.app.pokktsdk.SCHEDULE_NOTIFICATION", "84").triggerAtTime);
            assertEquals(day + 1, at.get(Calendar.DAY_OF_MONTH));
        }
    }
}
