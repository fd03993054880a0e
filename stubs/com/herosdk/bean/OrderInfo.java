/*
 * Stand-in for the channel SDK's order bean: holds what the game sets; toString lists it.
 */
package com.herosdk.bean;

public class OrderInfo {
    private String goodsId, goodsName, goodsDesc, cpOrderId, sdkOrderId, callbackUrl;
    private double amount, price;
    private int count;

    public void setGoodsId(String v) { goodsId = v; }
    public void setGoodsName(String v) { goodsName = v; }
    public void setGoodsDesc(String v) { goodsDesc = v; }
    public void setCpOrderId(String v) { cpOrderId = v; }
    public void setSdkOrderId(String v) { sdkOrderId = v; }
    public void setCallbackUrl(String v) { callbackUrl = v; }
    public void setAmount(double v) { amount = v; }
    public void setCount(int v) { count = v; }
    public void setPrice(double v) { price = v; }
    public String getCpOrderId() { return cpOrderId; }
    public String getSdkOrderId() { return sdkOrderId; }
    public double getAmount() { return amount; }

    @Override
    public String toString() {
        return goodsId + "," + goodsName + "," + goodsDesc + "," + cpOrderId + "," + sdkOrderId + ","
                + amount + "," + count + "," + price + "," + callbackUrl;
    }
}
