/*
 * Widens a float through its shortest decimal string, so 0.1f yields 0.1.
 */
package com.bellalor.www.activity.ai.utils;

public class NumberUtils {

    public static double floatToDouble(float f) {
        return Double.valueOf(String.valueOf(f));
    }
}
