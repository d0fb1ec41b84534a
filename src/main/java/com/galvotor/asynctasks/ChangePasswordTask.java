/*
 * Posts the new password and its confirmation on a background thread and tells
 * ChangePasswordActivity the outcome. The result is always true once the post returns, because a
 * refusal throws and becomes a failure; the reply body is not read.
 */
package com.galvotor.asynctasks;

import com.galvotor.activities.ChangePasswordActivity;
import com.galvotor.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class ChangePasswordTask extends ApiTask<Boolean> {
    private final ChangePasswordActivity mActivity;
    private final String mPassword;
    private final String mConfirmation;

    public ChangePasswordTask(ChangePasswordActivity activity, String password, String confirmation) {
        super(activity.getConfig());
        mActivity = activity;
        mPassword = password;
        mConfirmation = confirmation;
    }

    @Override
    protected Boolean call(ApiClient client) throws IOException, JSONException {
        client.post("/api/password",
                new JSONObject().put("password", mPassword).put("password_confirmation", mConfirmation));
        return true;
    }

    @Override
    protected void onSuccess(Boolean result) {
        mActivity.onUpdateSuccessed(result);
    }

    @Override
    protected void onFailure(String message) {
        // The message is the server's error text, or null for network and parse errors.
        mActivity.onUpdateFailed(message);
    }

    @Override
    protected void onCancelled() {
        mActivity.onUpdateCancelled();
    }
}
