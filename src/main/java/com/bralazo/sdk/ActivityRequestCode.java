/*
 * Holds two public, mutable static request-code numbers: 1001 and 1002.
 */
package com.bralazo.sdk;

public class ActivityRequestCode {

    public static int privacyCode = 1001;
    public static int splashScreenCode = 1002;

}
