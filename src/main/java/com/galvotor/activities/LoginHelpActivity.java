/*
 * Lets a user request a password reset email. The button handler hides the keyboard and reads the
 * email field. If the field is not empty, it shows a progress dialog and starts the reset task.
 * The three onRequest callbacks clear the task field and hide that dialog. Success also shows a
 * confirmation and leaves the screen, while failure shows the given message or a generic one.
 */
package com.galvotor.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvotor.R;
import com.galvotor.asynctasks.RequestResetPasswordTask;
import com.galvotor.filters.AuthorizationFilter;
import com.galvotor.filters.Filter;

import java.util.ArrayList;
import java.util.List;

public class LoginHelpActivity extends BaseActivity {
    /**
     * The tag lets the callbacks hide the same dialog the request showed.
     */
    private static final String TAG_REQUEST_RESET_PASSWORD_PROGRESS_DIALOG =
        "request_reset_password_progress_dialog";

    private RequestResetPasswordTask mTask;

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);

        setContentView(R.layout.activity_login_help);
        ButterKnife.bind(this);
    }

    @Override
    public List<Class<? extends Filter>> getFiltersToSkip() {
        // Returns a fresh list holding only AuthorizationFilter as the filter to skip for this
        // screen.
        List<Class<? extends Filter>> list = new ArrayList<>();
        list.add(AuthorizationFilter.class);
        return list;
    }

    @OnClick(R.id.request_reset_password_button)
    public void requestResetPassword(View view) {
        EditText emailEditText = (EditText) findViewById(R.id.login_help_email);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard tied to the email field's window before acting on the input, on
        // both the blank and the filled path.
        imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
        String email = emailEditText.getText().toString();
        // Only an empty field is rejected; whitespace or a malformed address is sent as typed.
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(
                    this, getString(R.string.email_cant_be_blank), Toast.LENGTH_LONG)
                    .show();
        } else {
            showProgressDialog(TAG_REQUEST_RESET_PASSWORD_PROGRESS_DIALOG,
                    getConfig().t(R.string.actions_processing));
            mTask = new RequestResetPasswordTask(this, email);
            mTask.execute();
        }
    }

    public void onRequestFailure(String message) {
        mTask = null;
        hideDialog(TAG_REQUEST_RESET_PASSWORD_PROGRESS_DIALOG);
        // Falls back to the generic retry text when the message is null or empty.
        Toast toast = Toast.makeText(this,
                !TextUtils.isEmpty(message) ? message : getString(R.string.error_try_again),
                Toast.LENGTH_LONG);
        toast.show();
    }

    public void onRequestSuccess() {
        mTask = null;
        hideDialog(TAG_REQUEST_RESET_PASSWORD_PROGRESS_DIALOG);
        String message = getString(R.string.email_has_been_sent);
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.show();
        // Returns to the previous screen once the email is reported sent.
        onBackPressed();

    }

    public void onRequestCanceled() {
        mTask = null;
        hideDialog(TAG_REQUEST_RESET_PASSWORD_PROGRESS_DIALOG);
    }
}
