/*
 * Treats null, empty, or "null" in any case as empty.
 */
package com.quasavex.wh.utils;

public class StringUtils
{
    public static boolean isNullOrEmpty(String value)
    {
        return value == null || value.length() == 0 || "null".equals(value.toLowerCase());
    }
}
