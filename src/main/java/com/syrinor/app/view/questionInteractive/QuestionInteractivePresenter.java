/*
 * Fetches one page of question notifications for the logged-in user and hands the result to the
 * view. The request asks for ten items per page at the given index. On success it reports
 * totalPages through showMaxPage, then parses each entry of result.result into a
 * QuestionInteractiveBean and passes the batch to notifyAdapter. Transport errors and non-zero
 * error codes both go to showMessage.
 */
package com.syrinor.app.view.questionInteractive;

import com.syrinor.app.bean.QuestionInteractiveBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionInteractivePresenter extends BasePresenterImpl<QuestionInteractiveContract.View> implements QuestionInteractiveContract.Presenter {

    @Override
    public void getList(OkHttpUtil okHttpUtil, int pageIndex) {
        okHttpUtil.get(AppUrls.url + "userQuestion/findAllQuestionNotify?pageIndex=" + pageIndex + "&pageSize=10&userId=" + AppUser.getInstance().user.getId(), new OkHttpUtil.HttpCallback(){

            @Override
            public void onStart() {

            }

            @Override
            public void onError(String e) {
                // A null mView means no view is attached, so the reply is dropped.
                if (mView != null) {
                    mView.showMessage(e);
                }
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                if(mView != null) {
                    // Malformed JSON or a missing key makes the org.json getters throw
                    // JSONException out of onSuccess.
                    JSONObject jo = new JSONObject(json);
                    // Only errorCode "0" counts as success; anything else shows errorMsg through
                    // showMessage and leaves the list as it was.
                    if(jo.getString("errorCode").equals("0")) {
                        List<QuestionInteractiveBean> collectList = new ArrayList<>();

                        // Sent before the list, so the view's page limit is already updated when
                        // it handles the items.
                        mView.showMaxPage(jo.getJSONObject("result").getInt("totalPages"));
                        JSONArray array = jo.getJSONObject("result").getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            // Each element is turned back into a string because parseInstance
                            // takes JSON text.
                            collectList.add(QuestionInteractiveBean.parseInstance(array.getJSONObject(i).toString()));
                        }

                        mView.notifyAdapter(collectList);
                    } else mView.showMessage(jo.getString("errorMsg"));
                }
            }
        });
    }
}
