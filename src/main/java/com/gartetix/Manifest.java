/*
 * Declares the app's C2D_MESSAGE permission name as a constant string.
 */
package com.gartetix;

public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE = "com.gartetix.permission.C2D_MESSAGE";
    }
}
