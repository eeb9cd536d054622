package com.syrinor.app.bean;

/**
 * A comment tag and how many comments carry it.
 */
public class CommentbiaoqianBean {

    private String content;
    private String num;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
