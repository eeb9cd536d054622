/*
 * Pairs the balance-detail presenter, which fetches one page of records per call, with the view
 * calls it drives: loading dialog, error message and list update.
 */
package com.syrinor.app.view.yuedetail;

import com.syrinor.app.bean.MoneyDetailBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

public class YuedetailContract {
    interface Presenter extends BasePresenter<View> {
        void getList(OkHttpUtil okHttpUtils, int pageIndex);
    }

    interface View extends BaseView {
        void showDialog();

        void dissDialog();

        void showMessage(String msg);

        void notifyAdapter(List<MoneyDetailBean> list);
    }
}
