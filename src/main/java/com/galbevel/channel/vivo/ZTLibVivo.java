/*
 * Adapts the vivo union SDK to the IZTLibBase channel layer. Initialization registers the account
 * callbacks, and loginQuadaNia starts the SDK login. The account callback then runs a real-name
 * query, an optional ad-id lookup and an account conversion before the game receives a ZTMessage.
 * Payment builds a VivoPayInfo from the current ZTPayInfo and its JSON extra, maps the SDK result
 * onto message 3 and, for one game id, sends a purchase event. onGAEvent adds an ad id to one
 * event, fetching it over HTTP first when none is held. Callbacks write shared fields such as
 * game_id, mOpenid, mAuthToken, age and adID that later steps read, so initGASDKChannelBack must
 * run before login.
 */
package com.galbevel.channel.vivo;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galbevel.channel.base.util.GUPChannelBuriedPoint;
import com.galbevel.channel.http.HttpManager;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.Md5Util;
import com.quadania.mobileappsdk.sdk.ZTConvertSimple;
import com.quadania.mobileappsdk.sdk.ZTSDK;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ZTLibVivo extends IZTLibBase {
    private String tag = "ZTLib_ViVo";
    /**
     * Set only in initGASDKChannelBack and compared with "5174" and "5256" to switch on the ad-id
     * and watchdog paths. getAdapter reads game_id from user info instead of this field.
     */
    private String game_id;
    /**
     * signature and notifyUrl persist between payments: if a later order's JSON extra lacks the
     * key, the value from an earlier order is sent again.
     */
    private String signature;
    private String notifyUrl;
    /**
     * The last role name passed to loginOkQuadaNia or createRoleQuadaNia, sent as "rolename" in
     * the purchase event; empty until one of them runs.
     */
    private String vivoRoleName = "";
    /**
     * -1 means no age is known. It is set only when the real-name query succeeds with a non-empty
     * token, and convertAccount adds "age" only when it differs from -1.
     */
    private int age = -1;
    /**
     * Stays null until an ad-id request answers with code 0. Once set, neither onGAEvent nor the
     * login path requests it again.
     */
    private String adID;
    /**
     * mAuthToken, userName and mOpenid are written by onVivoAccountLogin. The ad-id lookup reads
     * them back when it resumes the conversion, and mOpenid also becomes the payment's extUid.
     */
    private String mAuthToken;
    private String userName;
    private String mOpenid;
    private String transactionid;
    /**
     * Cleared the first time loginQuadaNia arms the watchdog, so only one watchdog is ever posted
     * per instance.
     */
    private boolean isFirstLogin = true;
    /**
     * Starts false and becomes true on a login callback, a cancel callback or any loginQuadaNia
     * call that does not arm the watchdog; mLoginWatchdog reads it.
     */
    private boolean isHasLoginCallBack = false;
    /**
     * Login watchdog. It runs 10000 ms after the first loginQuadaNia of game 5256 and reports
     * errcode -5 on message 1 only if no login or cancel callback has arrived by then.
     */
    Runnable mLoginWatchdog = new Runnable() {
        @Override
        public void run() {
            try {
                Log.i(tag, "mLoginWatchdog: isHasLoginCallBack-" + isHasLoginCallBack);
                if (!isHasLoginCallBack) {
                    ZTMessage msgBack = new ZTMessage();
                    msgBack.errcode = -5;
                    // Message 1 is the same code the account callbacks use for login results, so
                    // the game receives the timeout on the login path.
                    sendMessage(1, msgBack);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public String getAdapter() {
        // Looks the id up in user info at call time. "5008" or "5010" selects "vivo"; every other
        // value, including null, keeps "vivo4".
        String game_id = getUserInfo().get("game_id");
        String adapter = "vivo4";
        if ("5008".equals(game_id) || "5010".equals(game_id)) {
            adapter = "vivo";
        }
        return adapter;
    }

    @Override
    public void onNewIntentQuadaNia(Intent intent) {
        super.onNewIntentQuadaNia(intent);
        try {
            JSONObject json = new JSONObject();
            // A missing messageId defaults to 0. Only a non-empty push content counts as an opened
            // notification; otherwise nothing is forwarded.
            long vivo_push_messageId = intent.getLongExtra("vivo_push_messageId", 0);
            String vivo_push_content = intent.getStringExtra("vivo_push_content");
            Log.d(TAG, "onNewIntentQuadaNia: ---->messageId | " + vivo_push_messageId + ",pushContent = " + vivo_push_content);
            if (!TextUtils.isEmpty(vivo_push_content)) {
                Log.d(TAG, "onNewIntentQuadaNia: 点开推送");
                json.put("vivo_push_messageId", vivo_push_messageId);
                json.put("vivo_push_content", vivo_push_content);
                sendPushMsg("getViVoPushMsg", json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the payload as {"type": type, "msg": pushMsg} with errcode 0 and sends it as message
     * 81. It goes through the shared IZTLibBase instance because a static method has no this.
     */
    public static void sendPushMsg(String type, JSONObject pushMsg) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("type", type);
            msg.put("msg", pushMsg);
            ZTMessage msgBack = new ZTMessage();
            msgBack.errcode = 0;
            msgBack.setJson_obj(msg);
            IZTLibBase.getInstance().sendMessage(81, msgBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initGASDKChannelBack(String game_id, String channel_id, boolean is_debug) {
        // Stores game_id before registering the callback, so every login-time check on game_id
        // sees the value passed here.
        super.initGASDKChannelBack(game_id, channel_id, is_debug);
        this.game_id = game_id;
        VivoUnionSDK.onPrivacyAgreed(mActivity);

        // The account callbacks must be registered before VivoUnionSDK.login runs, or no login
        // result would reach this class.
        VivoUnionSDK.registerAccountCallback(mActivity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(final String userName, String openId, String authToken) {
                GiantSDKLog.getInstance().d(tag, "onVivoAccountLogin");
                // Marking the callback here keeps a pending watchdog from also reporting -5.
                isHasLoginCallBack = true;
                ZTLibVivo.this.userName = userName;
                mAuthToken = authToken;
                mOpenid = openId;
                // The real-name query is posted to the activity's UI thread and finishes
                // asynchronously; conversion starts only from its callbacks.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //实名认证信息
                        VivoUnionSDK.getRealNameInfo(mActivity, new VivoRealNameInfoCallback() {
                            @Override
                            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                                // Only this success branch checks the token. An empty token
                                // reports errcode -1 on message 1 and leaves age unchanged, while
                                // the failure branch below proceeds with whatever token arrived.
                                if(!TextUtils.isEmpty(authToken)) {
                                    ZTLibVivo.this.age = age;
                                    GiantSDKLog.getInstance().d(tag, "onVivoAccountLogin onGetRealNameInfoSucc,age = " + ZTLibVivo.this.age);
                                    // For game 5174 with no ad id yet, the lookup runs first and
                                    // calls convertAccount itself once it finishes. Otherwise
                                    // conversion starts at once.
                                    if (TextUtils.isEmpty(adID) && "5174".equals(ZTLibVivo.this.game_id)) {
                                        GiantSDKLog.getInstance().d(tag, "onVivoAccountLogin onGetRealNameInfoSucc request adId");
                                        getAdIdForServerAfterLogin();
                                    } else {
                                        convertAccount(openId, authToken, ZTLibVivo.this.userName);
                                    }
                                } else {
                                    GiantSDKLog.getInstance().d(tag, "onVivoAccountLogin onGetRealNameInfoSucc,authtoken null");
                                    ZTMessage msgBack = new ZTMessage();
                                    msgBack.errcode = -1;
                                    sendMessage(1, msgBack);
                                }
                            }

                            @Override
                            public void onGetRealNameInfoFailed() {
                                // age keeps its earlier value here, which is -1 on a first login,
                                // so convertAccount omits it.
                                GiantSDKLog.getInstance().d(tag, "onVivoAccountLogin onGetRealNameInfoFailed,age = " + ZTLibVivo.this.age);
                                if (TextUtils.isEmpty(adID) && "5174".equals(ZTLibVivo.this.game_id)) {
                                    GiantSDKLog.getInstance().d(tag, "onVivoAccountLogin onGetRealNameInfoFailed,after login request adId");
                                    getAdIdForServerAfterLogin();
                                } else {
                                    convertAccount(openId, authToken, ZTLibVivo.this.userName);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onVivoAccountLogout(int i) {
                GiantSDKLog.getInstance().d(tag, "onVivoAccountLogout");
                // Only a logged-in session is reported. accid is cleared before message 7 is sent,
                // and the SDK's int argument is ignored.
                if (isLogined()) {
                    getUserInfo().set("accid", null);
                    ZTMessage msgBack = new ZTMessage();
                    msgBack.errcode = 0;
                    sendMessage(7, msgBack);
                }
            }

            @Override
            public void onVivoAccountLoginCancel() {
                GiantSDKLog.getInstance().d(tag, "onVivoAccountLoginCancel");
                isHasLoginCallBack = true;
                ZTMessage msgBack = new ZTMessage();
                // A cancelled login reports errcode -2 on message 1, unlike -1 for a missing token
                // and -5 for a watchdog timeout.
                msgBack.errcode = -2;
                sendMessage(1, msgBack);
            }
        });
        ZTMessage msgBack = new ZTMessage();
        msgBack.errcode = 0;
        sendMessage(8, msgBack);
    }

    @Override
    public void initQuadaNia(String game_id, String channel_id, boolean is_debug, IZTListener lis) {
        GiantSDKLog.getInstance().d(tag, "initQuadaNia");
        super.initQuadaNia(game_id, channel_id, is_debug, lis);
    }

    private void convertAccount(String openId, String authToken, String userName) {
        GiantSDKLog.getInstance().d(tag, "convertAccount");
        // With config.login.third set to "1", the raw token, userName and openid go straight to
        // the game on message 1, with no server conversion and no stored ad id.
        if ("1".equals(getUserInfo().get("config.login.third"))) {
            ZTMessage msgBack = new ZTMessage();
            msgBack.errcode = 0;
            msgBack.put("token", authToken);
            msgBack.put("userName", userName);
            msgBack.put("mOpenid", openId);
            sendMessage(1, msgBack);
        } else {
            HashMap<String, Boolean> extCfg = new HashMap<String, Boolean>();
            // Shows a progress indicator while mGameListener.convertAccount runs.
            extCfg.put("isVisiableProgress", true);

            HashMap<String, Object> des = new HashMap<String, Object>();
            des.put("openid", openId);
            des.put("token", authToken);

            //保存渠道广告id
            try {
                // The ad id is saved as JSON under "_channelData_". org.json drops a key put with
                // a null value, so a missing adID stores "{}".
                JSONObject json = new JSONObject();
                json.put("channel_adid", adID);
                mActivity.getSharedPreferences("_GADC_SDK_PREFRENCE_", Context.MODE_PRIVATE).edit().putString("_channelData_", json.toString()).apply();

                GiantSDKLog.getInstance().d(tag, "convertAccount: put data");
            } catch (Throwable e) {
                GiantSDKLog.getInstance().d(tag, "convertAccount " + e.getMessage());
            }

            // The layout of des depends on the listener version. Version 4 gets flat keys, version
            // 3 gets everything packed into a vendor_params JSON string, and any other version
            // sends only openid and token. For example, version 3 with adId "x" and age 18 yields
            // vendor_params {"token":…,"adapter":"vivo4","adId":"x","age":18}.
            if (mGameListener.getCurrentVersion() == 4) {
                des.put("adapter", "vivo4");
                des.put("account", userName);
                des.put("adId", adID);
                if (age != -1) {
                    des.put("age", age);
                }
            } else if (mGameListener.getCurrentVersion() == 3) {
                JSONObject vendorParams = new JSONObject();
                try {
                    vendorParams.put("token", authToken);
                    vendorParams.put("adapter", "vivo4");
                    vendorParams.put("adId", adID);
                    if (age != -1) {
                        vendorParams.put("age", age);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                des.put("vendor_params", vendorParams.toString());
            }

            mGameListener.convertAccount(mActivity, this, des, extCfg, new ZTConvertSimple() {
                @Override
                public void onSuccess(ZTSDK sdk, IZTLibBase lib) {
                    // Runs only after a successful conversion, asking the SDK for missed order
                    // results for the logged-in openId.
                    VivoUnionSDK.queryMissOrderResult(openId);
                    try {
                        if (mGameListener.getCurrentVersion() == 4) {

                        } else if (mGameListener.getCurrentVersion() == 3) {

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public boolean isHasQuitDialog() {
        GiantSDKLog.getInstance().d(tag, "isHasQuitDialog");
        // Always true, matching quitQuadaNia, which hands the exit prompt to VivoUnionSDK.exit.
        return true;
    }

    @Override
    public void quitQuadaNia() {
        GiantSDKLog.getInstance().d(tag, "quitQuadaNia");
        VivoUnionSDK.exit(mActivity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                GiantSDKLog.getInstance().d(tag, "onExitCancel");
            }

            @Override
            public void onExitConfirm() {
                GiantSDKLog.getInstance().d(tag, "onExitConfirm");
                ZTMessage msgBack = new ZTMessage();
                msgBack.errcode = 0;
                // Message 4 with errcode 0 is sent only from onExitConfirm.
                sendMessage(4, msgBack);

            }
        });
    }

    @Override
    public void loginQuadaNia(String game_id, String channel_id, boolean is_debug) {
        GiantSDKLog.getInstance().i(tag, "loginQuadaNia");
        super.loginQuadaNia(game_id, channel_id, is_debug);
        // Only the first call for game 5256 arms a 10000 ms watchdog. Any other call marks the
        // callback as seen and removes a pending watchdog. Example: a call at t=0 arms it; a retry
        // at t=3 s sets the flag and cancels it; with no retry and no callback, errcode -5 fires
        // at t=10 s.
        if (isFirstLogin && TextUtils.equals("5256", this.game_id)) {
            try {
                Log.i(tag, "loginQuadaNia: isFirstLogin-" + isFirstLogin);
                isFirstLogin = false;
                getBaseHandler().postDelayed(mLoginWatchdog, 10000);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            isHasLoginCallBack = true;
            try {
                // Handler.hasCallbacks exists only from API 29, so older releases call
                // removeCallbacks directly, which does nothing when no watchdog is queued.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (getBaseHandler().hasCallbacks(mLoginWatchdog)) {
                        Log.i(tag, "loginQuadaNia: removeCallbacks-");
                        getBaseHandler().removeCallbacks(mLoginWatchdog);
                    }
                } else {
                    getBaseHandler().removeCallbacks(mLoginWatchdog);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // The SDK login starts on every call, whether or not a watchdog was armed.
        VivoUnionSDK.login(mActivity);
    }

    @Override
    public void loginOkQuadaNia(String roleId, final String roleName, String roleLevel, String serverId, String serverName, Map<String, Object> parameter) {
        GiantSDKLog.getInstance().d(tag, "loginOkQuadaNia map");
        // An empty roleId returns before anything is stored or reported. createRoleQuadaNia has no
        // such check.
        if (TextUtils.isEmpty(roleId)) {
            return;
        }
        vivoRoleName = roleName;
        ZTGiantCommonUtils.ZTLog.i("loginOkQuadaNia", "登录成功上报接口 ");
        // Role and zone values are cached in user info before reporting; the parameter map is
        // ignored.
        getUserInfo().set("charid", roleId);
        getUserInfo().set("charname", roleName);
        getUserInfo().set("charlevel", roleLevel);
        getUserInfo().set("zoneId", serverId);
        getUserInfo().set("zoneName", serverName);
        // VivoRoleInfo takes level before name, which is why roleLevel and roleName swap places
        // compared with this method's parameters.
        VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(roleId, roleLevel, roleName, serverId, serverName));
    }

    @Override
    public void loginOkQuadaNia(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        GiantSDKLog.getInstance().d(tag, "loginOkQuadaNia");
        try {
            // Delegates with a null map. An exception is logged and not rethrown, so the caller
            // never sees a failure.
            loginOkQuadaNia(roleId, roleName, roleLevel, serverId, serverName, null);
        } catch (Exception e) {
            GiantSDKLog.getInstance().d(tag, "loginOkQuadaNia exception:" + e.getMessage());
        }
    }

    @Override
    public void createRoleQuadaNia(String roleId, String roleName, String roleLevel, String serverId, String serverName, Map<String, Object> parameter) {
        GiantSDKLog.getInstance().d(tag, "createRoleQuadaNia map");
        // Unlike loginOkQuadaNia, an empty roleId is still stored and reported here.
        vivoRoleName = roleName;
        getUserInfo().set("charid", roleId);
        getUserInfo().set("charname", roleName);
        getUserInfo().set("charlevel", roleLevel);
        getUserInfo().set("zoneId", serverId);
        getUserInfo().set("zoneName", serverName);
        VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(roleId, roleLevel, roleName, serverId, serverName));
    }

    @Override
    public void createRoleQuadaNia(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        GiantSDKLog.getInstance().d(tag, "createRoleQuadaNia");
        try {
            // Same delegation as the five-argument loginOkQuadaNia, with exceptions logged and
            // swallowed.
            createRoleQuadaNia(roleId, roleName, roleLevel, serverId, serverName, null);
        } catch (Exception e) {
            GiantSDKLog.getInstance().d(tag, "createRoleQuadaNia exception:" + e.getMessage());
        }
    }

    @Override
    public int getPlatform() {
        // 42 also prefixes the purchase event's openid, giving "42-abc" for openid "abc", and
        // fills its channelid.
        return 42;
    }

    public void PreOrder(RequestParams dataObj) {
        GiantSDKLog.getInstance().d(tag, "PreOrder");
        // Version 4 leaves the request untouched; any other version gets vendor_params
        // {"adapter":"vivo4"}.
        if (mGameListener.getCurrentVersion() != 4) {
            GiantSDKLog.getInstance().d(tag, "PreOrder != 4");
            JSONObject vendorParams = new JSONObject();
            try {
                vendorParams.put("adapter", "vivo4");
            } catch (Exception e) {
                GiantSDKLog.getInstance().d(tag, "PreOrder exception:" + e.getMessage());
            }
            dataObj.put("vendor_params", vendorParams.toString());
        }
    }

    @Override
    protected void postPayQuadaNia() {
        GiantSDKLog.getInstance().d(tag, "postPayQuadaNia");
        try {
            final ZTPayInfo p = getPayInfo();
            // Every order field comes from getPayInfo, so that pay info must be filled before this
            // runs.
            String cpOrderNumber = p.getOrderId();
            // The amount is sent to vivo as a string, so an amount of 600 becomes "600".
            int orderAmount = p.getAmount();
            String productName = p.getProductName();

            // A missing extra or a failed JSON read throws into the catch below, which only logs,
            // so no message 3 is sent for that order.
            JSONObject jsonParam = p.getJsonExtra();
            // A missing appId is sent as an empty string.
            String appId = jsonParam.has("appId") ? jsonParam.getString("appId") : "";
            if (jsonParam.has("signature")) {
                signature = jsonParam.getString("signature");
            }
            if (jsonParam.has("notifyUrl")) {
                notifyUrl = jsonParam.getString("notifyUrl");
            }

            // extUid is the openid of the last login, so it is null if payment starts before any
            // login callback.
            VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
                    .setAppId(appId)
                    .setCpOrderNo(cpOrderNumber)
                    .setProductName(productName)
                    .setProductDesc(productName)
                    .setOrderAmount(orderAmount + "")
                    .setVivoSignature(signature)
                    .setExtUid(mOpenid)
                    .setNotifyUrl(notifyUrl)
                    .build();
            VivoUnionSDK.payV2(mActivity, vivoPayInfo, new VivoPayCallback() {
                @Override
                public void onVivoPayResult(int result, OrderResultInfo orderInfo) {
                    // SDK result 0 maps to errcode 0, -1 maps to errcode -2, and any other result
                    // maps to errcode -1 plus a buried-point record.
                    if (result == 0) {
                        /***
                         * 支付成功
                         * ***/
                        List<String> transNoList = new ArrayList<String>();
                        transNoList.add(orderInfo.getTransNo());
                        // Only this order's transaction number is reported complete.
                        VivoUnionSDK.reportOrderComplete(transNoList);
                        // Integer division drops the remainder: an amount of 600 gives 6, and 650
                        // also gives 6.
                        sendPayInfo(p.getOrderId(), mOpenid, p.getAmount() / 100);
                        ZTMessage msgBack = new ZTMessage();
                        msgBack.errcode = 0;
                        sendMessage(3, msgBack);
                    } else if (result == -1) {
                        ZTMessage msgBack = new ZTMessage();
                        msgBack.errcode = -2;
                        sendMessage(3, msgBack);
                    } else {
                        ZTMessage msgBack = new ZTMessage();
                        msgBack.errcode = -1;
                        sendMessage(3, msgBack);
                        // The result code is appended to the text, so result 3 records
                        // "onVivoPayResult3".
                        GUPChannelBuriedPoint.doPayBuriedPoint("-1", "onVivoPayResult" + result);
                    }
                }
            });
        } catch (Exception e) {
            GiantSDKLog.getInstance().d(tag, "postPayQuadaNia exception:" + e.getMessage());
        }
    }

    private void sendPayInfo(final String orderid, final String openid, final int amount) {
        // Only game 5174 sends the purchase event; every other game returns here.
        if (!"5174".equals(game_id)) {
            return;
        }
        VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
            @Override
            public void onReadResult(String channelInfo) {
                try {
                    // With no channel info, the event is dropped instead of being sent without it.
                    if (TextUtils.isEmpty(channelInfo)) {
                        Log.d("giant", "VivoUnionSDK.getChannelInfo  is null ,can not send info...");
                        return;
                    }
                    JSONObject json = new JSONObject();
                    json.put("orderid", orderid);
                    json.put("appid", game_id);
                    json.put("openid", getPlatform() + "-" + openid);
                    json.put("amount", amount);
                    json.put("unit", "RMB");
                    json.put("channelid", getPlatform());
                    json.put("channelinfo", channelInfo);
                    json.put("account", userName);
                    json.put("rolename", vivoRoleName);
                    ZTGiantCommonUtils.ZTLog.d("sendPayInfo  json = " + json.toString());
                    // The event id "pt.6001" is not "1010", so onGAEvent passes it straight to the
                    // base class without an ad-id lookup.
                    ZTLibVivo.getInstance().onGAEvent(game_id, "pt.6001", json.toString(), 0, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onGAEvent(String game_id, String event_id, String event_data, int priority, boolean collectBaseInfo) {
        ZTGiantCommonUtils.ZTLog.d("onGAEvent before", "eventdata ->" + event_data + ",eventType - >" + event_id);
        // Only event 1010 for game 5174 is intercepted; every other event goes unchanged to the
        // base class.
        if ("1010".equals(event_id) && "5174".equals(game_id)) {
            if (TextUtils.isEmpty(adID)) {
                // With no ad id, the event is held until the lookup finishes, and every outcome of
                // the lookup sends it through gaEventAfterRequest.
                getAdIdForServer(game_id, event_id, event_data, priority, collectBaseInfo);
            } else {
                try {
                    // If event_data is not a JSON object, the catch below sends the original
                    // string unchanged.
                    JSONObject jsonObject = new JSONObject(event_data);
                    jsonObject.put("channel_adid", adID);
                    ZTGiantCommonUtils.ZTLog.d("onGAEvent after", jsonObject.toString());
                    super.onGAEvent(game_id, event_id, jsonObject.toString(), priority, collectBaseInfo);
                } catch (Throwable e) {
                    Log.d("giant", "onGAEvent exception " + e.getMessage());
                    super.onGAEvent(game_id, event_id, event_data, priority, collectBaseInfo);
                }
            }
        } else {
            super.onGAEvent(game_id, event_id, event_data, priority, collectBaseInfo);
        }

    }

    /**
     * Performs the same lookup as getAdIdForServer but resumes login instead of an event. Every
     * branch ends in convertAccount with the stored credentials, so a failed lookup never blocks
     * login.
     */
    private void getAdIdForServerAfterLogin() {
        GiantSDKLog.getInstance().d(tag, "getAdIdForServerAfterLogin");
        VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
            @Override
            public void onReadResult(String channelInfo) {
                GiantSDKLog.getInstance().d(tag, "getAdIdForServerAfterLogin onReadResult:" + channelInfo);
                try {
                    if (TextUtils.isEmpty(channelInfo)) {
                        ZTGiantCommonUtils.ZTLog.d("getAdIdForServerAfterLogin", "channel info null");
                        convertAccount(mOpenid, mAuthToken, userName);
                    } else {
                        // The channel info is URL-encoded before signing, so the sign covers the
                        // encoded form. Example: "a b" becomes "a+b", and the MD5 is taken over
                        // "a+b" followed by the fixed suffix.
                        String channelEnCode = URLEncoder.encode(channelInfo, "UTF-8");
                        String md5 = Md5Util.strMD5(channelEnCode + "SIGN_SALT_PLACEHOLDER");

                        ZTGiantCommonUtils.ZTLog.d("getAdIdForServerAfterLogin", "channelInfo - >" + channelEnCode);
                        ZTGiantCommonUtils.ZTLog.d("getAdIdForServerAfterLogin", "md5 - >" + md5);
                        String serverUrl = "https://beacon.example/ad/vivo-sdk?";
                        HashMap<String, String> params = new HashMap<String, String>();
                        // The request sends the encoded channel info and its sign as the query
                        // parameters "chanelinfo" and "sign".
                        params.put("chanelinfo", channelEnCode);
                        params.put("sign", md5);
                        HttpManager.requestGet(serverUrl, params, new HttpManager.HttpCallback() {
                            @Override
                            public void onSuccess(String result) {
                                ZTGiantCommonUtils.ZTLog.d("getAdIdForServerAfterLogin", "request result - >" + result);
                                try {
                                    JSONObject resultJson = new JSONObject(result);
                                    int code = resultJson.getInt("code");//获取code
                                    // Only code 0 sets adID. Any other code, or a response missing
                                    // "data" or "adid", leaves adID unchanged, and conversion
                                    // continues without it.
                                    if (code == 0) {
                                        JSONObject data = resultJson.getJSONObject("data");
                                        adID = data.getString("adid");
                                    }
                                    convertAccount(mOpenid, mAuthToken, userName);
                                } catch (Exception e) {
                                    ZTGiantCommonUtils.ZTLog.d("getAdIdForServerAfterLogin", "Exception in：" + e.getMessage());
                                    convertAccount(mOpenid, mAuthToken, userName);
                                }
                            }

                            @Override
                            public void onFailed(String error, int code) {
                                ZTGiantCommonUtils.ZTLog.d("getAdIdForServerAfterLogin", "request onFailed error ->" + error + ",code ->" + code);
                                convertAccount(mOpenid, mAuthToken, userName);
                            }
                        });
                    }
                } catch (Exception e) {
                    ZTGiantCommonUtils.ZTLog.d("getAdIdForServerAfterLogin", "Exception out：" + e.getMessage());
                    convertAccount(mOpenid, mAuthToken, userName);
                }
            }
        });
    }

    /**
     * The event arguments are final so the asynchronous callbacks can replay the original event
     * once the lookup ends.
     */
    private void getAdIdForServer(final String game_id, final String event_id, final String event_data, final int priority, final boolean collectBaseInfo) {
        GiantSDKLog.getInstance().d(tag, "getAdIdForServer");
        VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
            @Override
            public void onReadResult(String channelInfo) {
                GiantSDKLog.getInstance().d(tag, "getAdIdForServer onReadResult:" + channelInfo);
                try {
                    if (TextUtils.isEmpty(channelInfo)) {
                        ZTGiantCommonUtils.ZTLog.d("getAdIdForServer", "channel info null");
                        gaEventAfterRequest(game_id, event_id, event_data, priority, collectBaseInfo);
                    } else {
                        String channelEnCode = URLEncoder.encode(channelInfo, "UTF-8");
                        String md5 = Md5Util.strMD5(channelEnCode + "SIGN_SALT_PLACEHOLDER");

                        ZTGiantCommonUtils.ZTLog.d("getAdIdForServer", "channelInfo - >" + channelEnCode);
                        ZTGiantCommonUtils.ZTLog.d("getAdIdForServer", "md5 - >" + md5);
                        String serverUrl = "https://beacon.example/ad/vivo-sdk?";
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("chanelinfo", channelEnCode);
                        params.put("sign", md5);
                        HttpManager.requestGet(serverUrl, params, new HttpManager.HttpCallback() {
                            @Override
                            public void onSuccess(String result) {
                                ZTGiantCommonUtils.ZTLog.d("getAdIdForServer", "request result - >" + result);
                                try {
                                    JSONObject resultJson = new JSONObject(result);
                                    int code = resultJson.getInt("code");//获取code
                                    // As in the login lookup, only code 0 updates adID; every
                                    // other reply still sends the event.
                                    if (code == 0) {
                                        JSONObject data = resultJson.getJSONObject("data");
                                        adID = data.getString("adid");
                                    }
                                    gaEventAfterRequest(game_id, event_id, event_data, priority, collectBaseInfo);
                                } catch (Exception e) {
                                    ZTGiantCommonUtils.ZTLog.d("getAdIdForServer", "Exception in：" + e.getMessage());
                                    gaEventAfterRequest(game_id, event_id, event_data, priority, collectBaseInfo);
                                }
                            }

                            @Override
                            public void onFailed(String error, int code) {
                                ZTGiantCommonUtils.ZTLog.d("getAdIdForServer", "request onFailed error ->" + error + ",code ->" + code);
                                gaEventAfterRequest(game_id, event_id, event_data, priority, collectBaseInfo);
                            }
                        });
                    }
                } catch (Exception e) {
                    ZTGiantCommonUtils.ZTLog.d("getAdIdForServer", "Exception out：" + e.getMessage());
                    gaEventAfterRequest(game_id, event_id, event_data, priority, collectBaseInfo);
                }
            }
        });
    }

    /**
     * Calls super.onGAEvent rather than this.onGAEvent, because re-entering the override with no
     * adID would start another lookup for the same event.
     */
    private void gaEventAfterRequest(String game_id, String event_id, String event_data, int priority, boolean collectBaseInfo) {
        if (TextUtils.isEmpty(adID)) {
            ZTGiantCommonUtils.ZTLog.d("gaEventAfterRequest", "adID null");
            super.onGAEvent(game_id, event_id, event_data, priority, collectBaseInfo);
        } else {
            try {
                JSONObject json = new JSONObject(event_data);
                // Adds adID as "channel_adid", the same key onGAEvent and convertAccount use.
                json.put("channel_adid", adID);
                ZTGiantCommonUtils.ZTLog.d("gaEventAfterRequest", "gaEventAfterRequest after->" + json.toString());
                super.onGAEvent(game_id, event_id, json.toString(), priority, collectBaseInfo);
            } catch (Throwable e) {
                ZTGiantCommonUtils.ZTLog.d("gaEventAfterRequest", "gaEventAfterRequest exception " + e.getMessage());
                super.onGAEvent(game_id, event_id, event_data, priority, collectBaseInfo);
            }
        }
    }


    /**
     * 校验签名
     *
     * @param map
     */
    public static void checkLicense(Map<String, String> map) {
        try {
            // The map argument is unused. The public key comes from the user-info key
            // config.drm.publickey, and the verdict goes to the game through sendCheckResultMsg as
            // code 0 or -1.
            VivoUnionSDK.doAuthentication(new AuthenticCallback() {
                        @Override
                        public void verifyOk() {
                            sendCheckResultMsg(0);

                        }

                        @Override
                        public void verifyFailed(int count) {
                            Log.e("DRMCheck", "DRM verifyFailed" + count);
                            sendCheckResultMsg(-1);
                        }
                    },
                    IZTLibBase.getInstance().getActivity(),
                    IZTLibBase.getUserInfo().get("config.drm.publickey"));
        } catch (Throwable e) {
            // If doAuthentication throws, no result message is sent at all.
            Log.e("DRMCheck", "DRM throwable" + e.getMessage());
        }
    }

    public static void bindAlias(Map<String, String> map) {
        try {
            if (map == null) {
                Log.d(TAG, "bindAlias: map is null ");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unBindAlias(Map<String, String> map) {
        try {
            if (map == null) {
                Log.d(TAG, "unBindAlias: map is null ");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getAlias(Map<String, String> map) {


    }

    public static void getVivoPushToken(Map<String, String> map) {

    }

    public static void getRegId(Map<String, String> map) {

    }

    public static boolean isSupport(Map<String, String> map) {
        Log.d(TAG, "vivo isSupport: ");

        // Always false, whatever the map holds.
        return false;
    }

    private static void errorDesc(int code) {
        String status = "UnBound";
        // Only 30001, 30002 and 30003 log an error; any other code logs nothing.
        if (code == 30001) {
            status = "设置别名失败：请打开push开关";
            Log.e(TAG, status);
        } else if (code == 30002) {
            status = "设置别名失败：订阅别名为空";
            Log.e(TAG, status);

        } else if (code == 30003) {
            status = "设置别名失败：别名设置超长，字符长度超过70";
            Log.e(TAG, status);
        }
    }

    /**
     * The outcome travels inside msg while errcode is always 0. Code -1 sends
     * {"type":"DRMCheckResult","msg":{"code":-1}} as message 81.
     */
    private static void sendCheckResultMsg(int code) {
        JSONObject msg = new JSONObject();
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            msg.put("type", "DRMCheckResult");
            msg.put("msg", result);
            ZTMessage msgBack = new ZTMessage();
            msgBack.errcode = 0;
            msgBack.setJson_obj(msg);
            IZTLibBase.getInstance().sendMessage(81, msgBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
