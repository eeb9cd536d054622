/*
 * Declares the view and presenter contract for the comment screen. The presenter loads a page of
 * comments, files an appeal, or posts an anonymity update, and reports each result through the
 * View callbacks.
 */
package com.syrinor.app.view.comment;

import com.syrinor.app.bean.CommentBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

public class CommentContract {
    interface View extends BaseView {
        /**
         * 显示Dialog
         */
        void showDialog();

        /**
         * 隐藏Dialog
         */
        void dissDialog();

        /**
         * 信息反馈
         */
        void showMessage(String msg);

        /**
         * Receives one page of parsed comments; the view decides whether it replaces or extends
         * the list.
         */
        void notifyAdapter(List<CommentBean> datas);
        void showMaxpage(int maxpage);

        void Success();
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * pageIndex starts at 1; commentType is one of the CommentFragment type constants.
         */
        void getList(OkHttpUtil okHttpUtil, int pageIndex, String commentType);
        void shensu(OkHttpUtil mOkHttpUtil, String id);
        void niming(OkHttpUtil okHttpUtil, String json);
    }
}
