package com.quadania.mobileappsdk.common;

/**
 * The game's side of the SDK: every result reaches it as a message code and a ZTMessage.
 */
public interface IZTListener {
    void onMessage(int what, ZTMessage message);
}
