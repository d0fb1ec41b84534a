/*
 * Exercises the reset request in LoginHelpActivity and the password change in
 * ChangePasswordActivity. The server's records are compared before and after: resetRequests counts
 * reset emails per address, and password() returns the stored password. So each rejected attempt
 * is shown to change nothing on the server, and the screen stays open until a valid submit closes
 * it.
 */
package com.galvotor;

import static org.junit.Assert.*;

import android.accounts.AccountManager;
import android.app.Activity;
import android.widget.EditText;

import com.galvotor.activities.ChangePasswordActivity;
import com.galvotor.activities.LoginHelpActivity;

import org.junit.Test;

/** Password reset request and password change. */
public class PasswordTest extends AppTestBase {
    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Blank and unknown emails keep the screen open; a known one is sent once and closes it. */
    @Test
    public void requestReset() {
        server.addUser("bo@example.com", PASSWORD, "Bo", "Ek", "active");
        LoginHelpActivity a = start(LoginHelpActivity.class);
        click(a, R.id.request_reset_password_button);
        assertEquals("Email can't be blank", toast());
        type(a, R.id.login_help_email, "zed@example.com");
        click(a, R.id.request_reset_password_button);
        assertEquals("No account with email zed@example.com", toast());
        assertFalse(a.isFinishing());
        // Neither the blank nor the unknown email reached the known user's reset count.
        assertEquals(0, server.resetRequests("bo@example.com"));
        type(a, R.id.login_help_email, "bo@example.com");
        click(a, R.id.request_reset_password_button);
        assertEquals("An email with reset instructions has been sent.", toast());
        assertEquals(1, server.resetRequests("bo@example.com"));
        assertTrue(a.isFinishing());
    }

    /** The three local checks stop the change; a valid one changes it here and on the server. */
    @Test
    public void changePassword() {
        signIn("ann@example.com", "active");
        String token = config.getToken();
        ChangePasswordActivity a = start(ChangePasswordActivity.class);
        // Each row is new password, repeat and expected message: too short, mismatched, and equal
        // to the email.
        String[][] bad = {{"abc", "abc", "Password must be at least 6 characters"},
                {"newpass1", "newpass2", "Passwords don't match"},
                {"ann@example.com", "ann@example.com", "Password can't be the same as your email"}};
        for (String[] c : bad) {
            type(a, R.id.new_password, c[0]);
            type(a, R.id.repeat_password, c[1]);
            click(a, R.id.update_password_button);
            assertEquals(c[2], toast());
            // The server still holds the original password after every rejected attempt.
            assertEquals(PASSWORD, server.password("ann@example.com"));
            assertFalse(a.isFinishing());
        }
        type(a, R.id.new_password, "newpass1");
        type(a, R.id.repeat_password, "newpass1");
        click(a, R.id.update_password_button);
        assertEquals("Password successfully updated", toast());
        assertEquals("newpass1", AccountManager.get(app).getPassword(config.getAccount()));
        // The token is the same as before the change, so the session stays signed in.
        assertEquals(token, config.getToken());
        assertEquals("newpass1", server.password("ann@example.com"));
        assertTrue(a.isFinishing());
    }
}
