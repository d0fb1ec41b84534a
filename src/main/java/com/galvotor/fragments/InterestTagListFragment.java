/*
 * Lists the conference's interest tags by name as a multiple-choice list, checking those stored as
 * selected, and writes every tag's checked state back when saveSelection is called. Both methods
 * rely on mTagIds, whose positions line up with the list rows.
 */
package com.galvotor.fragments;

import android.app.ListFragment;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvotor.activities.BaseActivity;
import com.galvotor.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The conference's interest tags, each with a check that saveSelection() keeps.
 */
public class InterestTagListFragment extends ListFragment {
    /**
     * Position i holds the id of the tag shown at row i; saveSelection depends on this to map each
     * check to its row.
     */
    private final List<Long> mTagIds = new ArrayList<>();

    private DatabaseHelper getDbHelper() {
        // The host must be a BaseActivity, or this cast throws.
        return ((BaseActivity) getActivity()).getConfig().getDbHelper();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<String> names = new ArrayList<>();
        List<Boolean> selected = new ArrayList<>();

        try (Cursor cursor = getDbHelper().getReadableDatabase().query("interest_tags",
                new String[]{"id", "name", "selected"}, null, null, null, null, "name")) {
            while (cursor.moveToNext()) {
                mTagIds.add(cursor.getLong(0));
                names.add(cursor.getString(1));
                selected.add(cursor.getInt(2) == 1);
            }
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Checks go in only after the choice mode is set, because setItemChecked does nothing in
        // the default no-choice mode.
        for (int i = 0; i < selected.size(); i++) {
            getListView().setItemChecked(i, selected.get(i));
        }
    }

    public void saveSelection() {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        SparseBooleanArray checked = getListView().getCheckedItemPositions();

        for (int i = 0; i < mTagIds.size(); i++) {
            ContentValues values = new ContentValues();
            // Positions the user never touched are absent from the array and read as false, so
            // they are written as 0.
            values.put("selected", checked.get(i) ? 1 : 0);
            db.update("interest_tags", values, "id = ?", new String[]{String.valueOf(mTagIds.get(i))});
        }
    }
}
