/*
 * Declares the calls between the invitee list screen and its presenter: the presenter fetches a
 * page and answers through showMaxpage, notifyAdapter or showMessage.
 */
package com.syrinor.app.view.invitememberlist;

import com.syrinor.app.bean.InviteMember;
import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

public class InviteMemberListContract {
    interface View extends BaseView{

        void dissDialog();

        void notifyAdapter(List<InviteMember> datas);

        void showDialog();

        void showMaxpage(int maxpage);

        void showMessage(String msg);
    }

    interface Presenter extends BasePresenter<View>{

        void getList(OkHttpUtil okHttpUtil, int pageIndex, int pageSize);

        void getList(OkHttpUtil okHttpUtil, String s);
    }
}
