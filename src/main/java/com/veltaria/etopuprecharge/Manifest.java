/*
 * Holds one custom permission name, scoped to this app package.
 */
package com.veltaria.etopuprecharge;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.veltaria.etopuprecharge.permission.C2D_MESSAGE";
    }
}
