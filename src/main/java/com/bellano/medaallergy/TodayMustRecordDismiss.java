/*
 * Closes the alert shown when Done is pressed with nothing selected, and holds the save listener
 * that created it.
 */
package com.bellano.medaallergy;

import android.content.DialogInterface;

class TodayMustRecordDismiss implements DialogInterface.OnClickListener {
	final TodaySaveListener saveListener;

	TodayMustRecordDismiss(TodaySaveListener saveListener) {
		this.saveListener = saveListener;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
