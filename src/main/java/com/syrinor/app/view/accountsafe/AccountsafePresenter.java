/*
 * Posts the binding JSON built by AccountsafeActivity to the user/updateUser path under
 * AppUrls.url, using the OkHttpUtil the caller passes in.
 */
package com.syrinor.app.view.accountsafe;

import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.OkHttpUtil;

import org.json.JSONException;

public class AccountsafePresenter extends BasePresenterImpl<AccountsafeContract.View> implements AccountsafeContract.Presenter {

    @Override
    public void bindLogin(OkHttpUtil okHttpUtil, String params) {
        // None of the callbacks reads the response or calls the view, so the screen gets no result
        // from this request.
        okHttpUtil.postJson(AppUrls.url+"user/updateUser",params, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) throws JSONException {

            }

            @Override
            public void onError(String exception) {

            }
        });

    }
}
