/*
 * Base for the app's screens. onCreate restores saved state, runs the shared screen filters in a
 * fixed order, and only then calls zOnCreate, which subclasses override instead of onCreate.
 * Subclasses change this flow through restoreState, getFiltersToSkip and isHome. The class also
 * holds a lazily built Config, progress dialogs keyed by tag, and at most one pending
 * location-permission handler, whose answer arrives through onRequestPermissionsResult.
 */
package com.galvotor.activities;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galvotor.config.Config;
import com.galvotor.db.models.Conference;
import com.galvotor.filters.ActivationFilter;
import com.galvotor.filters.AuthorizationFilter;
import com.galvotor.filters.Filter;
import com.galvotor.filters.PendingSurveyTargetFilter;
import com.galvotor.filters.SetPasswordFilter;
import com.galvotor.interfaces.PermissionHandler;
import com.galvotor.util.Router;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every screen: restores state, runs the screen filters (each one that fails has already
 * started the screen that comes first, and this one closes), then calls zOnCreate.
 */
public class BaseActivity extends Activity {
    /**
     * Order matters: the loop stops at the first filter that fails, so an earlier filter decides
     * before later ones are asked.
     */
    private static final List<Class<? extends Filter>> FILTERS = Arrays.asList(AuthorizationFilter.class,
            ActivationFilter.class, SetPasswordFilter.class, PendingSurveyTargetFilter.class);
    /**
     * Request code that onRequestPermissionsResult matches to pick out the answer to this request.
     */
    private static final int REQUEST_GIMBAL_PERMISSIONS = 1;

    private Config mConfig;
    /**
     * Set only while a permission request is pending, and cleared before its handler is called.
     */
    private PermissionHandler mPermissionHandler;
    /**
     * Holds at most one dialog per tag, and the map lives as long as this activity.
     */
    private final Map<String, ProgressDialog> mDialogs = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the filters, so subclass fields read from the bundle are already set when a
        // filter is handed this activity.
        restoreState(savedInstanceState);

        List<Class<? extends Filter>> skipped = getFiltersToSkip();
        for (Class<? extends Filter> filterClass : FILTERS) {
            if (skipped.contains(filterClass)) {
                continue;
            }
            try {
                // Each filter needs a public no-argument constructor. A filter that returns false
                // has already started another screen, so this one closes and zOnCreate never runs.
                if (!filterClass.newInstance().filter(this)) {
                    finish();
                    return;
                }
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        zOnCreate(savedInstanceState);
    }

    public void zOnCreate(Bundle savedInstanceState) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The up arrow shows on every screen except one marked as home.
            actionBar.setDisplayHomeAsUpEnabled(!isHome());
        }
    }

    public void restoreState(Bundle state) {
    }

    /**
     * Empty by default, so every filter runs; a subclass returns the filter classes it must
     * bypass.
     */
    public List<Class<? extends Filter>> getFiltersToSkip() {
        return new ArrayList<>();
    }

    public boolean isHome() {
        return getIntent().getBooleanExtra("is_home", false);
    }

    public String getScreenName() {
        return null;
    }

    public Config getConfig() {
        // Built on first use and kept for the life of this activity.
        if (mConfig == null) {
            mConfig = new Config(this);
        }
        return mConfig;
    }

    public Conference getConference() {
        return getConfig().getConference();
    }

    public Router getRouter() {
        return new Router(this);
    }

    public void setDefaultTitle(String title) {
        setTitle(title);
    }

    public boolean isBrandedApp() {
        return getConfig().isBrandedApp();
    }

    public void showProgressDialog(String tag, String text) {
        showProgressDialog(tag, text, true);
    }

    public void showProgressDialog(String tag, String text, boolean cancelable) {
        // Any dialog already under this tag is dismissed first, so showing twice with one tag
        // leaves a single dialog.
        hideDialog(tag);
        // Indeterminate dialog with no title.
        mDialogs.put(tag, ProgressDialog.show(this, null, text, true, cancelable));
    }

    public void hideDialog(String tag) {
        // An unknown tag returns null and nothing happens.
        ProgressDialog dialog = mDialogs.remove(tag);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public Fragment getFragment(int id) {
        return getFragmentManager().findFragmentById(id);
    }

    /**
     * Asks for the location permission that beacons need; the handler hears the answer.
     */
    public void requestGimbalPermissions(PermissionHandler handler) {
        // If the permission is already granted, the handler is called at once on this thread and
        // nothing is stored.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            handler.onPermissionGranted();
        } else {
            // A second request before the first is answered replaces this handler, so only the
            // latest one hears the result.
            mPermissionHandler = handler;
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_GIMBAL_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_GIMBAL_PERMISSIONS && mPermissionHandler != null) {
            PermissionHandler handler = mPermissionHandler;
            // Cleared before the callback, so a handler that asks again can register itself anew.
            mPermissionHandler = null;
            // An empty result, as when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handler.onPermissionGranted();
            } else {
                handler.onPermissionDenied();
            }
        }
    }

    public void goRoot() {
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity in the task is brought up and the screens above
        // it close; this one finishes as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
