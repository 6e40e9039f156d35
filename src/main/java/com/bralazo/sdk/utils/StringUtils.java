/*
 * Light format checks on character sequences: each converts non-String input to a String and trims
 * it before testing, and null input always yields false.
 */
package com.bralazo.sdk.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {
    public static boolean isPhoneNumber(CharSequence sequence){
        return isPhoneNumber(sequence, false);
    }

    public static boolean isPhoneNumber(CharSequence sequence, boolean containsGlobalPrefix){
        if(sequence == null)
            return false;
        String number = sequence instanceof String ? (String)sequence : sequence + "";
        number = number.trim();
        if(number.isEmpty())
            return false;
        // The pattern runs only when this flag is set; without it, any non-blank text is accepted,
        // so " abc " returns true while "+12a" fails only under the flag.
        if(containsGlobalPrefix){
            // The pattern must match the whole trimmed string: digits after an optional leading
            // plus; spaces inside fail.
            Pattern compile = Pattern.compile("\\+?[0-9]+");
            Matcher matcher = compile.matcher(number);
            return matcher.matches();
        }
        return true;
    }

    public static boolean isEmail(CharSequence sequence){
        if(sequence == null)
            return false;
        String email = sequence instanceof String ? (String)sequence : sequence + "";
        email = email.trim();
        // The check is only that an "@" appears somewhere, so "@" on its own returns true.
        return email.contains("@");
    }
}
