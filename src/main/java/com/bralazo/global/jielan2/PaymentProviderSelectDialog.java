/*
 * Shows a payment sheet for one order: the goods name and display price at the top, a grid of the
 * offered payment providers, a close icon and a launch button. The providers and the order both
 * come from the options passed to the constructor. onCreate fills the views from them and hands
 * the provider list to the grid. The grid keeps the tapped provider itself, and the launch button
 * reads it only at click time and passes it to performSelect, so no callback links the two.
 */
package com.bralazo.global.jielan2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bralazo.common.log.Log;
import com.bralazo.common.utils.UiUtils;
import com.bralazo.common.utils.Utils;
import com.bralazo.sdk.global.dialog.UiElementsSelectDialog;
import com.bralazo.sdk.global.pay.IPaymentProviderSelectUiEntity;
import com.bralazo.sdk.global.pay.Order;
import com.bralazo.sdk.global.pay.PaymentProvider;
import com.bralazo.sdk.global.ui.JieLan2.R;

import java.util.List;

public class PaymentProviderSelectDialog extends UiElementsSelectDialog
{
    private final IPaymentProviderSelectUiEntity.PaymentSelectOptions mOptions;

    public PaymentProviderSelectDialog(Context context, IPaymentProviderSelectUiEntity.PaymentSelectOptions options)
    {
        super(context);

        mOptions = options;

        setDimAmount(0);
    }

    public List<PaymentProvider> getPayments()
    {
        return Utils.runIfNotNull(mOptions, options -> options.getProviders());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lmd_jielan2_payment_select_dialog);

        // Options and order may each be null; a missing goods name or price falls back to empty
        // text instead of failing.
        Order order = mOptions != null ? mOptions.getOrder() : null;
        String goodsName = order != null ? order.getGoodsName() : "";
        String price = order != null ? order.getDisplayPrice() : "";

        setLocalText(findViewById(R.id.lmd_jielan2_paymentSelectDialog_goodsNameTV), sourceResources -> {

            // A present name gets a leading space before it is formatted into the label string,
            // and a null name adds nothing.
            return getString(R.string.lmd_jielan2_goodsName, goodsName != null ? " " + goodsName : "");
        });

        UiUtils.setText(findViewById(R.id.lmd_jielan2_paymentSelectDialog_priceTV), price != null ? price : "");

        setOnClickListener(R.id.lmd_jielan2_paymentSelectDialog_closeIV, closeView -> super.dismiss());

        View paymentsView = findViewById(R.id.lmd_jielan2_paymentSelectDialog_paymentsPSVG);

        setOnClickListener(R.id.lmd_jielan2_paymentSelectDialog_launchPaymentTV, launchView -> {

            // The selection is null when nothing has been tapped yet or when the layout holds some
            // other view type, and that null is still forwarded to performSelect.
            PaymentProvider selectedProvider = paymentsView instanceof PaymentSelectViewLayout ? ((PaymentSelectViewLayout) paymentsView).getSelectedProvider() : null;

            Log.d("LMDSDK", "User click selected launch payment." + (selectedProvider != null ? selectedProvider.getProvider() : null));

            super.performSelect(selectedProvider, false);
        });

        if (paymentsView instanceof PaymentSelectViewLayout)
        {
            ((PaymentSelectViewLayout) paymentsView).setPayments(mOptions != null ? mOptions.getProviders() : null, null);
        }
    }
}
