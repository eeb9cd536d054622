/*
 * Declares the contract between the my-question lists and their presenter. The presenter fetches
 * one page of either list, and the view takes the rows through notifyAdapter and the page total
 * through showMaxPage.
 */
package com.syrinor.app.view.myQuestion;

import com.syrinor.app.bean.QuestionMinBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

public class MyQuestionContract {
    interface View extends BaseView {
        void notifyAdapter(List<QuestionMinBean> list);

        void showMaxPage(int maxpage);
    }

    interface Presenter extends BasePresenter<View> {
        void getListLeft(OkHttpUtil okHttpUtil,int pageIndex);

        void getListRight(OkHttpUtil okHttpUtil,int pageIndex);
    }
}
