/*
 * Checked exception with a message and an optional attached object.
 */
package com.bellano.connectivity;

public class ConnectivityException extends Exception{
	/**
	 * Stays null unless setThing is called; RestClient.helper stores the original failure here.
	 */
	private Object thing;
	
	public ConnectivityException(String msg){
		super(msg);
	}

	public Object getThing() {
		return thing;
	}

	public void setThing(Object thing) {
		this.thing = thing;
	}
}
