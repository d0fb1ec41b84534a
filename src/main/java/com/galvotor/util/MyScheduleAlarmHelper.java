/*
 * Reads the events marked as in the user's schedule from the current conference database and sets
 * a wake-up alarm at each future start and end time. Each alarm fires MyScheduleAlarmService with
 * the event id and conference id in the intent data.
 */
package com.galvotor.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galvotor.config.Config;
import com.galvotor.db.models.Event;
import com.galvotor.db.querybuilders.EventQueryBuilder;
import com.galvotor.services.MyScheduleAlarmService;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets the alarms that tell MyScheduleAlarmService when the events in the user's schedule start
 * and finish.
 */
public class MyScheduleAlarmHelper {
    public static final String ACTION_EVENT_STARTING = "com.galvotor.myipm17.action.EVENT_STARTING";
    public static final String ACTION_EVENT_FINISHED = "com.galvotor.myipm17.action.EVENT_FINISHED";

    private final Context mContext;
    private final Config mConfig;

    public MyScheduleAlarmHelper(Context context, Config config) {
        mContext = context;
        mConfig = config;
    }

    public void scheduleAllAlarms() {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("is_my_event", 1);
        // Times are compared in epoch milliseconds, the clock that RTC_WAKEUP uses.
        long now = System.currentTimeMillis();

        for (Event event : Event.findAllByParams(mConfig.getDbHelper(), EventQueryBuilder.SESSIONS_PROJECTION, params)) {
            // The data differs per event, so each event's PendingIntent is distinct; setting it
            // again replaces that event's earlier alarm instead of adding a second one.
            Uri data = Uri.parse("?id=" + event.id + "&current_conference_id=" + mConfig.getConferenceId());
            // Past times are skipped: with now at 1000, an event running from 500 to 2000 gets
            // only the finish alarm.
            if (event.startTime > now) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, event.startTime, getAlarmIntent(ACTION_EVENT_STARTING, data));
            }
            if (event.endTime > now) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, event.endTime, getAlarmIntent(ACTION_EVENT_FINISHED, data));
            }
        }
    }

    private PendingIntent getAlarmIntent(String action, Uri data) {
        Intent intent = new Intent(action, data, mContext, MyScheduleAlarmService.class);
        return PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
