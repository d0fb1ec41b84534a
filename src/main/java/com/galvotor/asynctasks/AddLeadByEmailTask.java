/*
 * Posts the email to the by-email leads endpoint on a background thread and parses the lead under
 * the reply's lead key. The activity then hears success, failure or cancellation on the main
 * thread.
 */
package com.galvotor.asynctasks;

import com.galvotor.activities.LeadEditorActivity;
import com.galvotor.api.ApiClient;
import com.galvotor.api.dto.LeadDTO;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Adds the user with the given email as a lead.
 */
public class AddLeadByEmailTask extends ApiTask<LeadDTO> {
    private final LeadEditorActivity mActivity;
    private final String mEmail;

    public AddLeadByEmailTask(LeadEditorActivity activity, String email) {
        super(activity.getConfig());
        mActivity = activity;
        mEmail = email;
    }

    @Override
    protected LeadDTO call(ApiClient client) throws IOException, JSONException {
        // A reply without a lead object throws JSONException, which ApiTask reports as a failure
        // with a null message.
        return LeadDTO.fromJson(client.post("/api/leads/by_email", new JSONObject().put("email", mEmail))
                .getJSONObject("lead"));
    }

    @Override
    protected void onSuccess(LeadDTO result) {
        mActivity.onEditSuccessful(result);
    }

    @Override
    protected void onFailure(String message) {
        // The server's message is not passed on; the activity gets the email back instead.
        mActivity.onAddByEmailFailed(mEmail);
    }

    @Override
    protected void onCancelled() {
        mActivity.onAddByEmailCancelled();
    }
}
