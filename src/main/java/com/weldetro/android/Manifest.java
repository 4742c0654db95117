/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant for code use.
 */
package com.weldetro.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.weldetro.android.permission.C2D_MESSAGE";
    }
}
