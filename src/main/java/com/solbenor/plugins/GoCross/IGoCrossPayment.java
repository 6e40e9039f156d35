/*
 * Contract for a payment backend: set it up with a role, start an order, query products by ID, and
 * receive activity results. GoCrossPaymentBase implements it with empty bodies.
 */
package com.solbenor.plugins.GoCross;

import android.app.Activity;
import android.content.Intent;

import com.fivexgames.sdk.OS;
import com.fivexgames.sdk.pay.GCOrder;
import com.fivexgames.sdk.pay.GCRole;

import java.util.ArrayList;

public interface IGoCrossPayment
{
    void Init(Activity activity, GCRole role, boolean exTB);

    void Pay(Activity activity, GCOrder order);

    void RequestProductList(ArrayList<String> productIDs, OS channel);

    void handleResultCode(int requestCode, int resultCode, Intent data);
}
