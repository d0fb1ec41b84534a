/*
 * Reads conference rows from the shared database into plain objects; findById and findAll both go
 * through find, which runs DatabaseHelper.query and maps each cursor row by column position.
 */
package com.galvotor.db.models;

import android.database.Cursor;

import com.galvotor.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Conference {
    private long id;
    private String name;
    private String loginHelpLink;
    private boolean isPublic;
    private boolean isOpen;

    public static Conference findById(DatabaseHelper helper, long id) {
        List<Conference> conferences = find(helper, Collections.<String, Object>singletonMap("id", id));
        // Null when no row has this id; id is the primary key, so at most one row matches.
        return conferences.isEmpty() ? null : conferences.get(0);
    }

    public static List<Conference> findAll(DatabaseHelper helper) {
        return find(helper, Collections.<String, Object>emptyMap());
    }

    private static List<Conference> find(DatabaseHelper helper, java.util.Map<String, Object> params) {
        List<Conference> conferences = new ArrayList<>();
        // Columns are read by position below, so the order of this array must stay in step with
        // the cursor reads.
        try (Cursor cursor = helper.query("conferences",
                new String[]{"id", "name", "login_help_link", "is_public", "is_open"}, params)) {
            while (cursor.moveToNext()) {
                Conference conference = new Conference();
                conference.id = cursor.getLong(0);
                conference.name = cursor.getString(1);
                conference.loginHelpLink = cursor.getString(2);
                // Only a stored 1 counts as true; 0 or any other number reads as false.
                conference.isPublic = cursor.getInt(3) == 1;
                conference.isOpen = cursor.getInt(4) == 1;
                conferences.add(conference);
            }
        }
        return conferences;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLoginHelpLink() {
        return loginHelpLink;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public String toString() {
        // Returns the name, so anything that displays a conference through toString shows its
        // name.
        return name;
    }
}
