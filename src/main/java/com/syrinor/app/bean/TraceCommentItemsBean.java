/*
 * Holds one second-level reply, built from JSON by parseInstance. It records the reply text, the
 * creation time, an isLord flag kept as a raw int, and two user records: the sender and the person
 * replied to.
 */
package com.syrinor.app.bean;

import com.alibaba.fastjson.JSON;

public class TraceCommentItemsBean {

    private String commentText;
    private String createTime;
    /**
     * Both the sender and the recipient reuse the user type nested in TraceListBean, so the same
     * user fields are available on each side of the reply.
     */
    private TraceListBean.CreateUserInfoBean fromUserInfo;
    /**
     * This value is passed through unchanged as an int. No conversion to boolean is done here,
     * unlike the isLiked and isCommented getters in TraceInfoBean.
     */
    private int isLord;
    private TraceListBean.CreateUserInfoBean toUserInfo;

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public TraceListBean.CreateUserInfoBean getFromUserInfo() {
        return fromUserInfo;
    }

    public void setFromUserInfo(TraceListBean.CreateUserInfoBean fromUserInfo) {
        this.fromUserInfo = fromUserInfo;
    }

    public int getIsLord() {
        return isLord;
    }

    public void setIsLord(int isLord) {
        this.isLord = isLord;
    }

    public TraceListBean.CreateUserInfoBean getToUserInfo() {
        return toUserInfo;
    }

    public void setToUserInfo(TraceListBean.CreateUserInfoBean toUserInfo) {
        this.toUserInfo = toUserInfo;
    }

    /**
     * fastjson maps the JSON keys onto the matching setters. Keys that have no setter are not
     * stored on the object.
     */
    public static TraceCommentItemsBean parseInstance(String jsonStr) {
        return JSON.parseObject(jsonStr, TraceCommentItemsBean.class);
    }
}
