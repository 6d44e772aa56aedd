/*
 * Turns any broadcast it receives into a launch of the DailyLogReminder activity, ignoring
 * everything in the incoming intent.
 */
package com.bellano.medaallergy.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellano.medaallergy.DailyLogReminder;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        
        // Starts the daily log reminder in a new task
        
        Intent reminderIntent = new Intent(context, DailyLogReminder.class);
        // A receiver's context is not an activity, so Android requires this flag to start an
        // activity from it.
        reminderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(reminderIntent);
        
    }
}
