/*
 * Holds one answer's detail, filled by fastjson through the setters. The photo objects are written
 * only through their setter. They are read back as two lists built by the UserTracePhotosBean
 * helpers: one of URLs and one of ids.
 */
package com.syrinor.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * One answer with its author, photos and counts (userQuestion/getAnswerInfo).
 */
public class AnswerInfoBean {

    private String answerContent;
    private String createTime;
    /**
     * The counts and the isLiked flag are ints; a key missing from the JSON leaves 0.
     */
    private int likeCount;
    private int isLiked;
    private int commentCount;
    private TraceListBean.CreateUserInfoBean createUserInfo;
    /**
     * Has a setter but no getter, so fastjson can fill it while callers see only the lists derived
     * from it.
     */
    private List<TraceListBean.UserTracePhotosBean> userQuestionAnswerPhotos;

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public TraceListBean.CreateUserInfoBean getCreateUserInfo() {
        return createUserInfo;
    }

    public void setCreateUserInfo(TraceListBean.CreateUserInfoBean createUserInfo) {
        this.createUserInfo = createUserInfo;
    }

    public void setUserQuestionAnswerPhotos(List<TraceListBean.UserTracePhotosBean> userQuestionAnswerPhotos) {
        this.userQuestionAnswerPhotos = userQuestionAnswerPhotos;
    }

    public ArrayList<String> getPhotoUrls() {
        // Builds the result from the stored photo objects on each call; what a null photo list
        // gives depends on UserTracePhotosBean.urls.
        return TraceListBean.UserTracePhotosBean.urls(userQuestionAnswerPhotos);
    }

    public ArrayList<String> getPhotoIds() {
        // Reads the same stored list as getPhotoUrls, through UserTracePhotosBean.ids.
        return TraceListBean.UserTracePhotosBean.ids(userQuestionAnswerPhotos);
    }

    public static AnswerInfoBean parseInstance(String jsonStr) {
        return JSON.parseObject(jsonStr, AnswerInfoBean.class);
    }
}
