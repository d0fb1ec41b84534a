/*
 * Shows the lead editor layout and passes what the user types to the host LeadEditorActivity:
 * lookup sends the lookup email, and submit sends the name and email fields as a UserForm. The two
 * visibility methods only change the sections; when to call them is up to the caller.
 */
package com.galvotor.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galvotor.R;
import com.galvotor.activities.LeadEditorActivity;
import com.galvotor.api.forms.UserForm;

/**
 * A lead is first looked up by email; the form for typing one in shows when that fails.
 */
public class LeadEditorFragment extends Fragment {
    private View mAddByEmailSection;
    private View mLeadEditorForm;
    private EditText mLookupEmailText;
    private EditText mFirstNameText;
    private EditText mLastNameText;
    private EditText mEmailText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view reference is set here, so the public methods work only after the view has
        // been created.
        View view = inflater.inflate(R.layout.fragment_lead_editor, container, false);
        mAddByEmailSection = view.findViewById(R.id.add_by_email_section);
        mLeadEditorForm = view.findViewById(R.id.lead_editor_form);
        mLookupEmailText = (EditText) view.findViewById(R.id.lead_lookup_email);
        mFirstNameText = (EditText) view.findViewById(R.id.lead_first_name);
        mLastNameText = (EditText) view.findViewById(R.id.lead_last_name);
        mEmailText = (EditText) view.findViewById(R.id.lead_email);
        return view;
    }

    public void submit() {
        // Only names and email are filled in; no password is set here.
        UserForm form = new UserForm();
        form.firstName = mFirstNameText.getText().toString();
        form.lastName = mLastNameText.getText().toString();
        form.email = mEmailText.getText().toString();
        ((LeadEditorActivity) getActivity()).executeLeadEditorTask(form);
    }

    /**
     * The text is passed as typed, including an empty string.
     */
    public void lookup() {
        ((LeadEditorActivity) getActivity()).executeLookupTask(mLookupEmailText.getText().toString());
    }

    public void hideAddByEmailSection() {
        // GONE also frees the section's space in the layout, unlike INVISIBLE.
        mAddByEmailSection.setVisibility(View.GONE);
    }

    public void showLeadEditorForm() {
        mLeadEditorForm.setVisibility(View.VISIBLE);
    }
}
