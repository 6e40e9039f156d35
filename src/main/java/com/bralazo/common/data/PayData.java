/*
 * Mutable purchase request holder with a goods id and count plus notify address, role id, pay SDK
 * and attach strings, none validated.
 */
package com.bralazo.common.data;

public class PayData {
    /**
     * 购买商品id
     */
    public String goodsID;
    /**
     * 购买商品数量
     */
    public int goodsNum;
    public String serverNotifyAddr;
    public String roleID;
    public String pay_sdk;
    public String attach;
}
