/*
 * Holds only the extra keys that sync requests share: conference id, manual flag and sync type.
 */
package com.galvotor.syncadapters;

/**
 * The extras of a sync request for the conference content authority.
 */
public abstract class BaseSyncAdapter {
    public static final String CONFERENCE_ID_KEY = "conference_id";
    public static final String MANUAL_SYNC_KEY = "manual_sync";
    public static final String SYNC_TYPE_KEY = "sync_type";
}
