/*
 * Lists the methods an activity supplies to a base class that builds it in a fixed sequence. The
 * layout, title bar id, translucency, data and views are required; the other hooks are optional.
 */
package contract;

import android.os.Bundle;

/**
 * The hooks BaseActivity.onCreate calls, in this order: getLayoutId, initListeners, initTitleBar,
 * initData, initViews, setupViews.
 */
public interface ActivityHooks {
    int getLayoutId();

    int getTitleBarId();

    boolean isTranslucent();

    default void initListeners() {
    }

    default void initTitleBar() {
    }

    void initData(Bundle savedInstanceState);

    void initViews();

    default void setupViews() {
    }
}
