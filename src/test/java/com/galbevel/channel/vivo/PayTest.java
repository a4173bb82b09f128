/*
 * Checks the vivo adapter's pay path: the pre-order sent to /order/create, the message 3 errcode
 * for each vivo pay result, the order report back to vivo, and the events sent afterwards. Each
 * test sets vivo's next pay result, pays 650 for Gems and waits for a total message count.
 */
package com.galbevel.channel.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PayTest extends VivoTestBase {

    @Before
    public void signedInToVivo() {
        // JUnit runs the base class's setUp first, so this account replaces the null one set
        // there.
        VivoUnionSDK.setAccount("Ann", "o1", "tk", 18);
    }

    /**
     * messages is the total to wait for, counting init and login, not only the new ones.
     */
    private void pay(int vivoResult, int messages) throws InterruptedException {
        VivoUnionSDK.setPayResult(vivoResult);
        lib.payQuadaNia(new ZTPayInfo("Gems", 650));
        awaitMessages(messages);
    }

    @Test
    public void paidOrderIsReportedCompleteAndGame5174SendsThePayEvent() throws Exception {
        VivoUnionSDK.setChannelInfo("channel-1");
        login("5174");
        lib.loginOkQuadaNia("r1", "Ann", "7", "s1", "Server 1");
        pay(0, 3);

        assertEquals(Arrays.asList("8/0", "1/0", "3/0"), codes);
        assertFalse(requests("/order/create").get(0).containsKey("vendor_params"));
        assertTrue(VivoUnionSDK.missedOrders.isEmpty());
        assertEquals(1, VivoUnionSDK.completedTransNos.size());
        await(() -> !requests("/event").isEmpty());
        Map<String, String> event = requests("/event").get(0);
        assertEquals("pt.6001", event.get("event_id"));
        JSONObject data = new JSONObject(event.get("event_data"));
        assertEquals("42-o1", data.getString("openid"));
        assertEquals(6, data.getInt("amount"));
        assertEquals("5174-1", data.getString("orderid"));
    }

    @Test
    public void otherVersionsAddTheAdapterToThePreOrder() throws Exception {
        IZTLibBase.getUserInfo().set("config.version", "3");
        login("1001");
        // The pay result does not matter here; only the pre-order is checked.
        pay(-1, 3);
        assertEquals("{\"adapter\":\"vivo4\"}", requests("/order/create").get(0).get("vendor_params"));
    }

    @Test
    public void unpaidFailedAndRefusedPaysSendTheirCodes() throws Exception {
        init("1001");
        // Without a login the pay ends in 3/-1 and leaves no missed order with vivo.
        pay(0, 2);
        assertEquals("3/-1", codes.get(1));
        assertTrue(VivoUnionSDK.missedOrders.isEmpty());

        lib.loginQuadaNia("1001", "42", true);
        awaitMessages(3);
        // A vivo result of -1 maps to 3/-2. A result of -100 maps to 3/-1 and also sends a
        // pay.failed event.
        pay(-1, 4);
        assertEquals("3/-2", codes.get(3));

        pay(-100, 5);
        assertEquals("3/-1", codes.get(4));
        // Events produce no game message, so the wait is on the server's recorded requests
        // instead.
        await(() -> !requests("/event").isEmpty());
        Map<String, String> event = requests("/event").get(0);
        assertEquals("pay.failed", event.get("event_id"));
        assertEquals("onVivoPayResult-100", new JSONObject(event.get("event_data")).getString("msg"));
    }

    @Test
    public void eventsReachTheServerAndGame5174Event1010AfterAFailedAdIdLookup() throws Exception {
        init("5174");
        lib.onGAEvent("5174", "e1", "{}", 1, true);
        VivoUnionSDK.setChannelInfo("channel-1");
        // Sent after the channel info is set, and it must still reach the server with its data
        // unchanged.
        lib.onGAEvent("5174", "1010", "{\"level\":3}", 0, false);
        await(() -> requests("/event").size() == 2);
        Map<String, String> events = new HashMap<>();
        for (Map<String, String> event : requests("/event")) {
            events.put(event.get("event_id"), event.get("event_data"));
        }
        assertEquals("{}", events.get("e1"));
        assertEquals("{\"level\":3}", events.get("1010"));
    }
}
