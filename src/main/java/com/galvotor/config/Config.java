/*
 * Gathers the app's lasting state behind one object: account data through AccountManager, the
 * current conference and settings in shared preferences, and database helpers cached for the whole
 * process. The only value fixed per instance is the optional conference id, so every getter reads
 * the stores again and separate Config objects see each other's writes. The account is found by
 * type and the first one wins, so most account methods depend on setAccount having run. The second
 * constructor pins getDbHelper() to one conference whatever the stored choice.
 */
package com.galvotor.config;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

import com.galvotor.BuildConfig;
import com.galvotor.R;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.db.DatabaseHelper;
import com.galvotor.db.models.Conference;
import com.galvotor.db.prefs.PrefsManager;
import com.galvotor.util.MyScheduleAlarmHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's state: the one Android account (its name is the email; password, auth token and the
 * user as JSON in its user data), the current conference in the preferences, and the databases.
 */
public class Config {
    public static final String GLOBAL_DB = "galvotor";
    public static final String API_BASE_URL = "api_base_url";
    private static final String USER = "user";
    private static final String CONFERENCE_ID = "conference_id";
    private static final String EXHIBITOR_ID = "exhibitor_id";
    private static final String FIRST_SYNC_DONE = "first_sync_done_";
    /**
     * Static, so every Config in the process shares one helper per database path; access is
     * guarded by synchronizing on the map.
     */
    private static final Map<String, DatabaseHelper> DB_HELPERS = new HashMap<>();

    private final Context mContext;
    /**
     * Null unless given to the constructor; when set, getDbHelper() ignores the preference.
     */
    private final Long mConferenceId;
    private final AccountManager mAccountManager;
    private final PrefsManager mPrefsManager;

    public Config(Context context) {
        this(context, null);
    }

    /**
     * A config whose getDbHelper() opens the given conference's database.
     */
    public Config(Context context, long conferenceId) {
        // Boxes the primitive so the private constructor can tell a given id from none.
        this(context, Long.valueOf(conferenceId));
    }

    private Config(Context context, Long conferenceId) {
        mContext = context;
        mConferenceId = conferenceId;
        mAccountManager = AccountManager.get(context);
        mPrefsManager = new PrefsManager(context);
    }

    public Account getAccount() {
        Account[] accounts = mAccountManager.getAccountsByType(BuildConfig.CONFIG_ACCOUNT_TYPE);
        // Only the first account of the app's type is used. With none, the result is null, which
        // the getters below treat as signed out.
        return accounts.length > 0 ? accounts[0] : null;
    }

    public boolean canAddAccount() {
        return getAccount() == null;
    }

    public String getEmail() {
        Account account = getAccount();
        return account == null ? null : account.name;
    }

    /**
     * Adds the account, or sets the password of the one there is. A null password leaves it as is.
     */
    public void setAccount(String email, String password) {
        Account account = getAccount();
        if (account == null) {
            // A new account is created with the password as given, even null, and with no user
            // data.
            mAccountManager.addAccountExplicitly(new Account(email, BuildConfig.CONFIG_ACCOUNT_TYPE), password, null);
        } else if (password != null) {
            setPassword(password);
        }
    }

    public void setPassword(String password) {
        mAccountManager.setPassword(getAccount(), password);
    }

    public String getToken() {
        Account account = getAccount();
        // peekAuthToken reads the stored token without prompting and gives null when none is
        // stored.
        return account == null ? null : mAccountManager.peekAuthToken(account, BuildConfig.CONFIG_AUTH_TOKEN_TYPE);
    }

    public void setToken(String token) {
        mAccountManager.setAuthToken(getAccount(), BuildConfig.CONFIG_AUTH_TOKEN_TYPE, token);
    }

    public void setUserData(String key, String value) {
        Account account = getAccount();
        if (account != null) {
            // With no account, the value is not stored.
            mAccountManager.setUserData(account, key, value);
        }
    }

    public UserDTO getUser() {
        Account account = getAccount();
        String json = account == null ? null : mAccountManager.getUserData(account, USER);
        try {
            // Stored JSON that fails to parse is treated the same as no user.
            return json == null ? null : UserDTO.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public void setUser(UserDTO user) {
        setUserData(USER, user.toJson().toString());
    }

    public Long getUserId() {
        UserDTO user = getUser();
        return user == null ? null : user.id;
    }

    public boolean isAnonymousUser() {
        // Anonymous means no stored user JSON, whether or not a token exists.
        return getUser() == null;
    }

    public boolean isAuthorized() {
        String token = getToken();
        // A stored but empty token counts as not authorized.
        return token != null && !token.isEmpty();
    }

    public boolean isUserUnactivated() {
        UserDTO user = getUser();
        return user != null && UserDTO.STATE_UNACTIVATED.equals(user.state);
    }

    public boolean isUserSettingPasswordState() {
        UserDTO user = getUser();
        return user != null && UserDTO.STATE_SETTING_PASSWORD.equals(user.state);
    }

    public PrefsManager getPrefsManager() {
        return mPrefsManager;
    }

    private SharedPreferences prefs() {
        return mPrefsManager.getPreferences();
    }

    public String getApiBaseUrl() {
        return prefs().getString(API_BASE_URL, "https://" + BuildConfig.DOMAIN);
    }

    /**
     * The chosen conference; a branded app has its own conference until another is chosen.
     */
    public Long getConferenceId() {
        // contains is checked first because getLong needs a default, so the 0 is never returned
        // for a missing key.
        if (prefs().contains(CONFERENCE_ID)) {
            return prefs().getLong(CONFERENCE_ID, 0);
        }
        // If the app is not branded and nothing is chosen, the result is null, which getConference
        // passes on and MainActivity reads as no conference.
        return isBrandedApp() ? Long.valueOf(mContext.getResources().getInteger(R.integer.config_conference_id)) : null;
    }

    public void setConferenceId(long conferenceId) {
        // apply writes to disk in the background, but readers in this process see the new id at
        // once.
        prefs().edit().putLong(CONFERENCE_ID, conferenceId).apply();
    }

    public void setExhibitorId(Long exhibitorId) {
        // null removes the key rather than storing a value.
        if (exhibitorId == null) {
            prefs().edit().remove(EXHIBITOR_ID).apply();
        } else {
            prefs().edit().putLong(EXHIBITOR_ID, exhibitorId).apply();
        }
    }

    public Conference getConference() {
        Long id = getConferenceId();
        // Conferences are looked up in the global database, not in a conference database.
        return id == null ? null : Conference.findById(getDbHelper(GLOBAL_DB), id);
    }

    /**
     * One helper for each database file, shared by the screens and the services.
     */
    public DatabaseHelper getDbHelper(String name) {
        String path = mContext.getDatabasePath(name).getPath();
        // The lock makes the check and the insert one step, so two threads asking for a new file
        // at once still get the same helper.
        synchronized (DB_HELPERS) {
            DatabaseHelper helper = DB_HELPERS.get(path);
            if (helper == null) {
                // The application context is kept, so a cached helper does not hold on to the
                // screen that created it.
                helper = new DatabaseHelper(mContext.getApplicationContext(), name);
                DB_HELPERS.put(path, helper);
            }
            return helper;
        }
    }

    /**
     * This conference's own database.
     */
    public DatabaseHelper getDbHelper() {
        // The file name is conference_ plus the id; for example, conference 42 opens
        // conference_42. A pinned id wins over the preference.
        return getDbHelper("conference_" + (mConferenceId != null ? mConferenceId : getConferenceId()));
    }

    /**
     * True until the conference's first sync has finished and marked it done.
     */
    public boolean isFirstSyncRequired(long conferenceId) {
        // The key is per conference, for example first_sync_done_42, and a missing key means the
        // sync is still needed.
        return !prefs().getBoolean(FIRST_SYNC_DONE + conferenceId, false);
    }

    public void setupSync() {
        // Marks the authority syncable before turning on automatic sync for the account.
        ContentResolver.setIsSyncable(getAccount(), BuildConfig.CONFERENCE_AUTHORITY, 1);
        ContentResolver.setSyncAutomatically(getAccount(), BuildConfig.CONFERENCE_AUTHORITY, true);
    }

    public void disableSync() {
        // Reverse order of setupSync: automatic sync goes off first, then the authority is marked
        // not syncable.
        ContentResolver.setSyncAutomatically(getAccount(), BuildConfig.CONFERENCE_AUTHORITY, false);
        ContentResolver.setIsSyncable(getAccount(), BuildConfig.CONFERENCE_AUTHORITY, 0);
    }

    public String t(int resId) {
        return mContext.getString(resId);
    }

    public boolean isBrandedApp() {
        // The branding flags come from resources, so they are fixed per build rather than stored.
        return mContext.getResources().getBoolean(R.bool.config_is_branded_app);
    }

    public boolean isPrivateSeriesApp() {
        return mContext.getResources().getBoolean(R.bool.config_is_private_series_app);
    }

    public MyScheduleAlarmHelper getMyScheduleAlarmHelper() {
        // Returns a new helper on each call, sharing this config.
        return new MyScheduleAlarmHelper(mContext, this);
    }
}
