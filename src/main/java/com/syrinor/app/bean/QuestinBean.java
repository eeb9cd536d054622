/*
 * Holds one question's id, text and creation time, which Fastjson fills from a JSON string through
 * parseInstance.
 */
package com.syrinor.app.bean;

import com.alibaba.fastjson.JSON;

/**
 * One question of "my questions" (userQuestion/findAllMyQuestion).
 */
public class QuestinBean {

    private String id;
    private String questionContent;
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
     * Fastjson matches JSON keys to the setters by name; a key with no setter is ignored, and a
     * missing key leaves its field null.
     */
    public static QuestinBean parseInstance(String jsonStr) {
        return JSON.parseObject(jsonStr, QuestinBean.class);
    }
}
