/*
 * Adds no members to BasePresenterImpl and exists only to fill the fragment's presenter type.
 */
package com.syrinor.app.view.square;

import com.syrinor.app.mvp.BasePresenterImpl;

public class SquarePresenter extends BasePresenterImpl<SquareContract.View> implements SquareContract.Presenter {

}
