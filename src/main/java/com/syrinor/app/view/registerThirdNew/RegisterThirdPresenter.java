/*
 * Presenter that adds nothing to BasePresenterImpl.
 */
package com.syrinor.app.view.registerThirdNew;

import com.syrinor.app.mvp.BasePresenterImpl;

public class RegisterThirdPresenter extends BasePresenterImpl<RegisterThirdContract.View> implements RegisterThirdContract.Presenter {
}
