/*
 * Holds one interaction record on a trace, filled from JSON by parseInstance. It carries the
 * comment text, the time, the user who acted, the trace id, and a photo path. The photo path is
 * stored as given, but it is read back as a full address by putting AppUrls.img in front of it.
 */
package com.syrinor.app.bean;

import com.alibaba.fastjson.JSON;
import com.syrinor.app.net.AppUrls;

public class TraceInteractiveBean {

    private String commentText;
    private String createTime;
    private TraceListBean.CreateUserInfoBean createUserInfo;
    private String traceId;
    /**
     * This field stores the path exactly as it was received, with no prefix added.
     */
    private String tracePhoto;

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

    public TraceListBean.CreateUserInfoBean getCreateUserInfo() {
        return createUserInfo;
    }

    public void setCreateUserInfo(TraceListBean.CreateUserInfoBean createUserInfo) {
        this.createUserInfo = createUserInfo;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getTracePhoto() {
        // The prefix is added on every read. Passing this getter's result back into setTracePhoto
        // would therefore add AppUrls.img twice.
        return AppUrls.img + tracePhoto;
    }

    public void setTracePhoto(String tracePhoto) {
        this.tracePhoto = tracePhoto;
    }

    public static TraceInteractiveBean parseInstance(String jsonStr) {
        return JSON.parseObject(jsonStr, TraceInteractiveBean.class);
    }
}
