package com.syrinor.app.bean;

/**
 * One row of the invitation reward table; Gson fills the fields from user/getRewardInfo.
 */
public class RewardInfo {

    private String title;
    private String msg;
    private String reward;

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getReward() {
        return reward;
    }
}
