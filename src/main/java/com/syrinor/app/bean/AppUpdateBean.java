/*
 * Holds the newest-version record, filled by fastjson through the setters from the JSON given to
 * parseInstance.
 */
package com.syrinor.app.bean;

import com.alibaba.fastjson.JSON;

/**
 * The newest app version (user/getAppUpdate): version name, change log, download address and
 * whether the update is required (isNecessary 1).
 */
public class AppUpdateBean {

    private String version;
    private String updateLog;
    private String updateUrl;
    /**
     * An int flag: a missing key leaves 0, so the update reads as not required.
     */
    private int isNecessary;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public int getIsNecessary() {
        return isNecessary;
    }

    public void setIsNecessary(int isNecessary) {
        this.isNecessary = isNecessary;
    }

    public static AppUpdateBean parseInstance(String jsonStr) {
        return JSON.parseObject(jsonStr, AppUpdateBean.class);
    }
}
