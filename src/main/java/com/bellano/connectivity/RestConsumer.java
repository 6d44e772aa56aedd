package com.bellano.connectivity;

import java.util.HashMap;

/*
 * Implement this for any class wanting to do REST calls
 */

public interface RestConsumer{
	/**
	 * controllerKey is the key given to RestClient, identifying which request finished.
	 */
	public void restCallback(int controllerKey, String response, HashMap<String, Object> callMap);
	public void restCallbackError(int controllerKey, Throwable reason);
}
