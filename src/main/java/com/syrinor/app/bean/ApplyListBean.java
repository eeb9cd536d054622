package com.syrinor.app.bean;

import com.syrinor.app.net.AppUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One application to a date (userOrder/findAllUserOrderApply): the contact details the applicant
 * left and the applicant's profile from createUserInfo.
 */
public class ApplyListBean {

    private String id;
    private String nickname;
    private String icon;
    private String sex;
    private String age;
    private String height;
    private String weight;
    //会员类型
    private String memberType;
    private String dis;
    private String weixin;
    private String qq;
    private String phone;
    private String intervalMin;

    /**
     * The application's id.
     */
    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * The applicant's avatar as a full address.
     */
    public String getIcon() {
        return icon;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getMemberType() {
        return memberType;
    }

    public String getDis() {
        return dis;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getQq() {
        return qq;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The time left to choose, a whole number as text.
     */
    public String getIntervalMin() {
        return intervalMin;
    }

    /**
     * Text fields that are missing read as ""; createUserInfo must be present.
     */
    public static ApplyListBean parseInstance(JSONObject jsonObject) throws JSONException {
        ApplyListBean bean = new ApplyListBean();
        bean.id = jsonObject.optString("id");
        bean.dis = jsonObject.optString("dis");
        bean.weixin = jsonObject.optString("weixin");
        bean.qq = jsonObject.optString("qq");
        bean.phone = jsonObject.optString("phone");
        bean.intervalMin = jsonObject.optString("intervalMin", "0");
        JSONObject user = jsonObject.getJSONObject("createUserInfo");
        bean.nickname = user.optString("nickName");
        bean.icon = AppUrls.img + user.optString("photo");
        bean.sex = user.optString("sex");
        bean.age = user.optString("age");
        bean.height = user.optString("height");
        bean.weight = user.optString("weight");
        bean.memberType = user.optString("memberType");
        return bean;
    }
}
