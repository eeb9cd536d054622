package com.syrinor.app.bean;

/**
 * One album photo: its id and its path.
 */
public class PhotoBean {

    private String id;
    private String url;

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
