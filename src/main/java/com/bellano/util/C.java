package com.bellano.util;

/**
 * Global flags for each log level: verbose, debug, info, warn and error.
 */
public class C {

	/**
	 * Compile-time constants, so code guarded by a false flag is compiled out.
	 */
	public static final boolean V = true;

	public static final boolean D = true;

	public static final boolean I = true;

	public static final boolean W = true;

	public static final boolean E = true;

}
