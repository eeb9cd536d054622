/*
 * Sends the apply and payment requests of the apply screen and turns each server reply into calls
 * on the attached view. Every request goes through the passed OkHttpUtil with a callback, and each
 * reply is parsed as JSON: errorCode "0" means success with the payload under "result", and any
 * other code shows "errorMsg". Every callback that touches the view first checks mView for null,
 * so a reply that arrives after the view is gone does nothing. sendApply returns a pay order id,
 * the three pay methods return signing data or a balance-payment outcome, and getUserPrice returns
 * a price.
 */
package com.syrinor.app.view.apply;

import com.syrinor.app.bean.WxPayBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyPresenter extends BasePresenterImpl<ApplyContract.View> implements ApplyContract.Presenter {
    @Override
    public void sendApply(OkHttpUtil okHttpUtil, String body) {
        // The body is posted as JSON, and the progress dialog opened in onStart is closed in both
        // the success and error branches.
        String url = AppUrls.url + "userOrder/addUserOrderApply";
        okHttpUtil.postJson(url, body, new OkHttpUtil.HttpCallback() {
            public void onStart() {
                if (null != mView) {
                    mView.showDialog();
                }
            }

            public void onSuccess(String data) throws JSONException {
                if (null != mView) {
                    // If the reply lacks "errorCode", "result" or "payOrderId", the getter throws
                    // JSONException, which leaves onSuccess before dissDialog is reached.
                    JSONObject jsonObject = new JSONObject(data);
                    String errorCode = jsonObject.getString("errorCode");
                    if (errorCode.equals("0")) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        String payOrderId = result.getString("payOrderId");
                        mView.getOrderId(payOrderId);
                    } else {
                        mView.showMessage(jsonObject.getString("errorMsg"));
                    }
                    mView.dissDialog();
                }
            }

            public void onError(String error) {
                if (null != mView) {
                    mView.dissDialog();
                    mView.showMessage(error);
                }
            }
        });
    }

    @Override
    public void payAliOrder(OkHttpUtil okHttpUtil, String body) {
        // The Alipay and WeChat requests post to the same endpoint and differ only in how "result"
        // is handed to the view.
        okHttpUtil.postJson(AppUrls.getOrderStr, body, new OkHttpUtil.HttpCallback() {
            public void onStart() {

            }

            public void onSuccess(String data) throws JSONException {
                if (null != mView) {
                    Logger.e("TAG", "onSuccess: " + data);
                    JSONObject jsonObject = new JSONObject(data);
                    String errorCode = jsonObject.getString("errorCode");
                    if (errorCode.equals("0")) {
                        // Here "result" is a plain string, passed unchanged to the view for
                        // signing.
                        String result = jsonObject.getString("result");
                        mView.sign(result);
                    } else {
                        mView.showMessage(jsonObject.getString("errorMsg"));
                    }
                    mView.dissDialog();
                }
            }

            public void onError(String error) {
                if (null != mView) {
                    mView.dissDialog();
                    mView.showMessage(error);
                }
            }
        });
    }

    @Override
    public void payWxOrder(OkHttpUtil okHttpUtil, String body) {
        okHttpUtil.postJson(AppUrls.getOrderStr, body, new OkHttpUtil.HttpCallback() {
            public void onStart() {

            }

            public void onSuccess(String data) throws JSONException {
                if (null != mView) {
                    Logger.e("TAG", "onSuccess: " + data);
                    JSONObject jsonObject = new JSONObject(data);
                    String errorCode = jsonObject.getString("errorCode");
                    if (errorCode.equals("0")) {
                        String result = jsonObject.getString("result");
                        // For WeChat, "result" is a string that WxPayBean.parseInstance turns into
                        // a bean, and the view receives the bean.
                        WxPayBean wxPayBean = WxPayBean.parseInstance(result);
                        mView.signWx(wxPayBean);
                    } else {
                        mView.showMessage(jsonObject.getString("errorMsg"));
                    }
                    mView.dissDialog();
                }

            }

            public void onError(String error) {
                if (null != mView) {
                    mView.dissDialog();
                    mView.showMessage(error);
                }
            }
        });
    }

    @Override
    public void YuePay(OkHttpUtil okHttpUtil, Map map) {
        // The loading view is shown before the request, and each branch below closes it with a
        // success or failure text.
        mView.showLoadingView("正在支付");
        // Balance payment sends a form map with post rather than a JSON body.
        okHttpUtil.post(AppUrls.url + "user/payByBalance", map, new OkHttpUtil.HttpCallback() {
            public void onStart() {

            }

            public void onSuccess(String data) throws JSONException {
                if (null != mView) {
                    Logger.e("TAG", "onSuccess: " + data);
                    JSONObject jsonObject = new JSONObject(data);
                    String errorCode = jsonObject.getString("errorCode");
                    // paySuccess runs before the loading view is dismissed. The value read from
                    // "result" is not used.
                    if (errorCode.equals("0")) {
                        mView.paySuccess();
                        jsonObject.getString("result");
                        mView.dismissLoadingViewWhenSuccess("支付成功");
                    } else if (errorCode.equals("-2")) {
                        mView.dismissLoadingViewWhenFailed("支付失败");
                        mView.showMessage(jsonObject.getString("errorMsg"));
                    } else {
                        mView.dismissLoadingViewWhenFailed("密码错误");
                        mView.showMessage(jsonObject.getString("errorMsg"));
                        mView.passworderror();
                    }
                }

            }

            // A network error only closes the loading view with the failure text and shows no
            // message.
            public void onError(String error) {
                if (null != mView) {
                    mView.dismissLoadingViewWhenFailed("支付失败");
                }
            }
        });
    }

    @Override
    public void getUserPrice(OkHttpUtil okHttpUtil) {
        // The user id comes from the AppUser singleton, so a user must be logged in before this
        // call; type is fixed at 2.
        okHttpUtil.get(AppUrls.url + "userOrder/getUserPrice?userId=" + AppUser.getInstance().user.getId() + "&type=2", new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            public void onSuccess(String data) throws JSONException {
                Logger.d("leon_price", "data is " + data);
                if (null != mView) {
                    JSONObject jsonObject = new JSONObject(data);
                    String errorCode = jsonObject.getString("errorCode");
                    if (errorCode.equals("0")) {
                        // "result" is read as a number, not as an object, and goes to setPrice.
                        double price = jsonObject.getDouble("result");
                        mView.setPrice(price);
                    } else {
                        mView.showMessage(jsonObject.getString("errorMsg"));
                    }
                }

            }

            public void onError(String error) {
                if (null != mView) {
                    mView.showMessage(error);
                }
            }
        });
    }
}
