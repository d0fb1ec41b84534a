/*
 * Routing runs each time the screen is created, so coming back here through goRoot checks again
 * after the user answers the benefits screen or picks a conference. A screen it forwards to
 * replaces it, because it finishes itself.
 */
package com.galvotor.activities;

import android.content.Intent;
import android.os.Bundle;

import com.galvotor.R;
import com.galvotor.db.models.Conference;
import com.galvotor.db.prefs.GlobalPrefs;

/**
 * The start: once the filters pass, the beacon benefits while they are unanswered, the conference
 * list while no conference is chosen, else the conference's home.
 */
public class MainActivity extends BaseActivity {
    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        Conference conference = getConference();

        // The permission prompt comes first: even with a conference chosen, the benefits screen
        // wins while the check is still required.
        if (GlobalPrefs.isGimbalPermissionCheckRequired(getConfig().getPrefsManager())) {
            startActivity(new Intent(this, BeaconBenefitsActivity.class));
            finish();
        } else if (conference == null) {
            startActivity(new Intent(this, ConferenceListActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_main);
            setDefaultTitle(conference.getName());
        }
    }

    @Override
    public boolean isHome() {
        return true;
    }
}
