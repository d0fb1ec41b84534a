/*
 * Runs the email-and-password login screen. restoreState gathers the email, password and phone
 * from saved state or the launching intent, setupLoginForm inflates and binds the layout, and
 * initEditTextFields copies those values into the fields. The login button checks the input and
 * connectivity and then starts a LoginTask. The LoginCallbackHandler methods handle the task's
 * outcome, and each of them drops the task and hides the progress dialog tagged
 * TAG_LOGIN_PROGRESS_DIALOG. setupLoginForm must run before login touches the edit texts, since
 * they stay null until then.
 */
package com.galvotor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvotor.R;
import com.galvotor.asynctasks.LoginTask;
import com.galvotor.db.models.Conference;
import com.galvotor.filters.AuthorizationFilter;
import com.galvotor.filters.Filter;
import com.galvotor.interfaces.LoginCallbackHandler;
import com.galvotor.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseLoginActivity extends BaseActivity implements LoginCallbackHandler {
    /**
     * These keys are shared by the saved-state bundle and the launching intent's extras.
     */
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String PHONE = "phone";

    /**
     * Both stay null until initEditTextFields runs.
     */
    protected EditText mEmailEditText;
    protected EditText mPasswordEditText;

    private LoginTask mLoginTask;

    private static final String TAG = "LoginActivity";
    private static final String TAG_LOGIN_PROGRESS_DIALOG = "login_progress_dialog";
    /**
     * These hold the last values read from state, the intent, the config or the fields; login
     * overwrites mEmail and mPassword with the field text.
     */
    private String mEmail;
    private String mPassword;
    private String phone;

    public BaseLoginActivity() {
        super();
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * Reads the edit texts when setupLoginForm() has run; without a form (adding disabled or an
     * unknown request type) only the phone is saved. The typed password goes into the saved state
     * as well.
     */
    @Override
    public void onSaveInstanceState(Bundle state) {
        if (mEmailEditText != null) {
            state.putString(EMAIL, mEmailEditText.getText().toString());
            state.putString(PASSWORD, mPasswordEditText.getText().toString());
        }
        state.putString(PHONE, phone);
        super.onSaveInstanceState(state);
    }

    @Override
    public void restoreState(Bundle state) {
        // Saved state comes first; the intent is consulted only for an email or phone that is
        // still empty afterwards.
        super.restoreState(state);
        if (state != null) {
            mEmail = state.getString(EMAIL);
            mPassword = state.getString(PASSWORD);
            phone = state.getString(PHONE);
        }
        if (TextUtils.isEmpty(mEmail)) {
            Intent intent = getIntent();
            if (intent != null) {
                String email = intent.getStringExtra(EMAIL);

                // An empty extra is skipped, so an extra of "" leaves mEmail as it was, null or
                // empty, rather than replacing it.
                if (!TextUtils.isEmpty(email)) {
                    mEmail = email;
                }
            }
        }
        if (TextUtils.isEmpty(phone)) {
            Intent intent = getIntent();
            if (intent != null) {
                // Unlike the email, the phone takes the extra as it is, which may be null.
                phone = intent.getStringExtra(PHONE);
            }
        }
    }

    @Override
    public List<Class<? extends Filter>> getFiltersToSkip() {
        // Returns a new list that names only AuthorizationFilter as the filter to skip for this
        // screen.
        List<Class<? extends Filter>> list = new ArrayList<>();

        list.add(AuthorizationFilter.class);

        return list;
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.need_help_label)
    public void launchLoginHelpActivity(View view) {
        // Link priority is the conference's own link first, then the string resource. If both are
        // empty, a known email opens the reset-password screen along with the phone; otherwise
        // LoginHelpActivity opens.
        String loginHelpLink = getString(R.string.config_login_help_link);
        Conference conference = getConference();

        if (conference != null && !TextUtils.isEmpty(conference.getLoginHelpLink())) {
            loginHelpLink = conference.getLoginHelpLink();
        }

        if (!TextUtils.isEmpty(loginHelpLink)) {
            Intent intent = new Intent(this, WebViewActivity.class);

            intent.putExtra(  // NON-NLS
                    "title",
                    getConfig().t(R.string.actions_user_login_help));
            intent.putExtra("url", loginHelpLink); // NON-NLS
            startActivity(intent);
        } else if (!TextUtils.isEmpty(mEmail)) {
            getRouter().showResetPasswordScreen(mEmail, phone);
        } else {
            Intent intent = new Intent(this, LoginHelpActivity.class);

            startActivity(intent);
        }
    }

    /**
     * Package-private so that the binding class in the same package can assign it.
     */
    @BindView(R.id.need_help_label)
    View needHelpLabel;

    public void setupLoginForm() {
        setContentView(R.layout.activity_base_login);
        ButterKnife.bind(this);
        if (getConference() != null) {
            setDefaultTitle(getConference().getName());
        }

        // The help label is shown only when the config allows adding accounts.
        if (getConfig().canAddAccount()) {
            needHelpLabel.setVisibility(View.VISIBLE);
        } else {
            needHelpLabel.setVisibility(View.GONE);
        }


        initEditTextFields();
    }

    public void initEditTextFields() {
        mEmailEditText = (EditText) findViewById(R.id.login_email);
        mPasswordEditText = (EditText) findViewById(R.id.login_password);
        mEmailEditText.requestFocus();

        final View view = findViewById(R.id.skip_button);
        final Conference conference = getConfig().getConference();
        // The skip button appears only in a branded app whose conference is public or open;
        // pressing it acts as Back.
        if (isBrandedApp() && conference != null && (conference.isPublic() || conference.isOpen())) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

        // When accounts cannot be added, the config's email replaces any restored or intent email,
        // so the form targets the stored account.
        if (!getConfig().canAddAccount()) {
            mEmail = getConfig().getEmail();
        }
        // A known email is shown read-only, both disabled and unfocusable, which leaves only the
        // password to be typed.
        if (!TextUtils.isEmpty(mEmail)) {
            mEmailEditText.setText(mEmail);
            mEmailEditText.setEnabled(false);
            mEmailEditText.setFocusable(false);
        }
        if (!TextUtils.isEmpty(mPassword)) {
            mPasswordEditText.setText(mPassword);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.login_button)
    public void login(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is hidden before the checks, whichever branch follows.
        imm.hideSoftInputFromWindow(mEmailEditText.getWindowToken(), 0);

        mEmail = mEmailEditText.getText().toString();
        mPassword = mPasswordEditText.getText().toString();

        // Both values must be non-empty. The error text is the translated email label, a slash,
        // the password label, a space and the blank error.
        if (TextUtils.isEmpty(mEmail) || TextUtils.isEmpty(mPassword)) {
            String error = getConfig().t(R.string.mapbuzz_auth_email) + "/" +
                    getConfig().t(R.string.mapbuzz_auth_password) + " " +
                    getConfig().t(R.string.errors_cant_be_blank);

            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        } else {
            // An offline device gets a toast, and no task or progress dialog is started.
            if (NetworkUtils.isDeviceOnline(this)) {
                executeLoginTask();
            } else {
                Toast.makeText(this, getConfig().t(R.string.errors_no_internet), Toast.LENGTH_LONG).show();
            }
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.skip_button)
    public void skipLogin(View v) {
        onBackPressed();
    }

    /**
     * This is the credential form of the task; it passes false as the third showProgressDialog
     * argument, which the token form leaves out.
     */
    public void executeLoginTask() {
        showProgressDialog(TAG_LOGIN_PROGRESS_DIALOG, getConfig().t(R.string.actions_authenticating), false);

        mLoginTask = new LoginTask(getConfig(), this, mEmail, mPassword);
        mLoginTask.execute();
    }

    /**
     * Starts a LoginTask from a token instead of an email and password, using the same dialog tag
     * so the same callbacks hide it.
     */
    public void executeLoginTask(String token) {
        showProgressDialog(TAG_LOGIN_PROGRESS_DIALOG, getConfig().t(R.string.actions_authenticating));

        mLoginTask = new LoginTask(getConfig(), this, token);
        mLoginTask.execute();
    }

    @Override
    public void onAuthentication() {
        // Each callback clears the task reference and hides the dialog under the same tag it was
        // shown with.
        mLoginTask = null;

        hideDialog(TAG_LOGIN_PROGRESS_DIALOG);
    }

    @Override
    public void onAuthenticationFailed(String message) {
        mLoginTask = null;

        hideDialog(TAG_LOGIN_PROGRESS_DIALOG);

        // A null or empty message falls back to the generic try-again text.
        message = TextUtils.isEmpty(message) ? getConfig().t(R.string.errors_try_again) : message;

        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationCancelled() {
        mLoginTask = null;

        hideDialog(TAG_LOGIN_PROGRESS_DIALOG);
    }

    @Override
    public String getScreenName() {
        return "/login"; // NON-NLS
    }
}
