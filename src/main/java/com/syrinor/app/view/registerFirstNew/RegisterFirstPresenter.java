/*
 * Presenter for the first registration step, adding nothing to BasePresenterImpl.
 */
package com.syrinor.app.view.registerFirstNew;

import com.syrinor.app.mvp.BasePresenterImpl;

public class RegisterFirstPresenter extends BasePresenterImpl<RegisterFirstContract.View> implements RegisterFirstContract.Presenter{

}
