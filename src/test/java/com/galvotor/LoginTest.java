/*
 * Tests the account authenticator's add and update flows through AuthenticatorActivity, plus token
 * sign-in. open() asks the authenticator for its intent, captures the AccountAuthenticatorResponse
 * result in a field and starts the activity. A test can then type into the form and check both the
 * app's stored account and the bundle the activity answered with. result stays null until the
 * activity reports success. It is overwritten by later answers, so it always holds the most recent
 * one.
 */
package com.galvotor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.*;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.EditText;

import com.galvotor.activities.AuthenticatorActivity;
import com.galvotor.activities.BaseLoginActivity;
import com.galvotor.api.ApiClient;
import com.galvotor.services.AuthenticatorService;

import org.json.JSONObject;
import org.junit.Test;

/** Sign-in through the account authenticator and the login form. */
public class LoginTest extends AppTestBase {
    /**
     * Filled only by the response stub's onResult; errors and continuations are ignored.
     */
    private Bundle result;

    private AuthenticatorActivity open(boolean update, String email) throws Exception {
        AccountAuthenticatorResponse response = new AccountAuthenticatorResponse(new IAccountAuthenticatorResponse.Stub() {
            public void onResult(Bundle b) { result = b; }
            public void onRequestContinued() { }
            public void onError(int code, String m) { }
        });
        AuthenticatorService.Authenticator auth = new AuthenticatorService.Authenticator(app);
        // Both authenticator calls return a bundle carrying the activity's intent under
        // KEY_INTENT, which is then started as any activity would be.
        Bundle b = update ? auth.updateCredentials(response, config.getAccount(), null, null)
                : auth.addAccount(response, BuildConfig.CONFIG_ACCOUNT_TYPE, null, null, null);
        Intent intent = b.getParcelable(AccountManager.KEY_INTENT);
        // The EMAIL extra pre-fills the form; helpLinkAndSkip uses it to choose the password reset
        // page.
        if (email != null) intent.putExtra(BaseLoginActivity.EMAIL, email);
        return start(AuthenticatorActivity.class, intent);
    }

    private void login(AuthenticatorActivity a, String email, String password) {
        ((EditText) a.findViewById(R.id.login_email)).setText(email);
        ((EditText) a.findViewById(R.id.login_password)).setText(password);
        click(a, R.id.login_button);
    }

    private String password() {
        return AccountManager.get(app).getPassword(config.getAccount());
    }

    /** Blank, offline and wrong password keep the form open; success stores the account and answers. */
    @Test
    public void signIn() throws Exception {
        server.addUser("bo@example.com", PASSWORD, "Bo", "Ek", "active");
        AuthenticatorActivity a = open(false, null);
        login(a, "bo@example.com", "");
        assertEquals("Email/Password can't be blank", toast());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline attempt; a null active network is
        // what triggers the "No internet connection" toast.
        NetworkInfo on = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        login(a, "bo@example.com", PASSWORD);
        assertEquals("No internet connection", toast());
        shadowOf(cm).setActiveNetworkInfo(on);
        login(a, "bo@example.com", "wrong1");
        assertEquals("Invalid email or password", toast());
        // After three failures nothing is stored, the authenticator has not been answered and the
        // form stays open.
        assertNull(config.getAccount());
        assertNull(result);
        assertFalse(a.isFinishing());
        login(a, "bo@example.com", PASSWORD);
        assertEquals("bo@example.com", config.getEmail());
        assertEquals(PASSWORD, password());
        assertNotNull(config.getToken());
        assertEquals("Bo", config.getUser().firstName);
        // The answer names the new account and the configured account type, as the account manager
        // expects from addAccount.
        assertEquals("bo@example.com", result.getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(BuildConfig.CONFIG_ACCOUNT_TYPE, result.getString(AccountManager.KEY_ACCOUNT_TYPE));
        assertTrue(a.isFinishing());
    }

    /** The stored email is locked; the new password signs in and is stored. */
    @Test
    public void updateAccount() throws Exception {
        signIn("ann@example.com", "active");
        // Changing the password on the server with the signed-in token leaves the stored account
        // password stale, which is the case the update flow handles.
        new ApiClient(config).post("/api/password",
                new JSONObject().put("password", "newpass1").put("password_confirmation", "newpass1"));
        AuthenticatorActivity a = open(true, null);
        EditText email = a.findViewById(R.id.login_email);
        assertEquals("ann@example.com", email.getText().toString());
        // In update mode the stored account's email is shown and cannot be edited.
        assertFalse(email.isEnabled());
        login(a, "ann@example.com", "newpass1");
        assertEquals("newpass1", password());
        assertEquals("ann@example.com", result.getString(AccountManager.KEY_ACCOUNT_NAME));
        assertTrue(a.isFinishing());
    }

    /** With an account stored, adding shows the notice layout, whose state still saves. */
    @Test
    public void addingDisabled() throws Exception {
        signIn("ann@example.com", "active");
        AuthenticatorActivity a = open(false, null);
        // No login button means a different layout is in place; saving state must still not throw
        // with that layout's missing views.
        assertNull(a.findViewById(R.id.login_button));
        a.onSaveInstanceState(new Bundle());
    }

    /** Help link order (conference link, reset page for an email, help screen); skip goes back. */
    @Test
    public void helpLinkAndSkip() throws Exception {
        // With no email and no conference help link, the label opens LoginHelpActivity.
        click(open(false, null), R.id.need_help_label);
        assertEquals(".activities.LoginHelpActivity", nextScreen());
        AuthenticatorActivity a = open(false, "bo@example.com");
        click(a, R.id.need_help_label);
        assertEquals("https://eventapp.example/users/password/new?email=bo%40example.com",
                nextStarted().getStringExtra("url"));
        // Once conference 17 has a login_help_link, that link wins over the reset page for the
        // same email.
        config.getDbHelper("galvotor").getWritableDatabase().execSQL(
                "UPDATE conferences SET login_help_link = ? WHERE id = 17", new Object[]{"https://help.example/"});
        click(a, R.id.need_help_label);
        Intent web = nextStarted();
        assertEquals(".activities.WebViewActivity", web.getComponent().getShortClassName());
        assertEquals("https://help.example/", web.getStringExtra("url"));
        click(a, R.id.skip_button);
        assertTrue(a.isFinishing());
    }

    /** Signing in with a token. */
    @Test
    public void tokenSignIn() throws Exception {
        String token = server.addUser("bo@example.com", PASSWORD, "Bo", "Ek", "active");
        AuthenticatorActivity a = open(false, null);
        // addUser returned a token for the user; signing in with it needs no password on the form,
        // and idle() delivers the result.
        a.executeLoginTask(token);
        idle();
        assertEquals("bo@example.com", config.getEmail());
        assertEquals(token, config.getToken());
        assertEquals("bo@example.com", result.getString(AccountManager.KEY_ACCOUNT_NAME));
        assertTrue(a.isFinishing());
    }
}
