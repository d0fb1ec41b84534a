/*
 * Hosts the lead editor fragment and runs the work it needs. The submit and lookup buttons forward
 * to the fragment. executeLeadEditorTask and executeLookupTask each show the shared progress
 * dialog and start a task kept in a field. The on... callbacks clear the matching task field and
 * hide the dialog before acting on the result: a saved lead is opened, an edit failure shows a
 * toast, and a failed email lookup switches the fragment to the manual form.
 */
package com.galvotor.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvotor.R;
import com.galvotor.api.dto.LeadDTO;
import com.galvotor.api.forms.UserForm;
import com.galvotor.asynctasks.AddLeadByEmailTask;
import com.galvotor.asynctasks.LeadEditorTask;
import com.galvotor.fragments.LeadEditorFragment;

public class LeadEditorActivity extends BaseActivity {
    /**
     * Both tasks use this one tag, so a single progress dialog covers whichever is running and any
     * callback can hide it.
     */
    private static final String TAG_SUBMIT_PROGRESS_DIALOG = "submit_progress_dialog";

    /**
     * Holds the running submit task; onEditCancelled, onEditSuccessful and onEditFailed each clear
     * it.
     */
    private LeadEditorTask mTask;
    /**
     * Holds the running email lookup task; onAddByEmailCancelled and onAddByEmailFailed clear it.
     */
    private AddLeadByEmailTask mAddByEmailTask;

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);

        setContentView(R.layout.activity_lead_editor);

        ButterKnife.bind(this);
    }

    public void executeLeadEditorTask(UserForm form) {
        showProgressDialog(TAG_SUBMIT_PROGRESS_DIALOG, getString(R.string.adding_lead));

        mTask = new LeadEditorTask(this, form);
        mTask.execute();
    }

    public void executeLookupTask(String email) {
        showProgressDialog(TAG_SUBMIT_PROGRESS_DIALOG, getString(R.string.adding_lead));

        mAddByEmailTask = new AddLeadByEmailTask(this, email);
        mAddByEmailTask.execute();
    }

    @OnClick(R.id.lead_add_submit_button)
    public void submit(View v) {
        final LeadEditorFragment fragment = (LeadEditorFragment) getFragment(R.id.lead_editor_fragment);
        // Does nothing if no fragment is found under that id.
        if (fragment != null) {
            fragment.submit();
        }
    }

    @OnClick(R.id.lookup_by_email_button)
    public void lookup(View v) {
        final LeadEditorFragment fragment = (LeadEditorFragment) getFragment(R.id.lead_editor_fragment);
        if (fragment != null) {
            fragment.lookup();
        }
    }

    @OnClick(R.id.lead_add_cancel_button)
    public void cancel(View v) {
        finish();
    }

    public void onEditCancelled() {
        mTask = null;
        hideDialog(TAG_SUBMIT_PROGRESS_DIALOG);
    }

    public void onAddByEmailCancelled() {
        mAddByEmailTask = null;
        hideDialog(TAG_SUBMIT_PROGRESS_DIALOG);
    }

    public void onEditSuccessful(LeadDTO lead) {
        mTask = null;
        hideDialog(TAG_SUBMIT_PROGRESS_DIALOG);

        // The message is the first name, a space, the last name, a space, then the localized
        // suffix.
        final String msg =
                lead.firstName + " " + lead.lastName + " " + getString(R.string.was_added_to_your_leads);

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // Opens the saved lead using the id of the lead passed in.
        getRouter().showLead(lead.id);
    }

    public void onEditFailed(String error) {
        mTask = null;
        hideDialog(TAG_SUBMIT_PROGRESS_DIALOG);

        // Uses the given error text, or the generic retry string when it is null or empty.
        Toast toast = Toast.makeText(this,
                TextUtils.isEmpty(error) ? getString(R.string.error_try_again) : error, Toast.LENGTH_LONG);
        toast.show();
    }

    public void onAddByEmailFailed(String email) {
        mAddByEmailTask = null;
        hideDialog(TAG_SUBMIT_PROGRESS_DIALOG);

        final String msg = "Couldn't find user with email " + email + ". Please try adding manually.";
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

        final LeadEditorFragment fragment =
                (LeadEditorFragment) getFragment(R.id.lead_editor_fragment);
        // Replaces the email lookup section with the manual form so the user can enter the lead by
        // hand.
        fragment.hideAddByEmailSection();
        fragment.showLeadEditorForm();
    }
}
