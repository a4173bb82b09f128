package com.galbevel.channel.base.util;

import com.quadania.mobileappsdk.common.IZTLibBase;

import org.json.JSONObject;

public class GUPChannelBuriedPoint {

    /**
     * Sends a pay-failure event with the channel's code and message to the platform server.
     */
    public static void doPayBuriedPoint(String code, String msg) {
        try {
            JSONObject data = new JSONObject();
            data.put("code", code);
            data.put("msg", msg);
            IZTLibBase.getInstance().onGAEvent(IZTLibBase.getUserInfo().get("game_id"), "pay.failed", data.toString(), 0, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
