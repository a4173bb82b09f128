/*
 * Covers the vivo adapter's work outside login and pay: app-start setup and missed-order
 * reporting, init, role reporting, the quit dialog, push intents and the licence check. Results
 * are read from the recorded game messages, from ZTUserInfo, and from the VivoUnionSDK fields each
 * test resets.
 */
package com.galbevel.channel.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ZTLibVivoTest extends VivoTestBase {

    @Test
    public void appStartMakesTheAdapterAndReportsEveryMissedOrderInOrder() {
        // The setup made the adapter named in the settings, and config.version from the manifest
        // is "4".
        assertTrue(lib instanceof ZTLibVivo);
        assertEquals("4", IZTLibBase.getUserInfo().get("config.version"));
        // Two orders paid while the game died before reporting them.
        for (int i = 0; i < 2; i++) {
            // Each pay with result 0 leaves an unreported order. queryMissOrderResult is expected
            // to complete both, in the order they were paid.
            VivoUnionSDK.setPayResult(0);
            VivoUnionSDK.payV2(activity, new VivoPayInfo.Builder().setExtUid("o1").build(), (result, order) -> { });
        }
        List<String> paid = new ArrayList<>();
        for (OrderResultInfo order : VivoUnionSDK.missedOrders) {
            paid.add(order.getTransNo());
        }
        VivoUnionSDK.queryMissOrderResult("o1");
        assertEquals(2, paid.size());
        assertEquals(paid, VivoUnionSDK.completedTransNos);
        assertTrue(VivoUnionSDK.missedOrders.isEmpty());
    }

    @Test
    public void initAgreesPrivacyAndSendsInitSuccess() {
        // Init agrees to vivo's privacy terms, stores game_id and sends only 8/0.
        init("1001");
        assertTrue(VivoUnionSDK.privacyAgreed);
        assertEquals(Arrays.asList("8/0"), codes);
        assertEquals("1001", IZTLibBase.getUserInfo().get("game_id"));
    }

    @Test
    public void roleReportStoresTheRoleAndReportsLevelBeforeName() {
        init("1001");
        // An empty role id is expected to be ignored: nothing is reported to vivo and no charid is
        // stored.
        lib.loginOkQuadaNia("", "Ann", "7", "s1", "Server 1");
        assertNull(VivoUnionSDK.reportedRole);
        assertNull(IZTLibBase.getUserInfo().get("charid"));

        lib.loginOkQuadaNia("r1", "Ann", "7", "s1", "Server 1");
        assertEquals("Ann", IZTLibBase.getUserInfo().get("charname"));
        assertEquals("7", VivoUnionSDK.reportedRole.roleLevel);
        assertEquals("Ann", VivoUnionSDK.reportedRole.roleName);

        // createRoleQuadaNia also stores the role and reports it, replacing the role reported
        // before.
        lib.createRoleQuadaNia("r2", "Bob", "1", "s2", "Server 2");
        assertEquals("r2", IZTLibBase.getUserInfo().get("charid"));
        assertEquals("Server 2", IZTLibBase.getUserInfo().get("zoneName"));
        assertEquals("Server 2", VivoUnionSDK.reportedRole.serverName);
    }

    @Test
    public void quitConfirmSendsQuitAndCancelSendsNothing() {
        init("1001");
        assertTrue(lib.isHasQuitDialog());
        lib.quitQuadaNia();
        // idle lets anything posted to the main looper run before the check. Cancel sends nothing;
        // confirm sends 4/0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("8/0"), codes);

        lib.quitQuadaNia();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("8/0", "4/0"), codes);
    }

    @Test
    public void pushIntentWithContentSendsItAndOneWithoutSendsNothing() throws Exception {
        init("1001");
        // An intent without vivo push extras sends nothing. With them, message 81 carries type
        // getViVoPushMsg and the extras under msg.
        lib.onNewIntentQuadaNia(new Intent());
        assertEquals(1, codes.size());

        lib.onNewIntentQuadaNia(new Intent().putExtra("vivo_push_messageId", 9L).putExtra("vivo_push_content", "hi"));
        assertEquals("81/0", codes.get(1));
        JSONObject json = messages.get(1).getJson_obj();
        assertEquals("getViVoPushMsg", json.getString("type"));
        assertEquals(9L, json.getJSONObject("msg").getLong("vivo_push_messageId"));
        assertEquals("hi", json.getJSONObject("msg").getString("vivo_push_content"));
    }

    @Test
    public void licenceCheckIsRefused() throws Exception {
        init("1001");
        // An empty map gets message 81 with type DRMCheckResult and code -1 under msg.
        ZTLibVivo.checkLicense(new HashMap<String, String>());
        assertEquals("81/0", codes.get(1));
        JSONObject json = messages.get(1).getJson_obj();
        assertEquals("DRMCheckResult", json.getString("type"));
        assertEquals(-1, json.getJSONObject("msg").getInt("code"));
    }
}
