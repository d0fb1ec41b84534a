/*
 * Reads and writes the beacon permission flag in the app-wide preferences that a PrefsManager
 * wraps.
 */
package com.galvotor.db.prefs;

/**
 * Preferences that hold for every conference.
 */
public class GlobalPrefs {
    private static final String GIMBAL_PERMISSION_CHECK_REQUIRED = "gimbal_permission_check_required";

    /**
     * Required until the user has answered the beacon benefits screen.
     */
    public static boolean isGimbalPermissionCheckRequired(PrefsManager prefsManager) {
        // Defaults to true when the key was never written, so a fresh install counts as needing
        // the check.
        return prefsManager.getPreferences().getBoolean(GIMBAL_PERMISSION_CHECK_REQUIRED, true);
    }

    public static void setGimbalPermissionCheckRequired(PrefsManager prefsManager, boolean required) {
        // apply changes the value in memory at once and writes it to disk in the background.
        prefsManager.getPreferences().edit().putBoolean(GIMBAL_PERMISSION_CHECK_REQUIRED, required).apply();
    }
}
