/*
 * Defines the calls between the blacklist screen and its presenter. The presenter sends the list
 * and removal requests, and reports each result back through the View callbacks.
 */
package com.syrinor.app.view.blacklist;

import com.syrinor.app.bean.HomeBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

public class BlacklistContract {

    interface View extends BaseView {
        void showDialog();

        void dissDialog();

        void showMessage(String msg);

        void notifyAdapter(List<HomeBean> datas);

        void showMaxpage(int maxpage);
        void cancleBlackSuccess();
    }


    interface Presenter extends BasePresenter<View> {

        void getList(OkHttpUtil okHttpUtil, int pageIndex);
        void lahei(OkHttpUtil okHttpUtil,String id);
    }
}
