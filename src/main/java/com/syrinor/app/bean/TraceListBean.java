package com.syrinor.app.bean;

import com.alibaba.fastjson.JSON;
import com.syrinor.app.net.AppUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * One trace of the trace list and the trace page. Fastjson fills it through the setters. Its
 * nested CreateUserInfoBean is the user summary that the trace, question and answer beans share.
 */
public class TraceListBean {

    private String id;
    private String contentText;
    private String createTime;
    private int commentCount;
    private int likedCount;
    private int isCommented;
    private int isLiked;
    private CreateUserInfoBean createUserInfo;
    private List<UserTracePhotosBean> userTracePhotos;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikedCount() {
        return likedCount;
    }

    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
    }

    /**
     * Any positive value counts as true.
     */
    public boolean getIsCommented() {
        return isCommented > 0;
    }

    public void setIsCommented(int isCommented) {
        this.isCommented = isCommented;
    }

    public boolean getIsLiked() {
        return isLiked > 0;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public CreateUserInfoBean getCreateUserInfo() {
        return createUserInfo;
    }

    public void setCreateUserInfo(CreateUserInfoBean createUserInfo) {
        this.createUserInfo = createUserInfo;
    }

    public void setUserTracePhotos(List<UserTracePhotosBean> userTracePhotos) {
        this.userTracePhotos = userTracePhotos;
    }

    /**
     * Photo paths in the order of the photo list, without the host; empty without photos.
     */
    public ArrayList<String> getPhotoUrls() {
        return UserTracePhotosBean.urls(userTracePhotos);
    }

    /**
     * Photo ids in the same order as getPhotoUrls.
     */
    public ArrayList<String> getPhotoIds() {
        return UserTracePhotosBean.ids(userTracePhotos);
    }

    public static TraceListBean parseInstance(String jsonStr) {
        return JSON.parseObject(jsonStr, TraceListBean.class);
    }

    /**
     * The user summary shown beside a trace, question, answer or comment.
     */
    public static class CreateUserInfoBean {

        private String id;
        private String nickName;
        private String photo;
        private String sex;
        private String age;
        private String height;
        private String weight;
        private String dis;
        private String state;
        //会员类型 "0"、"3" 为非会员
        private String memberType;
        private int certificationState;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        /**
         * The avatar as a full address: AppUrls.img in front of the stored path; null without a path.
         */
        public String getPhoto() {
            return photo == null ? null : AppUrls.img + photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getDis() {
            return dis;
        }

        public void setDis(String dis) {
            this.dis = dis;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setMemberType(String memberType) {
            this.memberType = memberType;
        }

        /**
         * Member types "0" and "3" (and none) are ordinary users; every other type is a member.
         */
        public boolean isVip() {
            return memberType != null && !memberType.equals("") && !memberType.equals("0") && !memberType.equals("3");
        }

        public int getCertificationState() {
            return certificationState;
        }

        public void setCertificationState(int certificationState) {
            this.certificationState = certificationState;
        }
    }

    /**
     * One photo of a trace, question or answer: its id and its path without the host.
     */
    public static class UserTracePhotosBean {

        private String id;
        private String photoUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        static ArrayList<String> urls(List<UserTracePhotosBean> photos) {
            ArrayList<String> list = new ArrayList<>();
            if (photos != null) {
                for (UserTracePhotosBean bean : photos) {
                    list.add(bean.getPhotoUrl());
                }
            }
            return list;
        }

        static ArrayList<String> ids(List<UserTracePhotosBean> photos) {
            ArrayList<String> list = new ArrayList<>();
            if (photos != null) {
                for (UserTracePhotosBean bean : photos) {
                    list.add(bean.getId());
                }
            }
            return list;
        }
    }
}
