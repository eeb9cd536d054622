/*
 * Holds one first-level comment on a trace and is filled from JSON by parseInstance through
 * fastjson. It carries the author's details, its id and creation time, the count of second-level
 * replies, and the reply list itself. Only the first reply can be read back, through
 * getTraceCommentItem.
 */
package com.syrinor.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * @Description 一级评论item
 */
public class TraceCommentBean {

    private String createTime;
    private TraceListBean.CreateUserInfoBean createUserInfo;
    private String id;
    private int itemCount;//二级评论数量
    private List<TraceCommentItemsBean> userTraceCommentItems;//二级评论

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public TraceListBean.CreateUserInfoBean getCreateUserInfo() {
        return createUserInfo;
    }

    public void setCreateUserInfo(TraceListBean.CreateUserInfoBean createUserInfo) {
        this.createUserInfo = createUserInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    // 返回第一条二级评论
    public TraceCommentItemsBean getTraceCommentItem() {
        // The caller must make sure the reply list is set and holds at least one entry. An empty
        // list throws IndexOutOfBoundsException, and an unset list throws NullPointerException.
        return userTraceCommentItems.get(0);
    }


    public void setUserTraceCommentItems(List<TraceCommentItemsBean> userTraceCommentItems) {
        this.userTraceCommentItems = userTraceCommentItems;
    }

    /**
     * fastjson fills the fields through the public setters. That is why the reply list has a
     * setter but no plain getter.
     */
    public static TraceCommentBean parseInstance(String jsonStr) {
        return JSON.parseObject(jsonStr, TraceCommentBean.class);
    }
}
