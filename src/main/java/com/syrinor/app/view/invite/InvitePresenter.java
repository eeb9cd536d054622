/*
 * Fetches the invite reward list with a GET request and hands it to the attached view, or shows
 * the server's error message as a toast.
 */
package com.syrinor.app.view.invite;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrinor.app.bean.RewardInfo;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitePresenter extends BasePresenterImpl<InviteContract.View> implements InviteContract.Presenter {
    @Override
    public void getRewardInfo(OkHttpUtil okHttpUtil) {
        okHttpUtil.get(AppUrls.url + "user/getRewardInfo", new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String json) throws JSONException {
                JSONObject jsonObject = new JSONObject(json);
                String code = jsonObject.getString("errorCode");
                // errorCode is read with getString, so a numeric 0 in the JSON also equals "0"; a
                // missing key throws JSONException out of onSuccess.
                if (code.equals("0")) {
                    String result = jsonObject.getString("result");
                    // Gson turns the result text into a list of RewardInfo, which onGetInfo
                    // expects to hold at least five entries.
                    List<RewardInfo> list = new Gson().fromJson(result, new TypeToken<List<RewardInfo>>() {
                    }.getType());
                    mView.onGetInfo(list);
                } else {
                    String msg = jsonObject.getString("errorMsg");
                    mView.showToast(msg);
                }
            }

            @Override
            public void onError(String customMessage) {

            }
        });
    }
}
