/*
 * Checks where MainActivity sends the user, and the benefits screens it leads to. MainActivity
 * applies its checks in order: signed out goes to benefits, then beacon question, then conference
 * choice, then home. Ahead of any screen come a required survey or a password still being set.
 * Each test starts MainActivity and reads where it redirected with nextScreen(). State set between
 * starts (prefs flag, conference id, database rows) decides the next branch.
 */
package com.galvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvotor.activities.BeaconBenefitsActivity;
import com.galvotor.activities.BenefitsActivity;
import com.galvotor.activities.ConferenceListActivity;
import com.galvotor.activities.MainActivity;
import com.galvotor.db.prefs.GlobalPrefs;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/** The start and its filters, and the benefits screens it leads to first. */
public class StartTest extends AppTestBase {
    @Test
    public void newUserLandsOnBenefits() {
        MainActivity main = start(MainActivity.class);
        String screen = nextScreen();
        // Prints the first screen reached so a failing run shows where a new user actually landed.
        System.out.println("MainActivity, as a new user, lands on " + screen);
        assertEquals(".activities.BenefitsActivity", screen);
        assertTrue(main.isFinishing());
    }

    /** Signed in: beacon benefits while unanswered, the conference list while none is chosen, else home. */
    @Test
    public void signedInUserGoesThroughTheSteps() {
        signIn("ann@example.com", "active");
        start(MainActivity.class);
        // signIn leaves the gimbal flag set, so the beacon step comes first.
        assertEquals(".activities.BeaconBenefitsActivity", nextScreen());

        GlobalPrefs.setGimbalPermissionCheckRequired(config.getPrefsManager(), false);
        // Conference 99 is treated as no chosen conference, so the list opens next.
        config.setConferenceId(99);
        start(MainActivity.class);
        assertEquals(".activities.ConferenceListActivity", nextScreen());

        ConferenceListActivity conferences = start(ConferenceListActivity.class);
        ViewGroup content = (ViewGroup) conferences.findViewById(android.R.id.content);
        // The list is taken as the first child of the content view; clicking item 0 chooses
        // conference 17.
        shadowOf((ListView) content.getChildAt(0)).performItemClick(0);
        assertEquals(17L, (long) config.getConferenceId());
        assertEquals(".activities.MainActivity", nextScreen());

        MainActivity home = start(MainActivity.class);
        assertFalse(home.isFinishing());
        // With everything answered, MainActivity stays open and shows the conference's title.
        assertEquals("IPM 2017", home.getTitle().toString());
    }

    /** A required survey, or a user who is setting a password, comes before any screen. */
    @Test
    public void filtersOpenTheStepThatComesFirst() {
        signInReady();
        config.getDbHelper().getWritableDatabase().execSQL("INSERT INTO pending_survey_targets "
                + "(id, survey_link_url, survey_title, required) VALUES (5, 'https://s/1', 'Intro', 1)");
        start(MainActivity.class);
        // The required survey's URL gets survey_target_id=5 appended from the row id.
        assertEquals("https://s/1?survey_target_id=5", nextStarted().getStringExtra("url"));

        config.getDbHelper().getWritableDatabase().execSQL("DELETE FROM pending_survey_targets");
        // The survey row is removed first so the password-setting user is not stopped by it.
        signIn("bob@example.com", "setting_password");
        start(MainActivity.class);
        assertEquals(".activities.UserEditActivity", nextScreen());
    }

    /** Login, sign-up (only for an open conference) and Up. */
    @Test
    public void benefits() {
        BenefitsActivity benefits = start(BenefitsActivity.class);
        assertEquals("Welcome", benefits.getTitle().toString());
        click(benefits, R.id.login_button);
        assertEquals(".activities.AuthenticatorActivity", nextScreen());
        click(benefits, R.id.signup_button);
        assertEquals(".activities.UserEditActivity", nextScreen());
        // RoboMenuItem with android.R.id.home acts as the Up button.
        benefits.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(benefits.isFinishing());

        // The database from getDbHelper("galvotor") holds the conferences; with none open, sign-up
        // is hidden.
        config.getDbHelper("galvotor").getWritableDatabase().execSQL("UPDATE conferences SET is_open = 0");
        assertEquals(View.GONE, start(BenefitsActivity.class).findViewById(R.id.signup_button).getVisibility());
    }

    /** OK granted, OK denied and Cancel each clear the flag and open the root. */
    @Test
    public void beaconBenefits() {
        signIn("ann@example.com", "active");
        BeaconBenefitsActivity beacon = start(BeaconBenefitsActivity.class);
        click(beacon, R.id.ok_button);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(beacon).getLastRequestedPermission().requestedPermissions[0]);
        // Requesting the permission does not clear the flag; only the permission result does.
        assertTrue(GlobalPrefs.isGimbalPermissionCheckRequired(config.getPrefsManager()));
        // Request code 1 with a denial still clears the flag and opens the root.
        beacon.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertRoot(beacon);

        // With the permission already granted, OK goes to the root without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        beacon = start(BeaconBenefitsActivity.class);
        click(beacon, R.id.ok_button);
        assertRoot(beacon);

        beacon = start(BeaconBenefitsActivity.class);
        click(beacon, R.id.cancel_button);
        assertRoot(beacon);
    }

    private void assertRoot(BeaconBenefitsActivity beacon) {
        assertFalse(GlobalPrefs.isGimbalPermissionCheckRequired(config.getPrefsManager()));
        Intent root = nextStarted();
        assertEquals(MainActivity.class.getName(), root.getComponent().getClassName());
        assertTrue((root.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(beacon.isFinishing());
        // Sets the flag back so the next step in beaconBenefits starts from the unanswered state
        // and its check proves the flag was cleared again.
        GlobalPrefs.setGimbalPermissionCheckRequired(config.getPrefsManager(), true);
    }
}
