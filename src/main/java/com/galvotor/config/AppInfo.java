/*
 * Keeps only the context passed in and exposes no members.
 */
package com.galvotor.config;

import android.content.Context;

/**
 * Facts about the installed app; the services construct it and read nothing from it yet.
 */
public class AppInfo {
    private final Context mContext;

    public AppInfo(Context context) {
        mContext = context;
    }
}
