/*
 * Wraps an order JSON object with typed accessors. The setters write keys through put and return
 * an Order, which allows chained calls. Goods, currency, role and attach details come from a
 * nested "channel_response" object read through ChannelResponse. When that object is absent these
 * give null or the caller's default. A nested "third_pay_method" object holds payment-method data
 * such as a jump URL and a MyCard auth code. getDisplayPrice combines the channel total with the
 * currency symbol.
 */
package com.bralazo.sdk.global.pay;

import com.bralazo.common.data.LmdJsonObject;
import com.bralazo.common.utils.Utils;

import java.util.Locale;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class Order extends LmdJsonObject {

    public Order(JSONObject json) {
        super(json);
    }

    /**
     * 渠道返回的总价
     *
     * @param price 默认价格
     *
     * @return 渠道返回的总价，没有时为默认价格
     */
    public long getTotalPrice(long price) {
        // The default is used when channel_response is absent or lacks total_price. For example,
        // getTotalPrice(0) with no channel_response returns 0.
        ChannelResponse response = getChannelResponse();
        return response != null ? response.getTotalPrice(price) : price;
    }

    public ThirdPayMethod getThirdPayMethod() {
        return super.optJSONObject("third_pay_method", ThirdPayMethod::new);
    }

    public String getPaySdk() {
        return super.optString("pay_sdk", null);
    }

    public Order setPaySdk(String paySdk) {
        return super.put(this, "pay_sdk", paySdk);
    }

    public Order setCurrency(String currency) {
        return super.put(this, "currency", currency);
    }

    public ChannelResponse getChannelResponse() {
        // Every accessor below null-checks this result before use, so a missing channel_response
        // never throws here.
        return super.optJSONObject("channel_response", ChannelResponse::new);
    }

    public long getCreateTime() {
        // -1 is returned when create_time is missing.
        return super.optLong("create_time", -1);
    }

    public String getPayType() {
        return super.optString("pay_type", null);
    }

    public Order setProductId(String productId) {
        return super.put(this, "product_id", productId);
    }

    public String getProductId() {
        return super.optString("product_id", null);
    }

    public String getGoodsId() {
        // These fields are read only from channel_response and are null without it. getCurrency
        // reads the channel's currency, not the top-level "currency" key that setCurrency writes.
        return Utils.runIfNotNull(getChannelResponse(), ChannelResponse::getGoodsId);
    }

    public String getOutTradeNo() {
        return super.optString("out_trade_no", null);
    }

    public String getCurrency() {
        return Utils.runIfNotNull(getChannelResponse(), ChannelResponse::getCurrency);
    }

    public String getRoleId() {
        return Utils.runIfNotNull(getChannelResponse(), ChannelResponse::getRoleId);
    }

    public String getGoodsName() {
        return Utils.runIfNotNull(getChannelResponse(), ChannelResponse::getGoodsName);
    }

    public String getCurrencySymbol() {
        return Utils.runIfNotNull(getChannelResponse(), ChannelResponse::getCurrencySymbol);
    }

    public String getDisplayPrice() {
        // The total is formatted as a float with two decimals in the device locale, with no
        // scaling. For example, total_price 499 with symbol "$" gives "$499.00" in a dot-decimal
        // locale. A missing total gives "0.00", and a null symbol leaves no prefix.
        String price = String.format(Locale.getDefault(), "%.2f", 1f * getTotalPrice(0));
        String currency = getCurrencySymbol();
        return (currency == null ? "" : currency) + price;
    }

    public int getGoodsNumber(int number) {
        ChannelResponse response = getChannelResponse();
        // number is returned when there is no channel_response or no goods_num in it.
        return response != null ? response.getGoodsNumber(number) : number;
    }

    public String getAttach() {
        return Utils.runIfNotNull(getChannelResponse(), ChannelResponse::getAttach);
    }

    public String getServerNotifyAddress() {
        // Uses a camelCase key, unlike the snake_case keys elsewhere in the order.
        return super.optString("serverNotifyAddress", null);
    }

    public Order setServerNotifyAddress(String serverNotifyAddress) {
        return super.put(this, "serverNotifyAddress", serverNotifyAddress);
    }

    public static class ThirdPayMethod extends LmdJsonObject {

        public ThirdPayMethod(JSONObject json) {
            super(json);
        }

        public String getJumpUrl() {
            return super.optString("jump_url", null);
        }

        // MY CARD
        public String getMyCardAuthCode() {
            return super.optString("mycard_auth_code", null);
        }
    }

    public static class ChannelResponse extends LmdJsonObject {

        public ChannelResponse(JSONObject json) {
            super(json);
        }

        public String getGoodsId() {
            return super.optString("goods_id", null);
        }

        public String getGoodsName() {
            return super.optString("goods_name", null);
        }

        public int getGoodsNumber(int number) {
            return super.optInt("goods_num", number);
        }

        public long getTotalPrice(long price) {
            return super.optLong("total_price", price);
        }

        public String getCurrency() {
            return super.optString("currency", null);
        }

        public String getCurrencySymbol() {
            // This key is camelCase too, while the other channel keys are snake_case.
            return super.optString("currencySymbol", null);
        }

        public String getRoleId() {
            return super.optString("role_id", null);
        }

        public String getAttach() {
            return super.optString("attach", null);
        }
    }
}
