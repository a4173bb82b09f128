/*
 * Stand-in for vivo's union SDK, which no registry serves: just what the vivo channel adapter
 * calls. See VivoUnionSDK.
 */
package com.vivo.unionsdk.open;

public interface VivoRealNameInfoCallback {
    void onGetRealNameInfoSucc(boolean isRealName, int age);

    void onGetRealNameInfoFailed();
}
