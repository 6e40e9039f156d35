/*
 * Contract for a payment method. A provider initializes, creates an order on the server under its
 * provider name, pays that order and handles incomplete orders. The string constants name the
 * known providers.
 */
package com.bralazo.sdk.global.pay;

import android.app.Activity;

import com.bralazo.common.data.LmdServerData;
import com.bralazo.sdk.global.core.IUiElement;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.http.Apis;

public interface PaymentProvider extends IUiElement {

    String WECHAT = "wechat";
    String GOOGLE = "google";
    String MY_CARD = "mycard";
    String ONE_STORE = "oneStore";


    void init(Activity context, OnFinish<Void> onFinish);

    default void createOrder(Activity context, Order order, OnFinish<Order> onFinish) {
        // By default the order goes to the server API tagged with getProvider(). Implementations
        // may override this.
        Apis.createProviderOrder(context, getProvider(), order, onFinish);
    }

    void payment(Activity context, Order order, OnFinish<LmdServerData> onFinish);

    void queryIncompleteOrder(Activity context, OnFinish<Void> onFinish);

    boolean isInitialed();

    String getProvider();
}
