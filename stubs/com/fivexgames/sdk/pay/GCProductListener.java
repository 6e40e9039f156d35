/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): the product query listener.
 */
package com.fivexgames.sdk.pay;

import com.fivexgames.sdk.Errors;

import java.util.List;

public interface GCProductListener {
    void success(List<GCProduct> products);

    void failed(Errors errInfo);
}
