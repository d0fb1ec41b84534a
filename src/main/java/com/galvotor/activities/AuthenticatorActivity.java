package com.galvotor.activities;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvotor.BuildConfig;
import com.galvotor.R;

/**
 * AccountManager entry point for adding an account or updating its password. When the response
 * object is present, the outcome is always reported back through it.
 */
public class AuthenticatorActivity extends BaseLoginActivity {
    /**
     * Request types for this Login Activity.
     */
    public static final int ADD_ACCOUNT = 1;
    public static final int UPDATE_ACCOUNT = 2;
    public static final String REQUEST_TYPE = "request_type";

    private AccountAuthenticatorResponse mAccountAuthenticatorResponse = null;
    private Bundle mResultBundle = null;

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);

        // Must run before the request switch, so the response is held before any result can be
        // produced.
        readAccountAuthenticatorResponse();

        // Any unknown request type leaves only what the base class set up, with no login form.
        switch (getRequestType()) {
            case ADD_ACCOUNT:
                addAccount();
                break;
            case UPDATE_ACCOUNT:
                updateAccount();
                break;
            default:
                break;
        }
    }

    /**
     * Get the AccountAuthenticatorResponse.
     * This will be used to send the result back.
     */
    public void readAccountAuthenticatorResponse(){
        // Null when the activity is started outside the AccountManager, and then nothing is
        // reported. onRequestContinued tells the caller that the request is still in progress.
        mAccountAuthenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (mAccountAuthenticatorResponse != null) {
            mAccountAuthenticatorResponse.onRequestContinued();
        }
    }

    /**
     * Get the request type from the intent passed to activity.
     * @return the request type set in the intent, ADD_ACCOUNT by default.
     */
    public int getRequestType(){
        return getIntent().getIntExtra(REQUEST_TYPE, ADD_ACCOUNT);
    }

    /**
     * Add a new account to the device.
     */
    public void addAccount() {
        // If adding accounts is disabled, a notice layout is shown in place of the form.
        if (getConfig().canAddAccount()) {
            setupLoginForm();
        } else {
            setContentView(R.layout.activity_authenticator_disabled);
        }
    }

    /**
     * Update password in account.
     */
    public void updateAccount(){
        setupLoginForm();
    }

    @Override
    public void onAuthentication() {
        super.onAuthentication();

        // Only builds a result when the AccountManager started this activity. The account name is
        // the stored config email.
        if (mAccountAuthenticatorResponse != null) {
            Intent intent = new Intent();
            intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, getConfig().getEmail());
            intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, BuildConfig.CONFIG_ACCOUNT_TYPE);

            setAccountAuthenticatorResult(intent.getExtras());
            setResult(Activity.RESULT_OK, intent);
        }

        finish();
    }

    @Override
    public boolean isHome() {
        return true;
    }

    /**
     * Store the result to send back to the authenticator response.
     * @param result the selected account details.
     */
    public final void setAccountAuthenticatorResult(Bundle result){
        mResultBundle = result;
    }

    /**
     * Set result and finish this Activity.
     */
    @Override
    public void finish() {
        // This must happen before super.finish(). With no stored result, the caller receives a
        // cancel error. Nulling the response means it is answered at most once, even if finish
        // runs again.
        if (mAccountAuthenticatorResponse != null) {
            // send the result bundle back if set, otherwise send an error.
            if (mResultBundle != null) {
                mAccountAuthenticatorResponse.onResult(mResultBundle);
            } else {
                mAccountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            mAccountAuthenticatorResponse = null;
        }
        super.finish();
    }
}
