/*
 * Sends the follow-list and unfollow requests through the given OkHttpUtil and turns each reply
 * into a View callback. A reply whose errorCode is "0" yields parsed HomeBean rows or
 * delAttentionSuccess. Any other code sends errorMsg to showMessage, and a transport error sends
 * its text the same way. Every callback checks mView first, so replies arriving while it is null
 * are dropped.
 */
package com.syrinor.app.view.myattention;

import com.syrinor.app.bean.HomeBean;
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

public class MyattentionPresenter extends BasePresenterImpl<MyattentionContract.View> implements MyattentionContract.Presenter {
    @Override
    public void getList(final OkHttpUtil okHttpUtil, final String json) {
        okHttpUtil.postJson(AppUrls.url + "user/getFollowUserList", json, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String tag) throws JSONException {
                Logger.e("TAG", "onSuccess: " + tag);
                if (mView != null) {
                    // onSuccess declares JSONException, so a body that is not JSON, or that lacks
                    // errorCode or result, throws out of this callback instead of reaching the
                    // view.
                    JSONObject result = new JSONObject(tag);
                    if (result.getString("errorCode").equals("0")) {
                        List<HomeBean> list = new ArrayList<>();
                        JSONArray array = result.getJSONArray("result");
                        // Rows keep the server's order. An empty result array still calls
                        // notifyAdapter with an empty list, which the screen treats as the end of
                        // data.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            list.add(HomeBean.parseInstance(object));
                        }
                        mView.notifyAdapter(list);
                    } else {
                        mView.showMessage(result.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.showMessage(error);
                }
            }
        });
    }

    @Override
    public void delAttention(OkHttpUtil okHttpUtil, String id) {
        // Both ids go into the query string: the current user's id comes from AppUser and the
        // other id comes from the confirmed row.
        okHttpUtil.get(AppUrls.url + "user/delFollowUser?myUserId=" + AppUser.getInstance().user.getId() + "&otherUserId=" + id, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String tag) throws JSONException {
                if (mView != null) {
                    JSONObject result = new JSONObject(tag);
                    if (result.getString("errorCode").equals("0")) {
                        // A successful reply carries no row data, so the screen reloads its list
                        // itself.
                        mView.delAttentionSuccess();
                    } else {
                        mView.showMessage(result.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {

                    mView.showMessage(error);
                }
            }
        });
    }
}
