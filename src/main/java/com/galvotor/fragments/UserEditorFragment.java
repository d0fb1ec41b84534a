/*
 * Builds the user edit form, fills name and email from the Config's current user when there is
 * one, and on submit hands all four fields as a UserForm to the host UserEditActivity.
 */
package com.galvotor.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galvotor.R;
import com.galvotor.activities.UserEditActivity;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.forms.UserForm;

/**
 * The sign-up form; for a signed-in user it starts with the user's details.
 */
public class UserEditorFragment extends Fragment {
    private EditText mFirstNameText;
    private EditText mLastNameText;
    private EditText mEmailText;
    private EditText mPasswordText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_editor, container, false);
        mFirstNameText = (EditText) view.findViewById(R.id.user_first_name);
        mLastNameText = (EditText) view.findViewById(R.id.user_last_name);
        mEmailText = (EditText) view.findViewById(R.id.user_email);
        mPasswordText = (EditText) view.findViewById(R.id.user_password);

        // The host must be a UserEditActivity; a null user leaves the fields empty for sign-up.
        UserDTO user = ((UserEditActivity) getActivity()).getConfig().getUser();
        if (user != null) {
            mFirstNameText.setText(user.firstName);
            mLastNameText.setText(user.lastName);
            // The password field is never prefilled.
            mEmailText.setText(user.email);
        }
        return view;
    }

    public void submit() {
        UserForm form = new UserForm();
        form.firstName = mFirstNameText.getText().toString();
        form.lastName = mLastNameText.getText().toString();
        form.email = mEmailText.getText().toString();
        // The password is sent as typed, so an empty field gives an empty string.
        form.password = mPasswordText.getText().toString();
        ((UserEditActivity) getActivity()).executeUserEditTask(form);
    }
}
