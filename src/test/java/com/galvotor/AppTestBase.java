/*
 * Sets up each test's app and server and gives the shared helpers every test uses. It starts a
 * server per test, points the app's settings at it, and later stops it. It signs users in, starts
 * activities and clicks views. It reads back what the app did: the activities it started, the
 * toast shown and the main looper after it is drained. Subclasses call signIn or signInReady first
 * and then start(). The server, app and config fields are created again before each test, so no
 * test sees another test's state.
 */
package com.galvotor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galvotor.asynctasks.LoginTask;
import com.galvotor.config.Config;
import com.galvotor.db.prefs.GlobalPrefs;
import com.galvotor.interfaces.LoginCallbackHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import server.ApiServer;

/**
 * Each test gets a fresh app pointed at its own API server replacement on 127.0.0.1. AsyncTasks run
 * on the calling thread; their results arrive when the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PASSWORD = "secret12";
    protected ApiServer server;
    protected Application app;
    protected Config config;

    @Before
    public void startServer() throws IOException {
        // Work posted to the main looper still waits for idle(), so onPostExecute only runs when a
        // helper drains the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Port 0 lets the system pick a free port, so tests never clash over a fixed one.
        server = ApiServer.start(0);
        app = RuntimeEnvironment.getApplication();
        config = new Config(app);
        // commit() writes synchronously, so the base URL is in place before any activity or task
        // builds a request.
        config.getPrefsManager().getPreferences().edit().putString(Config.API_BASE_URL, server.url()).commit();
    }

    @After
    public void stopServer() {
        // Drains queued callbacks first so that none of them reach a server that has already
        // stopped.
        idle();
        server.stop();
    }

    /** A user of the given state on the server, signed in here through LoginTask. */
    protected void signIn(String email, String state) {
        server.addUser(email, PASSWORD, "Ann", "Lee", state);
        // A failed login throws AssertionError from the callback, so a sign-in that goes wrong
        // fails the calling test at once.
        new LoginTask(config, new LoginCallbackHandler() {
            public void onAuthentication() { }
            public void onAuthenticationFailed(String message) { throw new AssertionError(message); }
            public void onAuthenticationCancelled() { }
        }, email, PASSWORD).execute();
        // Delivers the task's result, so the account is stored by the time signIn returns.
        idle();
    }

    /** Signed in, beacon question answered: the start opens the conference's home. */
    protected void signInReady() {
        signIn("ann@example.com", "active");
        // Clearing this flag keeps MainActivity from sending the user to the beacon benefits step
        // first, as StartTest shows.
        GlobalPrefs.setGimbalPermissionCheckRequired(config.getPrefsManager(), false);
    }

    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup() drives the activity through create, start and resume, so its views and first
        // redirects exist on return.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, new Intent(app, activityClass));
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Intent nextStarted() {
        // Each call removes the intent it returns, so repeated calls walk through the started
        // activities in order; it returns null once none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    protected String nextScreen() {
        Intent intent = nextStarted();
        // Returns the class name relative to the package, such as ".activities.BenefitsActivity",
        // or null when nothing was started.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    protected static String toast() {
        // Returns the latest toast text, so a click that shows no toast leaves the previous text
        // in place.
        return ShadowToast.getTextOfLatestToast();
    }
}
