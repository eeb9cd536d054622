package com.syrinor.app.view.questionInteractive;

import com.syrinor.app.bean.QuestionInteractiveBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

public class QuestionInteractiveContract {

    /**
     * The presenter calls showMaxPage before notifyAdapter for each successful page, and
     * showMessage for a page that failed.
     */
    interface View extends BaseView {
        void showMaxPage(int max_page);
        void notifyAdapter(List<QuestionInteractiveBean> list);
        void showMessage(String msg);
    }

    interface Presenter extends BasePresenter<View>{
        /**
         * The activity starts pageIndex at 1.
         */
        void getList(OkHttpUtil okHttpUtil, int pageIndex);
    }
}
