/*
 * Holds a price and the payment types the server accepts for it, filled by Fastjson through
 * parseInstance.
 */
package com.syrinor.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * A price and the ways it may be paid (userOrder/getUserPriceAndPayType): "WechatPay", "AliPay",
 * "BalancePay", "BonusPay".
 */
public class UserPriceBean {

    private double price;
    /**
     * Payment type names as strings, such as "AliPay"; callers check membership with contains. It
     * is null when the key is missing.
     */
    private List<String> acceptedPayTypes;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public List<String> getAcceptedPayTypes() {
        return acceptedPayTypes;
    }

    public void setAcceptedPayTypes(List<String> acceptedPayTypes) {
        this.acceptedPayTypes = acceptedPayTypes;
    }

    public static UserPriceBean parseInstance(String jsonStr) {
        return JSON.parseObject(jsonStr, UserPriceBean.class);
    }
}
