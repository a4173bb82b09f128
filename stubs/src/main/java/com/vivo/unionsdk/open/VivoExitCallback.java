/*
 * Stand-in for vivo's union SDK, which no registry serves: just what the vivo channel adapter
 * calls. See VivoUnionSDK.
 */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();

    void onExitConfirm();
}
