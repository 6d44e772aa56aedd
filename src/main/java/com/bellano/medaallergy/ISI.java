/*
 * Shows the bundled isi1.html asset page; DetailHtmlActivity takes the address from getUrl.
 */
package com.bellano.medaallergy;

import android.os.Bundle;

public class ISI extends DetailHtmlActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getUrl() {
		return "file:///android_asset/isi1.html";
	}

}
