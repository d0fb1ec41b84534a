/*
 * Blocks the screen while the conference database holds a survey target marked required, opening
 * that survey in the web view instead.
 */
package com.galvotor.filters;

import com.galvotor.activities.BaseActivity;
import com.galvotor.config.Config;
import com.galvotor.db.models.PendingSurveyTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * A survey that the conference requires is answered before any other screen opens.
 */
public class PendingSurveyTargetFilter implements Filter {
    @Override
    public boolean filter(BaseActivity activity) {
        Config config = activity.getConfig();
        // With no current conference the check is skipped and the screen opens.
        if (config.getConference() == null) {
            return true;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("required", 1);
        PendingSurveyTarget target = PendingSurveyTarget.findByParams(config.getDbHelper(), params);
        if (target == null) {
            return true;
        }
        // The target id is appended as the query string: link L and id 42 give L followed by
        // ?survey_target_id=42.
        String surveyUrl = target.getSurveyLinkUrl() + "?survey_target_id=" + target.getId();
        activity.startActivity(activity.getRouter().getLinkIntent(target.surveyTitle, surveyUrl));
        return false;
    }
}
