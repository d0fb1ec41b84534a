/*
 * Turns Google Cloud Messaging pushes into local sync requests and tappable notifications.
 * onHandleIntent passes the extras of ordinary messages to processMessage, which parses the
 * conference id, drops messages aimed at a different signed-in user, then matches the path of the
 * "r" resource against the prefix tests to pick a sync type, a meeting cancel or a sync-setting
 * change. A second pass over the same resource chooses the screen the notification opens.
 * sendNotification posts it only when an "alert" text is present. The prefix tests depend on
 * order, because several prefixes nest inside others.
 */
package com.galvotor.services;

import android.accounts.Account;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galvotor.BuildConfig;
import com.galvotor.R;
import com.galvotor.activities.MainActivity;
import com.galvotor.config.AppInfo;
import com.galvotor.config.Config;
import com.galvotor.db.models.Conference;
import com.galvotor.db.models.Meeting;
import com.galvotor.receivers.GcmBroadcastReceiver;
import com.galvotor.syncadapters.BaseSyncAdapter;
import com.galvotor.util.Log;
import com.galvotor.util.Router;

//TODO: centralize notification functionality: this and MyScheduleAlarmService show notifications

public class GcmIntentService extends IntentService {
    private static final String TAG = "GcmIntentService";
    /**
     * Every push notification reuses id 1, so a new alert replaces one still on screen instead of
     * stacking; MyScheduleAlarmService uses ids 2 to 4, which keeps its alerts apart from these.
     */
    public static final int NOTIFICATION_ID = 1;
    /**
     * Fetched again on every sendNotification call; nothing in it is carried over between
     * messages.
     */
    private NotificationManager mNotificationManager;

    /**
     * Extra keys read from the push payload as strings: the text to show, the resource path, the
     * target user id and the conference id.
     */
    public static final String ALERT = "alert";
    public static final String RESOURCE = "r";
    public static final String USER_ID = "user_id";
    public static final String CONFERENCE_ID = "conference_id";

    public GcmIntentService() {
        super("GcmIntentService");
    }
    
    /**
     * Each of these tests compares only the URI path by prefix and ignores scheme, host and query,
     * so for example "/core/anything" matches here.
     */
    public boolean isCoreSyncUri(Uri uri) {
        String uriPath = uri.getPath();
        return uriPath.startsWith("/core");
    }
    
    public boolean isBannersUri(Uri uri) {
        String uriPath = uri.getPath();
        return uriPath.startsWith("/admin/banner");
    }
    
    public boolean isMapsUri(Uri uri) {
        String uriPath = uri.getPath();
        return uriPath.startsWith("/map");
    }
    
    public boolean isLocationsUri(Uri uri) {
        String uriPath = uri.getPath();
        return uriPath.startsWith("/admin/feature");
    }
    
    public boolean isMyExhibitorsUri(Uri uri) {
        String uriPath = uri.getPath();
        return uriPath.startsWith("/role/exhibitors");
    }
    
    public boolean isMyScheduleUri(Uri uri) {
        String uriPath = uri.getPath();
        return uriPath.startsWith("/meeting/rsvp");
    }
    
    public boolean isNotificationsUri(Uri uri) {
        String uriPath = uri.getPath();
        return uriPath.startsWith("/notification/myfeed");
    }
    
    public boolean isTranslationsUri(Uri uri) {
        String uriPath = uri.getPath();
        return uriPath.startsWith("/admin/translation");
    }
    
    /**
     * This prefix also matches "/actions/disabled" paths, so on its own it can't tell the two
     * kinds apart.
     */
    public boolean isActionsUri(Uri uri) {
        String uriPath = uri.getPath();
        
        return uriPath.startsWith("/actions");
    }
    
    public boolean isDisabledActionTypesUri(Uri uri) {
        String uriPath = uri.getPath();
        
        return uriPath.startsWith("/actions/disabled");
    }
    
    public boolean isMessagesUri(Uri uri) {
        String uriPath = uri.getPath();
        return uriPath.startsWith("/message");
    }
    
    /**
     * True only for a "/meeting/member" path whose "method" query value is exactly "delete", for
     * example "/meeting/member/42?method=delete"; "DELETE" or a missing method gives false, and
     * the isEmpty check returns false before equals is reached.
     */
    public boolean isMeetingDeleteUri(Uri uri) {
        String uriMethod = uri.getQueryParameter("method");
        String uriPath = uri.getPath();
        
        return uriPath.startsWith("/meeting/member") && !TextUtils.isEmpty(uriMethod) && uriMethod.equals("delete");
    }
    
    /**
     * Broadest meeting prefix: it also matches "/meeting/member" and "/meeting/rsvp" paths, so
     * callers must try the narrower tests first.
     */
    public boolean isMeetingsUri(Uri uri) {
        String uriPath = uri.getPath();
        return uriPath.startsWith("/meeting");
    }
    
    public boolean isMyContactsUri(Uri uri) {
        String uriPath = uri.getPath();
        return uriPath.startsWith("/role/contacts");
    }
    
    public boolean isLeadsUri(Uri uri) {
        String uriPath = uri.getPath();
        return uriPath.startsWith("/role/leads");
    }
    
    public boolean isUpdateNotificationsUri(Uri uri) {
        String uriPath = uri.getPath();
        return uriPath.startsWith("/notification/updates");
    }
    
    public boolean isDeleteNotificationsUri(Uri uri) {
        String uriPath = uri.getPath();
        return uriPath.startsWith("/notification/deletes");
    }
    
    public boolean isMyNotificationsUri(Uri uri) {
        String uriPath = uri.getPath();
        return uriPath.startsWith("/notification/mine_summarized");
    }
    
    /**
     * This test and the next two trigger no sync request; processMessage answers them by changing
     * local sync settings through Config.
     */
    public boolean isResetSyncStatusUri(Uri uri) {
        String uriPath = uri.getPath();
        return uriPath.startsWith("/reset_sync_status");
    }
    
    public boolean isDisableSyncUri(Uri uri) {
        String uriPath = uri.getPath();
        return uriPath.startsWith("/disable_sync");
    }
    
    public boolean isEnableSyncUri(Uri uri) {
        String uriPath = uri.getPath();
        return uriPath.startsWith("/enable_sync");
    }
    
    
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // getMessageType classifies the intent; only MESSAGE_TYPE_MESSAGE reaches processMessage,
        // while send-error and deleted messages fall into empty branches and do nothing.
        String messageType = gcm.getMessageType(intent);

        // Empty extras skip all handling but still reach the wake-lock release at the end.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                Log.v(TAG, "Received: " + extras.toString());
                Log.v(TAG, "Alert = " + extras.getString(ALERT));
                Log.v(TAG, "Resource = " + extras.getString(RESOURCE));
                
                processMessage(extras);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg, Intent router) {
        mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT: if a matching PendingIntent already exists
        // (same action, data and component), its extras are replaced by this intent's, so the
        // notification opens with the latest routing values.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, router, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder mBuilder =
            new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_action_info)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                               R.drawable.icon))
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msg))
                .setContentText(msg);
        
        // Plays the default notification sound; auto-cancel removes the notification once it is
        // tapped.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(defaultSoundUri);
        mBuilder.setAutoCancel(true);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    public void processMessage(Bundle extras) {
        String alert = extras.getString(ALERT);
        String resource = extras.getString(RESOURCE);
        String userId = extras.getString(USER_ID);
        String conferenceIdStr = extras.getString(CONFERENCE_ID);
        // Without a usable conference id nothing happens: an absent or empty "conference_id"
        // leaves -1 and "0" parses to 0, and both skip sync and notification; "5" gives 5 and
        // processing goes on. A non-numeric value makes parseLong throw.
        long conferenceId = -1;

        if (!TextUtils.isEmpty(conferenceIdStr)) {
            conferenceId = Long.parseLong(conferenceIdStr);
        }

        if ((conferenceId != -1) && (conferenceId != 0)) {
            Context context = getApplicationContext();

            // The user check runs only when both resource and user_id are present; a mismatch, or
            // no stored user id, returns early so neither the sync nor the alert happens. For
            // user_id "17" the stored id must be 17. A message with no resource skips the check
            // and its alert is shown.
            if (!TextUtils.isEmpty(resource) ) {
                // Check that this is meant for this user
                if (!TextUtils.isEmpty(userId)) {
                    Long currentUserId = new Config(context).getUserId();
                    if ((currentUserId == null) || !currentUserId.toString().equals(userId)) {
                        return;
                    }
                }
            }

                AppInfo appInfo = new AppInfo(context);
                Router router = new Router(context);
                // resourceUri and config are shared by the sync pass and the notification pass
                // below; notificationIntent is set only if an alert is present.
                Intent notificationIntent = null;
                Uri resourceUri;
                Config config;

                Log.v(TAG, "Resource = " + resource);

                if (!TextUtils.isEmpty(resource)) {
                    // perform sync
                    resourceUri = Uri.parse(resource);
                    // The conference is looked up in the shared "galvotor" database. The
                    // per-conference Config is then built from the id that was found.
                    Conference conference = Conference.findById(new Config(context).getDbHelper(Config.GLOBAL_DB), conferenceId);

                    // For an unknown conference no sync is requested, but the alert pass below
                    // still runs and opens the resource as a link.
                    if (conference != null) {
                        Log.v(TAG, "Conference ID = " + conference.getId());
                        config = new Config(context, conference.getId());

                        // If this isn't a first sync
                        if (!config.isFirstSyncRequired(conference.getId())) {
                            // Every sync request below shares this bundle, carrying the conference
                            // id and the manual-sync flag, with SYNC_TYPE_KEY added per branch.
                            // While a first sync is still required, none of the branches run.
                            Account account = config.getAccount();
                            Bundle options = new Bundle();

                            options.putLong(BaseSyncAdapter.CONFERENCE_ID_KEY, conference.getId());
                            options.putBoolean(BaseSyncAdapter.MANUAL_SYNC_KEY, true);

                            // The first match wins, so specific prefixes come before broader ones.
                            // Member-delete and rsvp come before "/meeting", and disabled actions
                            // come before "/actions".
                            if (isMeetingDeleteUri(resourceUri)) { // cancel the meeting
                                // For "/meeting/member/42?method=delete" the last segment "42"
                                // gives meetingId -42, and that negated value is what
                                // Meeting.cancel receives; a non-numeric segment makes parseLong
                                // throw before the try.
                                long meetingId = Long.parseLong(resourceUri.getLastPathSegment()) * -1;

                                // A failed cancel is only logged, so the alert pass below still
                                // runs.
                                try {
                                    Meeting.cancel(config.getDbHelper(), meetingId);
                                } catch (Exception e) {
                                    Log.e(TAG, e.toString(), e);
                                }
                            }
                            else if (isMessagesUri(resourceUri)) {
                                // Each branch stores a fixed number under SYNC_TYPE_KEY and asks
                                // for a sync of BuildConfig.CONFERENCE_AUTHORITY on the
                                // conference's account; "/message" maps to 700 here, and each
                                // other prefix has its own number.
                                options.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 700);
                                ContentResolver.requestSync(account, BuildConfig.CONFERENCE_AUTHORITY, options);
                            }
                            else if (isMyContactsUri(resourceUri)) {
                                options.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 500);
                                ContentResolver.requestSync(account, BuildConfig.CONFERENCE_AUTHORITY, options);
                            }
                            else if (isMyScheduleUri(resourceUri)) {
                                options.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 400);
                                ContentResolver.requestSync(account, BuildConfig.CONFERENCE_AUTHORITY, options);
                            }
                            else if (isMeetingsUri(resourceUri)) {
                                options.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 800);
                                ContentResolver.requestSync(account, BuildConfig.CONFERENCE_AUTHORITY, options);
                            }
                            else if (isCoreSyncUri(resourceUri)) {
                                options.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1);
                                ContentResolver.requestSync(account, BuildConfig.CONFERENCE_AUTHORITY, options);
                            }
                            else if (isNotificationsUri(resourceUri)) {
                                options.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 900);
                                ContentResolver.requestSync(account, BuildConfig.CONFERENCE_AUTHORITY, options);
                            }
                            else if (isMapsUri(resourceUri)) {
                                options.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 600);
                                ContentResolver.requestSync(account, BuildConfig.CONFERENCE_AUTHORITY, options);
                            }
                            else if (isBannersUri(resourceUri)) {
                                options.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1200);
                                ContentResolver.requestSync(account, BuildConfig.CONFERENCE_AUTHORITY, options);
                            }
                            else if (isTranslationsUri(resourceUri)) {
                                options.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1000);
                                ContentResolver.requestSync(account, BuildConfig.CONFERENCE_AUTHORITY, options);
                            }
                            else if (isDisabledActionTypesUri(resourceUri)) {
                                options.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1100);
                                ContentResolver.requestSync(account, BuildConfig.CONFERENCE_AUTHORITY, options);
                            }
                            else if (isLocationsUri(resourceUri)) {
                                // "/admin/feature" sends 601, a separate value from the 600 used
                                // for "/map".
                                options.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 601);
                                ContentResolver.requestSync(account, BuildConfig.CONFERENCE_AUTHORITY, options);
                            }
                            else if (isMyExhibitorsUri(resourceUri)) {
                                options.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 301);
                                ContentResolver.requestSync(account, BuildConfig.CONFERENCE_AUTHORITY, options);
                            }
                            else if (isUpdateNotificationsUri(resourceUri)) {
                                Log.v(TAG, "Sending request for notifications");
                                options.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1400);
                                ContentResolver.requestSync(account, BuildConfig.CONFERENCE_AUTHORITY, options);
                            }
                            else if (isDeleteNotificationsUri(resourceUri)) {
                                options.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1500);
                                ContentResolver.requestSync(account, BuildConfig.CONFERENCE_AUTHORITY, options);
                            }
                            else if (isMyNotificationsUri(resourceUri)) {
                                options.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1300);
                                ContentResolver.requestSync(account, BuildConfig.CONFERENCE_AUTHORITY, options);
                            }
                            else if (isActionsUri(resourceUri)) {
                                options.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1700);
                                ContentResolver.requestSync(account, BuildConfig.CONFERENCE_AUTHORITY, options);
                            }
                            else if (isDisableSyncUri(resourceUri)) {
                                // These three branches change sync settings locally through Config
                                // and request no sync.
                                config.disableSync();
                            }
                            else if (isEnableSyncUri(resourceUri)) {
                                config.setupSync();
                            }
                            else if (isResetSyncStatusUri(resourceUri)) {
                                // Resets the stored notification sync state through setUserData,
                                // with status "2" and timestamp "0", both written as strings.
                                config.setUserData("notification_sync_status", Integer.toString(2));
                                config.setUserData("notification_sync_timestamp", "0");
                            }
                        }
                    }
                }

                Log.v(TAG, "Alert = " + alert);

                // With no alert text, the sync work above is the message's only effect and no
                // notification is posted.
                if (!TextUtils.isEmpty(alert)) {
                    // The home screen is the fallback: it remains when resource is empty, when the
                    // user isn't logged in, or when the path matches none of the routed prefixes
                    // below.
                    notificationIntent = router.getHomeIntent();

                    if (!TextUtils.isEmpty(resource)) {
                        resourceUri = Uri.parse(resource);
                        // The conference is looked up again no matter what the sync pass did, so
                        // an alert is still routed when that pass was skipped for a first sync.
                        Conference conference = Conference.findById(new Config(context).getDbHelper(Config.GLOBAL_DB), conferenceId);

                        if (conference != null) {
                            config = new Config(context, conference.getId());
                            // Counts as logged in only with an account, a non-anonymous user and
                            // authorization all present.
                            boolean loggedIn = (config.getAccount() != null) && !config.isAnonymousUser() && config.isAuthorized();

                            // Before the first sync, the notification opens MainActivity as a new
                            // task and this conference is made current with setConferenceId,
                            // instead of routing to a detail screen.
                            if (loggedIn && config.isFirstSyncRequired(conference.getId())) {
                                notificationIntent = new Intent(Intent.ACTION_MAIN);
                                notificationIntent.setClass(context, MainActivity.class);
                                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                config.setConferenceId(conference.getId());
                            }
                            else if (loggedIn) {
                                // Same negation as in the sync pass, so "42" becomes -42; if no
                                // meeting row has that id, the meetings list opens instead. Below,
                                // messages open the inbox, contacts open attendees, and any other
                                // meeting path, "/meeting/rsvp" included, opens the meetings list.
                                if (isMeetingDeleteUri(resourceUri)) {
                                    // MEETING
                                    long meetingId = Long.parseLong(resourceUri.getLastPathSegment()) * -1;

                                    if (Meeting.exists(config.getDbHelper(), meetingId)) {
                                        notificationIntent = router.getMeetingIntent(meetingId);
                                    } else {
                                        notificationIntent = router.getMeetingsIntent();
                                    }
                                }
                                else if (isMessagesUri(resourceUri)) {
                                    // MESSAGE
                                    notificationIntent = router.getInboxIntent();
                                }
                                else if (isMyContactsUri(resourceUri)) {
                                    // Contact
                                    notificationIntent = router.getAttendeesIntent();
                                }
                                else if (isMeetingsUri(resourceUri)) {
                                    // Meetings
                                    notificationIntent = router.getMeetingsIntent();
                                }
                            }
                        } else {
                            // Unknown conference; open the resource as a link
                            notificationIntent = router.getLinkIntent(resource, resource);
                            // The raw resource string is passed as both arguments of
                            // getLinkIntent, and the intent is started as a new task.
                            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    }
                    // The alert text serves as both the collapsed and the expanded notification
                    // text, posted under NOTIFICATION_ID.
                    sendNotification(alert, notificationIntent);
                }
        }
    }
}
