/*
 * Opens either the shared database or a per-conference one, choosing the schema in onCreate by
 * comparing the database name with Config.GLOBAL_DB. It gives the models one query method that
 * turns a column-to-value map into AND-ed equality tests. Models call query for reads and
 * getWritableDatabase for writes, so every table and column they name must match the CREATE
 * statements here.
 */
package com.galvotor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvotor.R;
import com.galvotor.config.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The "galvotor" database holds the conferences and the notification settings; each conference's
 * own database holds its meetings, events, pending survey targets and interest tags. The sync
 * fills them.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private final Context mContext;

    public DatabaseHelper(Context context, String name) {
        // Schema version stays 1, so onCreate runs once per database file, the first time that
        // file is opened.
        super(context, name, null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The name given to the constructor picks the schema; any name other than Config.GLOBAL_DB
        // gets the conference tables.
        if (Config.GLOBAL_DB.equals(getDatabaseName())) {
            db.execSQL("CREATE TABLE conferences (id INTEGER PRIMARY KEY, name TEXT, login_help_link TEXT, "
                    + "is_public INTEGER DEFAULT 0, is_open INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE notification_settings (id INTEGER PRIMARY KEY, delivery TEXT, notification_type TEXT)");
            // The conference this branded build is made for.
            db.execSQL("INSERT INTO conferences (id, name, is_public, is_open) VALUES (?, ?, 0, 1)", new Object[]{
                    mContext.getResources().getInteger(R.integer.config_conference_id),
                    mContext.getString(R.string.config_conference_name)});
        } else {
            db.execSQL("CREATE TABLE meetings (id INTEGER PRIMARY KEY, title TEXT)");
            db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY, title TEXT, start_time INTEGER, end_time INTEGER, "
                    + "is_meeting INTEGER DEFAULT 0, is_my_event INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE pending_survey_targets (id INTEGER PRIMARY KEY, target_z_id INTEGER, "
                    + "target_z_type_id INTEGER, survey_link_url TEXT, survey_title TEXT, display_value TEXT, "
                    + "required INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE interest_tags (id INTEGER PRIMARY KEY, name TEXT, selected INTEGER DEFAULT 0)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Rows of the table whose columns equal the params' values, which are bound as ? arguments.
     */
    public Cursor query(String table, String[] columns, Map<String, Object> params) {
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<>();

        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Keys go into the SQL text as column names, so each must be a real column of the
            // table; values travel only as bound arguments. For example is_my_event=1 and id=5
            // give "is_my_event = ? AND id = ?", in the map's order.
            selection.append(selection.length() == 0 ? "" : " AND ").append(param.getKey()).append(" = ?");
            // Values are bound as text through String.valueOf, so a flag column is matched by
            // passing 1, which SQLite converts for the INTEGER column.
            args.add(String.valueOf(param.getValue()));
        }
        // An empty map gives a null selection, which returns every row; rows always come back
        // ordered by id, so callers that take the first row get the lowest id.
        return getReadableDatabase().query(table, columns, selection.length() == 0 ? null : selection.toString(),
                args.toArray(new String[0]), null, null, "id");
    }
}
