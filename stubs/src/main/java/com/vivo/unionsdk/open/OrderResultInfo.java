/*
 * Stand-in for vivo's union SDK, which no registry serves: just what the vivo channel adapter
 * calls. See VivoUnionSDK.
 */
package com.vivo.unionsdk.open;

/**
 * A paid order: vivo's transaction number and the user (extUid) who paid it.
 */
public class OrderResultInfo {
    private final String transNo;
    final String openId;

    OrderResultInfo(String transNo, String openId) {
        this.transNo = transNo;
        this.openId = openId;
    }

    public String getTransNo() {
        return transNo;
    }
}
