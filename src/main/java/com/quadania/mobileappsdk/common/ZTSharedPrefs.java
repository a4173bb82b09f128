/*
 * Reads a boolean from the private preferences file, giving false when the key is missing.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;

/**
 * The SDK's own preferences file.
 */
public class ZTSharedPrefs {
    private static final String NAME = "zt_sdk_prefs";

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
