/*
 * Drives push handling by calling the service's handler directly with extras built as key/value
 * pairs. The assertions read three results: the sync request recorded for the signed-in account,
 * changes to syncability and account data, and the notification the push posts. ready() signs in
 * and presets a per-conference flag. Every push then targets conference 17, except those testing
 * an unknown conference or conference 0. sync() and tap() only read state, so a test can call them
 * after several pushes; each returns null when nothing happened.
 */
package com.galvotor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;

import com.galvotor.services.GcmIntentService;
import com.galvotor.syncadapters.BaseSyncAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

/** Push messages. */
public class GcmIntentServiceTest extends AppTestBase {
    /**
     * The sync authority under which every request and setting in this test is recorded and read
     * back.
     */
    private static final String A = BuildConfig.CONFERENCE_AUTHORITY;

    @Before
    public void ready() {
        signIn("ann@example.com", "active");
        // Presets the first_sync_done_17 flag before any push is handled; its suffix matches the
        // conference_id the pushes below carry.
        config.getPrefsManager().getPreferences().edit().putBoolean("first_sync_done_17", true).commit();
    }

    /**
     * Arguments alternate key and value. An odd count indexes past the end and throws
     * ArrayIndexOutOfBoundsException.
     */
    private void push(String... kv) throws Exception {
        Intent i = new Intent();
        for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        GcmIntentService s = Robolectric.buildService(GcmIntentService.class).create().get();
        // Reflection reaches onHandleIntent whatever its access and runs it on the test thread, so
        // its effects are visible as soon as push returns.
        java.lang.reflect.Method m = GcmIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        m.setAccessible(true);
        m.invoke(s, i);
    }

    private ShadowContentResolver.Status sync() {
        // ShadowContentResolver keeps the status per account and authority; it is null while no
        // sync has been requested.
        return ShadowContentResolver.getStatus(config.getAccount(), A);
    }

    private Intent tap() {
        // Push alerts are read back as notification id 1; a later alert replaces that notification
        // rather than adding another.
        Notification n = shadowOf((NotificationManager) app.getSystemService("notification")).getNotification(1);
        return n == null ? null : shadowOf(n.contentIntent).getSavedIntent();
    }

    /** GcmBroadcastReceiver hands the push to GcmIntentService. */
    @Test
    public void receiverStartsService() {
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("r", "/message"), null);
        // The ordered broadcast reaches the receiver only when the main looper is drained.
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals("/message", started.getStringExtra("r"));
    }

    /** Each resource path requests its sync type; specific prefixes win over broader ones. */
    @Test
    public void resourcesRequestTheirSync() throws Exception {
        // The paths line up with the expected types by index. For example "/meeting/rsvp/3" must
        // give 400 even though it also starts with "/meeting/", which gives 800.
        String[] paths = {"/message", "/meeting/rsvp/3", "/meeting/5", "/actions/disabled", "/actions"};
        int[] types = {700, 400, 800, 1100, 1700};
        for (int k = 0; k < paths.length; k++) {
            // user_id is the signed-in user's own id, so the push is not dropped the way the other
            // user's push in ignored() is.
            push("r", paths[k], "conference_id", "17", "user_id", "" + config.getUserId());
            // syncExtras holds only the latest request's extras, so each path is checked right
            // after its own push.
            Bundle extras = sync().syncExtras;
            assertEquals(paths[k], types[k], extras.getInt(BaseSyncAdapter.SYNC_TYPE_KEY));
            assertEquals(17, extras.getLong(BaseSyncAdapter.CONFERENCE_ID_KEY));
            assertTrue(extras.getBoolean(BaseSyncAdapter.MANUAL_SYNC_KEY));
        }
        // One request per path: five pushes give five recorded requests.
        assertEquals(5, sync().syncRequests);
        // None of these pushes carries an alert, so no notification is posted.
        assertNull(tap());
    }

    /** Sync disable, enable and status reset change the local settings. */
    @Test
    public void syncSettings() throws Exception {
        push("r", "/disable_sync", "conference_id", "17");
        // Disabling sets syncable to 0 and turns off automatic sync; enabling sets both back.
        assertEquals(0, ContentResolver.getIsSyncable(config.getAccount(), A));
        assertFalse(ContentResolver.getSyncAutomatically(config.getAccount(), A));
        push("r", "/enable_sync", "conference_id", "17");
        assertEquals(1, ContentResolver.getIsSyncable(config.getAccount(), A));
        assertTrue(ContentResolver.getSyncAutomatically(config.getAccount(), A));
        push("r", "/reset_sync_status", "conference_id", "17");
        AccountManager am = AccountManager.get(app);
        // The reset writes these two values into the account's user data, where AccountManager
        // reads them back.
        assertEquals("2", am.getUserData(config.getAccount(), "notification_sync_status"));
        assertEquals("0", am.getUserData(config.getAccount(), "notification_sync_timestamp"));
    }

    /** A meeting cancel deletes the meeting; the alert opens the meetings list. */
    @Test
    public void meetingCancel() throws Exception {
        // The row id is 42 negated, the member meeting number in the push path; after the push the
        // table must be empty.
        config.getDbHelper().getWritableDatabase().execSQL("INSERT INTO meetings (id, title) VALUES (?, ?)", new Object[]{-42, "Talk"});
        push("alert", "Cancelled", "r", "/meeting/member/42?method=delete", "conference_id", "17");
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(config.getDbHelper().getReadableDatabase(), "meetings"));
        assertTrue(tap().getStringExtra("url").endsWith("/conferences/17/meetings"));
        // Deleting the meeting locally requests no sync at all.
        assertNull(sync());
    }

    /** An alert for an unknown conference opens its resource; one without a resource opens home. */
    @Test
    public void alertTargets() throws Exception {
        // Conference 99 is not the signed-in conference, so the full URL in "r" becomes the
        // WebViewActivity target unchanged.
        push("alert", "Hi", "r", "https://x.example/news/5", "conference_id", "99");
        Intent i = tap();
        assertEquals(".activities.WebViewActivity", i.getComponent().getShortClassName());
        assertEquals("https://x.example/news/5", i.getStringExtra("url"));
        push("alert", "Hello", "conference_id", "17");
        assertEquals(".activities.MainActivity", tap().getComponent().getShortClassName());
    }

    /** Another user's push, or one for conference 0, does nothing. */
    @Test
    public void ignored() throws Exception {
        // The user_id is one above the signed-in user's id, so it names another user.
        push("alert", "Hi", "r", "/message", "conference_id", "17", "user_id", "" + (config.getUserId() + 1));
        push("alert", "Hi", "r", "/message", "conference_id", "0");
        assertNull(sync());
        assertNull(tap());
    }
}
