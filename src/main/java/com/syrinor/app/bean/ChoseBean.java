package com.syrinor.app.bean;

/**
 * The square filter, posted on the EventBus when the filter dialog is confirmed. "" means no
 * filter for that field.
 */
public class ChoseBean {

    private String sex;
    private String dis;
    private String minage;
    private String maxage;
    private String member;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getMinage() {
        return minage;
    }

    public void setMinage(String minage) {
        this.minage = minage;
    }

    public String getMaxage() {
        return maxage;
    }

    public void setMaxage(String maxage) {
        this.maxage = maxage;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }
}
