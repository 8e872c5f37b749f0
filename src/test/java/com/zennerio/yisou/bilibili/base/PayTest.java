/*
 * Checks the "3" payment flow. Answers on "101" are "1" for paid, "3" for unpaid or unparsable and
 * "2" after "24" gives only a playerId. Paid orders go out on "114" and are stored under
 * playerId_orderId. "34" re-sends a stored order and "33" deletes one and sends the next. A lost
 * billing service is toasted only while resumed. Payments first need startUp and the "24" player
 * data.
 */
package com.zennerio.yisou.bilibili.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.fennotec.GooglePay;
import com.zennerio.yisou.bilibili.base.utils.PayUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;

public class PayTest extends AppTest {

    /**
     * Builds one order with price 1200 and player p1; only orderId changes between orders.
     */
    private static String pay(String orderId) {
        return "{\"orderId\":\"" + orderId + "\",\"productId\":\"gem_pack\",\"productName\":\"Gems\","
                + "\"price\":1200,\"playerId\":\"p1\"}";
    }

    private void enterGame() throws InterruptedException {
        startUp();
        host.script("24", "{\"playerId\":\"p1\",\"playerName\":\"Ann\",\"serverId\":\"s1\",\"playerLevel\":3}");
    }

    @After
    public void unpaid() {
        // Billing's paying state is static, so it is reset after each test, including when a test
        // fails.
        BillingClient.setUserPays(false);
    }

    @Test
    public void paidOrderAnswers101With1AndIsSavedAndSentOn114() throws Exception {
        enterGame();
        BillingClient.setUserPays(true);

        host.script("3", pay("o1"));

        assertEquals(Arrays.asList("1"), host.sent("101"));
        JSONObject order = new JSONObject(host.sent("114").get(0));
        assertEquals("o1", order.getString("gameOrderId"));
        assertEquals("gem_pack", order.getString("productId"));
        // The payload joins orderId, the price as a double and playerId: "o1 1200.0 p1".
        assertEquals("o1 1200.0 p1", order.getJSONObject("paySuccessParams").getString("developerPayload"));
        // The stored copy is keyed "p1_o1" and equals the JSON sent on "114".
        assertEquals(host.sent("114").get(0), PayUtils.Orders.getOrdersData().get("p1_o1"));
        assertTrue(logged("AdBrixRm").contains("purchase"));
        assertTrue(logged("KakaoAdTracker").contains("sendEvent Purchase"));
    }

    @Test
    public void unpaidUnparsableAndUnconnectedPaymentsFail() throws Exception {
        enterGame();
        host.script("3", pay("o2"));
        // Text that is not JSON answers "3", the same as an unpaid order.
        host.script("3", "{not json");
        assertEquals(Arrays.asList("3", "3"), host.sent("101"));

        // Sent without running the looper, replacing the player data with a playerId alone, after
        // which payment answers "2".
        host.engine.callFromScript("24", "{\"playerId\":\"p1\"}");
        host.script("3", pay("o3"));
        assertEquals(Arrays.asList("3", "3", "2"), host.sent("101"));
        assertTrue(host.sent("114").isEmpty());
    }

    @Test
    public void historySendsAStoredOrderAndDeleteSendsTheNextOne() throws Exception {
        enterGame();
        BillingClient.setUserPays(true);
        host.script("3", pay("o4"));
        host.script("3", pay("o5"));
        HashSet<String> orders = new HashSet<>(host.sent("114"));

        host.script("34", "");
        // The two orders took indices 0 and 1, so the one "34" sends is at index 2. Which order
        // comes first is not fixed, hence the set.
        String first = host.sent("114").get(2);
        assertTrue(orders.contains(first));
        String firstKey = "p1_" + new JSONObject(first).getString("gameOrderId");

        // Deleting by key sends the next stored order at index 3.
        host.script("33", firstKey);
        String next = host.sent("114").get(3);
        assertTrue(orders.contains(next) && !next.equals(first));
        host.script("33", "p1_" + new JSONObject(next).getString("gameOrderId"));
        // Deleting the last order sends nothing more, and the store ends empty or null.
        assertEquals(4, host.sent("114").size());
        assertEquals(0, PayUtils.Orders.getOrdersData() == null ? 0 : PayUtils.Orders.getOrdersData().size());
    }

    @Test
    public void aLostBillingServiceIsToastedOnlyWhileTheGameIsShown() throws Exception {
        enterGame();
        GooglePay googlePay = ReflectionHelpers.getField(host.activity, "googlePay");

        // While paused, a lost billing connection stays silent; after resume the same event shows
        // the toast.
        host.controller.pause();
        googlePay.onBillingServiceDisconnected();
        host.idle();
        assertFalse(ShadowToast.showedToast("billingClient cannot connection"));
        host.controller.resume();
        googlePay.onBillingServiceDisconnected();
        host.idle();
        assertTrue(ShadowToast.showedToast("billingClient cannot connection"));
    }
}
