/*
 * Sends debug, info and error messages to Logcat under one shared tag, so all of this library's
 * output can be filtered together.
 */
package com.ixvitro.simplelib.tools;

import android.util.Log;

/**
 * Logging with one tag.
 */
public class LogTools {

    public static final String TAG = "simplelib";

    public static void d(String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
