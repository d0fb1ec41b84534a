/*
 * Builds the session request from whichever constructor was used, posts it, and stores the
 * returned token and user through storeSession before the handler is told. Each constructor leaves
 * the other mode's fields null. A null mToken is what selects the email and password body.
 */
package com.galvotor.asynctasks;

import com.galvotor.api.ApiClient;
import com.galvotor.config.Config;
import com.galvotor.interfaces.LoginCallbackHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Signs in with an email and password, or with a token.
 */
public class LoginTask extends ApiTask<Void> {
    private final LoginCallbackHandler mHandler;
    private final String mEmail;
    private final String mPassword;
    private final String mToken;

    public LoginTask(Config config, LoginCallbackHandler handler, String email, String password) {
        super(config);
        mHandler = handler;
        mEmail = email;
        mPassword = password;
        mToken = null;
    }

    public LoginTask(Config config, LoginCallbackHandler handler, String token) {
        super(config);
        mHandler = handler;
        mEmail = null;
        mPassword = null;
        mToken = token;
    }

    @Override
    protected Void call(ApiClient client) throws IOException, JSONException {
        JSONObject body = mToken == null
                ? new JSONObject().put("email", mEmail).put("password", mPassword)
                : new JSONObject().put("token", mToken);
        // For a token sign-in mPassword is null, so an existing account keeps its password; with
        // no account yet, one is added with a null password.
        storeSession(client.post("/api/sessions", body), mPassword);
        return null;
    }

    @Override
    protected void onSuccess(Void result) {
        // Runs on the main thread after the session is stored, so the handler can read the new
        // user from the config at once.
        mHandler.onAuthentication();
    }

    @Override
    protected void onFailure(String message) {
        mHandler.onAuthenticationFailed(message);
    }

    @Override
    protected void onCancelled() {
        mHandler.onAuthenticationCancelled();
    }
}
