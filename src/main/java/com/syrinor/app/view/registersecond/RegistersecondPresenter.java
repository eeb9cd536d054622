/*
 * A presenter with no behaviour beyond what BasePresenterImpl provides.
 */
package com.syrinor.app.view.registersecond;

import com.syrinor.app.mvp.BasePresenterImpl;

public class RegistersecondPresenter extends BasePresenterImpl<RegistersecondContract.View>
        implements RegistersecondContract.Presenter {


}
