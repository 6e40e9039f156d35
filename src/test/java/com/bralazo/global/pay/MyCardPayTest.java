package com.bralazo.global.pay;

import android.app.Activity;

import com.bralazo.global.IntegrationTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyCardPayTest extends IntegrationTestBase {
    /**
     * Request code the MyCard payment screen is answered with.
     */
    private static final int PAY = 9999;

    /**
     * Every test pays as a logged-in visitor.
     */
    @Before
    public void loginAsVisitor() throws Exception {
        initApp();
        assertNull(loginWith("tourist", 0).error);
    }

    /**
     * Each test makes exactly one order, so the first is that payment's order.
     */
    private JSONObject order() {
        return server.orders.values().iterator().next();
    }

    @Test
    public void paidPaymentIsVerifiedWithTheServer() throws Exception {
        MyCardSDK.approveNextPayment();
        Result pay = pay("mycard");
        Activity screen = runScreen(PAY);
        JSONObject answer = new JSONObject(shadowOf(screen).getResultIntent().getStringExtra(Config.PaySDK_Result));
        // payResult 3 is the answer the approved screen gives.
        assertEquals(3, answer.getInt("payResult"));
        // MyCard's own server has the payment of this auth code now.
        order().put("provider_paid", true);
        handBack(screen);
        await(pay::done);
        assertTrue(pay.finished);
        assertEquals("paid", order().getString("status"));
        assertTrue(server.calls.stream().anyMatch(c -> c.startsWith("/trade/verifyMyCardOrder")));
    }

    @Test
    public void unpaidAnswerFailsThePayment() throws Exception {
        Result pay = pay("mycard");
        // An answer without a payment result.
        answer(PAY);
        await(pay::done);
        assertEquals(Integer.valueOf(4999), pay.error);
        // Not verified, so the order stays created.
        assertEquals("created", order().getString("status"));
    }

    @Test
    public void backingOutCancelsTheOrder() throws Exception {
        Result pay = pay("mycard");
        cancel(PAY);
        await(pay::done);
        assertEquals(Integer.valueOf(4001), pay.error);
        // The order is cancelled on the server after the callback, so it is awaited.
        await(() -> "cancelled".equals(order().optString("status")));
    }
}
