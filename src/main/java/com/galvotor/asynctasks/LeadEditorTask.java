/*
 * Posts the form to the leads endpoint on a background thread and hands the lead parsed from the
 * reply's lead object to LeadEditorActivity. The activity also hears failures, with the server's
 * message, and cancellation.
 */
package com.galvotor.asynctasks;

import com.galvotor.activities.LeadEditorActivity;
import com.galvotor.api.ApiClient;
import com.galvotor.api.dto.LeadDTO;
import com.galvotor.api.forms.UserForm;

import org.json.JSONException;

import java.io.IOException;

public class LeadEditorTask extends ApiTask<LeadDTO> {
    private final LeadEditorActivity mActivity;
    private final UserForm mForm;

    public LeadEditorTask(LeadEditorActivity activity, UserForm form) {
        super(activity.getConfig());
        mActivity = activity;
        mForm = form;
    }

    @Override
    protected LeadDTO call(ApiClient client) throws IOException, JSONException {
        // A missing lead object throws JSONException and is reported as a failure with a null
        // message.
        return LeadDTO.fromJson(client.post("/api/leads", mForm.toJson()).getJSONObject("lead"));
    }

    @Override
    protected void onSuccess(LeadDTO result) {
        mActivity.onEditSuccessful(result);
    }

    @Override
    protected void onFailure(String message) {
        mActivity.onEditFailed(message);
    }

    @Override
    protected void onCancelled() {
        mActivity.onEditCancelled();
    }
}
