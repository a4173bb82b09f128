/*
 * Runs once at app start. Every manifest meta-data value becomes a string in a fresh ZTUserInfo,
 * which replaces the static one, and then the adapter class is loaded by name.
 */
package com.quadania.mobileappsdk.common;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Copies the manifest's meta-data settings into the user info and creates the channel adapter
 * named by config.channel.adapter.
 */
public class ZTBaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            ZTUserInfo userInfo = new ZTUserInfo();
            for (String key : metaData.keySet()) {
                userInfo.set(key, String.valueOf(metaData.get(key)));
            }
            // Assigned before the class lookup, so the settings stay even when loading the adapter
            // fails.
            IZTLibBase.sUserInfo = userInfo;
            // Needs a public no-argument constructor.
            IZTLibBase.sInstance = (IZTLibBase) Class.forName(userInfo.get("config.channel.adapter")).newInstance();
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTLog.d("ZTBaseApplication setup failed: " + e);
        }
    }
}
