package com.syrinor.app.bean;

import com.syrinor.app.net.AppUrls;

/**
 * One row of the date-state, comment and income notices. Filled by hand in AllMessagePresenter;
 * income rows carry the amount in dis.
 */
public class StateBean {

    private String id;
    private String name;
    private String icon;
    private String sex;
    //会员类型
    private String memberType;
    private String dis;
    private String content;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Takes the path as the server sends it and keeps it with AppUrls.img in front.
     */
    public void setIcon(String icon) {
        this.icon = AppUrls.img + icon;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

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
