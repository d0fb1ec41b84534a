/*
 * Backs the app's account type: the AccountManager binds to this service and talks to the nested
 * Authenticator through its binder. Adding an account, updating credentials, or asking for a token
 * when none is stored all answer with an intent for AuthenticatorActivity, tagged with a request
 * type; a stored token is returned directly. The other operations give fixed answers.
 */
package com.galvotor.services;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.galvotor.activities.AuthenticatorActivity;
import com.galvotor.config.Config;

/**
 * The account authenticator that the AccountManager binds to for this app's account type.
 */
public class AuthenticatorService extends Service {
    /**
     * Created in onCreate, which runs before onBind, so onBind never sees null.
     */
    private Authenticator mAuthenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }

    public static class Authenticator extends AbstractAccountAuthenticator {
        /**
         * Used to build the intents and to read the token through a new Config.
         */
        private final Context mContext;

        public Authenticator(Context context) {
            super(context);
            mContext = context;
        }

        /**
         * The AccountManager starts AuthenticatorActivity, which answers through the response.
         */
        private Bundle getLoginIntent(AccountAuthenticatorResponse response, int requestType) {
            Intent intent = new Intent(mContext, AuthenticatorActivity.class);
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            intent.putExtra(AuthenticatorActivity.REQUEST_TYPE, requestType);
            Bundle result = new Bundle();
            // KEY_INTENT in the result tells the AccountManager to launch the activity instead of
            // taking the bundle as a final answer.
            result.putParcelable(AccountManager.KEY_INTENT, intent);
            return result;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options) {
            return getLoginIntent(response, AuthenticatorActivity.ADD_ACCOUNT);
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                        String authTokenType, Bundle options) {
            return getLoginIntent(response, AuthenticatorActivity.UPDATE_ACCOUNT);
        }

        /**
         * The stored token; without one the user signs in again.
         */
        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                   Bundle options) {
            String token = new Config(mContext).getToken();
            // A missing token is handled like expired credentials, so the request type is
            // UPDATE_ACCOUNT rather than ADD_ACCOUNT.
            if (token == null) {
                return getLoginIntent(response, AuthenticatorActivity.UPDATE_ACCOUNT);
            }
            // authTokenType and options are ignored, so every token type gets the same token.
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, token);
            return result;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // Property editing is not offered; the caller gets this exception.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            // Returns null without starting any confirmation screen.
            return null;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            Bundle result = new Bundle();
            // Reports false for every feature list, so a caller asking for any feature sees this
            // account as lacking it.
            result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
            return result;
        }
    }
}
