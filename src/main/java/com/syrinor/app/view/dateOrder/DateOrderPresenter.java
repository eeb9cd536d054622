/*
 * Adds no behaviour beyond BasePresenterImpl, since the contract declares no methods.
 */
package com.syrinor.app.view.dateOrder;

import com.syrinor.app.mvp.BasePresenterImpl;

public class DateOrderPresenter extends BasePresenterImpl<DateOrderContract.View>
        implements DateOrderContract.Presenter {
}
