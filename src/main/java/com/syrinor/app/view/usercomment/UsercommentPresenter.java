/*
 * Loads one page of a user's comments and hands it to the view. getList sends a GET with the page
 * number, a fixed page size of 10, the user id and the tab type. On errorCode "0" it first reports
 * result.userOrderComments.totalPages through showMaxpage, then builds tag beans from
 * result.tagList and comment beans from result.userOrderComments.result and passes both to
 * notifyAdapter; otherwise it passes errorMsg to showMessage. Every callback checks mView first,
 * so a detached view receives nothing.
 */
package com.syrinor.app.view.usercomment;

import com.syrinor.app.bean.CommentBean;
import com.syrinor.app.bean.CommentbiaoqianBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsercommentPresenter extends BasePresenterImpl<UsercommentContract.View> implements UsercommentContract.Presenter {

    @Override
    public void getList(OkHttpUtil okHttpUtil, int pageIndex, String type, String id) {
        Logger.e("TAG", "getList: " + AppUrls.url + "userOrder/findHisComment?pageIndex=" + pageIndex + "&pageSize=10" + "&userId=" + id + "&type=" + type);
        okHttpUtil.get(AppUrls.url + "userOrder/findHisComment?pageIndex=" + pageIndex + "&pageSize=10" + "&userId=" + id + "&type=" + type, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
                if (mView != null) {
                    mView.showDialog();
                }
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                Logger.e("TAG", "onSuccess: " + json);
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        // The page count is sent before the list, so the activity's load-more
                        // bound is current when notifyAdapter runs.
                        int maxpage = jsonObject.getJSONObject("result").getJSONObject("userOrderComments").getInt("totalPages");
                        mView.showMaxpage(maxpage);
                        List<CommentbiaoqianBean> tagBeans =new ArrayList<>();
                        JSONArray tagList = jsonObject.getJSONObject("result").getJSONArray("tagList");
                        // Each tag entry holds its text under "value" and its count under the key
                        // "count(b.oid)".
                        for(int i=0;i<tagList.length();i++){
                            CommentbiaoqianBean commentbiaoqianBean =new CommentbiaoqianBean();
                            commentbiaoqianBean.setContent(tagList.getJSONObject(i).getString("value"));
                            commentbiaoqianBean.setNum(tagList.getJSONObject(i).getString("count(b.oid)"));
                            tagBeans.add(commentbiaoqianBean);
                        }
                        List<CommentBean> list = new ArrayList<>();
                        JSONArray comments = jsonObject.getJSONObject("result").getJSONObject("userOrderComments").getJSONArray("result");
                        // Each comment must hold commentUserInfo, createUserInfo, the strings read
                        // below and a userOrderCommentPhotos array; a missing key makes getString
                        // or getJSONObject throw JSONException, which ends onSuccess before
                        // notifyAdapter or dissDialog runs.
                        for (int i = 0; i < comments.length(); i++) {
                            CommentBean bean = new CommentBean();
                            JSONObject comment = comments.getJSONObject(i);
                            // commentUserInfo supplies nickName, comment_user_id and photo, while
                            // createUserInfo supplies the fabu_ name, id and icon plus memberType
                            // and sex, which are the fields the list row shows.
                            JSONObject commentUserInfo = comment.getJSONObject("commentUserInfo");
                            //评价人姓名
                            String nickName = commentUserInfo.getString("nickName");
                            //评价人id
                            String commentUserId = commentUserInfo.getString("id");
                            //评价人头像
                            String userIcon = commentUserInfo.getString("photo");
                            //评价分数
                            String score = comment.getString("score");
                            JSONObject createUserInfo = comment.getJSONObject("createUserInfo");
                            //发布人姓名
                            String userNickName = createUserInfo.getString("nickName");
                            //发布人id
                            String userId = createUserInfo.getString("id");
                            //发布人头像
                            String userIcon1 = createUserInfo.getString("photo");
                            //发布人性质
                            String memberType = createUserInfo.getString("memberType");
                            //发布人性别
                            String sex = createUserInfo.getString("sex");
                            String createtime = comment.getString("createTime");
                            String content = comment.getString("content");
                            String isAnonymity = comment.getString("isAnonymity");
                            comment.getString("id");
                            String time = comment.getString("time");
                            String orderContent = comment.getString("orderContent");
                            ArrayList<String> stringList = new ArrayList<>();
                            ArrayList<String> stringListId = new ArrayList<>();
                            JSONArray userOrderCommentPhotos = comment.getJSONArray("userOrderCommentPhotos");
                            Logger.e("TAG", "onSuccess: "+userOrderCommentPhotos);
                            // Photo urls and ids are added to two lists at the same index, so
                            // position i in the image pager matches the id at i.
                            for (int j = 0; j < userOrderCommentPhotos.length(); j++) {
                                JSONObject object = userOrderCommentPhotos.getJSONObject(j);
                                String photoUrl = object.getString("photoUrl");
                                String objectId = object.getString("id");
                                stringList.add(photoUrl);
                                stringListId.add(objectId);
                            }
                            // Only isAnonymity "0" keeps the real nickname; any other value stores
                            // the fixed anonymous label, which the activity checks to pick the
                            // default avatar.
                            if (isAnonymity.equals("0")) {
                                bean.setNickName(nickName);
                            } else {
                                bean.setNickName("匿名用户");
                            }
                            bean.setSex(sex);
                            bean.setMemberType(memberType);
                            bean.setContent(content);
                            bean.setCreatime(createtime);
                            bean.setPhoto(userIcon);
                            bean.setPhotos(stringList);
                            bean.setImgIds(stringListId);
                            //匿名为1
                            bean.setIsAnonymity(comment.getString("isAnonymity"));
                            bean.setComment_user_id(commentUserId);
                            bean.setFabu_user_id(userId);
                            bean.setFabu_user_nickname(userNickName);
                            // The time value and the order text are joined directly, with no
                            // separator between them.
                            bean.setOrderContent(time + orderContent);
                            bean.setScore(score);
                            bean.setFabu_user_icon(userIcon1);
                            list.add(bean);
                        }
                        mView.notifyAdapter(list,tagBeans);
                    } else {
                        mView.showMessage(jsonObject.getString("errorMsg"));
                    }
                    // The dialog is dismissed after either branch of the errorCode check.
                    mView.dissDialog();
                }

            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.dissDialog();
                }
            }
        });
    }
}
