/*
 * Posts the request map as form data to user/getVisitorsList and turns the JSON reply into
 * HomeBean rows for the view. On errorCode "0" it reports the total page count first and then the
 * parsed rows. Any other code sends errorMsg to showMessage, and a transport error sends its
 * message there too.
 */
package com.syrinor.app.view.visitMe;

import com.syrinor.app.bean.HomeBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitMePresenter extends BasePresenterImpl<VisitMeContract.View> implements VisitMeContract.Presenter {
    @Override
    public void getList(OkHttpUtil okHttpUtil, Map<String, String> map) {
        okHttpUtil.post(AppUrls.url + "user/getVisitorsList", map, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String json) throws JSONException {
                Logger.e("TAG", "onSuccess: " + json);
                // A reply that arrives after the view is detached is dropped.
                if (mView != null) {
                    JSONObject object = new JSONObject(json);
                    if (object.getString("errorCode").equals("0")) {
                        // totalPages is reported before the rows so that maxpage is current when
                        // later load-more checks run.
                        mView.showMaxpage(object.getJSONObject("result").getInt("totalPages"));
                        List<HomeBean> users = new ArrayList<>();
                        // The rows sit in result.result, and each one is parsed with
                        // HomeBean.parseInstance in server order.
                        JSONArray array = object.getJSONObject("result").getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            users.add(HomeBean.parseInstance(array.getJSONObject(i)));
                        }
                        mView.notifyAdapter(users);
                    } else {
                        mView.showMessage(object.getString("errorMsg"));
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
