/*
 * Keeps no state: the view passed in is not stored, and detaching does nothing.
 */
package com.pritarel.common.impl;

import mvp.BasePresenter;
import mvp.BaseView;

public class BasePresenterImpl implements BasePresenter {

    public BasePresenterImpl(BaseView view) {
    }

    @Override
    public void detachView() {
    }
}
