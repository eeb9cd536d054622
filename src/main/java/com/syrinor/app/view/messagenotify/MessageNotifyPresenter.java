/*
 * Saves a changed notify type by posting the user JSON to the user/updateUser endpoint, then hands
 * the outcome to the attached view. On errorCode "0" the result object becomes the new global
 * AppUser user before Success is called. Otherwise cancle gets the server's errorMsg or the
 * network error text.
 */
package com.syrinor.app.view.messagenotify;

import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.owner.UserBean;
import com.syrinor.app.utils.OkHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageNotifyPresenter extends BasePresenterImpl<MessageNotifyContract.View> implements MessageNotifyContract.Presenter {
    @Override
    public void updateNoticeType(OkHttpUtil okHttpUtil, String userJson) {
        okHttpUtil.postJson(AppUrls.url + "user/updateUser", userJson, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                // With no view attached the response is dropped, so AppUser is not updated either.
                if (mView != null){
                    // A body that isn't JSON, or that lacks errorCode or errorMsg, throws
                    // JSONException out of onSuccess rather than reaching cancle.
                    JSONObject object = new JSONObject(json);
                    if (object.getString("errorCode").equals("0")) {
                        JSONObject jsonObject = object.getJSONObject("result");

                        AppUser.getInstance().user = UserBean.parseInstance(jsonObject.toString());
                        mView.Success();
                        return;
                    }
                    mView.cancle(object.getString("errorMsg"));
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null){
                    mView.cancle(error);
                }
            }
        });

    }
}
