/*
 * Shows the user editor for sign-up or activation and sends the user on to the next setup step. On
 * creation it reads the config to see whether the user is unactivated or setting a password, and
 * titles the screen to match. The submit button asks the editor fragment to submit.
 * executeUserEditTask shows a progress dialog and starts the task, and the onEdit callbacks clear
 * the task and hide the dialog. On success the screen opens the conference data download, the
 * interest tag list or the conference list, then finishes.
 */
package com.galvotor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvotor.R;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.forms.UserForm;
import com.galvotor.asynctasks.UserEditTask;
import com.galvotor.filters.ActivationFilter;
import com.galvotor.filters.AuthorizationFilter;
import com.galvotor.filters.Filter;
import com.galvotor.filters.PendingSurveyTargetFilter;
import com.galvotor.filters.SetPasswordFilter;
import com.galvotor.fragments.UserEditorFragment;

import java.util.ArrayList;
import java.util.List;

public class UserEditActivity extends BaseActivity {
    private static final String TAG_SUBMIT_PROGRESS_DIALOG = "submit_progress_dialog";

    /**
     * True for a user who is unactivated or still in the setting-password state; it is used only
     * to pick the title.
     */
    private boolean mIsActivationScreen;
    private UserEditTask mTask;

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);

        mIsActivationScreen = getConfig().isUserUnactivated() ||
                getConfig().isUserSettingPasswordState();
        setContentView(R.layout.activity_user_editor);

        ButterKnife.bind(this);

        setTitle(mIsActivationScreen ? getConfig().t(R.string.actions_activate) :
                getConfig().t(R.string.actions_signup));
    }

    @Override
    public List<Class<? extends Filter>> getFiltersToSkip() {
        // Returns a fresh list of four filter classes for this screen to skip; the activation and
        // set-password states handled here are among them.
        List<Class<? extends Filter>> list = new ArrayList<>();
        list.add(ActivationFilter.class);
        list.add(AuthorizationFilter.class);
        list.add(SetPasswordFilter.class);
        list.add(PendingSurveyTargetFilter.class);
        return list;
    }

    public void executeUserEditTask(UserForm form) {
        showProgressDialog(TAG_SUBMIT_PROGRESS_DIALOG, getConfig().t(R.string.actions_loading));

        mTask = new UserEditTask(this, form);
        mTask.execute();
    }

    @OnClick(R.id.submit_button)
    public void submit(View view) {
        final UserEditorFragment fragment =
                (UserEditorFragment) getFragment(R.id.signup_fragment);
        // A missing fragment makes the click do nothing.
        if (fragment != null) {
            fragment.submit();
        }
    }

    @OnClick(R.id.cancel_button)
    public void cancel(View view) {
        onBackPressed();
    }

    public void onEditCancelled() {
        mTask = null;
        hideDialog(TAG_SUBMIT_PROGRESS_DIALOG);
    }

    public void onEditSuccessful(int numTagsSelected) {
        mTask = null;
        hideDialog(TAG_SUBMIT_PROGRESS_DIALOG);

        // Only branded apps that are not private-series apps reach the tag step. For example, 0
        // selected tags goes to data download, while 3 go to the tag list with is_home set to
        // true.
        if (isBrandedApp() && !getConfig().isPrivateSeriesApp()) {
            // If there are no tags go to the data download step,
            // otherwise go to the interest tag list step
            if (numTagsSelected == 0) {
                final Intent intent = new Intent(this, ConferenceDataDownloadActivity.class);
                startActivity(intent);
            } else {
                final Intent intent = new Intent(this, InterestTagListActivity.class);
                intent.putExtra("is_home", true);
                startActivity(intent);
            }
        } else {
            // otherwise go to the conference list
            Intent intent = new Intent(this, ConferenceListActivity.class);
            startActivity(intent);
        }

        // Finishing in every branch keeps the editor out of the back stack.
        finish();
    }

    public void onEditFailed(String error) {
        mTask = null;
        hideDialog(TAG_SUBMIT_PROGRESS_DIALOG);

        // Falls back to the translated retry text when the error is null or empty.
        Toast toast = Toast.makeText(this,
                TextUtils.isEmpty(error) ? getConfig().t(R.string.errors_try_again) : error, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public String getScreenName() {
        final UserDTO user = getConfig().getUser();
        // A null user gives "/user/creator"; a user with id 42 gives "/user/editor/42".
        return (user == null) ? "/user/creator" : "/user/editor/" + user.id;
    }
}
