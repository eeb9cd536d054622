/*
 * Declares the view and presenter interfaces of one MVP pair. Each presenter method takes an
 * OkHttpUtil for its request. The view receives counts, photo lists with matching states,
 * certificate info, messages, dialog show and dismiss calls, and success callbacks.
 */
package com.syrinor.app.view.me;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.ArrayList;
import java.util.Map;

public class MeContract {

    interface View extends BaseView {
        void numberGot(int noMoney, int money, int chg, int complete, int floor);

        void photoList(ArrayList<String> arrOfPhotos, ArrayList<String> arrOfStates);

        void certInfo(String info, int time);

        void returnNum(String msg);

        void showDialog();

        void showMessage(String message);

        void dissDialog();

        void Success();

        void refreshSuccess();
    }


    interface Presenter extends BasePresenter<View> {
        void getDateNumber(OkHttpUtil okHttpUtil);

        void getPhotoList(OkHttpUtil okHttpUtil);

        void setPhoto(OkHttpUtil okHttpUtil, Map params);

        void refreshUserInfo(OkHttpUtil okHttpUtil);
    }
}
