/*
 * Stand-in for Google Play Billing's BillingClient, with the Play Store account behind it kept
 * here in memory. Every one-time ("inapp") product asked for is on sale, priced in the currency
 * of the device's locale. A billing flow answers UNPAID: the buyer closes the purchase sheet and
 * the purchases listener hears USER_CANCELED. Only a test's own call to queuePurchase(productId)
 * makes the next flow for that product end bought; the purchase is then owned (and listed by
 * queryPurchasesAsync) until it is consumed. Answers come on the main thread, as the real ones do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private static final Set<String> queuedPurchases = new HashSet<>();
    private static final List<Purchase> ownedPurchases = new ArrayList<>();

    /**
     * Test hook: the next billing flow for this product ends bought, as if the user paid.
     * Nothing else makes a purchase go through.
     */
    public static synchronized void queuePurchase(String productId) {
        queuedPurchases.add(productId);
    }

    /** The purchases bought and not yet consumed. */
    public static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(ownedPurchases);
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;
        private boolean autoServiceReconnection;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            pendingPurchasesParams = params;
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            autoServiceReconnection = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Unlike Play Billing, build does not require enablePendingPurchases; only the listener is
         * checked.
         */
        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        // Setup always succeeds here; the real client can report a failed or unavailable billing
        // service.
        post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, "Billing service connected"));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        List<UnfetchedProduct> unfetched = new ArrayList<>();
        if (!ready) {
            post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"),
                    new QueryProductDetailsResult(found, unfetched)));
            return;
        }
        for (QueryProductDetailsParams.Product product : params.productList) {
            if (ProductType.INAPP.equals(product.productType) && product.productId != null && !product.productId.isEmpty()) {
                found.add(new ProductDetails(product.productId,
                        new ProductDetails.OneTimePurchaseOfferDetails(localCurrency(), "offer." + product.productId)));
            } else {
                unfetched.add(new UnfetchedProduct(product.productId, product.productType));
            }
        }
        post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""),
                new QueryProductDetailsResult(found, unfetched)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        if (params.productDetailsParamsList.isEmpty() || params.productDetailsParamsList.get(0).productDetails == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No product details given");
        }
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        synchronized (BillingClient.class) {
            for (Purchase owned : ownedPurchases) {
                if (owned.productId.equals(productId)) {
                    post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                            result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned"), null));
                    return result(BillingResponseCode.OK, "");
                }
            }
            if (queuedPurchases.remove(productId)) {
                Purchase purchase = new Purchase(productId, "purchase." + UUID.randomUUID(), System.currentTimeMillis(),
                        new AccountIdentifiers(params.obfuscatedAccountId, params.obfuscatedProfileId));
                ownedPurchases.add(purchase);
                System.out.println("Billing: " + productId + " bought");
                post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                        result(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
                return result(BillingResponseCode.OK, "");
            }
        }
        System.out.println("Billing: " + productId + " not bought, user closed the purchase sheet");
        post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                result(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!ready) {
            post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"),
                    new ArrayList<>()));
            return;
        }
        List<Purchase> purchases = ProductType.INAPP.equals(params.productType) ? ownedPurchases() : new ArrayList<>();
        post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult answer;
        if (!ready) {
            answer = result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        } else {
            answer = result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
            synchronized (BillingClient.class) {
                for (Iterator<Purchase> it = ownedPurchases.iterator(); it.hasNext(); ) {
                    if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                        it.remove();
                        answer = result(BillingResponseCode.OK, "");
                        break;
                    }
                }
            }
        }
        BillingResult consumed = answer;
        post(() -> listener.onConsumeResponse(consumed, params.purchaseToken));
    }

    private static String localCurrency() {
        try {
            return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            return "USD";
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
