package com.bralazo.global.google;

import com.android.billingclient.api.BillingClient;
import com.bralazo.global.IntegrationTestBase;
import com.bralazo.sdk.CSharpPlatformBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import lmdserver.AccountRoutes;
import lmdserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GooglePayTest extends IntegrationTestBase {

    /**
     * Every test pays as a visitor that logged in without error.
     */
    @Before
    public void loginAsVisitor() throws Exception {
        initApp();
        assertNull(loginWith("tourist", 0).error);
    }

    /**
     * Takes the first order the server holds; only tests that create a single order use it.
     */
    private JSONObject order() {
        return server.orders.values().iterator().next();
    }

    /**
     * Google's side of the receipt check: the order counts as paid with Google when the purchase
     * token is one the Play account (the billing stand-in) holds for the order.
     */
    @SuppressWarnings("unchecked")
    private void googleKnowsThePurchases() throws Exception {
        // The earlier handler is kept and called after the marking, so the server's own check
        // still decides the order status. This override only adds provider_paid.
        PlatformServer.Route verify = ((Map<String, PlatformServer.Route>) get(PlatformServer.class, server, "routes")).get("/trade/verifyGoogleReceipt");
        server.route("/trade/verifyGoogleReceipt", call -> {
            JSONObject order = server.orders.get(call.body.optString("lmd_order_no"));
            String token = call.body.optString("purchase_token");
            // Both the token and the profile id must match, so a purchase made for another order
            // never marks this one.
            if (order != null && BillingClient.ownedPurchases().stream().anyMatch(p -> p.getPurchaseToken().equals(token)
                    && order.optString("out_trade_no").equals(p.getAccountIdentifiers().getObfuscatedProfileId()))) {
                order.put("provider_paid", true);
            }
            return verify.handle(call);
        });
    }

    @Test
    public void purchaseIsVerifiedWithTheServerAndConsumed() throws Exception {
        googleKnowsThePurchases();
        // With no queued purchase the sheet closes, as in closedPurchaseSheetCancelsTheOrder.
        BillingClient.queuePurchase("gem_60");
        Result pay = pay("google");
        await(pay::done);
        assertTrue(pay.finished);
        assertEquals("paid", order().getString("status"));
        // Consumption runs after the payment callback, so it is awaited.
        await(() -> BillingClient.ownedPurchases().isEmpty());
    }

    @Test
    public void closedPurchaseSheetCancelsTheOrder() throws Exception {
        Result pay = pay("google");
        await(pay::done);
        assertEquals(Integer.valueOf(4001), pay.error);
        await(() -> "cancelled".equals(order().optString("status")));
    }

    @Test
    public void itemStillOwnedFailsTheNextPayment() throws Exception {
        // googleKnowsThePurchases is not called, so the server refuses the receipt and the
        // purchase stays owned.
        BillingClient.queuePurchase("gem_60");
        Result refused = pay("google");
        await(refused::done);
        assertEquals(1, BillingClient.ownedPurchases().size());
        // The refusal leaves a dialog open; it is closed before the second payment of the same
        // item.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        Result owned = pay("google");
        await(owned::done);
        // The payment of the item that is still owned is expected to fail with 4999.
        assertEquals(Integer.valueOf(4999), owned.error);
    }

    @Test
    public void purchaseTheServerRefusedIsCompletedByQueryUncompleteOrder() throws Exception {
        BillingClient.queuePurchase("gem_60");
        Result pay = pay("google");
        await(pay::done);
        assertEquals(Integer.valueOf(AccountRoutes.ERR_PAY_CHECK_RECEIPT_FAIL), pay.error);
        assertEquals(1, BillingClient.ownedPurchases().size());
        assertEquals("created", order().getString("status"));

        // The check is installed only now, so the first verification failed and this one passes.
        googleKnowsThePurchases();
        // The pending purchase is found again and verified, then consumed, without a new payment.
        CSharpPlatformBridge.QueryUncompleteOrder();
        await(() -> BillingClient.ownedPurchases().isEmpty());
        assertEquals("paid", order().getString("status"));
    }
}
