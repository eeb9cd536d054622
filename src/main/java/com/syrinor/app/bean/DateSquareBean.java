/*
 * Built only by parseInstance from an org.json object, since the bean has getters but no setters.
 * Top-level keys give the date itself, createUserInfo gives the publisher's profile and
 * userOrderPhoto gives the photos. Along the way it prepends the image host to the avatar, adds
 * units to height and weight, and replaces the nickname of an anonymous date. Missing text keys
 * read as "", but a missing createUserInfo or userOrderPhoto throws JSONException.
 */
package com.syrinor.app.bean;

import com.syrinor.app.net.AppUrls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One published date of the square's date list and of a user's own dates
 * (userOrder/findAllUserOrder, userOrder/findOneUserOrder). The publisher's profile comes from
 * createUserInfo.
 */
public class DateSquareBean {

    private String id;
    private String userId;
    private String nickName;
    private String avatar;
    private String sex;
    private String age;
    private String height;
    private String weight;
    //会员类型
    private String memberType;
    /**
     * An int read with optInt, so it is 0 when the key is missing.
     */
    private int certificationState;
    private String distance;
    private boolean nameless;
    private String price;
    private String orderRequire;
    private String content;
    private String sameSex;
    private String position;
    private String time;
    private String createTime;
    private String orderType;
    private String isMyApply;
    private String weixin;
    private String qq;
    private String phone;
    /**
     * Filled in the same loop as photoIds, one entry per photo, so index i in both lists is the
     * same photo.
     */
    private ArrayList<String> photoUrls;
    private ArrayList<String> photoIds;

    public String getId() {
        return id;
    }

    /**
     * The publisher's user id.
     */
    public String getUserId() {
        return userId;
    }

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

    public int getCertificationState() {
        return certificationState;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * True for an anonymous date (isAnonymity "1").
     */
    public boolean isNameless() {
        return nameless;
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

    /**
     * "1" when applicants of the same sex are accepted.
     */
    public String getSameSex() {
        return sameSex;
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

    /**
     * "1" paid date, "2" charged date.
     */
    public String getOrderType() {
        return orderType;
    }

    public String getIsMyApply() {
        return isMyApply;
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
     * Photo paths without the host, in the order of userOrderPhoto.
     */
    public ArrayList<String> getPhotoUrls() {
        return photoUrls;
    }

    public ArrayList<String> getPhotoIds() {
        return photoIds;
    }

    /**
     * Text fields that are missing read as ""; createUserInfo and userOrderPhoto must be present.
     */
    public static DateSquareBean parseInstance(JSONObject jsonObject) throws JSONException {
        DateSquareBean bean = new DateSquareBean();
        bean.id = jsonObject.optString("id");
        bean.price = jsonObject.optString("price");
        bean.orderRequire = jsonObject.optString("orderRequire");
        bean.content = jsonObject.optString("content");
        bean.sameSex = jsonObject.optString("isSameSex");
        bean.position = jsonObject.optString("position");
        bean.time = jsonObject.optString("time");
        // The creation time comes from the key orderTime, not createTime.
        bean.createTime = jsonObject.optString("orderTime");
        bean.orderType = jsonObject.optString("orderType");
        bean.isMyApply = jsonObject.optString("isMyApply");
        bean.weixin = jsonObject.optString("weixin");
        bean.qq = jsonObject.optString("qq");
        bean.phone = jsonObject.optString("phone");
        // The distance is read from the key dis.
        bean.distance = jsonObject.optString("dis");
        // Only the exact string "1" marks a date anonymous; a missing key reads as "" and gives
        // false. Set here because nickName below depends on it.
        bean.nameless = jsonObject.optString("isAnonymity").equals("1");

        // Throws JSONException when createUserInfo is missing, after the top-level fields were
        // already read, so no bean is returned.
        JSONObject user = jsonObject.getJSONObject("createUserInfo");
        bean.userId = user.optString("id");
        // For an anonymous date the real nickname is never stored, though userId and the avatar
        // still are.
        bean.nickName = bean.nameless ? "匿名用户" : user.optString("nickName");
        // Plain concatenation: a photo of "a.jpg" gives AppUrls.img + "a.jpg", and a missing photo
        // gives just AppUrls.img.
        bean.avatar = AppUrls.img + user.optString("photo");
        bean.sex = user.optString("sex");
        bean.age = user.optString("age");
        // Trimmed first, so a value of only spaces counts as not given. For example, " 165 "
        // becomes "165cm" and "  " becomes "".
        String height = user.optString("height").trim();
        String weight = user.optString("weight").trim();
        bean.height = height.equals("") ? "" : height + "cm";
        bean.weight = weight.equals("") ? "" : weight + "kg";
        bean.memberType = user.optString("memberType");
        // optInt also accepts a numeric string such as "2"; a missing key or a non-number gives 0.
        bean.certificationState = user.optInt("certificationState");

        // Both lists start empty, so an empty userOrderPhoto array gives empty lists rather than
        // null.
        bean.photoUrls = new ArrayList<>();
        bean.photoIds = new ArrayList<>();
        // Throws JSONException when userOrderPhoto is missing or is not an array, and the whole
        // parse then fails.
        JSONArray photos = jsonObject.getJSONArray("userOrderPhoto");
        for (int i = 0; i < photos.length(); i++) {
            JSONObject photo = photos.getJSONObject(i);
            // Unlike the avatar above, no host is prepended here.
            bean.photoUrls.add(photo.optString("photoUrl"));
            // Added in the same loop step as the URL, so photoUrls.get(i) and photoIds.get(i)
            // always describe the same photo.
            bean.photoIds.add(photo.optString("id"));
        }
        return bean;
    }
}
