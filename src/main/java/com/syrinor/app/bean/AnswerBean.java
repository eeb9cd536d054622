/*
 * Holds one answer and the question it answers. fastjson fills the fields through the setters when
 * parseInstance is called.
 */
package com.syrinor.app.bean;

import com.alibaba.fastjson.JSON;

/**
 * One answer of "my answers" (userQuestion/findAllMyAnswer) with the question it answers.
 */
public class AnswerBean {

    private String questionId;
    private String questionContent;
    private String answerId;
    private String answerContent;
    private String createTime;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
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

    /**
     * JSON keys must match the property names; for example, a key questionContent fills the field
     * through setQuestionContent. Keys absent from the JSON leave their fields null, and malformed
     * JSON throws fastjson's JSONException.
     */
    public static AnswerBean parseInstance(String jsonStr) {
        return JSON.parseObject(jsonStr, AnswerBean.class);
    }
}
