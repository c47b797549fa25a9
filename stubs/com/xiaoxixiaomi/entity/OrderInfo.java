// Stand-in for the channel SDK (can't be had): an order to pay.
package com.xiaoxixiaomi.entity;

public class OrderInfo {
    private String cpOrderID, goodsName, goodsID, goodsDesc, extrasParams;
    private int count, amount, price;

    public void setCpOrderID(String v) { cpOrderID = v; }
    public void setGoodsName(String v) { goodsName = v; }
    public void setCount(int v) { count = v; }
    public void setAmount(int v) { amount = v; }
    public void setPrice(int v) { price = v; }
    public void setGoodsID(String v) { goodsID = v; }
    public void setGoodsDesc(String v) { goodsDesc = v; }
    public void setExtrasParams(String v) { extrasParams = v; }

    public String getCpOrderID() { return cpOrderID; }
    public String getGoodsName() { return goodsName; }
    public int getCount() { return count; }
    public int getAmount() { return amount; }
    public String getGoodsID() { return goodsID; }
    public String getExtrasParams() { return extrasParams; }
}
