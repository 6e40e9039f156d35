/*
 * Declares the UI entity that lets the user choose a payment method for an order. The caller
 * bundles the order with the candidate PaymentProviders in PaymentSelectOptions and receives the
 * chosen element through OnSelect.
 */
package com.bralazo.sdk.global.pay;

import android.app.Activity;

import com.bralazo.sdk.global.core.IGlobalEntity;
import com.bralazo.sdk.global.core.IUiElement;
import com.bralazo.sdk.global.core.OnSelect;

import java.util.List;

public interface IPaymentProviderSelectUiEntity extends IGlobalEntity {

    class PaymentSelectOptions {
        private final Order mOrder;
        private final List<PaymentProvider> mProviders;



        /**
         * Stores the list reference as given, so later changes to that list show through
         * getProviders.
         */
        public PaymentSelectOptions(Order order, List<PaymentProvider> providers) {
            mOrder = order;
            mProviders = providers;
        }

        public Order getOrder() {
            return mOrder;
        }



        public List<PaymentProvider> getProviders() {
            return mProviders;
        }
    }

    /**
     * The choice arrives as an IUiElement, which PaymentProvider extends.
     */
    void selectPayment(Activity context, PaymentSelectOptions selectOptions, OnSelect<IUiElement> onSelect);
}
