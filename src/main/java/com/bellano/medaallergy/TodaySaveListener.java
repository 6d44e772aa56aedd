/*
 * Handles the Done button. It shows a progress dialog and has the activity collect its checked
 * items and severity. If anything is selected it saves on a background thread; otherwise it closes
 * the progress dialog and asks for at least one entry.
 */
package com.bellano.medaallergy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;

class TodaySaveListener implements View.OnClickListener {
	final Today today;
	
	TodaySaveListener(Today today) {
		this.today = today;
	}
	
	public void onClick(View v) {
		// Stored on the activity so that attachUI or the alert branch below can dismiss it.
		today.progressDialog = ProgressDialog.show(today, "Saving the Data",
				"Please wait...", true);
		// Both calls must come before the check below and before the worker starts, because both
		// read the fields these calls fill.
		today.showSelectedItems();
		today.getcheckedradio();
		// Passes when any joined selection is longer than one character. All four are empty when
		// nothing is checked.
		if ((today.selectedTriggers.length() > 1 || today.selectedLocations.length() > 1 || today.selectedTreatments
				.length() > 1)
				|| today.selectedSymptoms.length() > 1) {
			// Saving runs off the UI thread in TodaySaveWorker. Its result comes back to the screen
			// through TodaySaveFinished.
			Thread t = new Thread(new TodaySaveWorker(this));
			t.start();

		} else {
			// This is the activity's shared builder, so the title set here stays on later alerts
			// built from it.
			today.builder.setTitle("Log Entry");
			today.builder
					.setMessage(
							"You must record at least one Symptom, Trigger, Treatment or Location.")
					.setCancelable(false)
					.setPositiveButton("Ok", new TodayMustRecordDismiss(this));
			today.progressDialog.dismiss();
			AlertDialog alert = today.builder.create();
			alert.show();

		}

	}
}
