/*
 * Tells whether any notification setting row matches all the given column values; an empty map
 * asks whether any row exists at all.
 */
package com.galvotor.db.models;

import android.database.Cursor;

import com.galvotor.db.DatabaseHelper;

import java.util.Map;

public class NotificationSetting {
    public static boolean doesExist(DatabaseHelper helper, Map<String, Object> params) {
        try (Cursor cursor = helper.query("notification_settings", new String[]{"id"}, params)) {
            return cursor.moveToFirst();
        }
    }
}
