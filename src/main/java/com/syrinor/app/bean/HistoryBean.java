package com.syrinor.app.bean;

/**
 * One step of a date's history: what happened and when.
 */
public class HistoryBean {

    private String content;
    private String time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
