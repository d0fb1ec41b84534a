/*
 * Loads one pending survey target from a conference database: the lowest-id row matching the
 * params, with its id, link, title and display value, or null when none match.
 */
package com.galvotor.db.models;

import android.database.Cursor;

import com.galvotor.db.DatabaseHelper;

import java.util.Map;

/**
 * A survey the user has yet to answer about a target (an event, for one).
 */
public class PendingSurveyTarget {
    /**
     * Id and link are read through getters; PendingSurveyTargetFilter joins the two into the
     * survey address.
     */
    private long id;
    private String surveyLinkUrl;
    public String surveyTitle;
    public String displayValue;

    public static PendingSurveyTarget findByParams(DatabaseHelper helper, Map<String, Object> params) {
        try (Cursor cursor = helper.query("pending_survey_targets",
                new String[]{"id", "survey_link_url", "survey_title", "display_value"}, params)) {
            // Other matching rows are ignored; only the first in id order is returned.
            if (!cursor.moveToFirst()) {
                return null;
            }
            PendingSurveyTarget target = new PendingSurveyTarget();
            target.id = cursor.getLong(0);
            target.surveyLinkUrl = cursor.getString(1);
            target.surveyTitle = cursor.getString(2);
            target.displayValue = cursor.getString(3);
            return target;
        }
    }

    public long getId() {
        return id;
    }

    public String getSurveyLinkUrl() {
        return surveyLinkUrl;
    }
}
