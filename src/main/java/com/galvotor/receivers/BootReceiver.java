/*
 * On any broadcast it receives, starts MyScheduleAlarmService with ACTION_RESCHEDULE; the intent's
 * action is not checked.
 */
package com.galvotor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvotor.services.MyScheduleAlarmService;

/**
 * Alarms don't survive a reboot: sets them again.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(MyScheduleAlarmService.ACTION_RESCHEDULE, null, context, MyScheduleAlarmService.class));
    }
}
