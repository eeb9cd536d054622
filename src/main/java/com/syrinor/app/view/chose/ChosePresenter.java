/*
 * Runs the two network calls of the applicant-list screen and turns their JSON replies into view
 * callbacks. getList fetches one page of applicants with payState 2 and the saved coordinates, and
 * baoming posts the caller's JSON body. Every callback checks mView first, so replies that arrive
 * after the view is detached are dropped.
 */
package com.syrinor.app.view.chose;

import com.syrinor.app.bean.ApplyListBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;
import com.syrinor.app.utils.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChosePresenter extends BasePresenterImpl<ChoseContract.View> implements ChoseContract.Presenter {

    @Override
    public void getList(OkHttpUtil okHttpUtil, String id, final int pageIndex) {
        Logger.e("TAG", "getList: "+ AppUrls.url+"userOrder/findAllUserOrderApply?id="+id+"&pageIndex="+pageIndex);
        // Latitude and longitude default to empty strings when no location has been saved, so the
        // query still carries both keys.
        okHttpUtil.get(AppUrls.url+"userOrder/findAllUserOrderApply?id="+id+"&pageIndex="+pageIndex+
                "&payState=2&lat="+ SharedPrefsUtils.gotParam("latitude","")+"&lng="+SharedPrefsUtils.gotParam("longitude",""), new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
                if (mView != null) {
                    mView.showDialog();
                }
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if (mView != null) {
                    Logger.e("TAG", "onSuccess: " + result);
                    JSONObject json = new JSONObject(result);
                    // errorCode "0" means success; the reply's result object carries totalPages
                    // and a nested result array of applicants.
                    if (json.getString("errorCode").equals("0")) {
                        // maxpage is updated before notifyAdapter so the view's next load-more
                        // check sees the new total.
                        mView.showMaxpage(json.getJSONObject("result").getInt("totalPages"));
                        // An empty array still reaches notifyAdapter, which then marks loading
                        // complete.
                        JSONArray jsonArray = json.getJSONObject("result").getJSONArray("result");
                        List<ApplyListBean> datas = new ArrayList<>();
                        for (int i = 0; jsonArray.length() > i; i++) {
                            datas.add(ApplyListBean.parseInstance(jsonArray.getJSONObject(i)));
                        }
                        mView.notifyAdapter(datas);
                    } else {
                        mView.showMessage(json.getString("errorMsg"));
                    }
                    // Runs after both branches, but a JSONException from a missing key leaves
                    // onSuccess before reaching it.
                    mView.dissDialog();
                }
            }

            @Override
            public void onError(String message) {
                if (mView != null) {
                    // Only dissDialog is called here; the error text is not passed to the view.
                    mView.dissDialog();
                }
            }
        });
    }

    @Override
    public void baoming(OkHttpUtil okHttpUtil, String bean) {
        okHttpUtil.postJson(AppUrls.url + "userOrder/addUserOrder", bean, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
                if (mView != null) {
                    mView.showDialog();
                }
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if (mView != null) {
                    JSONObject json = new JSONObject(result);
                    // On success only baomingSuccess is called, which closes the activity;
                    // otherwise the dialog is closed and the server's errorMsg is shown.
                    if (json.getString("errorCode").equals("0")) {
                        mView.baomingSuccess();
                    } else {
                        mView.dissDialog();
                        mView.showMessage(json.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String message) {
                // Network errors pass the client's message straight to showMessage.
                if (mView != null) {
                    mView.dissDialog();
                    mView.showMessage(message);
                }
            }
        });
    }
}
