package com.bellano.medaallergy.util;

/**
 * Holds log enablement flags.
 * 
 */
public class C {

    /**
     * Compile-time constants, so checks on D and V are removed from the build.
     */
    public static final boolean E = true;
    public static final boolean W = true;
    public static final boolean I = true;
    public static final boolean D = false;
    public static final boolean V = false;

}
