/*
 * Posts the list request JSON to user/getCoverFollowUserList and turns the reply into view calls.
 * An errorCode of "0" parses each element of the result array with HomeBean.parseInstance and
 * passes the whole list to notifyAdapter. Any other code sends errorMsg to showMessage, and a
 * transport error sends its message there too.
 */
package com.syrinor.app.view.fance;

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

public class FancePresenter extends BasePresenterImpl<FanceContract.View>
        implements FanceContract.Presenter {

    @Override
    public void getList(OkHttpUtil okHttpUtil, String json) {
        okHttpUtil.postJson(AppUrls.url + "user/getCoverFollowUserList", json, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) throws JSONException {
                Logger.e("TAG", "onSuccess: " + result);
                // When no view is attached, for example after the screen closed before the reply
                // arrived, the reply is dropped.
                if (mView != null) {
                    JSONObject object = new JSONObject(result);
                    // A reply missing errorCode, result or errorMsg makes getString or
                    // getJSONArray throw JSONException out of onSuccess, so the view gets no
                    // callback.
                    if (object.getString("errorCode").equals("0")) {
                        List<HomeBean> homeBeans = new ArrayList<>();
                        JSONArray array = object.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            homeBeans.add(HomeBean.parseInstance(array.getJSONObject(i)));
                        }
                        // An empty result array still calls notifyAdapter with an empty list,
                        // which the activity treats as the end of paging.
                        mView.notifyAdapter(homeBeans);
                    } else {
                        mView.showMessage(object.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String message) {
                if (mView != null) {
                    mView.showMessage(message);
                }
            }
        });
    }
}
