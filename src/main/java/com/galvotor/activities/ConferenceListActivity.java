/*
 * Lists every conference in the global database in a plain ListView. A tap stores that
 * conference's id as the current one and returns to the start screen, where MainActivity now finds
 * a conference.
 */
package com.galvotor.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvotor.config.Config;
import com.galvotor.db.models.Conference;

import java.util.List;

/**
 * The conferences to choose from; the one tapped becomes the current conference.
 */
public class ConferenceListActivity extends BaseActivity {
    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        // Read once when the screen opens, so the list does not refresh if conferences change
        // while it is shown.
        final List<Conference> conferences = Conference.findAll(getConfig().getDbHelper(Config.GLOBAL_DB));

        ListView listView = new ListView(this);
        // Each row shows the Conference's toString() text.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, conferences));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows, so the tapped row and the
                // stored id always match.
                getConfig().setConferenceId(conferences.get(position).getId());
                goRoot();
            }
        });
        setContentView(listView);
    }
}
