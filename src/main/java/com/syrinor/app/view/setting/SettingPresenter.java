/*
 * Sends the server logout request for the current user.
 */
package com.syrinor.app.view.setting;

import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.OkHttpUtil;

import org.json.JSONException;

public class SettingPresenter extends BasePresenterImpl<SettingContract.View> implements SettingContract.Presenter {
    @Override
    public void loginout(OkHttpUtil okHttpUtil) {
        // The user id is read from the shared profile when the URL is built. All three callbacks
        // are empty, so the response and any error are ignored while the caller continues its
        // local sign-out.
        okHttpUtil.get(AppUrls.url+"user/logout?id="+ AppUser.getInstance().user.getId(), new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) throws JSONException {

            }

            @Override
            public void onError(String msg) {

            }
        });

    }
}
