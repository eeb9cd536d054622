/*
 * Sends the comment screen's requests through the OkHttpUtil passed in by the view and turns each
 * JSON reply into view callbacks. A reply whose errorCode is "0" counts as success; any other code
 * shows errorMsg, and network errors show the error text. Every callback checks mView for null
 * before using the view, so a reply that arrives after the view is gone is dropped.
 */
package com.syrinor.app.view.comment;

import com.syrinor.app.bean.CommentBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentPresenter extends BasePresenterImpl<CommentContract.View> implements CommentContract.Presenter {
    @Override
    public void getList(OkHttpUtil okHttpUtil, int pageIndex, String commentType) {
        // The page size is fixed at 10, and the user id always comes from the signed-in AppUser.
        Logger.e("TAG", "getList: " + AppUrls.url + "userOrder/findAllUserOrderComment?pageIndex=" + pageIndex + "&pageSize=10&userId=" + AppUser.getInstance().user.getId() + "&type=" + commentType);
        okHttpUtil.get(AppUrls.url + "userOrder/findAllUserOrderComment?pageIndex=" + pageIndex + "&pageSize=10&userId=" + AppUser.getInstance().user.getId() + "&type=" + commentType, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String json) throws JSONException {
                Logger.e("TAG", "onSuccess: " + json);
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        // showMaxpage is called before notifyAdapter so the fragment's page limit
                        // is current when the rows arrive.
                        mView.showMaxpage(jsonObject.getJSONObject("result").getInt("totalPages"));
                        List<CommentBean> list = new ArrayList<>();
                        // The rows are the nested array result.result; each element is parsed by
                        // CommentBean.parseInstance.
                        JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(CommentBean.parseInstance(jsonArray.getJSONObject(i)));
                        }
                        mView.notifyAdapter(list);
                    } else {
                        mView.showMessage(jsonObject.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String msg) {
                if (mView != null) {
                    mView.showMessage(msg);
                }
            }
        });
    }

    @Override
    public void shensu(OkHttpUtil okHttpUtil, String orderCommentId) {
        // The appeal sends the comment's id together with the signed-in user's id as the reporter.
        okHttpUtil.get(AppUrls.url + "userOrder/addUserOrderCommentReport?orderCommentId=" + orderCommentId + "&createUserId=" + AppUser.getInstance().user.getId(), new OkHttpUtil.HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String json) throws JSONException {
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        // A successful appeal shows a fixed message instead of any text from the
                        // server.
                        mView.showMessage("申诉成功");
                    } else {
                        mView.showMessage(jsonObject.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String msg) {
                if (mView != null) {
                    mView.showMessage(msg);
                }
            }
        });
    }

    @Override
    public void niming(OkHttpUtil okHttpUtil, String json) {
        // The JSON body is posted exactly as the caller built it.
        okHttpUtil.postJson(AppUrls.url + "userOrder/updateCommentUser", json, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String json) throws JSONException {
                // Here the reply is parsed before mView is checked, so parsing runs even when the
                // view is gone.
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.getString("errorCode").equals("0")) {
                    if (mView != null) {
                        // Success makes the view reload its list from page 1.
                        mView.Success();
                    }
                } else if (mView != null) {
                    mView.showMessage(jsonObject.getString("errorMsg"));
                }
            }

            @Override
            public void onError(String msg) {
                if (mView != null) {
                    mView.showMessage(msg);
                }
            }
        });
    }
}
