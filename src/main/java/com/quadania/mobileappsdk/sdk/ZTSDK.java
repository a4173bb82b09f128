package com.quadania.mobileappsdk.sdk;

import android.app.Activity;
import android.app.ProgressDialog;

import com.galbevel.channel.http.HttpManager;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.RequestParams;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The platform server's calls, made to the address in config.server.url. Its answers are JSON
 * with code 0 on success.
 */
public class ZTSDK {

    /**
     * The protocol version from config.version.
     */
    public int getCurrentVersion() {
        return Integer.parseInt(IZTLibBase.getUserInfo().get("config.version"));
    }

    /**
     * Turns the channel account in des into a platform account: on success accid is stored, the
     * game gets message 1 errcode 0 with it, then callback runs; otherwise message 1 errcode -1.
     */
    public void convertAccount(Activity activity, final IZTLibBase lib, HashMap<String, Object> des, HashMap<String, Boolean> extCfg, final ZTConvertSimple callback) {
        RequestParams params = new RequestParams();
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("adapter", lib.getAdapter());
        params.put("platform", lib.getPlatform());
        params.putAll(des);
        final ProgressDialog progress = Boolean.TRUE.equals(extCfg.get("isVisiableProgress"))
                ? ProgressDialog.show(activity, null, "Logging in…") : null;
        request("/account/convert", params, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                dismiss(progress);
                JSONObject answer = accepted(result);
                if (answer == null) {
                    onFailed(result, 200);
                    return;
                }
                String accid = answer.optString("accid");
                IZTLibBase.getUserInfo().set("accid", accid);
                ZTMessage msgBack = new ZTMessage();
                msgBack.errcode = 0;
                msgBack.put("accid", accid);
                lib.sendMessage(1, msgBack);
                callback.onSuccess(ZTSDK.this, lib);
            }

            @Override
            public void onFailed(String error, int code) {
                dismiss(progress);
                ZTGiantCommonUtils.ZTLog.d("ZTSDK", "convertAccount failed " + code + ": " + error);
                ZTMessage msgBack = new ZTMessage();
                msgBack.errcode = -1;
                lib.sendMessage(1, msgBack);
            }
        });
    }

    private static void dismiss(ProgressDialog progress) {
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * The server's answer when its code is 0, else null.
     */
    private static JSONObject accepted(String result) {
        try {
            JSONObject answer = new JSONObject(result);
            return answer.getInt("code") == 0 ? answer : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static void request(String path, RequestParams params, HttpManager.HttpCallback callback) {
        HttpManager.requestGet(IZTLibBase.getUserInfo().get("config.server.url") + path + "?", params, callback);
    }
}
