/*
 * Deletes or checks meeting rows by id in a conference database, binding the id as a ? argument.
 */
package com.galvotor.db.models;

import android.database.DatabaseUtils;

import com.galvotor.db.DatabaseHelper;

public class Meeting {
    public static void cancel(DatabaseHelper helper, long id) {
        // An id with no row deletes nothing.
        helper.getWritableDatabase().delete("meetings", "id = ?", new String[]{String.valueOf(id)});
    }

    public static boolean exists(DatabaseHelper helper, long id) {
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "meetings", "id = ?",
                new String[]{String.valueOf(id)}) > 0;
    }
}
