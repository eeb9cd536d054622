/*
 * Implements both contact-screen presenter requests as empty methods, so getInfo and Config send
 * nothing and never call back the view.
 */
package com.syrinor.app.view.dateConnect;

import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.Map;

public class DateConnectPresenter extends BasePresenterImpl<DateConnectContract.View>
        implements DateConnectContract.Presenter {


    @Override
    public void getInfo(OkHttpUtil httpUtil, Map<String, Object> map) {

    }

    @Override
    public void Config(OkHttpUtil okHttpUtil, Map<String, Object> m) {

    }
}
