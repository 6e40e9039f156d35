package com.bralazo.sdk;

// ActivityResult got data intent key
public class ActivityResultCode {

    /**
     * Intent extra key that holds the result code in the returned data.
     */
    public static String ResultCodeKey = "ResultCode";

    public static int privacyCode = 1001;
    
    public static int splashScreenCode = 1002;
}
