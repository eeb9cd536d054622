/*
 * Connects the history screen with a presenter that loads one order's history by id. The view gets
 * the header fields and timeline through success, or an error through showMsg.
 */
package com.syrinor.app.view.history;

import com.syrinor.app.bean.HistoryBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

public class HistoryContract {

    interface View extends BaseView {
        void showDialog();
        void dissDialog();
        void showMsg(String msg);
        /**
         * HistoryPresenter passes the arguments in the order time, position, content, requirement,
         * state, identity, entries.
         */
        void success(String tiem, String position, String content, String require,String state,String identity,List<HistoryBean> datas);
    }

    interface Presenter extends BasePresenter<View> {
        void getHistory(OkHttpUtil okHttpUtil, String id);
    }
}
