/*
 * Adds nothing to the behaviour inherited from BasePresenterImpl.
 */
package com.syrinor.app.view.systemmessage;

import com.syrinor.app.mvp.BasePresenterImpl;

public class SystemMessagePresenter extends BasePresenterImpl<SystemMessageContract.View>
        implements SystemMessageContract.Presenter {
}
