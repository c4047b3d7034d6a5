/*
 * Holds one process-wide static double, starting at 1.0, that any class can change.
 */
package com.dalnonia.eabacus;

public class GlobalTemp {
    public static double stringToPass = 1.0;
}
