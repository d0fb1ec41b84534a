/*
 * Wraps the app's one private preferences file, so every PrefsManager reads and writes the same
 * keys.
 */
package com.galvotor.db.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {
    private final SharedPreferences mPreferences;

    public PrefsManager(Context context) {
        mPreferences = context.getSharedPreferences("galvotor_prefs", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return mPreferences;
    }
}
