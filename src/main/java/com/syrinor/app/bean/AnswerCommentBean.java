/*
 * Holds one comment on an answer, filled by fastjson through the setters. Both user objects reuse
 * TraceListBean's CreateUserInfoBean: one for the comment's writer and one for the user replied
 * to.
 */
package com.syrinor.app.bean;

import com.alibaba.fastjson.JSON;

/**
 * One comment on an answer (userQuestion/findAnswerAllComment). userType 1 marks the question's
 * author, 2 the answer's author.
 */
public class AnswerCommentBean {

    private String id;
    private String commentContent;
    private String createTime;
    /**
     * An int, so a missing key leaves 0, which is neither the question's author (1) nor the
     * answer's author (2).
     */
    private int userType;
    /**
     * Like isLiked below, an int that reads as 0 when the key is missing.
     */
    private int likeCount;
    private int isLiked;
    private TraceListBean.CreateUserInfoBean fromUserInfo;
    private TraceListBean.CreateUserInfoBean toUserInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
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

    public TraceListBean.CreateUserInfoBean getFromUserInfo() {
        return fromUserInfo;
    }

    public void setFromUserInfo(TraceListBean.CreateUserInfoBean fromUserInfo) {
        this.fromUserInfo = fromUserInfo;
    }

    /**
     * The user replied to; null for a comment on the answer itself.
     */
    public TraceListBean.CreateUserInfoBean getToUserInfo() {
        return toUserInfo;
    }

    public void setToUserInfo(TraceListBean.CreateUserInfoBean toUserInfo) {
        this.toUserInfo = toUserInfo;
    }

    /**
     * fastjson maps the nested fromUserInfo and toUserInfo objects into CreateUserInfoBean in this
     * same call; any that are absent stay null.
     */
    public static AnswerCommentBean parseInstance(String jsonStr) {
        return JSON.parseObject(jsonStr, AnswerCommentBean.class);
    }
}
