/*
 * On every broadcast it receives, starts the LocReminders service with NEW_TASK added to the
 * intent.
 */
package com.bellano.medaallergy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent ia=new Intent(context,LocReminders.class);
		ia.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(ia);
		}

}
