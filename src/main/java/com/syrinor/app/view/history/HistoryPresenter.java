/*
 * Loads one order's history with a GET to userOrder/findUserOrderHistory, passing the logged-in
 * user's id from AppUser and the given order id. When errorCode is "0", the result object is
 * unpacked into header strings and a list of HistoryBean, each holding content and createTime, and
 * passed to the view's success. Any other code sends errorMsg to showMsg. showDialog is called in
 * onStart, and dissDialog after the response is handled or on error.
 */
package com.syrinor.app.view.history;

import com.syrinor.app.bean.HistoryBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryPresenter extends BasePresenterImpl<HistoryContract.View> implements HistoryContract.Presenter {
    @Override
    public void getHistory(OkHttpUtil okHttpUtil, String id) {
        // AppUser's user must be set, since its id is read here to build the query.
        okHttpUtil.get(AppUrls.url + "userOrder/findUserOrderHistory?userId=" +
                AppUser.getInstance().user.getId() + "&orderId=" + id, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
                if (mView != null) {
                    mView.showDialog();
                }
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                // Parsing runs even while mView is null; only the view calls are guarded.
                JSONObject obj = new JSONObject(result);
                if (obj.getString("errorCode").equals("0")) {
                    JSONObject result1 = obj.getJSONObject("result");
                    String content = result1.getString("content");
                    String myIdentity = result1.getString("myIdentity");
                    String orderRequire = result1.getString("orderRequire");
                    String position = result1.getString("position");
                    String state = result1.getString("state");
                    String time = result1.getString("time");
                    JSONArray list = result1.getJSONArray("list");
                    List<HistoryBean> historyDatas = new ArrayList<>();
                    // Server order is kept, so the first array element becomes the highlighted top
                    // row of the timeline.
                    for (int i = 0; i < list.length(); i++) {
                        HistoryBean historyBean = new HistoryBean();
                        JSONObject json = list.getJSONObject(i);
                        String createTime = json.getString("createTime");
                        historyBean.setContent(json.getString("content"));
                        historyBean.setTime(createTime);
                        historyDatas.add(historyBean);
                    }
                    if (mView != null) {
                        mView.success(time,position,content,orderRequire,state,myIdentity,historyDatas);
                    }
                } else if (mView != null) {
                    mView.showMsg(obj.getString("errorMsg"));
                }

                // Reached after either branch, so the dialog closes on both success and
                // server-reported failure.
                if (mView != null) {
                    mView.dissDialog();
                }
            }

            @Override
            public void onError(String result) {
                // Only the dialog is closed here; the error text in result is not shown to the
                // user.
                if (mView != null) {
                    mView.dissDialog();
                }
            }
        });
    }
}
