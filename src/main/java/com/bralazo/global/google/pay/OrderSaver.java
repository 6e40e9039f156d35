package com.bralazo.global.google.pay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.bralazo.common.data.UserData;
import com.bralazo.common.log.Log;
import com.bralazo.sdk.LoginManager;
import com.bralazo.sdk.global.pay.Order;

class OrderSaver {
    private SharedPreferences mPreferences;

    /**
     * The "GpOrders" preferences are opened on the first call with a non-null context and then
     * cached; until then the method returns null.
     */
    public SharedPreferences getPreferences(Context context) {
        if (null == mPreferences && null != context) {
            mPreferences = context.getSharedPreferences("GpOrders", Context.MODE_PRIVATE);
        }

        return mPreferences;
    }

    public boolean savePurchase(Activity activity, Order order, BillingFlowParams.Builder builder) {
        UserData userData = LoginManager.getInstance().getLoginUser();
        String uid = null != userData ? userData.getUid() : null;
        String orderId = null != order ? order.getOutTradeNo() : null;
        // Without an order id nothing is set and false is returned, since the purchase could not
        // be traced back to its order.
        if (null == orderId ||orderId.isEmpty()) {
            Log.e("LMDSDK", "Fail save order purchase while lmdOrderId invalid.");
            return false;
        }
        if (null == builder) {
            Log.e("LMDSDK", "Fail save order purchase while BillingFlowParams.Builder invalid.");
            return false;
        }
        builder.setObfuscatedProfileId(orderId);
        // A missing uid only logs a warning and still returns true, leaving the account id unset.
        if(null == uid || uid.isEmpty()) {
            Log.w("LMDSDK", "Warning save order purchase while uid invalid.");
        }
        else {
            builder.setObfuscatedAccountId(uid);
        }
        return true;
    }

    public void delete(Activity activity, Purchase purchase) {
    }

    public String getPurchaseLmdOrderId(Activity activity, Purchase purchase) {
        AccountIdentifiers accountIdentifiers = null != purchase ? purchase.getAccountIdentifiers() : null;
        // The log records only whether the purchase itself was present.
        if (null == accountIdentifiers) {
            Log.e("LMDSDK", "Fail get purchase lmdOrderId while purchase invalid.purchase=" + (null != purchase));
            return null;
        }
        String lmdOrderId = accountIdentifiers.getObfuscatedProfileId();
        if (null == lmdOrderId || lmdOrderId.isEmpty()) {
            Log.w("LMDSDK", "Warning get purchase lmdOrderId.");
            return null;
        }
        return lmdOrderId;
    }
}
