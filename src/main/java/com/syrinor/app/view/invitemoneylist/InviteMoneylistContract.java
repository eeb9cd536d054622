/*
 * Declares a view and presenter pair that add nothing beyond BaseView and BasePresenter.
 */
package com.syrinor.app.view.invitemoneylist;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;

public class InviteMoneylistContract {
    interface View extends BaseView{

    }

    interface Presenter extends BasePresenter<View>{

    }
}
