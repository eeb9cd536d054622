/*
 * Pairs the publish view, told by publicFinish when posting is done, with a presenter that takes
 * the text and photo paths.
 */
package com.syrinor.app.view.tracePublic;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.List;

public class TracePublicContract {

    interface View extends BaseView {

        void publicFinish();

    }

    interface Presenter extends BasePresenter<View> {

        void publicTrace(OkHttpUtil okHttpUtil, String content, List<String> mPhotoDatas);

    }
}
