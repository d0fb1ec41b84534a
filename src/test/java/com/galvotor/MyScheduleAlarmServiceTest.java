/*
 * Tests the alarm service that turns per-event alarm intents into notifications and reschedules
 * alarms after a reboot. Before each test, rows seeds four events and one pending survey into the
 * default database. setting enables a notification type in the separate "galvotor" database.
 * handle then feeds an intent straight into the service, and the test reads the posted
 * notifications or scheduled alarms back from Robolectric shadows.
 */
package com.galvotor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.galvotor.receivers.BootReceiver;
import com.galvotor.services.MyScheduleAlarmService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.List;

/** Schedule alarms. */
public class MyScheduleAlarmServiceTest extends AppTestBase {
    private static final String ACT = "com.galvotor.myipm17.action.EVENT_";
    /**
     * Read once per test instance, so the seeded start times and the hour offsets checked in
     * rescheduleAfterBoot share one base time.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void rows() {
        // Each row is id, is_meeting, is_my_event, start_time. Event 5 is my event and 6 is my
        // meeting, both starting in an hour; 7 belongs to someone else; 8 is mine but ended an
        // hour ago.
        Object[][] events = {{5, 0, 1, now + 3600000}, {6, 1, 1, now + 3600000}, {7, 0, 0, now + 3600000}, {8, 0, 1, now - 7200000}};
        for (Object[] e : events) sql(config.getDbHelper().getWritableDatabase(), "INSERT INTO events (id, title, is_meeting, "
                + "is_my_event, start_time, end_time) VALUES (?, 'E', ?, ?, ?, ?)", e[0], e[1], e[2], e[3], (Long) e[3] + 3600000);
        // Survey target 9 points at event 5, and finishedSurveyReminder expects its id appended to
        // this link.
        sql(config.getDbHelper().getWritableDatabase(), "INSERT INTO pending_survey_targets (id, target_z_id, target_z_type_id, "
                + "survey_link_url, survey_title, display_value) VALUES (9, 5, 4, 'https://s.example/surveys/3', 'S', 'E')");
    }

    private static void sql(android.database.sqlite.SQLiteDatabase db, String q, Object... args) {
        db.execSQL(q, args);
    }

    private void setting(String type) {
        sql(config.getDbHelper("galvotor").getWritableDatabase(), "INSERT INTO notification_settings (delivery, "
                + "notification_type) VALUES ('Deliveries::PushNotification', ?)", type);
    }

    private void handle(Intent i) throws Exception {
        MyScheduleAlarmService s = Robolectric.buildService(MyScheduleAlarmService.class).create().get();
        // Invoking the method directly runs the intent on the test thread, so its notifications
        // and alarms exist by the time handle returns.
        java.lang.reflect.Method m = MyScheduleAlarmService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        m.setAccessible(true);
        m.invoke(s, i);
    }

    private void alarm(String action, long event) throws Exception {
        handle(new Intent(ACT + action, Uri.parse("?id=" + event + "&current_conference_id=17")));
    }

    private String url(int id) {
        Notification n = shadowOf((NotificationManager) app.getSystemService("notification")).getNotification(id);
        // Null when nothing was posted under that id; otherwise the url extra of the intent the
        // notification opens on tap.
        return n == null ? null : shadowOf(n.contentIntent).getSavedIntent().getStringExtra("url");
    }

    private int count() {
        return shadowOf((NotificationManager) app.getSystemService("notification")).size();
    }

    /** My meeting or event starting alerts, only when its type is enabled; others' events don't. */
    @Test
    public void startingAlerts() throws Exception {
        alarm("STARTING", 5);
        // No alert type is enabled yet, so event 5 must post nothing.
        assertEquals(0, count());
        setting("MEETING_ALERT");
        setting("EVENT_ALERT");
        alarm("STARTING", 6);
        assertTrue(url(4).endsWith("/conferences/17/meetings/6"));
        alarm("STARTING", 5);
        assertTrue(url(3).endsWith("/conferences/17/events/5"));
        assertTrue(url(4).endsWith("/conferences/17/meetings/6"));
        // Event 7 is not mine, so it must add no notification and leave the count at two.
        alarm("STARTING", 7);
        assertTrue(url(3).endsWith("/events/5"));
        assertEquals(2, count());
    }

    /** A finished event with a pending survey reminds of that survey. */
    @Test
    public void finishedSurveyReminder() throws Exception {
        setting("SURVEY_REMIND");
        alarm("FINISHED", 5);
        assertEquals("https://s.example/surveys/3?survey_target_id=9", url(2));
    }

    /** Boot reschedules: alarms for my future events, signed in only. */
    @Test
    public void rescheduleAfterBoot() throws Exception {
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(MyScheduleAlarmService.ACTION_RESCHEDULE, i.getAction());
        assertEquals(MyScheduleAlarmService.class.getName(), i.getComponent().getClassName());
        AlarmManager am = (AlarmManager) app.getSystemService("alarm");
        handle(i);
        // While signed out, the reschedule must set no alarm.
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
        signIn("ann@example.com", "active");
        handle(i);
        List<String> got = new ArrayList<>();
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            Intent op = shadowOf(a.operation).getSavedIntent();
            assertEquals(MyScheduleAlarmService.class.getName(), op.getComponent().getClassName());
            // Hours are floored, so an alarm at now + 3600000 gives 1 and one at the end time
            // gives 2. Events 7 and 8 are expected to be absent: 7 is not mine and 8 is already
            // over.
            got.add(op.getAction().substring(ACT.length()) + " " + op.getData() + " " + (a.triggerAtTime - now) / 3600000);
        }
        java.util.Collections.sort(got);
        assertEquals("[FINISHED ?id=5&current_conference_id=17 2, FINISHED ?id=6&current_conference_id=17 2, "
                + "STARTING ?id=5&current_conference_id=17 1, STARTING ?id=6&current_conference_id=17 1]", got.toString());
    }
}
