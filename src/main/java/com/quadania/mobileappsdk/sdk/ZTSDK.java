package com.quadania.mobileappsdk.sdk;

import android.app.Activity;

import com.quadania.mobileappsdk.common.IZTLibBase;

import java.util.HashMap;

/**
 * The platform server's calls, made to the address in config.server.url.
 */
public class ZTSDK {

    /**
     * The protocol version from config.version.
     */
    public int getCurrentVersion() {
        return Integer.parseInt(IZTLibBase.getUserInfo().get("config.version"));
    }

    public void convertAccount(Activity activity, IZTLibBase lib, HashMap<String, Object> des, HashMap<String, Boolean> extCfg, ZTConvertSimple callback) {
    }
}
