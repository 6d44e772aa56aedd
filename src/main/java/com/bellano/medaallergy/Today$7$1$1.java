package com.bellano.medaallergy;

class Today$7$1$1 implements Runnable {
	final Today$7$1 this$2;
	
	Today$7$1$1(Today$7$1 today$7$1) {
		this$2 = today$7$1;
	}
	
	/**
	 * Posted back from the save worker. It dismisses the progress dialog, and attachUI then
	 * dismisses it again and shows the success message.
	 */
	public void run() {
		this$2.this$1.today.progressDialog.dismiss();
		this$2.this$1.today.attachUI();
	}
}
