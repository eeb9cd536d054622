/*
 * Holds one question notice: which question and, optionally, which answer it points at, its text,
 * its time and the user who caused it. Fastjson fills it through parseInstance, and fromUserInfo
 * reuses TraceListBean's user summary.
 */
package com.syrinor.app.bean;

import com.alibaba.fastjson.JSON;

/**
 * One question notice (userQuestion/findAllQuestionNotify). An empty answerId points at the
 * question, otherwise at that answer.
 */
public class QuestionInteractiveBean {

    private String questionId;
    /**
     * The class comment gives the rule for this field. Callers must test it for both null and
     * empty, since a missing key leaves it null.
     */
    private String answerId;
    private String notifyContent;
    private String createTime;
    /**
     * The user who caused the notice; its getPhoto returns the full avatar address.
     */
    private TraceListBean.CreateUserInfoBean fromUserInfo;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getNotifyContent() {
        return notifyContent;
    }

    public void setNotifyContent(String notifyContent) {
        this.notifyContent = notifyContent;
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

    /**
     * Keys missing from the JSON leave their fields null.
     */
    public static QuestionInteractiveBean parseInstance(String jsonStr) {
        return JSON.parseObject(jsonStr, QuestionInteractiveBean.class);
    }
}
