/*
 * Wraps SharedPreferences so callers name the file on each call; every file is opened private to
 * the app. Writes use apply(), which updates the in-memory values at once and saves to disk in the
 * background, so a read right after a put sees the new value.
 */
package com.dranodex.clsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesUtil {
    private static SharedPreferences get(Context ctx, String file) {
        return ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context ctx, String file, String key, boolean defValue) {
        return get(ctx, file).getBoolean(key, defValue);
    }

    public static String getString(Context ctx, String file, String key, String defValue) {
        return get(ctx, file).getString(key, defValue);
    }

    public static void putBoolean(Context ctx, String file, String key, boolean value) {
        get(ctx, file).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context ctx, String file, String key, String value) {
        get(ctx, file).edit().putString(key, value).apply();
    }
}
