/*
 * Fetches one page of the current user's trace interactions for the list screen. getList sends a
 * GET with a fixed page size of 10 and the user id from AppUser. On errorCode "0" it reports
 * totalPages first, then parses each element of the inner result array into a TraceInteractiveBean
 * and passes the list to notifyAdapter. Any other code shows errorMsg as a toast.
 */
package com.syrinor.app.view.traceInteractive;

import com.syrinor.app.bean.TraceInteractiveBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraceInteractivePresenter extends BasePresenterImpl<TraceInteractiveContract.View> implements TraceInteractiveContract.Presenter {

    @Override
    public void getList(OkHttpUtil okHttpUtil, int pageIndex) {
        StringBuilder stringBuffer = new StringBuilder()
                .append("userTrace/findAllMyTraceInteractive")
                .append("?pageIndex=").append(pageIndex)
                .append("&pageSize=").append(10)
                .append("&userId=").append(AppUser.getInstance().user.getId());

        String url = AppUrls.url + stringBuffer;
        okHttpUtil.get(url, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String e) {

            }

            @Override
            public void onSuccess(String s) throws JSONException {
                // The view may have detached before the reply arrives, so nothing is parsed or
                // shown without one.
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        List<TraceInteractiveBean> list = new ArrayList<>();
                        // The page count is set before notifyAdapter runs, so the screen's
                        // load-more limit is current when the new items are added.
                        mView.showMaxPage(jsonObject.getJSONObject("result").getInt("totalPages"));
                        JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(TraceInteractiveBean.parseInstance(jsonArray.getJSONObject(i).toString()));
                        }
                        mView.notifyAdapter(list);
                    } else {
                        mView.showToast(jsonObject.getString("errorMsg"));
                    }
                }
            }
        });
    }

}
