package com.bellano.medaallergy;

import android.content.DialogInterface;

class Today$7$2 implements DialogInterface.OnClickListener {
	final Today$7 this$1;

	Today$7$2(Today$7 today$7) {
		this$1 = today$7;
	}

	/**
	 * Only closes the "must record" alert, leaving the form as it was.
	 */
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
