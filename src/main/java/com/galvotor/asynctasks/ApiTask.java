/*
 * Runs call() on AsyncTask's background thread with a new ApiClient, records any failure in
 * fields, and then on the main thread calls onSuccess or onFailure based on them. Subclasses
 * supply the request and the callbacks. Cancelling the task makes AsyncTask call onCancelled
 * instead of either. storeSession is the shared step for replies that sign a user in.
 */
package com.galvotor.asynctasks;

import android.os.AsyncTask;

import com.galvotor.api.ApiClient;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.config.Config;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * One API call off the main thread; its outcome goes back to the screen that started it. A
 * failure carries the server's message, or null when the server gave none.
 */
public abstract class ApiTask<T> extends AsyncTask<Void, Void, T> {
    protected final Config mConfig;
    private boolean mFailed;
    private String mError;

    protected ApiTask(Config config) {
        mConfig = config;
    }

    protected abstract T call(ApiClient client) throws IOException, JSONException;

    protected abstract void onSuccess(T result);

    protected abstract void onFailure(String message);

    @Override
    protected T doInBackground(Void... params) {
        try {
            return call(new ApiClient(mConfig));
        } catch (IOException | JSONException e) {
            // The flag, not a null result, marks failure, because a successful call may return
            // null, as the Void tasks do.
            mFailed = true;
            // Only ApiException carries server text; network and parse errors report null.
            mError = e instanceof ApiClient.ApiException ? e.getMessage() : null;
            return null;
        }
    }

    @Override
    protected void onPostExecute(T result) {
        if (mFailed) {
            onFailure(mError);
        } else {
            onSuccess(result);
        }
    }

    /**
     * Keeps the signed-in user: the account with its password, the token and the user.
     */
    protected void storeSession(JSONObject response, String password) throws JSONException {
        // The account is written first because setToken and setUser both act on the stored
        // account.
        UserDTO user = UserDTO.fromJson(response.getJSONObject("user"));
        mConfig.setAccount(user.email, password);
        mConfig.setToken(response.getString("token"));
        mConfig.setUser(user);
    }
}
