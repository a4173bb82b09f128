/*
 * Stand-in for vivo's union SDK, which no registry serves: just what the vivo channel adapter
 * calls. It answers from what a test or the example hands it, at once:
 * - login: the account handed to setAccount, or cancelled when there is none; logout() plays vivo
 *   telling that the account logged out;
 * - real-name: that account's age when it has one, else failed;
 * - channel info: what setChannelInfo handed it, none by default;
 * - pay: unpaid (-1) unless a test's own setPayResult sets the next answer; a paid order gets a
 *   transNo and stays missed until reportOrderComplete names it;
 * - exit: a plain dialog with confirm and cancel;
 * - doAuthentication: the licence check always refuses.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

public class VivoUnionSDK {
    public static boolean privacyAgreed;
    public static VivoRoleInfo reportedRole;
    public static final List<OrderResultInfo> missedOrders = new ArrayList<OrderResultInfo>();
    public static final List<String> completedTransNos = new ArrayList<String>();
    private static String userName;
    private static String openId;
    private static String authToken;
    private static int age = -1;
    private static String channelInfo;
    private static int payResult = -1;
    private static int transCount;
    private static VivoAccountCallback accountCallback;
    private static MissOrderEventHandler missOrderHandler;

    /**
     * The account the next logins answer with; a null openId means none. age -1 is unknown.
     */
    public static void setAccount(String userName, String openId, String authToken, int age) {
        VivoUnionSDK.userName = userName;
        VivoUnionSDK.openId = openId;
        VivoUnionSDK.authToken = authToken;
        VivoUnionSDK.age = age;
    }

    public static void setChannelInfo(String channelInfo) {
        VivoUnionSDK.channelInfo = channelInfo;
    }

    /**
     * The answer to the next payV2 only: 0 paid, -1 cancelled, other codes failed.
     */
    public static void setPayResult(int result) {
        payResult = result;
    }

    public static void logout() {
        accountCallback.onVivoAccountLogout(0);
    }

    public static void onPrivacyAgreed(Context context) {
        privacyAgreed = true;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderHandler = handler;
    }

    public static void login(Activity activity) {
        if (openId == null) {
            accountCallback.onVivoAccountLoginCancel();
        } else {
            accountCallback.onVivoAccountLogin(userName, openId, authToken);
        }
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        if (openId != null && age >= 0) {
            callback.onGetRealNameInfoSucc(true, age);
        } else {
            callback.onGetRealNameInfoFailed();
        }
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        callback.onReadResult(channelInfo);
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        reportedRole = roleInfo;
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        int result = payResult;
        payResult = -1;
        OrderResultInfo order = null;
        if (result == 0) {
            order = new OrderResultInfo("T" + (++transCount), payInfo.extUid);
            missedOrders.add(order);
        }
        callback.onVivoPayResult(result, order);
    }

    public static void reportOrderComplete(List<String> transNos, boolean autoQuery) {
        reportOrderComplete(transNos);
    }

    public static void reportOrderComplete(List<String> transNos) {
        for (String transNo : transNos) {
            for (int i = missedOrders.size() - 1; i >= 0; i--) {
                if (missedOrders.get(i).getTransNo().equals(transNo)) {
                    missedOrders.remove(i);
                    completedTransNos.add(transNo);
                }
            }
        }
    }

    /**
     * Hands the user's paid orders that nobody reported complete to the registered handler.
     */
    public static void queryMissOrderResult(String openId) {
        List<OrderResultInfo> orders = new ArrayList<OrderResultInfo>();
        for (OrderResultInfo order : missedOrders) {
            if (openId.equals(order.openId)) {
                orders.add(order);
            }
        }
        if (missOrderHandler != null) {
            missOrderHandler.process(orders);
        }
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }

    public static void doAuthentication(AuthenticCallback callback, Activity activity, String publicKey) {
        callback.verifyFailed(1);
    }
}
