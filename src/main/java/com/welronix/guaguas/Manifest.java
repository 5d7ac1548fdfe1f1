package com.welronix.guaguas;

/**
 * Holds the permission name as a constant for code that needs it at run time.
 */
public final class Manifest {
    // This is the actual manifest permission.
    public static final class permission {
        public static final String C2D_MESSAGE="com.welronix.guaguas.permission.C2D_MESSAGE";
    }
}
