/*
 * Empty static hooks that take an Activity: both Init and OpenNaverHome return without doing
 * anything.
 */
package com.solbenor.plugins.GoCross;

import android.app.Activity;

@SuppressWarnings("unused")
public class GoCrossNaver
{
    public static void Init(Activity activity)
    {
    }

    public static void OpenNaverHome(Activity activity)
    {
    }
}
