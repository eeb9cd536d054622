/*
 * Turns one order object from the server's JSON into a display bean. It holds the publisher's
 * profile, the order terms, contact fields, pictures and a status label chosen from the state code
 * and the isMyApply code. parseInstance reads every key it needs before returning, so a missing
 * key throws JSONException and no bean comes back. Several fields are derived rather than copied:
 * info joins age, weight and height; content joins time and text; state holds a label while
 * stateCode keeps the raw code; and nickname is replaced for anonymous orders. setIcon prefixes
 * AppUrls.img, so it expects the bare photo value.
 */
package com.syrinor.app.bean;

import com.syrinor.app.net.AppUrls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SquareBean {
    /**
     * 广场返回数据====================
     */

    private String icon;
    private String nickname;
    private String dis;
    /**
     * Holds the plain order content text, the same value that follows the time inside content.
     */
    private String biaoqian;
    private String hight;
    private String weight;

    /**
     * A display label, not the raw code. parseInstance sets it to a fixed string chosen from the
     * codes, or leaves it null when no case matches.
     */
    private String state;//状态
    private String time;
    private String stateCode;//状态码
    //定金
    private String cashDeposit;
    //信息（年龄+体重+身高）
    private String info;
    //时间+内容
    private String content;
    private String createtime;
    private String phone;
    private String qq;

    private String weixin;


    private String address;

    private String yaoqiu;
    private String price;
    private String code;

    private String id;
    private String applyUserCount;
    /**
     * Raw relation code: parseInstance treats "1" as the applicant case and "2" as overriding the
     * whole status label.
     */
    private String isMyApply;

    //性别
    private String sex;
    //认证状态
    private String shiming;

    //会员状态
    private String member;

    private ArrayList<String> imgIds;

    private ArrayList<String> photos;

    private String isSameSex;
    /**
     * Raw flags compared with "1" to decide whether a met order counts as already rated, one flag
     * for the publisher and one for the applicant.
     */
    private String createUserIsComment;
    private String applyUserIsComment;


    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCreateUserIsComment() {
        return createUserIsComment;
    }

    public void setCreateUserIsComment(String createUserIsComment) {
        this.createUserIsComment = createUserIsComment;
    }

    public String getApplyUserIsComment() {
        return applyUserIsComment;
    }

    public void setApplyUserIsComment(String applyUserIsComment) {
        this.applyUserIsComment = applyUserIsComment;
    }

    public String getIsSameSex() {
        return isSameSex;
    }

    public void setIsSameSex(String isSameSex) {
        this.isSameSex = isSameSex;
    }

    public ArrayList<String> getImgIds() {
        return imgIds;
    }

    public void setImgIds(ArrayList<String> imgIds) {
        this.imgIds = imgIds;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHight() {
        return hight;
    }

    public void setHight(String hight) {
        this.hight = hight;
    }


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }


    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getCashDeposit() {
        return cashDeposit;
    }

    public void setCashDeposit(String cashDeposit) {
        this.cashDeposit = cashDeposit;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBiaoqian() {
        return biaoqian;
    }

    public void setBiaoqian(String biaoqian) {
        this.biaoqian = biaoqian;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApplyUserCount() {
        return applyUserCount;
    }

    public void setApplyUserCount(String applyUserCount) {
        this.applyUserCount = applyUserCount;
    }

    public String getIsMyApply() {
        return isMyApply;
    }

    public void setIsMyApply(String isMyApply) {
        this.isMyApply = isMyApply;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        // Stores AppUrls.img plus the bare value; passing an already prefixed value would prefix
        // it twice.
        this.icon = AppUrls.img + icon;
    }

    public String getNickname() {

        return nickname;
    }

    public void setNickname(String nickname) {

        this.nickname = nickname;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getShiming() {
        return shiming;
    }

    public void setShiming(String shiming) {
        this.shiming = shiming;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getYaoqiu() {
        return yaoqiu;
    }

    public void setYaoqiu(String yaoqiu) {
        this.yaoqiu = yaoqiu;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }


    /**
     * Builds a bean from one order object. The top-level keys read are orderRequire, cashDeposit,
     * orderTime, time, content, price, position, id, isMyApply, isAnonymity, applyUserCount, dis,
     * state, userOrderPhoto, createUserIsComment, applyUserIsComment, phone, weixin and qq. The
     * createUserInfo object must supply height, photo, weight, age, isAuthStatus, nickName and
     * memberType.
     */
    public static SquareBean parseInstance(JSONObject jsonObject) throws JSONException {
        SquareBean bean = new SquareBean();
        //要求
        String orderRequire = jsonObject.getString("orderRequire");
        //定金
        String cashDeposit = jsonObject.getString("cashDeposit");
        //时间
        String orderTime = jsonObject.getString("orderTime");

        String time = jsonObject.getString("time");

        String content = jsonObject.getString("content");

        String price = jsonObject.getString("price");

        String address = jsonObject.getString("position");

        String id_ = jsonObject.getString("id");
        String isMyApply_code = jsonObject.getString("isMyApply");
        //发布用户信息
        JSONObject jsonObject1 = jsonObject.getJSONObject("createUserInfo");
        String height = jsonObject1.getString("height");
        String photo_id = jsonObject1.getString("photo");
        String weight = jsonObject1.getString("weight");
        String age = jsonObject1.getString("age");
        String shimingCode = jsonObject1.getString("isAuthStatus");
        String nickName = jsonObject1.getString("nickName");
        // isAnonymity sits on the order itself, not on createUserInfo like the fields around it.
        String isAnonymity = jsonObject.getString("isAnonymity");
        String memberCode = jsonObject1.getString("memberType");
        //报名人数
        String applyUserCount = jsonObject.getString("applyUserCount");
        //暂时用不到，但字段必须存在
        jsonObject.getString("dis");
        //状态码
        String state = jsonObject.getString("state");
        //组装照片
        ArrayList<String> strings = new ArrayList<>();
        //照片id
        ArrayList<String> imgids = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONArray("userOrderPhoto");
        // Fills the URL and id lists in step, so index i in photos matches index i in imgIds; an
        // empty array gives two empty lists.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            String photoUrl = object.getString("photoUrl");
            String id = object.getString("id");
            strings.add(photoUrl);
            imgids.add(id);
        }
        // createtime takes orderTime, while time below keeps the separate time key; the two are
        // different fields.
        bean.setCreatetime(orderTime);
        bean.setIcon(photo_id);
        String height_ = "";
        String weight_ = "";
        // Units are added only to non-empty values, so an empty weight or height drops out of info
        // entirely rather than leaving a bare unit.
        if (!weight.equals("")) {
            weight_ = weight + "Kg";
        }
        if (!height.equals("")) {
            height_ = height + "cm";
        }
        String createUserIsComment = jsonObject.getString("createUserIsComment");
        String applyUserIsComment = jsonObject.getString("applyUserIsComment");

        // A "2" in isMyApply takes precedence over every state code, so such an order shows one
        // fixed label whatever its state.
        if (isMyApply_code.equals("2")) {
            bean.setState("\u9057\u61be\u843d\u9009");
        } else {
            // Codes with no case here, for example "7", leave state null, while stateCode still
            // carries the raw code.
            switch (state) {
                case "1":
                    bean.setState("\u7cfb\u7edf\u81ea\u52a8\u5173\u95ed");
                    break;

                case "10":
                    bean.setState("\u672a\u89c1\u9762\u5f85\u8bc4\u4ef7");
                    break;

                case "11":
                    bean.setState("\u8fdd\u89c4\u5f3a\u5236\u5173\u95ed");
                    break;

                //活动结束
                case "6":
                    bean.setState("\u5df2\u7ed3\u675f");
                    break;

                //已见面，看是否已评价
                case "5":
                    // For a met order, the label depends on the isMyApply code: if it is "1", the
                    // applicant's flag decides; otherwise the publisher's flag does. For example,
                    // isMyApply "0" with createUserIsComment "1" gives the rated label even when
                    // applyUserIsComment is "0".
                    if (isMyApply_code.equals("1")) {
                        //我是报名人，看报名人是否已评价
                        if (applyUserIsComment.equals("1")) {
                            bean.setState("\u5df2\u8bc4\u4ef7");
                        } else {
                            bean.setState("\u5df2\u89c1\u9762\u5f85\u8bc4\u4ef7");
                        }
                    } else {
                        //看发布人是否已评价
                        if (createUserIsComment.equals("1")) {
                            bean.setState("\u5df2\u8bc4\u4ef7");
                        } else {
                            bean.setState("\u5df2\u89c1\u9762\u5f85\u8bc4\u4ef7");
                        }
                    }
                    break;

                //确认见面人
                case "4":
                    bean.setState("\u786e\u8ba4\u89c1\u9762\u4eba");
                    break;

                //已取消
                case "2":
                    bean.setState("\u5df2\u53d6\u6d88");
                    break;

                //未确认报名
                case "3":
                    bean.setState("\u672a\u786e\u8ba4\u62a5\u540d");
                    break;
            }
        }

        String phone = jsonObject.getString("phone");
        String weixin = jsonObject.getString("weixin");
        String qq = jsonObject.getString("qq");
        bean.setPhone(phone);
        bean.setQq(qq);
        bean.setWeixin(weixin);
        bean.setApplyUserIsComment(applyUserIsComment);
        bean.setCreateUserIsComment(createUserIsComment);
        // The raw code is kept alongside the label, so callers can branch on the code instead of
        // on the display text.
        bean.setStateCode(state);
        // For example, age "25", weight "60" and height "" give "25", then a fixed suffix, then
        // "60Kg", with no height part.
        bean.setInfo(age + "\u5c81" + weight_ + height_);
        // Joins time and text with one space, so "10:00" and "coffee" give "10:00 coffee";
        // biaoqian below keeps the text alone.
        bean.setContent(time + " " + content);
        bean.setTime(time);
        bean.setBiaoqian(content);
        bean.setPhotos(strings);
        bean.setImgIds(imgids);
        bean.setApplyUserCount(applyUserCount);
        bean.setPrice(price);
        bean.setIsMyApply(isMyApply_code);
        bean.setMember(memberCode);
        bean.setAddress(address);
        bean.setId(id_);
        bean.setShiming(shimingCode);

        // Only the exact string "1" hides the publisher's name behind a fixed label; any other
        // value shows the real nickname. The icon, member and certification fields are stored
        // either way.
        if (isAnonymity.equals("1")) {
            bean.setNickname("\u533f\u540d\u7528\u6237");
        } else {
            bean.setNickname(nickName);
        }

        bean.setYaoqiu(orderRequire);
        bean.setCashDeposit(cashDeposit);
        return bean;
    }


}
