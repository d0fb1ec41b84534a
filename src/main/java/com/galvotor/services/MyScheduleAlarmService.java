/*
 * Handles schedule alarms for the signed-in user. onHandleIntent dispatches on the action. An
 * event-start alarm looks up the event and posts a meeting or event alert, an event-finish alarm
 * posts a survey reminder when a pending survey target exists, and the reschedule action
 * re-creates all alarms through MyScheduleAlarmHelper. Each alert kind is gated by
 * canShowNotification, which checks a push-delivery setting in the global database. Alerts use ids
 * 2, 3 and 4, so each kind replaces only its own earlier notification, not the others or the push
 * alerts from GcmIntentService.
 */
package com.galvotor.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.galvotor.R;
import com.galvotor.config.Config;
import com.galvotor.db.models.Event;
import com.galvotor.db.models.NotificationSetting;
import com.galvotor.db.models.PendingSurveyTarget;
import com.galvotor.db.querybuilders.EventQueryBuilder;
import com.galvotor.util.Log;
import com.galvotor.util.MyScheduleAlarmHelper;
import com.galvotor.util.Router;

import java.util.HashMap;
import java.util.Map;

public class MyScheduleAlarmService extends IntentService {
    private static final String TAG = "MyScheduleAlarmService";

    // ARGB color of the notification LED (opaque white)
    private static final int NOTIFICATION_ARGB_COLOR = 0xFFFFFFFF;
    /**
     * Passed to setLights as a blink pattern: 100 ms on, then 1000 ms off.
     */
    private static final int NOTIFICATION_LED_ON_MS = 100;
    private static final int NOTIFICATION_LED_OFF_MS = 1000;

    /**
     * Matched in onHandleIntent to run rescheduleAlarms; the start and finish actions are defined
     * by MyScheduleAlarmHelper.
     */
    public static final String ACTION_RESCHEDULE = "com.galvotor.myipm17.action.RESCHEDULE";
    public static final int SURVEY_NOTIFICATION_ID = 2;
    public static final int EVENT_ALERT_NOTIFICATION_ID = 3;
    public static final int MEETING_ALERT_NOTIFICATION_ID = 4;


    public MyScheduleAlarmService() {
        super("MyScheduleAlarmService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or an action other than the three below, does nothing.
        if (intent != null) {
            final String action = intent.getAction();

            if (action.equals(MyScheduleAlarmHelper.ACTION_EVENT_STARTING)) {
                Log.v(TAG, "----------------------------------------------");
                Log.v(TAG, "Event is starting: " + intent.getData());
                Log.v(TAG, "----------------------------------------------");

                handleEventStart(intent.getData());
            } else if (action.equals(MyScheduleAlarmHelper.ACTION_EVENT_FINISHED)) {
                Log.v(TAG, "----------------------------------------------");
                Log.v(TAG, "Event just finished: " + intent.getData());
                Log.v(TAG, "----------------------------------------------");

                handleEventFinish(intent.getData());
            } else if (action.equals(ACTION_RESCHEDULE)) {
                Log.v(TAG, "----------------------------------------------");
                Log.v(TAG, "Rescheduling Alarms after boot");
                Log.v(TAG, "----------------------------------------------");

                rescheduleAlarms();
            }
        }
    }

    public void rescheduleAlarms() {
        // Built without a conference id; alarms are rescheduled only for a non-anonymous user with
        // a current conference. Any exception is logged and swallowed, so a failed reschedule ends
        // quietly.
        Config config = new Config(getApplicationContext());

        try {
            if (!config.isAnonymousUser() && (config.getConferenceId() != null)) {
                MyScheduleAlarmHelper myScheduleAlarmHelper = config.getMyScheduleAlarmHelper();
                myScheduleAlarmHelper.scheduleAllAlarms();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    /**
     * A type is shown only if the "galvotor" database has a push-delivery setting row for it. With
     * no row, the alert is suppressed.
     */
    public boolean canShowNotification(String notificationType) {
        Config config = new Config(getApplicationContext());
        // These two values are the filter that doesExist matches against the settings table.
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("delivery", "Deliveries::PushNotification");
        params.put("notification_type", notificationType);

        return NotificationSetting.doesExist(config.getDbHelper(Config.GLOBAL_DB), params);
    }

    public void handleEventStart(Uri eventUri) {
        // The alarm data URI must carry numeric "id" and "current_conference_id" query values, for
        // example "?id=12&current_conference_id=5". A missing or non-numeric value makes parseLong
        // throw.
        long eventId = Long.parseLong(eventUri.getQueryParameter("id"));
        long conferenceId = Long.parseLong(eventUri.getQueryParameter("current_conference_id"));
        // The per-conference Config means the event is read from that conference's database, not
        // the global one.
        Config config = new Config(getApplicationContext(), conferenceId);
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("id", eventId);
        params.put(EventQueryBuilder.QUERY_TYPE, 7);

        Event event = Event.findByParams(config.getDbHelper(), EventQueryBuilder.SESSIONS_PROJECTION, params);

        // Alerts fire only for events in the user's own schedule; isMeeting == 1 picks the meeting
        // alert and any other value the event alert, each gated by its own setting type.
        if ((event != null) && event.isMyEvent) {

            if (event.isMeeting == 1) { // a meeting
                if (canShowNotification("MEETING_ALERT")) {
                    // The conference is made current only when an alert will be posted, and before
                    // the router builds the intent.
                    config.setConferenceId(conferenceId);

                    String message = event.title;
                    Router router = new Router(getApplicationContext());
                    Intent intent = router.getMeetingIntent(event.id);
                    showNotification(MEETING_ALERT_NOTIFICATION_ID, message, intent);
                }
            }
            else { // a normal event
                if (canShowNotification("EVENT_ALERT")) {
                    config.setConferenceId(conferenceId);

                    String message = event.title;
                    Router router = new Router(getApplicationContext());
                    Intent intent = router.getEventIntent(event.id);
                    showNotification(EVENT_ALERT_NOTIFICATION_ID, message, intent);
                }
            }
        }
    }

    public void handleEventFinish(Uri eventUri) {
        // The setting is checked first, so when survey reminders are off the URI isn't parsed and
        // no query runs.
        if (canShowNotification("SURVEY_REMIND")) {
            long eventId = Long.parseLong(eventUri.getQueryParameter("id"));
            long conferenceId = Long.parseLong(eventUri.getQueryParameter("current_conference_id"));
            Config config = new Config(getApplicationContext(), conferenceId);
            Map<String, Object> params = new HashMap<String, Object>();

            params.put("target_z_id", eventId);
            // Looks up a pending survey target for this event id with target type 4 in the
            // conference database; no row means no reminder.
            params.put("target_z_type_id", 4);

            PendingSurveyTarget surveyTarget = PendingSurveyTarget.findByParams(config.getDbHelper(), params);

            if (surveyTarget != null) {
                config.setConferenceId(conferenceId);
                // Along with making the conference current, the stored exhibitor id is cleared.
                config.setExhibitorId(null);

                // For a link URL "/surveys/9" and target id 31 this gives
                // "/surveys/9?survey_target_id=31"; the message joins survey title and display
                // value, as in "Feedback - Keynote".
                String surveyUrl = surveyTarget.getSurveyLinkUrl() + "?survey_target_id=" + surveyTarget.getId();
                String message = surveyTarget.surveyTitle + " - " + surveyTarget.displayValue;
                Router router = new Router(getApplicationContext());
                Intent intent = router.getLinkIntent(surveyTarget.surveyTitle, surveyUrl);
                showNotification(SURVEY_NOTIFICATION_ID, message, intent);
            }
        }
    }

    // Put the message into a notification and post it.
    public void showNotification(int id, String msg, Intent router) {
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT, the same as in GcmIntentService, so a matching
        // existing PendingIntent gets this intent's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, router, PendingIntent.FLAG_UPDATE_CURRENT);

        // Compared with GcmIntentService's notification, this adds default sound and vibration,
        // the LED blink and maximum priority.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_stat_action_info)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                R.drawable.icon))
                        .setContentTitle(getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setContentText(msg)
                        .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                        .setLights(NOTIFICATION_ARGB_COLOR, NOTIFICATION_LED_ON_MS, NOTIFICATION_LED_OFF_MS)
                        .setPriority(NotificationCompat.PRIORITY_MAX);

        mBuilder.setAutoCancel(true);

        mBuilder.setContentIntent(contentIntent);
        // The id passed in decides which earlier alert, if any, this one replaces.
        mNotificationManager.notify(id, mBuilder.build());
    }
}
