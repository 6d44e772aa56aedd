/*
 * Runs on the UI thread after TodaySaveWorker finishes: closes Today's progress dialog, then calls
 * attachUI.
 */
package com.bellano.medaallergy;

class TodaySaveFinished implements Runnable {
	final TodaySaveWorker saveWorker;
	
	TodaySaveFinished(TodaySaveWorker saveWorker) {
		this.saveWorker = saveWorker;
	}
	
	public void run() {
		saveWorker.saveListener.today.progressDialog.dismiss();
		saveWorker.saveListener.today.attachUI();
	}
}
