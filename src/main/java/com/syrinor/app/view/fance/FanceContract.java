/*
 * Declares the MVP pair for the 我的粉丝 list: the presenter takes a JSON request string, and the view
 * receives parsed rows, error text, a max page count and loading-dialog calls.
 */
package com.syrinor.app.view.fance;

import com.syrinor.app.bean.HomeBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

public class FanceContract {
    interface View extends BaseView {
        void showMessage(String msg);

        void notifyAdapter(List<HomeBean> list);

        void showMaxpage(int maxPageIndex);

        void showDialog();

        void dissDialog();
    }

    interface Presenter extends BasePresenter<View> {
        void getList(OkHttpUtil okHttpUtil, String json);
    }
}
