/*
 * Presenter with no behavior of its own beyond what BasePresenterImpl supplies.
 */
package com.syrinor.app.view.invitemoneylist;

import com.syrinor.app.mvp.BasePresenterImpl;

public class InviteMoneylistPresenter extends BasePresenterImpl<InviteMoneylistContract.View> implements InviteMoneylistContract.Presenter{
}
