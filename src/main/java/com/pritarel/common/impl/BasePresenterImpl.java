package com.pritarel.common.impl;

import mvp.BasePresenter;
import mvp.BaseView;

public class BasePresenterImpl implements BasePresenter {
    private BaseView view;

    public BasePresenterImpl(BaseView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }
}
