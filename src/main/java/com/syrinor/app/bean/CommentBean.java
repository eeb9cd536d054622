/*
 * Turns one comment JSON object from the server into a flat bean with the commenter's profile, the
 * order publisher's profile, the comment text, the score and the attached pictures. parseInstance
 * is the only code that fills the fields. It reads every key it needs first, so a missing key
 * throws JSONException before any setter runs, and then copies the values through the setters.
 * setPhoto and setFabu_user_icon prefix AppUrls.img, so callers must pass the bare value the
 * server sends. Picture URLs and picture ids sit in two lists filled in step, so index i of one
 * matches index i of the other.
 */
package com.syrinor.app.bean;

import com.syrinor.app.net.AppUrls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentBean {

    /**
     * Holds either the commenter's real nickname or, when the comment is anonymous, a fixed label
     * that parseInstance sets instead.
     */
    private String nickName;
    private String comment_user_id;
    private String content;
    /**
     * Creation time is copied as the raw createTime string, with no parsing or formatting applied.
     */
    private String creatime;
    /**
     * Holds the order's time and text joined with no separator, as parseInstance builds it.
     */
    private String orderContent;
    /**
     * Picture ids, parallel to photos: the id at index i belongs to the URL at index i.
     */
    private ArrayList<String> imgIds;
    private String id;

    private String score;

    /**
     * Raw anonymity flag from the server; parseInstance shows the real nickname only when this
     * equals "0".
     */
    private String isAnonymity;
    //评论人头像
    private String photo;
    //评论人性别
    private String sex;
    //评论人会员等级
    private String memberType;
    //发布订单人性别
    private String fabu_user_sex;
    //发布订单人会员等级
    private String fabu_user_memberType;

    private String fabu_user_nickname;
    private String fabu_user_id;

    private String fabu_user_icon;


    public String getFabu_user_memberType() {
        return fabu_user_memberType;
    }

    public void setFabu_user_memberType(String fabu_user_memberType) {
        this.fabu_user_memberType = fabu_user_memberType;
    }

    public String getFabu_user_sex() {
        return fabu_user_sex;
    }

    public void setFabu_user_sex(String fabu_user_sex) {
        this.fabu_user_sex = fabu_user_sex;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getFabu_user_icon() {
        return fabu_user_icon;
    }

    public void setFabu_user_icon(String fabu_user_icon) {
        // Prefixes the image base, so passing a value that already carries it, such as this
        // getter's own result, yields the prefix twice.
        this.fabu_user_icon = AppUrls.img + fabu_user_icon;
    }

    public ArrayList<String> getImgIds() {
        return imgIds;
    }

    public void setImgIds(ArrayList<String> imgIds) {
        this.imgIds = imgIds;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getIsAnonymity() {
        return isAnonymity;
    }

    public void setIsAnonymity(String isAnonymity) {
        this.isAnonymity = isAnonymity;
    }

    public String getFabu_user_nickname() {
        return fabu_user_nickname;
    }

    public void setFabu_user_nickname(String fabu_user_nickname) {
        this.fabu_user_nickname = fabu_user_nickname;
    }

    public String getComment_user_id() {
        return comment_user_id;
    }

    public void setComment_user_id(String comment_user_id) {
        this.comment_user_id = comment_user_id;
    }

    public String getFabu_user_id() {
        return fabu_user_id;
    }

    public void setFabu_user_id(String fabu_user_id) {
        this.fabu_user_id = fabu_user_id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        // Same prefixing as setFabu_user_icon: the stored value is AppUrls.img followed by the
        // bare photo value.
        this.photo = AppUrls.img + photo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCreatime() {
        return creatime;
    }

    public void setCreatime(String creatime) {
        this.creatime = creatime;
    }

    public String getContent() {

        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOrderContent() {


        return orderContent;
    }

    public void setOrderContent(String orderContent) {
        this.orderContent = orderContent;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    /**
     * Picture URLs exactly as the photoUrl fields give them; unlike photo and fabu_user_icon, no
     * AppUrls.img prefix is added.
     */
    private ArrayList<String> photos;


    /**
     * Builds a bean from one comment object. The keys read are score; commentUserInfo and
     * createUserInfo, each with nickName, id, photo, memberType and sex; createTime, content,
     * isAnonymity, id, orderId, time and orderContent; and the userOrderCommentPhotos array. If
     * any one is missing, a getter throws JSONException and no bean is returned.
     */
    public static CommentBean parseInstance(JSONObject jsonObject) throws JSONException {
        CommentBean commentBean = new CommentBean();

        String score = jsonObject.getString("score");
        JSONObject commentUserInfo = jsonObject.getJSONObject("commentUserInfo");
        String nickName = commentUserInfo.getString("nickName");
        String commentUserId = commentUserInfo.getString("id");
        String photo = commentUserInfo.getString("photo");
        String memberType = commentUserInfo.getString("memberType");
        String  sex = commentUserInfo.getString("sex");

        JSONObject createUserInfo = jsonObject.getJSONObject("createUserInfo");
        String fabu_user_nickname = createUserInfo.getString("nickName");
        String fabu_user_id = createUserInfo.getString("id");
        String fabu_user_icon = createUserInfo.getString("photo");
        String  fabu_user_sex =createUserInfo.getString("sex");
        String   fabu_user_memberType=createUserInfo.getString("memberType");
        String creatime = jsonObject.getString("createTime");

        String content = jsonObject.getString("content");

        String isAnonymity = jsonObject.getString("isAnonymity");

        //以下字段必须存在，缺失时抛出 JSONException
        jsonObject.getString("id");

        jsonObject.getString("orderId");

        String time = jsonObject.getString("time");
        String orderContent = jsonObject.getString("orderContent");
        //获取订单发布文字


        ArrayList<String> strings = new ArrayList<>();
        //获取评论图片
        ArrayList<String> imgIds = new ArrayList<>();
        //获取评论图片链接
        JSONArray jsonArray = jsonObject.getJSONArray("userOrderCommentPhotos");
        // An empty array leaves both lists empty rather than null. Each entry must carry both
        // photoUrl and id, or the whole parse fails.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            String photoUrl = object.getString("photoUrl");
            String   imgId= object.getString("id");
            strings.add(photoUrl);
            imgIds.add(imgId);
        }
        // Only the exact string "0" counts as not anonymous. Any other value, including "1" or an
        // empty string, replaces the nickname with a fixed label, while the commenter id and photo
        // are still stored.
        if (isAnonymity.equals("0")) {
            commentBean.setNickName(nickName);
        } else {
            //是匿名用户
            commentBean.setNickName("\u533f\u540d\u7528\u6237");
        }
        commentBean.setFabu_user_sex(fabu_user_sex);
        commentBean.setFabu_user_memberType(fabu_user_memberType);
        commentBean.setSex(sex);
        commentBean.setMemberType(memberType);
        commentBean.setContent(content);
        commentBean.setCreatime(creatime);
        commentBean.setPhoto(photo);
        commentBean.setImgIds(imgIds);
        commentBean.setId(jsonObject.getString("id"));
        commentBean.setPhotos(strings);
        commentBean.setComment_user_id(commentUserId);
        commentBean.setFabu_user_id(fabu_user_id);
        commentBean.setFabu_user_nickname(fabu_user_nickname);
        // Joins time and order text directly; for example, time "10:00" and text "walk" give
        // "10:00walk".
        commentBean.setOrderContent(time+orderContent);
        commentBean.setIsAnonymity(jsonObject.getString("isAnonymity"));
        commentBean.setFabu_user_icon(fabu_user_icon);
        commentBean.setScore(score);
        return commentBean;

    }


}
