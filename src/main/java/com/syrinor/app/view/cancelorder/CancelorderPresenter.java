/*
 * Posts the cancel-order map to userOrder/cancleUserOrder and turns the JSON reply into view
 * callbacks. The reply's errorCode decides between Success and showMessage.
 */
package com.syrinor.app.view.cancelorder;

import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelorderPresenter extends BasePresenterImpl<CancelorderContract.View> implements CancelorderContract.Presenter {

    @Override
    public void CancleOrder(OkHttpUtil okHttpUtil, Map map) {
        // Every callback checks mView first, so nothing runs while no view is attached.
        okHttpUtil.post(AppUrls.url + "userOrder/cancleUserOrder", map, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
                if(mView!=null) {
                    mView.showDialg();
                }
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if(mView != null) {
                    JSONObject object = new JSONObject(result);
                    // errorCode "0" means success, and any other code shows errorMsg. Unparseable
                    // JSON or a missing key throws JSONException before dissDialog is reached.
                    if (object.getString("errorCode").equals("0")) {
                        //成功
                        mView.Success();
                    } else {
                        mView.showMessage(object.getString("errorMsg"));
                    }
                    mView.dissDialog();
                }
            }

            @Override
            public void onError(String errorMsg) {
                if(mView != null) {
                    // On network failure, the loading state is hidden first, then the error text
                    // is shown.
                    mView.dissDialog();
                    mView.showMessage(errorMsg);
                }
            }
        });
    }
}
