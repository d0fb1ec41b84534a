/*
 * Lets the user set a new password. update reads the two fields and runs the checks in order; when
 * all pass, it starts a ChangePasswordTask behind a progress dialog tagged
 * TAG_UPDATE_PROGRESS_DIALOG. The three onUpdate methods handle the task's outcomes, and each one
 * drops the task and hides that dialog. Only onUpdateSuccessed stores the new password and closes
 * the screen.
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

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvotor.R;
import com.galvotor.asynctasks.ChangePasswordTask;

public class ChangePasswordActivity extends BaseActivity {
    private static final String TAG = "Change Password Activity";
    private static final String TAG_UPDATE_PROGRESS_DIALOG = "update_progress_dialog";
    public static String USER_ID = "user_id";

    protected EditText mNewPasswordTxt;
    protected EditText mConfirmPasswordTxt;

    private String mNewPassword = null;
    private String mConfirmPassword = null;

    private ChangePasswordTask mUpdateTask;

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);

        // Runs after setContentView so the two fields can be found.
        initEditTextFields();
    }

    /**
     * Uses UserProfileActivity's key, not this class's USER_ID. Returns 0 when the extra is
     * absent. Not named getUserId: Android's own Context has a hidden getUserId() returning int.
     */
    public long getProfileUserId() {
        Intent intent = getIntent();
        return intent.getLongExtra(UserProfileActivity.USER_ID, 0);
    }

    public void initEditTextFields() {
        mNewPasswordTxt = (EditText) findViewById(R.id.new_password);
        mConfirmPasswordTxt = (EditText) findViewById(R.id.repeat_password);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.update_password_button)
    public void update(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is hidden for either field before the checks run.
        imm.hideSoftInputFromWindow(mNewPasswordTxt.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mConfirmPasswordTxt.getWindowToken(), 0);

        mNewPassword = mNewPasswordTxt.getText().toString();
        mConfirmPassword = mConfirmPasswordTxt.getText().toString();

        // The checks stop at the first failure. "abc12" fails on length even if its confirmation
        // differs. "abcdef" confirmed as "abcdeg" fails on mismatch. A password equal to the
        // stored email is rejected last.
        if (mNewPassword.length() < 6) {
            Toast.makeText(this, getConfig().t(R.string.errors_password_length), Toast.LENGTH_LONG).show();
        } else if (!mNewPassword.equals(mConfirmPassword)) {
            Toast.makeText(this, getConfig().t(R.string.errors_password_mismatch), Toast.LENGTH_LONG).show();
        } else if (mNewPassword.equals(getConfig().getEmail())) {
            Toast.makeText(this, getConfig().t(R.string.errors_password_same_as_email), Toast.LENGTH_LONG).show();
        } else {
            executeUpdateTask();
        }
    }

    public void executeUpdateTask() {
        showProgressDialog(TAG_UPDATE_PROGRESS_DIALOG, getConfig().t(R.string.actions_updating));

        // The confirmation is passed along too, although at this point it already equals the new
        // password.
        mUpdateTask = new ChangePasswordTask(this, mNewPassword, mConfirmPassword);
        mUpdateTask.execute();
    }

    public void onUpdateSuccessed(Boolean success) {
        mUpdateTask = null;

        hideDialog(TAG_UPDATE_PROGRESS_DIALOG);

        // The token is read before setPassword and written back after it, so the token held before
        // the change is the one stored afterwards.
        String token = getConfig().getToken();
        getConfig().setPassword(mNewPassword);
        getConfig().setToken(token);

        // The password and token are stored whether or not success is true; only the toast depends
        // on it, and the screen closes either way.
        if (success) {
            Toast.makeText(this, getConfig().t(R.string.mapbuzz_auth_password) + " " + getConfig().t(R.string.actions_successfully_updated), Toast.LENGTH_LONG).show();
        }

        finish();
    }

    public void onUpdateFailed(String message) {
        mUpdateTask = null;

        hideDialog(TAG_UPDATE_PROGRESS_DIALOG);

        // A null or empty message falls back to the generic try-again text, and the screen stays
        // open for another attempt.
        message = TextUtils.isEmpty(message) ? getConfig().t(R.string.errors_try_again) : message;

        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void onUpdateCancelled() {
        mUpdateTask = null;

        hideDialog(TAG_UPDATE_PROGRESS_DIALOG);
    }

    @Override
    public String getScreenName() {
        return "/user/change_password"; // NON-NLS
    }
}
