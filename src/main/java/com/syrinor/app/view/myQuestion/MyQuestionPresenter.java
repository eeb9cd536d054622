/*
 * Fetches one page of 10 items of the current user's questions or answers from two endpoints and
 * turns each item into a QuestionMinBean row for the view. Both methods follow the same steps:
 * parse the response and check that errorCode is "0". On success they report totalPages, map each
 * element of the nested "result" array, and call notifyAdapter. Otherwise they show errorMsg as a
 * toast. Responses that arrive while mView is null are dropped.
 */
package com.syrinor.app.view.myQuestion;

import com.syrinor.app.bean.AnswerBean;
import com.syrinor.app.bean.QuestinBean;
import com.syrinor.app.bean.QuestionMinBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQuestionPresenter extends BasePresenterImpl<MyQuestionContract.View> implements MyQuestionContract.Presenter {

    @Override
    public void getListLeft(OkHttpUtil okHttpUtil, int pageIndex) {

        // The user id comes from AppUser and the page from the caller. For example, pageIndex 2
        // requests "...pageSize=10&pageIndex=2&userId=<id>".
        okHttpUtil.get(AppUrls.url+"userQuestion/findAllMyQuestion?pageSize=10&pageIndex="+pageIndex+"&userId="+ AppUser.getInstance().user.getId(), new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) throws JSONException {
                // When no view is attached, the response is ignored instead of dereferencing a
                // null view.
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    // errorCode is compared as the string "0". getString throws JSONException if
                    // the key is missing.
                    if (jsonObject.getString("errorCode").equals("0")) {
                        List<QuestionMinBean> datas = new ArrayList<>();
                        // Reported before notifyAdapter, so the fragment's maxpage is already
                        // current when its next load-more checks it.
                        mView.showMaxPage(jsonObject.getJSONObject("result").getInt("totalPages"));

                        // The outer "result" object holds "totalPages" next to an inner "result"
                        // array of items.
                        JSONArray objects = jsonObject.getJSONObject("result").getJSONArray("result");
                        for (int i = 0; i < objects.length(); i++) {
                            // Each element is serialized back to a string for parseInstance.
                            // Question rows get only the id, content and time, with no answer
                            // fields.
                            QuestinBean questinBean = QuestinBean.parseInstance(objects.getJSONObject(i).toString());
                            QuestionMinBean questionMinBean = new QuestionMinBean();
                            questionMinBean.setQuestionId(questinBean.getId());
                            questionMinBean.setQuestionContent(questinBean.getQuestionContent());
                            questionMinBean.setTime(questinBean.getCreateTime());
                            datas.add(questionMinBean);
                        }
                        // Called even when the list is empty, so the fragment can mark loading
                        // complete.
                        mView.notifyAdapter(datas);
                    } else {
                        mView.showToast(jsonObject.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String result) {

            }
        });

    }

    @Override
    public void getListRight(OkHttpUtil okHttpUtil, int pageIndex) {

        // Same paging and response shape as getListLeft, but against the answer endpoint.
        okHttpUtil.get(AppUrls.url+"userQuestion/findAllMyAnswer?pageSize=10&pageIndex="+pageIndex+"&userId="+ AppUser.getInstance().user.getId(), new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if (mView != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        List<QuestionMinBean> datas = new ArrayList<>();
                        mView.showMaxPage(jsonObject.getJSONObject("result").getInt("totalPages"));

                        JSONArray objects = jsonObject.getJSONObject("result").getJSONArray("result");
                        for (int i = 0; i < objects.length(); i++) {
                            // Answer rows also carry answerId, which the fragment's click handler
                            // needs to open answer detail.
                            AnswerBean answerBean = AnswerBean.parseInstance(objects.getJSONObject(i).toString());
                            QuestionMinBean questionMinBean = new QuestionMinBean();
                            questionMinBean.setQuestionId(answerBean.getQuestionId());
                            questionMinBean.setQuestionContent(answerBean.getQuestionContent());
                            questionMinBean.setAnswerContent(answerBean.getAnswerContent());
                            questionMinBean.setTime(answerBean.getCreateTime());
                            questionMinBean.setAnswerId(answerBean.getAnswerId());
                            datas.add(questionMinBean);
                        }
                        mView.notifyAdapter(datas);
                    } else {
                        // The server's errorMsg goes to the user as a toast, and the list is left
                        // unchanged.
                        mView.showToast(jsonObject.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String result) {

            }
        });

    }
}
