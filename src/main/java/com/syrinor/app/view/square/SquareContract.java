/*
 * Empty MVP contracts that only type-link SquareFragment to SquarePresenter.
 */
package com.syrinor.app.view.square;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;

public class SquareContract {
    interface View extends BaseView {
    }

    interface Presenter extends BasePresenter<SquareContract.View> {
    }
}
