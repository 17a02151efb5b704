/*
 * Writes every SDK message to the Android log at info level under the one tag CLSdk.
 */
package com.dranodex.clsdk.utils;

import android.util.Log;

public final class LogUtil {
    public static void i(String msg) {
        Log.i("CLSdk", msg);
    }
}
