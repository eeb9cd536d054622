/*
 * Presenter sends the user JSON that sets the notice type; View hears back through Success, or
 * through cancle with a message.
 */
package com.syrinor.app.view.messagenotify;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

public class MessageNotifyContract {
    interface Presenter extends BasePresenter<View>{
        void updateNoticeType(OkHttpUtil okHttpUtil, String userJson);
    }


    interface View extends BaseView{
        void cancle(String msg);
        void Success();
    }
}
