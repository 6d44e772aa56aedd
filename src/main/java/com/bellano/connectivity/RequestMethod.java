package com.bellano.connectivity;

/*
 * Request methods that can be passed to RestFunctions.execute().
 */
public enum RequestMethod {
	/**
	 * GETBINARY is a separate value from GET so RestFunctions can treat it differently.
	 */
	GET, GETBINARY, HEAD, POST, PUT, DELETE, OPTIONS, TRACE
}
