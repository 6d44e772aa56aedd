package com.bellano.medaallergy.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellano.medaallergy.RefillReminder;

/**
 * Starts the RefillReminder activity for the treatment passed in the broadcast
 * 
 */
public class RefillReceiver extends BroadcastReceiver {

	/**
	 * Starts the RefillReminder activity in a new task, passing on the treatment id
	 * received in the "GAME" extra
	 * 
	 * @param context - Context the receiver is running in
	 * @param intent - Broadcast intent carrying the treatment id
	 * 
	 * @see RefillReminder
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		// Throws NullPointerException if the broadcast has no extras; a missing "GAME" key passes
		// on null.
		String treatmentId = intent.getExtras().getString("GAME");

		Intent reminderIntent = new Intent(context, RefillReminder.class);
		// RefillReminder reads the id under the key "TreatmentId".
		reminderIntent.putExtra("TreatmentId", treatmentId);
		// Needed because a receiver has no activity task to start into.
		reminderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(reminderIntent);
	}
}
