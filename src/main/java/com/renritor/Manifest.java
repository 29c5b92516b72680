/*
 * Exposes one permission name string as a constant, grouped inside a nested permission class.
 */
package com.renritor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.renritor.permission.C2D_MESSAGE";
    }
}
