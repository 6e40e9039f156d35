/*
 * Holds one Order together with an OnFinish callback typed for LmdServerData, both fixed at
 * construction.
 */
package com.bralazo.global.google.pay;

import com.bralazo.common.data.LmdServerData;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.pay.Order;

class BuyingOrder {
    final Order mOrder;
    final OnFinish<LmdServerData> mOnFinish;

    public BuyingOrder(Order order, OnFinish<LmdServerData> onFinish) {
        mOrder = order;
        mOnFinish = onFinish;
    }
}
