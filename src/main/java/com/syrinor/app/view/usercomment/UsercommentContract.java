/*
 * Declares what the comment screen and its presenter offer each other: getList fetches one page,
 * and the view receives the page count, the rows with their tags, or an error message.
 */
package com.syrinor.app.view.usercomment;

import com.syrinor.app.bean.CommentBean;
import com.syrinor.app.bean.CommentbiaoqianBean;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

public class UsercommentContract {
    interface View extends BaseView{

        void notifyAdapter(List<CommentBean> list,List<CommentbiaoqianBean> tagBeans);
        /**
         * Receives the total page count, which the view uses as the bound for load-more.
         */
        void showMaxpage(int max);
        void showDialog();
        void dissDialog();
        void showMessage(String s);
    }

    interface Presenter extends BasePresenter<View>{

        void getList(OkHttpUtil okHttpUtil, int pageIndex, String type, String id);
    }
}
