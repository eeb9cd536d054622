/*
 * Holds the membership page data: an HTML introduction and a list of products, filled by Fastjson
 * through parseInstance. Each product keeps a numeric price and a former price as HTML text.
 */
package com.syrinor.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * The membership page (user/getVipProducts): an HTML introduction and the products, one per
 * period (1, 3, 6 and 12 months).
 */
public class VipIntroduction {

    /**
     * HTML text, meant for an HTML-capable view rather than plain setText.
     */
    private String vipIntroduction;
    /**
     * Null when the key is missing; otherwise its order is the order in the JSON.
     */
    private List<ProductVipInfosBean> productVipInfos;

    public String getVipIntroduction() {
        return vipIntroduction;
    }

    public void setVipIntroduction(String vipIntroduction) {
        this.vipIntroduction = vipIntroduction;
    }

    public List<ProductVipInfosBean> getProductVipInfos() {
        return productVipInfos;
    }

    public void setProductVipInfos(List<ProductVipInfosBean> productVipInfos) {
        this.productVipInfos = productVipInfos;
    }

    public static VipIntroduction parseInstance(String jsonStr) {
        return JSON.parseObject(jsonStr, VipIntroduction.class);
    }

    /**
     * One product: id, title, price and the struck-out former price (HTML).
     */
    public static class ProductVipInfosBean {

        private String id;
        private String title;
        /**
         * A double for display; it stays 0 when the key is missing.
         */
        private double price;
        /**
         * A String, not a number, because it carries HTML markup for the struck-out look.
         */
        private String fakePrice;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getFakePrice() {
            return fakePrice;
        }

        public void setFakePrice(String fakePrice) {
            this.fakePrice = fakePrice;
        }
    }
}
