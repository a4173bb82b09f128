/*
 * Drives the vivo adapter's login through the shared test base. It checks what reaches
 * /account/convert on the platform server and which messages the game gets. Each test first sets
 * the VivoUnionSDK account or channel info, then logs in. It then compares the recorded
 * "what/errcode" strings, the request fields and the stored accid.
 */
package com.galbevel.channel.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

public class LoginTest extends VivoTestBase {

    @Test
    public void loginConvertsTheVivoAccountAndReportsMissedOrders() throws Exception {
        // A paid order that is never reported stays in missedOrders. Login is expected to report
        // it complete, leaving exactly one completed transaction number.
        VivoUnionSDK.setPayResult(0);
        VivoUnionSDK.payV2(activity, new VivoPayInfo.Builder().setExtUid("o1").build(), (result, order) -> { });
        VivoUnionSDK.setAccount("Ann", "o1", "tk", 18);
        login("1001");

        Map<String, String> request = requests("/account/convert").get(0);
        assertEquals("o1", request.get("openid"));
        assertEquals("tk", request.get("token"));
        assertEquals("vivo4", request.get("adapter"));
        assertEquals("Ann", request.get("account"));
        assertEquals("18", request.get("age"));
        // Init's 8/0 comes before login's 1/0.
        assertEquals(Arrays.asList("8/0", "1/0"), codes);
        assertEquals("42_o1", messages.get(1).getJson_obj().getString("accid"));
        assertTrue(lib.isLogined());
        assertTrue(VivoUnionSDK.missedOrders.isEmpty());
        assertEquals(1, VivoUnionSDK.completedTransNos.size());
    }

    @Test
    public void versionThreeNestsTheFieldsInVendorParams() throws Exception {
        // Version 3 moves token and adapter into a JSON vendor_params field and drops account. An
        // age of -1 leaves age out entirely.
        IZTLibBase.getUserInfo().set("config.version", "3");
        VivoUnionSDK.setAccount("Ann", "o1", "tk", -1);
        login("1001");

        Map<String, String> request = requests("/account/convert").get(0);
        JSONObject vendorParams = new JSONObject(request.get("vendor_params"));
        assertEquals("tk", vendorParams.getString("token"));
        assertEquals("vivo4", vendorParams.getString("adapter"));
        assertFalse(vendorParams.has("age"));
        assertFalse(request.containsKey("account"));
        assertEquals("1/0", codes.get(1));
    }

    @Test
    public void thirdPartyLoginHandsTheRawTokenToTheGame() throws Exception {
        // With config.login.third set, the vivo token goes straight to the game and no request
        // reaches the server.
        IZTLibBase.getUserInfo().set("config.login.third", "1");
        VivoUnionSDK.setAccount("Ann", "o1", "tk", 18);
        login("1001");

        assertEquals("1/0", codes.get(1));
        JSONObject json = messages.get(1).getJson_obj();
        assertEquals("tk", json.getString("token"));
        assertEquals("Ann", json.getString("userName"));
        assertEquals("o1", json.getString("mOpenid"));
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void cancelEmptyTokenAndRefusalFailTheLogin() throws Exception {
        // setUp left no account, which the test treats as a cancelled login with errcode -2.
        login("1001");
        assertEquals("1/-2", codes.get(1));

        // An empty token with an age fails at once with -1, before any request is sent.
        VivoUnionSDK.setAccount("Ann", "o1", "", 18);
        lib.loginQuadaNia("1001", "42", true);
        assertEquals("1/-1", codes.get(2));
        assertTrue(server.requests.isEmpty());

        // Without an age the real-name query fails, and that path converts even an empty token.
        VivoUnionSDK.setAccount("Ann", "o1", "", -1);
        lib.loginQuadaNia("1001", "42", true);
        // This failure comes back from the server round trip, so the message arrives
        // asynchronously and must be awaited.
        awaitMessages(4);
        assertEquals("1/-1", codes.get(3));
        assertEquals(1, requests("/account/convert").size());
        assertFalse(lib.isLogined());
    }

    /**
     * Game 5256 with vivo's answers to the login never reaching the adapter.
     */
    private void initWithoutLoginAnswers() {
        init("5256");
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            public void onVivoAccountLogin(String userName, String openId, String authToken) { }

            public void onVivoAccountLogout(int code) { }

            public void onVivoAccountLoginCancel() { }
        });
    }

    @Test
    public void watchdogOfGame5256FiresWithoutLoginAnswer() throws Exception {
        initWithoutLoginAnswers();
        lib.loginQuadaNia("5256", "42", true);
        // Nine seconds of looper time pass with no new message. The tenth second brings 1/-5, so
        // the watchdog fires at ten seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(1, codes.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("8/0", "1/-5"), codes);
    }

    @Test
    public void secondLoginOfGame5256CancelsTheWatchdog() throws Exception {
        initWithoutLoginAnswers();
        lib.loginQuadaNia("5256", "42", true);
        // Calling login twice is expected to leave no watchdog firing within 11 s of looper time,
        // though a single login's watchdog fires at 10 s.
        lib.loginQuadaNia("5256", "42", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(Arrays.asList("8/0"), codes);
    }

    @Test
    public void game5174ConvertsWithoutChannelInfoAndWhenTheAdServerFails() throws Exception {
        VivoUnionSDK.setAccount("Ann", "o1", "tk", 18);
        login("5174");
        assertEquals("1/0", codes.get(1));

        VivoUnionSDK.setChannelInfo("channel-1");
        // With channel info set, game 5174 still converts, and the channel data it stores in
        // preferences is the empty JSON object.
        lib.loginQuadaNia("5174", "42", true);
        awaitMessages(3);
        assertEquals("1/0", codes.get(2));
        assertEquals(2, requests("/account/convert").size());
        assertEquals("{}", activity.getSharedPreferences("_GADC_SDK_PREFRENCE_", 0).getString("_channelData_", null));
    }

    @Test
    public void game5008AtAnotherVersionSendsItsOwnAdapter() throws Exception {
        // Game 5008 at version 2 sends adapter vivo instead of vivo4.
        IZTLibBase.getUserInfo().set("config.version", "2");
        VivoUnionSDK.setAccount("Ann", "o1", "tk", 18);
        login("5008");
        assertEquals("vivo", requests("/account/convert").get(0).get("adapter"));
        assertEquals("1/0", codes.get(1));
    }

    @Test
    public void logoutClearsTheAccountOnlyWhenLoggedIn() throws Exception {
        init("1001");
        // Logout before any login sends no message. After a login it sends 7/0 and clears accid.
        VivoUnionSDK.logout();
        assertEquals(1, codes.size());

        VivoUnionSDK.setAccount("Ann", "o1", "tk", 18);
        lib.loginQuadaNia("1001", "42", true);
        awaitMessages(2);
        VivoUnionSDK.logout();
        assertEquals(Arrays.asList("8/0", "1/0", "7/0"), codes);
        assertNull(IZTLibBase.getUserInfo().get("accid"));
    }
}
