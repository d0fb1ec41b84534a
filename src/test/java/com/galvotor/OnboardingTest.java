/*
 * Walks the new-user and first-run screens that follow one another: sign-up or activation in
 * UserEditActivity, then the interest tags list, then account confirmation, then
 * ConferenceDataDownloadActivity. Each test feeds one screen the intent the previous one started,
 * taken from nextStarted(). This lets it check both the extras passed along and the screen
 * reached. Tags live in the interest_tags table, and the list's checked rows come from and go back
 * to its selected column.
 */
package com.galvotor;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galvotor.activities.*;
import com.galvotor.syncadapters.BaseSyncAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

/** Sign-up and activation, interest tags, account confirmation and first download. */
public class OnboardingTest extends AppTestBase {
    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void addTags() {
        // Inserting tags before the start matters: activationWithTags only routes to the tag list
        // when tags exist.
        config.getDbHelper().getWritableDatabase().execSQL(
                "INSERT INTO interest_tags (id, name) VALUES (1, 'Apps'), (2, 'Bees')");
    }

    /** A blank field keeps the form open with the server's message; success stores the account, then the download step. */
    @Test
    public void signUp() {
        UserEditActivity a = start(UserEditActivity.class);
        type(a, R.id.user_last_name, "Roe");
        type(a, R.id.user_email, "jo@example.com");
        type(a, R.id.user_password, PASSWORD);
        click(a, R.id.submit_button);
        assertEquals("First name can't be blank", toast());
        assertFalse(a.isFinishing());
        // The failed submit creates no account.
        assertNull(config.getAccount());

        type(a, R.id.user_first_name, "Jo");
        click(a, R.id.submit_button);
        assertEquals("jo@example.com", config.getEmail());
        assertTrue(config.isAuthorized());
        // nextScreen consumes the download intent, so only that one started activity is checked.
        assertEquals(".activities.ConferenceDataDownloadActivity", nextScreen());
        assertTrue(a.isFinishing());
    }

    /** An unactivated user is sent from the start to the form; submitting activates and, with tags, opens the tag list as home. */
    @Test
    public void activationWithTags() {
        signIn("ann@example.com", "unactivated");
        addTags();
        start(MainActivity.class);
        Intent edit = nextStarted();
        assertEquals(UserEditActivity.class.getName(), edit.getComponent().getClassName());
        // Reuses MainActivity's intent so UserEditActivity gets the extras it was started with;
        // only the password is then entered.
        UserEditActivity a = start(UserEditActivity.class, edit);
        type(a, R.id.user_password, PASSWORD);
        click(a, R.id.submit_button);
        assertFalse(config.isUserUnactivated());
        Intent next = nextStarted();
        assertEquals(InterestTagListActivity.class.getName(), next.getComponent().getClassName());
        // is_home makes the tag list act as the home screen, which interestTags relies on to reach
        // confirmation.
        assertTrue(next.getBooleanExtra("is_home", false));
        assertTrue(a.isFinishing());
    }

    private ListView tags(Activity a) {
        return ((ListFragment) a.getFragmentManager().findFragmentById(R.id.interest_tag_list_fragment)).getListView();
    }

    /** Checked tags are saved; as home the private open conference leads to confirmation; otherwise no skip and back. */
    @Test
    public void interestTags() {
        signIn("ann@example.com", "active");
        addTags();
        InterestTagListActivity a = start(InterestTagListActivity.class,
                new Intent(app, InterestTagListActivity.class).putExtra("is_home", true));
        // Position 1 is the second inserted row, tag 2, so the query of selected ids must give
        // exactly "2".
        tags(a).setItemChecked(1, true);
        click(a, R.id.select_tags);
        assertEquals("2", DatabaseUtils.stringForQuery(config.getDbHelper().getReadableDatabase(),
                "SELECT group_concat(id) FROM interest_tags WHERE selected = 1", null));
        assertEquals(".activities.AccountConfirmationActivity", nextScreen());
        assertTrue(a.isFinishing());

        a = start(InterestTagListActivity.class);
        // Reopened without is_home, the saved selection is shown checked again.
        assertTrue(tags(a).isItemChecked(1));
        assertEquals(View.GONE, a.findViewById(R.id.skip_button).getVisibility());
        click(a, R.id.select_tags);
        // Outside home mode, selecting only saves and closes without starting a next screen.
        assertNull(nextStarted());
        assertTrue(a.isFinishing());
    }

    /** Finished opens the download step, which requests the conference's manual core sync and goes root. */
    @Test
    public void confirmationThenDownload() {
        signIn("ann@example.com", "active");
        AccountConfirmationActivity a = start(AccountConfirmationActivity.class);
        click(a, R.id.finished_button);
        Intent download = nextStarted();
        assertTrue(a.isFinishing());
        // Starting the intent from the finished button is what fires the sync request checked
        // below.
        ConferenceDataDownloadActivity d = start(ConferenceDataDownloadActivity.class, download);
        ShadowContentResolver.Status s =
                ShadowContentResolver.getStatus(config.getAccount(), BuildConfig.CONFERENCE_AUTHORITY);
        assertEquals(1, s.syncRequests);
        Bundle x = s.syncExtras;
        assertEquals(17L, x.getLong(BaseSyncAdapter.CONFERENCE_ID_KEY));
        assertTrue(x.getBoolean(BaseSyncAdapter.MANUAL_SYNC_KEY));
        // A manual sync of type 1 for conference 17, and exactly one request.
        assertEquals(1, x.getInt(BaseSyncAdapter.SYNC_TYPE_KEY));
        Intent root = nextStarted();
        assertEquals(MainActivity.class.getName(), root.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP brings MainActivity forward and clears the screens above it.
        assertTrue((root.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(d.isFinishing());
    }
}
