/*
 * Turns a screen's event params into column conditions for DatabaseHelper.query and names the
 * columns that Event reads.
 */
package com.galvotor.db.querybuilders;

import java.util.HashMap;
import java.util.Map;

public class EventQueryBuilder {
    public static final String QUERY_TYPE = "query_type";
    public static final String[] SESSIONS_PROJECTION =
            {"id", "title", "is_meeting", "is_my_event", "start_time", "end_time"};

    /**
     * The columns that the events must match: every param but "query_type", which names the
     * screen's listing and no column.
     */
    public static Map<String, Object> getConditions(Map<String, Object> params) {
        // Copies first, so the caller's map keeps its query_type; for example {query_type,
        // is_my_event=1} becomes {is_my_event=1}.
        Map<String, Object> conditions = new HashMap<>(params);
        conditions.remove(QUERY_TYPE);
        return conditions;
    }
}
