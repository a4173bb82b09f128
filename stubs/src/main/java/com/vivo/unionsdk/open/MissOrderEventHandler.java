/*
 * Stand-in for vivo's union SDK, which no registry serves: just what the vivo channel adapter
 * calls. See VivoUnionSDK.
 */
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    void process(List orders);
}
