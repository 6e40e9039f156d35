/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): payment through Google Play. No store is
 * behind it: every payment is answered unpaid (failed) through the listener given at init, and a
 * product query knows no price.
 */
package com.fivexgames.sdk.pay.google;

import android.app.Activity;

import com.fivexgames.sdk.Errors;
import com.fivexgames.sdk.GCError;
import com.fivexgames.sdk.pay.GCOrder;
import com.fivexgames.sdk.pay.GCPayListener;
import com.fivexgames.sdk.pay.GCProduct;
import com.fivexgames.sdk.pay.GCProductListener;
import com.fivexgames.sdk.pay.GCRole;

import java.util.ArrayList;
import java.util.List;

public class GCPayGoogle {
    public static final GCPayGoogle INSTANCE = new GCPayGoogle();

    private GCPayListener listener;

    public void init(Activity activity, GCRole role, GCPayListener listener) {
        this.listener = listener;
    }

    public void start(Activity activity, GCOrder order) {
        if (listener == null) {
            return;
        }
        listener.failed(new Errors(GCError.Unknown, "not paid: no store to pay " + order.productId, 402L));
    }

    public void queryProducts(List<String> productIDs, GCProductListener listener) {
        List<GCProduct> products = new ArrayList<>();
        for (String id : productIDs) {
            if (id == null || id.isEmpty()) {
                listener.failed(new Errors(GCError.Unknown, "empty product id", 400L));
                return;
            }
            products.add(new GCProduct(id, null));
        }
        listener.success(products);
    }
}
