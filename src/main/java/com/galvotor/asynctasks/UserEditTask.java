/*
 * One form serves two cases: with a stored token the post goes to the current user's endpoint, and
 * otherwise a new user is created. Either way the reply's token and user are stored, and then the
 * interest tag count is read from the conference database on the same background thread.
 */
package com.galvotor.asynctasks;

import android.database.DatabaseUtils;

import com.galvotor.activities.UserEditActivity;
import com.galvotor.api.ApiClient;
import com.galvotor.api.forms.UserForm;

import org.json.JSONException;

import java.io.IOException;

/**
 * Signs a new user up, or saves the signed-in user's details (activating the account). Its result
 * is the number of interest tags that the conference offers.
 */
public class UserEditTask extends ApiTask<Integer> {
    private final UserEditActivity mActivity;
    private final UserForm mForm;

    public UserEditTask(UserEditActivity activity, UserForm form) {
        super(activity.getConfig());
        mActivity = activity;
        mForm = form;
    }

    @Override
    protected Integer call(ApiClient client) throws IOException, JSONException {
        // isAuthorized needs a non-empty token; for example, a signed-in user posts to
        // /api/users/me.
        String path = mConfig.isAuthorized() ? "/api/users/me" : "/api/users";
        storeSession(client.post(path, mForm.toJson()), mForm.password);
        // Counts the rows in the interest_tags table of the current conference's database; this
        // count is what the activity receives.
        return (int) DatabaseUtils.queryNumEntries(mConfig.getDbHelper().getReadableDatabase(), "interest_tags");
    }

    @Override
    protected void onSuccess(Integer result) {
        mActivity.onEditSuccessful(result);
    }

    @Override
    protected void onFailure(String message) {
        mActivity.onEditFailed(message);
    }

    @Override
    protected void onCancelled() {
        mActivity.onEditCancelled();
    }
}
