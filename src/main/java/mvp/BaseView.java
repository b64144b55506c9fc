/*
 * Declares the layout, title and event-registration settings a page reports, and the hooks
 * BaseFragment calls on it. Every hook except initData and loadData is optional and empty by
 * default.
 */
package mvp;

import android.os.Bundle;

/**
 * A page's hooks. BaseFragment calls them once its view exists: the view setup (initView,
 * onInitViews, initViews), then what loads data into it (initArguments, onInit, onInitData,
 * bindAppInfo), then the listeners (initListener, initListeners, bindListeners, bindEvents);
 * initData and loadData on the first resume.
 */
public interface BaseView {
    int getLayoutId();

    /**
     * Style 0 unless a page overrides it.
     */
    default int getPageStyle() {
        return 0;
    }

    int getTitleRes();

    boolean isRegisterEvent();

    default void initView() {
    }

    default void onInitViews() {
    }

    default void initViews() {
    }

    default void initArguments(Bundle bundle) {
    }

    default void onInit(Bundle savedInstanceState) {
    }

    default void onInitData(Bundle bundle) {
    }

    default void bindAppInfo() {
    }

    default void initListener() {
    }

    default void initListeners() {
    }

    default void bindListeners() {
    }

    default void bindEvents() {
    }

    void initData(Bundle bundle);

    void loadData();
}
