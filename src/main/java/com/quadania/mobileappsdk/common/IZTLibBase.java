package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.sdk.ZTSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The base of every channel adapter. The game calls the SDK through the instance that
 * getInstance() returns and hears back through sendMessage: 8 init, 1 login, 7 logout, 3 pay,
 * 4 quit, 81 channel extras.
 */
public abstract class IZTLibBase {
    public static final String TAG = "giant";
    /**
     * Set by ZTBaseApplication's setup: the adapter named in the settings, and the settings.
     */
    static IZTLibBase sInstance;
    static ZTUserInfo sUserInfo = new ZTUserInfo();

    protected Activity mActivity;
    protected ZTSDK mGameListener;
    private IZTListener mListener;
    private ZTPayInfo mPayInfo;
    private final Handler mBaseHandler = new Handler(Looper.getMainLooper());

    public static IZTLibBase getInstance() {
        return sInstance;
    }

    public static ZTUserInfo getUserInfo() {
        return sUserInfo;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Handler getBaseHandler() {
        return mBaseHandler;
    }

    public ZTPayInfo getPayInfo() {
        return mPayInfo;
    }

    public boolean isLogined() {
        return !TextUtils.isEmpty(getUserInfo().get("accid"));
    }

    public void sendMessage(int what, ZTMessage msg) {
        if (mListener != null) {
            mListener.onMessage(what, msg);
        }
    }

    /**
     * The game hands in its Activity before it calls initQuadaNia.
     */
    public void onCreateQuadaNia(Activity activity) {
        mActivity = activity;
    }

    public void onNewIntentQuadaNia(Intent intent) {
    }

    public void initQuadaNia(String game_id, String channel_id, boolean is_debug, IZTListener lis) {
        mListener = lis;
        getUserInfo().set("game_id", game_id);
        getUserInfo().set("channel_id", channel_id);
        mGameListener = new ZTSDK();
        initGASDKChannelBack(game_id, channel_id, is_debug);
    }

    /**
     * The channel's own init, run at the end of initQuadaNia.
     */
    public void initGASDKChannelBack(String game_id, String channel_id, boolean is_debug) {
    }

    public void loginQuadaNia(String game_id, String channel_id, boolean is_debug) {
    }

    /**
     * Lets the channel add its own fields to a pre-order request.
     */
    public void PreOrder(RequestParams dataObj) {
    }

    /**
     * The game's pay call: the platform server makes the order for the logged-in account, then
     * postPayQuadaNia pays it through the channel. A failed pre-order sends message 3 errcode -1.
     */
    public void payQuadaNia(final ZTPayInfo payInfo) {
        mPayInfo = payInfo;
        RequestParams params = new RequestParams();
        params.put("game_id", getUserInfo().get("game_id"));
        params.put("accid", getUserInfo().get("accid"));
        params.put("charid", getUserInfo().get("charid"));
        params.put("zoneId", getUserInfo().get("zoneId"));
        params.put("product_name", payInfo.getProductName());
        params.put("amount", payInfo.getAmount());
        params.put("adapter", getAdapter());
        params.put("platform", getPlatform());
        PreOrder(params);
        mGameListener.preOrder(params, new ZTSDK.Answer() {
            @Override
            protected void onAnswer(JSONObject answer) throws JSONException {
                payInfo.orderId = answer.getString("order_id");
                payInfo.jsonExtra = answer.getJSONObject("extra");
                postPayQuadaNia();
            }

            @Override
            public void onFailed(String error, int code) {
                ZTGiantCommonUtils.ZTLog.d(TAG, "pre-order failed " + code + ": " + error);
                ZTMessage msgBack = new ZTMessage();
                msgBack.errcode = -1;
                sendMessage(3, msgBack);
            }
        });
    }

    /**
     * Sends a game event to the platform server.
     */
    public void onGAEvent(String game_id, String event_id, String event_data, int priority, boolean collectBaseInfo) {
        mGameListener.sendEvent(game_id, event_id, event_data, priority, collectBaseInfo);
    }

    public abstract String getAdapter();

    public abstract int getPlatform();

    public abstract boolean isHasQuitDialog();

    public abstract void quitQuadaNia();

    public abstract void loginOkQuadaNia(String roleId, String roleName, String roleLevel, String serverId, String serverName, Map<String, Object> parameter);

    public abstract void loginOkQuadaNia(String roleId, String roleName, String roleLevel, String serverId, String serverName);

    public abstract void createRoleQuadaNia(String roleId, String roleName, String roleLevel, String serverId, String serverName, Map<String, Object> parameter);

    public abstract void createRoleQuadaNia(String roleId, String roleName, String roleLevel, String serverId, String serverName);

    /**
     * Pays the order in getPayInfo() through the channel.
     */
    protected abstract void postPayQuadaNia();
}
