/*
 * Queues a manual sync of the current conference's data on the app account, then leaves through
 * goRoot. This screen shows nothing, and the start screen decides where to go next.
 */
package com.galvotor.activities;

import android.content.ContentResolver;
import android.os.Bundle;

import com.galvotor.BuildConfig;
import com.galvotor.syncadapters.BaseSyncAdapter;

/**
 * Requests the current conference's first (core) sync, then opens the start.
 */
public class ConferenceDataDownloadActivity extends BaseActivity {
    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        Bundle options = new Bundle();

        options.putLong(BaseSyncAdapter.CONFERENCE_ID_KEY, getConfig().getConferenceId());
        options.putBoolean(BaseSyncAdapter.MANUAL_SYNC_KEY, true);
        options.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1);
        // requestSync only queues the sync, so goRoot runs at once without waiting for the data.
        ContentResolver.requestSync(getConfig().getAccount(), BuildConfig.CONFERENCE_AUTHORITY, options);

        goRoot();
    }
}
