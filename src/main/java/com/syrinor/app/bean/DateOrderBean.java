package com.syrinor.app.bean;

import com.syrinor.app.net.AppUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One date of "my dates" (userOrder/findAllUserOrder with isMineState): the date, the current
 * user's side of it and the publisher's profile from createUserInfo.
 */
public class DateOrderBean {

    private String id;
    private String userId;
    private String userName;
    private String nickName;
    private String avatar;
    private String sex;
    private String age;
    private String height;
    private String weight;
    //会员类型
    private String memberType;
    private String distance;
    private String price;
    private String orderRequire;
    private String content;
    private String position;
    private String time;
    private String createTime;
    private String state;
    private String isMyApply;
    private String createUserIsComment;
    private String applyUserIsComment;
    private String faceToFaceCode;
    private String phone;
    private String qq;
    private String weixin;

    public String getId() {
        return id;
    }

    /**
     * The publisher's user id.
     */
    public String getUserId() {
        return userId;
    }

    /** The chat (IM) user name of the user in createUserInfo. */
    public String getUserName() {
        return userName;
    }

    /**
     * The publisher's nickname, or "匿名用户" for an anonymous date.
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * The publisher's avatar as a full address.
     */
    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    /**
     * The height with its unit ("165cm"), or "" when not given.
     */
    public String getHeight() {
        return height;
    }

    /**
     * The weight with its unit ("50kg"), or "" when not given.
     */
    public String getWeight() {
        return weight;
    }

    public String getMemberType() {
        return memberType;
    }

    public String getDistance() {
        return distance;
    }

    public String getPrice() {
        return price;
    }

    public String getOrderRequire() {
        return orderRequire;
    }

    public String getContent() {
        return content;
    }

    public String getPosition() {
        return position;
    }

    public String getTime() {
        return time;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getState() {
        return state;
    }

    /**
     * "1" when the current user applied, "0" when the current user published the date.
     */
    public String getIsMyApply() {
        return isMyApply;
    }

    public String getCreateUserIsComment() {
        return createUserIsComment;
    }

    public String getApplyUserIsComment() {
        return applyUserIsComment;
    }

    public String getFaceToFaceCode() {
        return faceToFaceCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }

    public String getWeixin() {
        return weixin;
    }

    /**
     * Text fields that are missing read as ""; createUserInfo must be present.
     */
    public static DateOrderBean parseInstance(JSONObject jsonObject) throws JSONException {
        DateOrderBean bean = new DateOrderBean();
        bean.id = jsonObject.optString("id");
        bean.price = jsonObject.optString("price");
        bean.orderRequire = jsonObject.optString("orderRequire");
        bean.content = jsonObject.optString("content");
        bean.position = jsonObject.optString("position");
        bean.time = jsonObject.optString("time");
        bean.createTime = jsonObject.optString("orderTime");
        bean.state = jsonObject.optString("state");
        bean.isMyApply = jsonObject.optString("isMyApply");
        bean.createUserIsComment = jsonObject.optString("createUserIsComment");
        bean.applyUserIsComment = jsonObject.optString("applyUserIsComment");
        bean.faceToFaceCode = jsonObject.optString("faceToFaceCode");
        bean.phone = jsonObject.optString("phone");
        bean.qq = jsonObject.optString("qq");
        bean.weixin = jsonObject.optString("weixin");
        bean.distance = jsonObject.optString("dis");

        JSONObject user = jsonObject.getJSONObject("createUserInfo");
        bean.userId = user.optString("id");
        bean.userName = user.optString("userName");
        if (jsonObject.optString("isAnonymity").equals("1")) {
            bean.nickName = "匿名用户";
        } else {
            bean.nickName = user.optString("nickName");
        }
        bean.avatar = AppUrls.img + user.optString("photo");
        bean.sex = user.optString("sex");
        bean.age = user.optString("age");
        String height = user.optString("height").trim();
        String weight = user.optString("weight").trim();
        bean.height = height.equals("") ? "" : height + "cm";
        bean.weight = weight.equals("") ? "" : weight + "kg";
        bean.memberType = user.optString("memberType");
        return bean;
    }
}
