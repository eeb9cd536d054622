/*
 * Fetches one page of users from the server, parses the JSON reply into HomeBean objects, and
 * reports the page count and the page to the view. Each callback checks mView for null before
 * calling it. Server-reported errors and transport errors both end in a toast.
 */
package com.syrinor.app.view.sendQuestionList;

import com.syrinor.app.bean.HomeBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendQuestionPresenter extends BasePresenterImpl<SendQuestionContract.View> implements SendQuestionContract.Presenter {
    @Override
    public void getList(OkHttpUtil okHttpUtil, String userId, int pageIndex) {
        // Page size is fixed at 10. pageIndex and userId are joined into the query without encoding.
        okHttpUtil.get(AppUrls.url + "userQuestion/findAllUserCanBQuestioned?pageIndex=" + pageIndex + "&pageSize=10&userId=" + userId, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) throws JSONException {
                Logger.e("TAG", "onSuccess: " + result);
                JSONObject object = new JSONObject(result);
                // An errorCode of "0" means success. The rows sit in result.result and the page
                // count in result.totalPages, and a missing key throws JSONException out of
                // onSuccess.
                if (object.getString("errorCode").equals("0")) {
                    List<HomeBean> lists = new ArrayList<>();
                    JSONArray jsonArray = object.getJSONObject("result").getJSONArray("result");
                    if (mView != null) {
                        // The page count is pushed before the rows, so the view's load-more bound
                        // is current when notifyAdapter runs.
                        mView.showMaxPage(object.getJSONObject("result").getInt("totalPages"));
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HomeBean userBean = HomeBean.parseInstance(jsonArray.getJSONObject(i));
                        lists.add(userBean);
                    }
                    if (mView != null) {
                        mView.notifyAdapter(lists);
                    }
                } else {
                    Logger.e("ssssssss", "========" + object.getString("errorMsg"));
                    if (mView != null) {
                        // On a non-zero errorCode the server's errorMsg text is shown to the user
                        // and no rows are delivered.
                        mView.showToast(object.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String errorNo) {
                if (mView != null) {
                    // Whatever error string OkHttpUtil passes is shown as it is.
                    mView.showToast(errorNo);
                }
            }
        });
    }

    @Override
    public void sendQuestion(OkHttpUtil okHttpUtil, String content) {

    }
}
