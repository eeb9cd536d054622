/*
 * Posts the cancel request to the userOrder/cancleUserOrder endpoint and turns the JSON reply into
 * view calls. onStart shows the loading dialog, onSuccess reads errorCode and reports the result,
 * and onError shows the error text. onSuccess and onError both close the loading dialog.
 */
package com.syrinor.app.view.commentother;

import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentotherPresenter extends BasePresenterImpl<CommentotherContract.View>
        implements CommentotherContract.Presenter {

    @Override
    public void CancleOrder(OkHttpUtil okHttpUtil, Map map) {
        // With no attached view, nothing is sent.
        if (mView != null) {
            okHttpUtil.post(AppUrls.url + "userOrder/cancleUserOrder", map, new OkHttpUtil.HttpCallback() {
                @Override
                public void onStart() {
                    mView.showDialog();
                }

                @Override
                public void onSuccess(String strResponse) throws JSONException {
                    JSONObject object = new JSONObject(strResponse);
                    // An errorCode of "0" shows a success message and then finishes the screen;
                    // any other code shows the server's errorMsg.
                    if (object.getString("errorCode").equals("0")) {
                        if (mView != null) {
                            mView.showMessage("取消成功");
                            mView.cancleSuccess();
                        }
                    } else {
                        if (mView != null) {
                            mView.showMessage(object.getString("errorMsg"));
                        }
                    }
                    // This runs after either branch, so the loading dialog is dismissed even after
                    // cancleSuccess.
                    if (mView != null) {
                        mView.dissDialog();
                    }
                }

                @Override
                public void onError(String throwable) {
                    if (mView != null) {
                        mView.dissDialog();
                        mView.showMessage(throwable);
                    }
                }
            });
        }
    }
}
