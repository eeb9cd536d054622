/*
 * Holds one answer: its text, time, like count, author summary, photos and first comments, filled
 * by Fastjson through parseInstance. The user summary and the photo type are the nested types of
 * TraceListBean, so avatar addresses and photo lists come out the same way as for traces.
 * getPhotoUrls and getPhotoIds turn the photo list into two plain lists whose positions match.
 */
package com.syrinor.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * One answer in a question's answer list (userQuestion/findQuestionAllAnswer), with a short
 * preview of its comments.
 */
public class QuestionAnswerBean {

    private String id;
    private String answerContent;
    private String createTime;
    private int likeCount;
    /**
     * Kept as the raw int, unlike TraceListBean, which turns the same field into a boolean, so
     * callers compare it themselves.
     */
    private int isLiked;
    /**
     * Author summary; its getPhoto already puts AppUrls.img in front of the stored path.
     */
    private TraceListBean.CreateUserInfoBean createUserInfo;
    /**
     * Has a setter but no getter; callers reach the photos only through getPhotoUrls and
     * getPhotoIds.
     */
    private List<TraceListBean.UserTracePhotosBean> userQuestionAnswerPhotos;
    /**
     * Null when the JSON has no such key; callers must check before iterating.
     */
    private List<AnswerCommentMinListBean> answerCommentMinList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public TraceListBean.CreateUserInfoBean getCreateUserInfo() {
        return createUserInfo;
    }

    public void setCreateUserInfo(TraceListBean.CreateUserInfoBean createUserInfo) {
        this.createUserInfo = createUserInfo;
    }

    public void setUserQuestionAnswerPhotos(List<TraceListBean.UserTracePhotosBean> userQuestionAnswerPhotos) {
        this.userQuestionAnswerPhotos = userQuestionAnswerPhotos;
    }

    /**
     * Builds a new list on each call, in the order of the photo list, and returns an empty list
     * when there are no photos. For example, photos [{id "a", photoUrl "p1"}, {id "b", photoUrl
     * "p2"}] give ["p1", "p2"].
     */
    public ArrayList<String> getPhotoUrls() {
        return TraceListBean.UserTracePhotosBean.urls(userQuestionAnswerPhotos);
    }

    /**
     * Same order as getPhotoUrls, so index i of both lists describes the same photo; the example
     * above gives ["a", "b"].
     */
    public ArrayList<String> getPhotoIds() {
        return TraceListBean.UserTracePhotosBean.ids(userQuestionAnswerPhotos);
    }

    public List<AnswerCommentMinListBean> getAnswerCommentMinList() {
        return answerCommentMinList;
    }

    public void setAnswerCommentMinList(List<AnswerCommentMinListBean> answerCommentMinList) {
        this.answerCommentMinList = answerCommentMinList;
    }

    public static QuestionAnswerBean parseInstance(String jsonStr) {
        return JSON.parseObject(jsonStr, QuestionAnswerBean.class);
    }

    /**
     * One comment in the preview: who wrote it and what.
     */
    public static class AnswerCommentMinListBean {

        private String fromUserNickName;
        private String commentContent;

        public String getFromUserNickName() {
            return fromUserNickName;
        }

        public void setFromUserNickName(String fromUserNickName) {
            this.fromUserNickName = fromUserNickName;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public void setCommentContent(String commentContent) {
            this.commentContent = commentContent;
        }
    }
}
