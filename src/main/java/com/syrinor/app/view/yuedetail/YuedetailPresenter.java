/*
 * Fetches one page of the current user's balance records and hands them to the view. getList
 * builds a GET URL from the user id and page number and parses the JSON reply into MoneyDetailBean
 * objects. On success it calls notifyAdapter; otherwise it calls showMessage with the server's
 * errorMsg. Network errors also go to showMessage.
 */
package com.syrinor.app.view.yuedetail;

import com.syrinor.app.bean.MoneyDetailBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuedetailPresenter extends BasePresenterImpl<YuedetailContract.View> implements YuedetailContract.Presenter {
    @Override
    public void getList(OkHttpUtil okHttpUtils, int pageIndex) {
        // The page number is concatenated as-is; for pageIndex 2 the query ends "&pageIndex=2".
        okHttpUtils.get(AppUrls.url + "userOrder/findMoneyRecordList?userId=" + AppUser.getInstance().user.getId() + "&pageIndex=" + pageIndex, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Logger.e("TAG", "onSuccess: " + response);

                // With no view attached, the reply is dropped unparsed.
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    // errorCode "0" marks success, and the records sit in an array nested at
                    // result.result. An empty array still reaches notifyAdapter as an empty list.
                    if (jsonObject.getString("errorCode").equals("0")) {
                        List<MoneyDetailBean> list = new ArrayList<MoneyDetailBean>();
                        JSONArray array = jsonObject.getJSONObject("result").getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            MoneyDetailBean bean = MoneyDetailBean.parseInstance(array.getJSONObject(i));
                            list.add(bean);
                        }

                        mView.notifyAdapter(list);
                    } else {
                        mView.showMessage(jsonObject.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (mView != null) {
                    mView.showMessage(errorMsg);
                }
            }
        });
    }
}
