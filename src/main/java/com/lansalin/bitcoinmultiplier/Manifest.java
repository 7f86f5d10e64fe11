/*
 * Holds the C2D_MESSAGE permission name as a string constant that code can reference.
 */
package com.lansalin.bitcoinmultiplier;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lansalin.bitcoinmultiplier.permission.C2D_MESSAGE";
    }

}
