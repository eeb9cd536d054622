/*
 * Sends the privacy screen's user update to the server and reports the outcome to the view.
 * setInfo shows a loading view and posts the JSON string to user/updateUser. On errorCode "0" it
 * replaces the cached AppUser user with the returned result before calling Success, so the view
 * reads fresh values; any other code shows errorMsg. Both callbacks check mView for null and skip
 * all UI work when it is gone.
 */
package com.syrinor.app.view.privacy;

import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.owner.UserBean;
import com.syrinor.app.utils.OkHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public  class PrivacyPresenter extends BasePresenterImpl<PrivacyContract.View>
        implements PrivacyContract.Presenter {

    @Override
    public void setInfo(OkHttpUtil okHttpUtil, final String s) {
        mView.showLoadingView("正在修改...");
        okHttpUtil.postJson(AppUrls.url + "user/updateUser", s, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    {
                        if (jsonObject.getString("errorCode").equals("0")) {
                            JSONObject object = jsonObject.getJSONObject("result");
                            // Must come before mView.Success(), because Success reads both toggle
                            // values back from this cached user.
                            AppUser.getInstance().user = UserBean.parseInstance(object.toString());
                            mView.Success();
                            mView.dismissLoadingViewWhenSuccess("修改成功");
                        } else {
                            mView.showMsg(jsonObject.getString("errorMsg"));
                            mView.dismissLoadingViewWhenFailed("修改失败");
                        }
                    }
                    mView.dissDialog();
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.dissDialog();
                    mView.showMsg(error);
                    mView.dismissLoadingViewWhenFailed("修改失败");
                }
            }
        });
    }
}
