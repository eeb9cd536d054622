/*
 * Pairs the followed-users screen with its presenter: the presenter sends list and unfollow
 * requests and reports results only through these View callbacks.
 */
package com.syrinor.app.view.myattention;

import com.syrinor.app.bean.HomeBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

public class MyattentionContract {
    interface View extends BaseView {

        void showDialog();

        void dissDialog();

        void showMessage(String s);

        void notifyAdapter(List<HomeBean> content);

        void showMaxpage(int maxpage);

        void delAttentionSuccess();
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * json is the already-serialized request body built by the screen.
         */
        void getList(OkHttpUtil okHttpUtil, String json);

        void delAttention(OkHttpUtil okHttpUtil, String id);
    }
}
