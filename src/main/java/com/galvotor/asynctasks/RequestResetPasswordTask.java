/*
 * Posts the email to the reset endpoint on a background thread and reports to LoginHelpActivity.
 * The reply body is ignored, so any status below 400 counts as success.
 */
package com.galvotor.asynctasks;

import com.galvotor.activities.LoginHelpActivity;
import com.galvotor.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Asks the server to email password reset instructions.
 */
public class RequestResetPasswordTask extends ApiTask<Void> {
    private final LoginHelpActivity mActivity;
    private final String mEmail;

    public RequestResetPasswordTask(LoginHelpActivity activity, String email) {
        super(activity.getConfig());
        mActivity = activity;
        mEmail = email;
    }

    @Override
    protected Void call(ApiClient client) throws IOException, JSONException {
        client.post("/api/password/reset", new JSONObject().put("email", mEmail));
        // The Void result means success rests only on post not throwing.
        return null;
    }

    @Override
    protected void onSuccess(Void result) {
        mActivity.onRequestSuccess();
    }

    @Override
    protected void onFailure(String message) {
        // The message is null unless the server refused the request with error text.
        mActivity.onRequestFailure(message);
    }

    @Override
    protected void onCancelled() {
        mActivity.onRequestCanceled();
    }
}
