/*
 * Pairs the applicant-list screen with its presenter: the presenter loads pages and submits a
 * choice, then reports back through the view callbacks.
 */
package com.syrinor.app.view.chose;

import com.syrinor.app.bean.ApplyListBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

public class ChoseContract {
    /**
     * Callbacks the presenter invokes after each request.
     */
    interface View extends BaseView {
        void showDialog();
        void dissDialog();
        void showMessage(String message);
        void notifyAdapter(List<ApplyListBean> datas);
        void showBaoming();
        void baomingSuccess();
        void showMaxpage(int maxpage);
    }

    interface Presenter extends BasePresenter<View> {
        void getList(OkHttpUtil okHttpUtil, String id, int pageIndex);
        void baoming(OkHttpUtil okHttpUtil, String bean);
    }
}
