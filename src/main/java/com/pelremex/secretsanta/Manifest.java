/*
 * Holds the package's custom C2D_MESSAGE permission name as a string constant.
 */
package com.pelremex.secretsanta;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.pelremex.secretsanta.permission.C2D_MESSAGE";
    }
}
