/*
 * Holds one question for its detail page: the text, times, answer count, asker, the user it is
 * about and its photos, filled by Fastjson through parseInstance. Both users use TraceListBean's
 * shared summary type, and the photos go out only as path and id lists built by
 * TraceListBean.UserTracePhotosBean.
 */
package com.syrinor.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * A question with its asker (createUserInfo) and the user it is about (aboutUserInfo), from
 * userQuestion/getQuestionInfo.
 */
public class QuestionInfoBean {

    private String questionContent;
    private String createTime;
    private String updateTime;
    /**
     * Stays 0 when the JSON leaves it out, because it is a primitive int.
     */
    private int answerCount;
    private TraceListBean.CreateUserInfoBean createUserInfo;
    /**
     * Same summary type as the asker, so it also has getPhoto with the host in front and isVip.
     */
    private TraceListBean.CreateUserInfoBean aboutUserInfo;
    /**
     * Has no getter; getPhotoUrls and getPhotoIds read it and return an empty list when it is
     * null.
     */
    private List<TraceListBean.UserTracePhotosBean> userQuestionPhotos;

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * The last activity time of the user the question is about.
     */
    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public TraceListBean.CreateUserInfoBean getCreateUserInfo() {
        return createUserInfo;
    }

    public void setCreateUserInfo(TraceListBean.CreateUserInfoBean createUserInfo) {
        this.createUserInfo = createUserInfo;
    }

    public TraceListBean.CreateUserInfoBean getAboutUserInfo() {
        return aboutUserInfo;
    }

    public void setAboutUserInfo(TraceListBean.CreateUserInfoBean aboutUserInfo) {
        this.aboutUserInfo = aboutUserInfo;
    }

    public void setUserQuestionPhotos(List<TraceListBean.UserTracePhotosBean> userQuestionPhotos) {
        this.userQuestionPhotos = userQuestionPhotos;
    }

    /**
     * Photo paths without the host; empty without photos.
     */
    public ArrayList<String> getPhotoUrls() {
        return TraceListBean.UserTracePhotosBean.urls(userQuestionPhotos);
    }

    /**
     * Ids in the same order as getPhotoUrls, so both lists index the same photo.
     */
    public ArrayList<String> getPhotoIds() {
        return TraceListBean.UserTracePhotosBean.ids(userQuestionPhotos);
    }

    /**
     * Fields whose keys are missing from the JSON stay null, or 0 for answerCount.
     */
    public static QuestionInfoBean parseInstance(String jsonStr) {
        return JSON.parseObject(jsonStr, QuestionInfoBean.class);
    }
}
