/*
 * Treats null and zero-length strings as empty.
 */
package com.dravevel.resource.resource.investigation.utils;

public class MUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
