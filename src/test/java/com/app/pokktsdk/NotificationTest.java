package com.app.pokktsdk;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.app.pokktsdk.notification.NotificationService;
import com.app.pokktsdk.util.DatabaseAdapter;
import com.nordedex.viratcricket.LoadingScreen;

import java.util.Collections;
import java.util.List;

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

    ScheduledAlarm alarmFor(String action, String id) {
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (action.equals(intent.getAction()) && (id == null || id.equals(intent.getDataString())))
                return alarm;
        }
        return null;
    }

    Intent scheduled(String id) {
        ScheduledAlarm alarm = alarmFor("com.app.pokktsdk.SCHEDULE_NOTIFICATION", id);
        return alarm == null ? null : shadowOf(alarm.operation).getSavedIntent();
    }

    void pull() throws Exception {
        initialize();
        deliver(shadowOf(alarmFor("com.app.pokktsdk.PULL_NOTIFICATION", null).operation).getSavedIntent());
        await(() -> scheduled("71") != null && scheduled("74") != null);
    }

    void deliver(Intent intent) {
        Robolectric.buildIntentService(NotificationService.class, intent).handleIntent();
    }

    int shown(String event) {
        return (int) server.hits("/api/NotificationEventsTracker/track").stream().filter(h -> event.equals(h.params.get("event"))).count();
    }

    @Test
    public void pulledNotificationIsStoredScheduledShownWithinTheRateLimitAndItsClickOpensTheApp() throws Exception {
        pull();
        assertEquals(APP_ID, server.hits("/acmemoney2/notification/getNotifications").get(0).params.get("app_id"));
        DatabaseAdapter db = new DatabaseAdapter(app).open();
        android.database.Cursor rows = db.query("tbl_notification", 2, null, null);
        assertEquals(2, rows.getCount());
        rows.close();
        db.close();

        Intent schedule = scheduled("71");
        // The stored last hour starts at 0; another hour makes the first notification open a new hour at any time of day.
        prefs().setLastHour((java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) + 1) % 24);
        for (int i = 0; i < 7; i++)
            deliver(schedule);
        await(() -> shown("1") == 6);
        assertFalse(MainLoop.until(() -> shown("1") > 6, 1000));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification shownNote = shadowOf(manager).getNotification(71);
        assertEquals("Daily bonus", shadowOf(shownNote).getContentTitle().toString());
        assertEquals("Watch a video for 25 free coins!", shadowOf(shownNote).getContentText().toString());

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
        new com.app.pokktsdk.notification.NotificationScheduler(app).cancelNotification("71");
        assertEquals(null, scheduled("71"));

        deliver(scheduled("74"));
        ScheduledAlarm next = alarmFor("com.app.pokktsdk.SCHEDULE_NOTIFICATION", "74");
        assertEquals("74", shadowOf(next.operation).getSavedIntent().getStringExtra("NOTIFICATION_ID"));
        assertTrue(next.triggerAtTime > System.currentTimeMillis() + 27 * 86400000L);
    }
}
