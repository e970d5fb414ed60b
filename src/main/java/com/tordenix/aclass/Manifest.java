/*
 * Holds the package's custom permission name as a string constant.
 */
package com.tordenix.aclass;

public final class Manifest {
    public static final class permission {
        public static final String aclass = "getui.permission.GetuiService.com.tordenix.aclass";
    }
}
