/*
 * Declares the contract between the question-list screen and its presenter. The presenter fetches
 * pages of HomeBean entries, then pushes the total page count and each parsed page back to the
 * view.
 */
package com.syrinor.app.view.sendQuestionList;

import com.syrinor.app.bean.HomeBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

public class SendQuestionContract {

    interface View extends BaseView {

        void showMaxPage(int mMaxPage);

        void notifyAdapter(List<HomeBean> list);

    }

    interface Presenter extends BasePresenter<SendQuestionContract.View> {

        void getList(OkHttpUtil okHttpUtil, String userId, int pageIndex);

        void sendQuestion(OkHttpUtil okHttpUtil, String content);

    }

}
