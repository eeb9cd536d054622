/*
 * Requests a page of the user's orders and turns the reply into DateOrderBean items for the view.
 * On a reply with errorCode "0" it sends the total page count and then the parsed list to the
 * view. Any other code shows errorMsg, and a transport failure shows its message. Both paths check
 * mView first, so a detached view receives nothing.
 */
package com.syrinor.app.view.order;

import com.syrinor.app.bean.DateOrderBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPresenter extends BasePresenterImpl<OrderContract.View> implements OrderContract.Presenter {
    @Override
    public void getList(OkHttpUtil okHttpUtil, Map<String, Object> params) {
        okHttpUtil.post(AppUrls.url + "userOrder/findAllUserOrder", params, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                doOnGetListSuccess(response);
            }

            @Override
            public void onError(String message) {
                if (mView != null) {
                    mView.showToast(message);
                }
            }
        });
    }
    /**
     * The reply must have result.totalPages and result.result; a missing key throws JSONException
     * out of onSuccess. An empty array still reaches notifyAdapter as an empty list, after
     * showMaxPage has run.
     */
    private void doOnGetListSuccess(String response) throws JSONException {
        if (mView == null) {
            return;
        }
        JSONObject jsonObject=new JSONObject(response);
        String errorCode = jsonObject.getString("errorCode");
        if (errorCode.equals("0")) {
            List<DateOrderBean> moreList = new ArrayList<>();
            mView.showMaxPage(jsonObject.getJSONObject("result").getInt("totalPages"));
            JSONArray array = jsonObject.getJSONObject("result").getJSONArray("result");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                DateOrderBean dateOrderBean = DateOrderBean.parseInstance(object);
                moreList.add(dateOrderBean);
            }
            mView.notifyAdapter(moreList);
        } else {
            mView.showToast(jsonObject.getString("errorMsg"));
        }
    }


    @Override
    public void cancelOrder(OkHttpUtil okHttpUtil, Map map) {

    }

}
