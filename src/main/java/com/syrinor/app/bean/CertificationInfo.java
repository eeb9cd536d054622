package com.syrinor.app.bean;

import com.alibaba.fastjson.JSON;

/**
 * A user's video certification (user/getCertificationInfo): state 0 not started, 1 in review,
 * 2 certified, 3 refused; msg the text to show; url the video's path.
 */
public class CertificationInfo {

    private int state;
    private String msg;
    private String url;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static CertificationInfo parseInstance(String jsonStr) {
        return JSON.parseObject(jsonStr, CertificationInfo.class);
    }
}
