/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.velvavex.mohammedalaazaki.velvavex;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.velvavex.mohammedalaazaki.velvavex.permission.C2D_MESSAGE";
    }
}
