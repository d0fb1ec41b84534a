/*
 * Receives push messages and forwards them to GcmIntentService under a wake lock.
 */
package com.galvotor.receivers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.galvotor.services.GcmIntentService;

/**
 * Hands each push message to GcmIntentService, holding a wake lock until it is handled.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // setClass retargets the received intent with its extras; the lock lasts until
        // completeWakefulIntent is called with that intent.
        startWakefulService(context, intent.setClass(context, GcmIntentService.class));
        setResultCode(Activity.RESULT_OK);
    }
}
