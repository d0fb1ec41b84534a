/*
 * Explains the benefits of beacons and offers to request the permissions they need. Whichever
 * button is pressed, and whatever the permission outcome, the Gimbal permission-check flag is set
 * to false and the app goes back to its root screen.
 */
package com.galvotor.activities;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvotor.R;
import com.galvotor.db.prefs.GlobalPrefs;
import com.galvotor.interfaces.PermissionHandler;

public class BeaconBenefitsActivity extends BaseActivity {
    @Override
    public void zOnCreate(Bundle state) {
        super.zOnCreate(state);
        setContentView(R.layout.activity_beacon_benefits);
        setDefaultTitle(getConfig().t(R.string.resources_beacon_benefits_title));

        ButterKnife.bind(this);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ok_button)
    public void onOkClicked(View view) {
        // The granted and denied branches run the same two steps, so the check is marked as no
        // longer required either way.
        requestGimbalPermissions(new PermissionHandler() {
            @Override
            public void onPermissionGranted() {
                GlobalPrefs.setGimbalPermissionCheckRequired(getConfig().getPrefsManager(), false);

                goRoot();
            }

            @Override
            public void onPermissionDenied() {
                GlobalPrefs.setGimbalPermissionCheckRequired(getConfig().getPrefsManager(), false);

                goRoot();
            }
        });
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.cancel_button)
    public void onCancelClicked(View view) {
        // Cancel clears the flag without making any permission request.
        GlobalPrefs.setGimbalPermissionCheckRequired(getConfig().getPrefsManager(), false);

        goRoot();
    }
}
