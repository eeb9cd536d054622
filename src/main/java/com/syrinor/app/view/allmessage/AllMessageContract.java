/*
 * Declares the contract for the message lists. Each presenter loader receives an OkHttpUtil to
 * make its request with. The view offers showing and dismissing a dialog, a max-page setter, a
 * message display and list updates for SquareBean, StateBean and SysBean data.
 */
package com.syrinor.app.view.allmessage;

import com.syrinor.app.bean.SquareBean;
import com.syrinor.app.bean.StateBean;
import com.syrinor.app.bean.SysBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;
import java.util.Map;

public class AllMessageContract {

    interface View extends BaseView {


        void showDialog();

        void dissDialog();

        void showMaxpage(int maxpage);

        void adapterNotify(List<SquareBean> data);

        void notifyState(List<StateBean> data);

        void CommentSuccess(List<StateBean> data);

        void showMessage(String message);

        void notifySys(List<SysBean> data);

    }

    interface Presenter extends BasePresenter<View> {


        /**
         * This is the only loader that takes a map of request parameters; the other four take a
         * single int page or parameter.
         */
        void getYuedan(OkHttpUtil okHttpUtil, Map<String,Object> params);

        void getShouyi(OkHttpUtil okHttpUtil, int page);

        void getComment(OkHttpUtil okHttpUtil,int params);

        void getState(OkHttpUtil okHttpUtil, int params);

        void getSys(OkHttpUtil okHttpUtil, int page);
    }
}
