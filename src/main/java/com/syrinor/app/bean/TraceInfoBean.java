/*
 * Holds one trace's detail view, filled from JSON by parseInstance. It includes counts, like and
 * comment flags, the comment threads and the photos. Several getters do not return the stored
 * value but a display form: counts above 999 become the text 999+, int flags become booleans, and
 * the photo list is only exposed as two parallel lists of URLs and ids. The nested classes mirror
 * the first-level comment and second-level reply shapes for this view.
 */
package com.syrinor.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class TraceInfoBean {

    /**
     * This is stored as an int from JSON, but getCommentCount returns text for display.
     */
    private int commentCount;
    private String contentText;
    private String createTime;
    private TraceListBean.CreateUserInfoBean createUserInfo;
    private String id;
    private int isCommented;
    private int isLiked;
    private int likedCount;
    private List<UserTraceCommentsBean> userTraceComments;
    private List<TraceListBean.UserTracePhotosBean> userTracePhotos;

    /**
     * The count is capped for display. For example, 1000 becomes "999+", while 999 stays "999".
     * Values of 999 or less, including negative ones, are turned into their decimal text.
     */
    public String getCommentCount() {
        return commentCount > 999 ? "999+" : commentCount + "";
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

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

    /**
     * Any positive stored value means true. Zero and negative values mean false. The getter
     * returns a boolean even though the setter takes an int.
     */
    public boolean getIsCommented() {
        return isCommented > 0;
    }

    public void setIsCommented(int isCommented) {
        this.isCommented = isCommented;
    }

    /**
     * The same rule applies as for isCommented: only a positive stored value reads as liked.
     */
    public boolean getIsLiked() {
        return isLiked > 0;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    /**
     * The same cap applies as for the comment count: 1500 reads as "999+", and 42 reads as "42".
     */
    public String getLikedCount() {
        return likedCount > 999 ? "999+" : likedCount + "";
    }

    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
    }

    public List<UserTraceCommentsBean> getUserTraceComments() {
        return userTraceComments;
    }

    public void setUserTraceComments(List<UserTraceCommentsBean> userTraceComments) {
        this.userTraceComments = userTraceComments;
    }

    /**
     * Builds a new list on each call, keeping the order of the stored photos. The photo list must
     * have been set. A list that was never set makes the loop throw NullPointerException.
     */
    public ArrayList<String> getPhotoUrls() {
        ArrayList<String> list = new ArrayList<>();
        for (TraceListBean.UserTracePhotosBean bean : userTracePhotos) {
            list.add(bean.getPhotoUrl());
        }
        return list;
    }

    /**
     * Uses the same walk as getPhotoUrls. Because of this, the id at each index belongs to the URL
     * at the same index in that list.
     */
    public ArrayList<String> getPhotoIds(){
        ArrayList<String> list = new ArrayList<>();
        for (TraceListBean.UserTracePhotosBean bean : userTracePhotos) {
            list.add(bean.getId());
        }
        return list;
    }

    /**
     * There is no getter for the raw photo list. Callers only see it through the derived URL and
     * id lists.
     */
    public void setUserTracePhotos(List<TraceListBean.UserTracePhotosBean> userTracePhotos) {
        this.userTracePhotos = userTracePhotos;
    }

    public static TraceInfoBean parseInstance(String jsonStr) {
        return JSON.parseObject(jsonStr, TraceInfoBean.class);
    }

    /**
     * Holds a first-level comment inside the detail view. Unlike TraceCommentBean, it has no reply
     * count, and it exposes the whole reply list instead of only its first entry.
     */
    public static class UserTraceCommentsBean {

        private String createTime;
        private TraceListBean. CreateUserInfoBean createUserInfo;
        private String id;
        private List<UserTraceCommentItemsBean> userTraceCommentItems;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public TraceListBean. CreateUserInfoBean getCreateUserInfo() {
            return createUserInfo;
        }

        public void setCreateUserInfo(TraceListBean. CreateUserInfoBean createUserInfo) {
            this.createUserInfo = createUserInfo;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<UserTraceCommentItemsBean> getUserTraceCommentItems() {
            return userTraceCommentItems;
        }

        public void setUserTraceCommentItems(List<UserTraceCommentItemsBean> userTraceCommentItems) {
            this.userTraceCommentItems = userTraceCommentItems;
        }

        /**
         * Holds a second-level reply inside the detail view. Its fields are the same as in
         * TraceCommentItemsBean, but it is declared separately as a nested type.
         */
        public static class UserTraceCommentItemsBean {

            private String commentText;
            private String createTime;
            private TraceListBean. CreateUserInfoBean fromUserInfo;
            private int isLord;
            private TraceListBean. CreateUserInfoBean toUserInfo;

            public String getCommentText() {
                return commentText;
            }

            public void setCommentText(String commentText) {
                this.commentText = commentText;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public TraceListBean. CreateUserInfoBean getFromUserInfo() {
                return fromUserInfo;
            }

            public void setFromUserInfo(TraceListBean. CreateUserInfoBean fromUserInfo) {
                this.fromUserInfo = fromUserInfo;
            }

            public int getIsLord() {
                return isLord;
            }

            public void setIsLord(int isLord) {
                this.isLord = isLord;
            }

            public TraceListBean. CreateUserInfoBean getToUserInfo() {
                return toUserInfo;
            }

            public void setToUserInfo(TraceListBean. CreateUserInfoBean toUserInfo) {
                this.toUserInfo = toUserInfo;
            }
        }
    }
}
