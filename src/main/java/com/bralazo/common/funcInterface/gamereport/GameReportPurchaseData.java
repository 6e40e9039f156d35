/*
 * Purchase report payload that can be duplicated field by field and converted to and from JSON
 * through Gson. ToJSONObject re-parses the Gson output into an org.json object.
 */
package com.bralazo.common.funcInterface.gamereport;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class GameReportPurchaseData {
    public String productName; //商品的名称,如:红药水
    public String productId; //商品id
    public String productType; //商品类别,可以是道具类，包月，或者礼包（或者Product 或者 Limit_future ( 期货限购 )）
    public String OrderId; //订单Id
    public String roleId; //角色id
    public int productNum; //购买数量
    public String currency; //货币类型
    public double payAmount; //实际价格
    public boolean success;
    public int price_int;

    public GameReportPurchaseData Copy(){
        GameReportPurchaseData data = new GameReportPurchaseData();
        data.productName = this.productName; //商品的名称,如:红药水
        data.productId = this.productId; //商品id
        data.productType = this.productType; //商品类别,可以是道具类，包月，或者礼包（或者Product 或者 Limit_future ( 期货限购 )）
        data.OrderId = this.OrderId; //订单Id
        data.currency = this.currency; //货币类型
        data.productNum = this.productNum; //购买数量
        data.payAmount = this.payAmount; //实际价格
        data.price_int = this.price_int;
        data.success = this.success;
        return data;
    }


    public String ToJson(){
        return ToJSONObject().toString();
    }

    /**
     * Gson writes public fields by name, so keys match field names such as OrderId and price_int.
     * Null strings are omitted by default, while primitives always appear with their values, for
     * example productNum as 0. If the Gson output cannot be parsed, the result is null.
     */
    public JSONObject ToJSONObject(){
        Gson gson = new Gson();
        String jsonString = gson.toJson(this);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Fields missing from the input keep their Java defaults, such as 0 for payAmount.
     */
    public static GameReportPurchaseData FromJson(String json){
        Gson gson = new Gson();
        return gson.fromJson(json, GameReportPurchaseData.class);
    }
}
