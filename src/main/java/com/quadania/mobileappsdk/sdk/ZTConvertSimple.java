package com.quadania.mobileappsdk.sdk;

import com.quadania.mobileappsdk.common.IZTLibBase;

/**
 * Called after the platform server has converted the channel account and the game has been told.
 */
public interface ZTConvertSimple {
    void onSuccess(ZTSDK sdk, IZTLibBase lib);
}
