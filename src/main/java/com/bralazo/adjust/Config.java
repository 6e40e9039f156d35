/*
 * Holds the Adjust app token read by AdjustAPI.Init and AdjustToken.Init.
 */
package com.bralazo.adjust;

public class Config {
    public static String appToken = "YOUR_ADJUST_APP_TOKEN";
}
