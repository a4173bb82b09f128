/*
 * One shared instance that forwards debug and info lines to android.util.Log under the caller's
 * tag.
 */
package com.quadania.mobileappsdk.log;

import android.util.Log;

public class GiantSDKLog {
    private static final GiantSDKLog INSTANCE = new GiantSDKLog();

    public static GiantSDKLog getInstance() {
        return INSTANCE;
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
