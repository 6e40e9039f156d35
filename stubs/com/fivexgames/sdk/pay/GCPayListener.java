/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): the payment result listener.
 */
package com.fivexgames.sdk.pay;

import com.fivexgames.sdk.Errors;

public interface GCPayListener {
    void success(String payToken);

    void cancel();

    void failed(Errors errInfo);
}
