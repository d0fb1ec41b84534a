/*
 * Loads events from a conference database: the params lose their query_type key through
 * EventQueryBuilder, the rest become equality tests, and each row is mapped by column name.
 */
package com.galvotor.db.models;

import android.database.Cursor;

import com.galvotor.db.DatabaseHelper;
import com.galvotor.db.querybuilders.EventQueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A session or, with isMeeting 1, a meeting; isMyEvent when it is in the user's schedule.
 */
public class Event {
    public long id;
    public String title;
    public int isMeeting;
    public boolean isMyEvent;
    public long startTime;
    public long endTime;

    public static Event findByParams(DatabaseHelper helper, String[] projection, Map<String, Object> params) {
        List<Event> events = findAllByParams(helper, projection, params);
        // The first event in id order, or null when none match.
        return events.isEmpty() ? null : events.get(0);
    }

    public static List<Event> findAllByParams(DatabaseHelper helper, String[] projection, Map<String, Object> params) {
        List<Event> events = new ArrayList<>();
        // Every column below is looked up with getColumnIndexOrThrow, so the projection must name
        // all six columns, as EventQueryBuilder.SESSIONS_PROJECTION does; a shorter one throws
        // IllegalArgumentException.
        try (Cursor cursor = helper.query("events", projection, EventQueryBuilder.getConditions(params))) {
            while (cursor.moveToNext()) {
                Event event = new Event();
                event.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                event.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                event.isMeeting = cursor.getInt(cursor.getColumnIndexOrThrow("is_meeting"));
                // Turned into a boolean here while is_meeting stays the raw integer; only a stored
                // 1 puts the event in the user's schedule.
                event.isMyEvent = cursor.getInt(cursor.getColumnIndexOrThrow("is_my_event")) == 1;
                event.startTime = cursor.getLong(cursor.getColumnIndexOrThrow("start_time"));
                event.endTime = cursor.getLong(cursor.getColumnIndexOrThrow("end_time"));
                events.add(event);
            }
        }
        return events;
    }
}
