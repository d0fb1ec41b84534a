/*
 * Builds and starts intents for the app's screens. Login and home open activities; everything else
 * opens WebViewActivity on an address under BuildConfig.DOMAIN, with conference pages placed under
 * the current conference's id.
 */
package com.galvotor.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galvotor.BuildConfig;
import com.galvotor.R;
import com.galvotor.activities.AuthenticatorActivity;
import com.galvotor.activities.MainActivity;
import com.galvotor.activities.WebViewActivity;
import com.galvotor.config.Config;

/**
 * Intents for the app's destinations. Those without a screen in the app open as pages of the
 * conference site.
 */
public class Router {
    private final Context mContext;

    public Router(Context context) {
        mContext = context;
    }

    public void showLogin() {
        mContext.startActivity(new Intent(mContext, AuthenticatorActivity.class));
    }

    public void showResetPasswordScreen(String email, String phone) {
        // The email is always encoded; the phone is added only when it is non-empty, so a null or
        // empty phone is left out.
        String url = "https://" + BuildConfig.DOMAIN + "/users/password/new?email=" + Uri.encode(email);
        if (!TextUtils.isEmpty(phone)) {
            url += "&phone=" + Uri.encode(phone);
        }
        mContext.startActivity(getLinkIntent(mContext.getString(R.string.actions_user_login_help), url));
    }

    public void showLead(long leadId) {
        mContext.startActivity(getPageIntent("leads/" + leadId));
    }

    public Intent getHomeIntent() {
        return new Intent(mContext, MainActivity.class);
    }

    public Intent getEventIntent(long eventId) {
        return getPageIntent("events/" + eventId);
    }

    public Intent getMeetingIntent(long meetingId) {
        return getPageIntent("meetings/" + meetingId);
    }

    public Intent getMeetingsIntent() {
        return getPageIntent("meetings");
    }

    public Intent getInboxIntent() {
        return getPageIntent("messages");
    }

    public Intent getAttendeesIntent() {
        return getPageIntent("attendees");
    }

    public Intent getLinkIntent(String title, String url) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        // The address goes in both as the data and as the url extra, with the title as a separate
        // extra.
        intent.setData(Uri.parse(url));
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return intent;
    }

    private Intent getPageIntent(String path) {
        // A new Config is made on each call, so the Router keeps no conference id of its own.
        Long conferenceId = new Config(mContext).getConferenceId();
        return getLinkIntent(mContext.getString(R.string.app_name),
                "https://" + BuildConfig.DOMAIN + "/conferences/" + conferenceId + "/" + path);
    }
}
