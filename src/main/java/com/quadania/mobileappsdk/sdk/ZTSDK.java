/*
 * Wraps each platform-server call as a GET built by request: the server URL from the settings,
 * then the path, then the parameters. Answer sits between HttpManager and the callers and parses
 * the body, sending code 0 to onAnswer and anything else to onFailed, all on the main thread.
 * convertAccount also updates the shared user info and tells the game through the adapter's
 * sendMessage before it runs its own callback.
 */
package com.quadania.mobileappsdk.sdk;

import android.app.Activity;
import android.app.ProgressDialog;

import com.galbevel.channel.http.HttpManager;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.RequestParams;

import org.json.JSONException;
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
        // Throws NumberFormatException when config.version is missing or not an integer; for
        // example "4" gives 4.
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
        // Added last, so any of game_id, adapter or platform repeated in des replaces the value
        // set above.
        params.putAll(des);
        // A missing or false isVisiableProgress shows no dialog, and dismiss then sees null.
        final ProgressDialog progress = Boolean.TRUE.equals(extCfg.get("isVisiableProgress"))
                ? ProgressDialog.show(activity, null, "Logging in…") : null;
        request("/account/convert", params, new Answer() {
            @Override
            protected void onAnswer(JSONObject answer) throws JSONException {
                dismiss(progress);
                // A missing accid throws here; Answer.onSuccess catches it and calls onFailed with
                // status 200, so the game gets errcode -1.
                String accid = answer.getString("accid");
                // Stored before the game hears of it, so isLogined is already true when message 1
                // arrives and when callback runs.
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

    /**
     * Asks the platform server for an order; the answer carries order_id and extra.
     */
    public void preOrder(RequestParams params, Answer answer) {
        request("/order/create", params, answer);
    }

    public void sendEvent(String game_id, String event_id, String event_data, int priority, boolean collectBaseInfo) {
        RequestParams params = new RequestParams();
        params.put("game_id", game_id);
        params.put("event_id", event_id);
        params.put("event_data", event_data);
        params.put("priority", priority);
        params.put("collectBaseInfo", collectBaseInfo);
        // Success does nothing and a failure is only logged; the game gets no message either way.
        request("/event", params, new Answer() {
            @Override
            protected void onAnswer(JSONObject answer) {
            }

            @Override
            public void onFailed(String error, int code) {
                ZTGiantCommonUtils.ZTLog.d("ZTSDK", "event " + event_id + " failed " + code + ": " + error);
            }
        });
    }

    private static void dismiss(ProgressDialog progress) {
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * A platform server call's result: onAnswer for an answer with code 0, else onFailed.
     */
    public abstract static class Answer implements HttpManager.HttpCallback {
        protected abstract void onAnswer(JSONObject answer) throws JSONException;

        @Override
        public void onSuccess(String result) {
            // Every other case ends at onFailed(result, 200): a body that isn't JSON, no code
            // field, a code other than 0, or a JSONException thrown by onAnswer itself. For
            // example, a body with code 5 reaches onFailed with that body and 200.
            try {
                JSONObject answer = new JSONObject(result);
                if (answer.getInt("code") == 0) {
                    onAnswer(answer);
                    return;
                }
            } catch (JSONException e) {
                ZTGiantCommonUtils.ZTLog.d("ZTSDK", "bad answer: " + e.getMessage());
            }
            onFailed(result, 200);
        }
    }

    private static void request(String path, RequestParams params, Answer callback) {
        // The trailing '?' lets HttpManager append pairs directly, for example url + "/event?" +
        // "game_id=1001&".
        HttpManager.requestGet(IZTLibBase.getUserInfo().get("config.server.url") + path + "?", params, callback);
    }
}
