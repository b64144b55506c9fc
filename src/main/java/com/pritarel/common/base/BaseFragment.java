/*
 * Base fragment for screens hosted by a BaseActivity (any other host throws in onViewCreated); a
 * subclass supplies getLayoutId and overrides the no-op hooks. onCreateView inflates and binds the
 * layout and makes the root view pass touches to the activity. onViewCreated caches the activity,
 * context, helper and a default presenter, then runs the init hooks in a fixed order. The first
 * onResume after each view creation runs initData and loadData, and onLazyLoad runs once the view
 * exists and the visibility hint is true. Every resume re-registers a back callback that removes
 * this fragment when isBackPressEnabled returns true.
 */
package com.pritarel.common.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding3.view.RxView;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.pritarel.common.R;
import com.pritarel.common.impl.BasePresenterImpl;
import com.pritarel.common.impl.CommonHelper;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import mvp.BasePresenter;
import mvp.BaseView;

public abstract class BaseFragment extends RxFragment implements BaseView {
    public CommonHelper helper;
    /**
     * Set in onViewCreated, or earlier by getHelper, and cleared in onDestroy, so it is null
     * outside that span.
     */
    protected BaseActivity activity;
    protected Context context;
    protected String tag = this.getClass().getSimpleName();
    /**
     * 当前 Fragment 绑定的视图布局
     */
    private View rootView;
    private BasePresenter presenter;
    private Unbinder unbinder;
    private android.os.Bundle savedState;
    /**
     * True until the first onResume after a view is created; onDestroyView sets it back so the
     * next view loads its data again.
     */
    private boolean firstResume = true;
    private OnBackPressedCallback backPressCallback;
    protected long lastClickTime = 0;
    /**
     * True only while resumed and not hidden; onPause clears it.
     */
    private boolean resumed = false;
    protected boolean viewCreated, lazyLoaded;

    /**
     * Read each time the back callback is built in onResume, so a subclass changing its answer
     * takes effect at the next resume.
     */
    public boolean isBackPressEnabled() {
        return false;
    }

    /**
     * Each resume adds a fresh callback and removes the previous one, so only the newest can act
     * on back.
     */
    private void registerBackPressCallback() {
        if (backPressCallback != null) {
            backPressCallback.remove();
        }
        // The enabled state is fixed when the callback is built; a disabled callback lets the
        // dispatcher skip to earlier callbacks or to the activity's default back handling.
        backPressCallback = new OnBackPressedCallback(isBackPressEnabled()) {
            @Override
            public void handleOnBackPressed() {
                removeSelf();
            }
        };
        // Registered without a lifecycle owner, so it stays active until remove() here or in
        // onDestroy; being the most recently added, it is the first callback the dispatcher
        // consults.
        requireActivity().getOnBackPressedDispatcher().addCallback(backPressCallback);
    }

    /**
     * Called from setUserVisibleHint on every false hint, including hints that arrive before the
     * view exists.
     */
    protected void onInvisible() {

    }
    public static void hideKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    public static <T> boolean isListEmpty(List<T> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Returning true consumes every touch that reaches the root view, so touches on empty areas go
     * to the activity and not to views under this fragment, such as one added beneath it by
     * replaceFragment.
     */
    private boolean dispatchTouch(View view, MotionEvent event) {
        activity.onTouchEvent(event);
        return  true;
    }
    /**
     * 懒加载方法
     */
    protected void tryLazyLoad() {
        // lazyLoaded is not cleared in onDestroyView, so a recreated view does not trigger
        // onLazyLoad again unless a subclass resets it.
        if (viewCreated && !lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    /**
     * 懒加载方法
     */
    protected void onLazyLoad() {

    }

    protected void startActivityForResultClass(Class<?> cls, int requestCode) {
        Intent intent = new Intent(activity, cls);
        startActivityForResult(intent, requestCode);
    }

    protected void startActivityForResultWithBundle(Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * throttleFirst lets the first click through and drops the rest for 300 ms: clicks at 0, 100
     * and 350 ms emit at 0 and 350. The stream ends at the DESTROY lifecycle event, and findView
     * needs the root view, so call this between onCreateView and onDestroy.
     */
    public Observable<Object> throttledClicks(@IdRes int id) {
        return RxView.clicks(findView(id)).cast(Object.class).throttleFirst(300, TimeUnit.MILLISECONDS).compose(bindUntilEvent(FragmentEvent.DESTROY));
    }

    public Observable<Object> throttledClicksWithInterval(@IdRes int id, long interval) {
        return RxView.clicks(findView(id)).cast(Object.class).throttleFirst(interval, TimeUnit.MILLISECONDS).compose(bindUntilEvent(FragmentEvent.DESTROY));
    }

    public Observable<Object> throttledClicksOfView(View view) {
        return RxView.clicks(view).cast(Object.class).throttleFirst(300, TimeUnit.MILLISECONDS).compose(bindUntilEvent(FragmentEvent.DESTROY));
    }

    public void showKeyboard(View view, Context context) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    protected void startActivityClass(Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        startActivity(intent);
    }

    public void startActivityWithBundle(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Whitespace counts as empty: "  " trims to "" and returns true.
     */
    public boolean isTextEmpty(EditText editText) {
        if (editText == null) {
            return true;
        }
        return getTrimmedText(editText).equals("");
    }

    /**
     * 查找业务布局内指定 id 的子 view
     */
    public <T extends View> T findView(@IdRes int viewId) {
        // rootView is null before onCreateView and after onDestroy, so calls outside that span
        // throw NullPointerException.
        return rootView.findViewById(viewId);
    }

    /**
     * 获取 EditText 内容的去除前尾空格的字符串
     *
     * @param editText 输入框
     * @return 当 editText 为 null 时返回空字符串
     */
    public String getTrimmedText(EditText editText) {
        return editText == null ? "" : editText.getText().toString().trim();
    }

    public BasePresenter getPresenter() {
        return presenter;
    }

    /**
     * Lazily built so it can run before onViewCreated; it fetches the activity itself, and the
     * cast throws ClassCastException when the host is not a BaseActivity.
     */
    public CommonHelper getHelper() {
        if (helper == null) {
            if (activity == null) {
                activity = (BaseActivity) getActivity();
            }
            helper = CommonHelper.create(activity);
        }
        return helper;
    }

    @SuppressWarnings("SameParameterValue")
    protected void replaceFragment(@IdRes int fragmentViewId, Fragment fragment) {
        // Uses add, not replace, so the current fragment stays underneath; removeSelf undoes it
        // with the same animations.
        getParentFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fragment_translate_into, R.anim.fragment_translate_out)
                .add(fragmentViewId, fragment)
                .commit();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable android.os.Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container.
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        rootView.setOnTouchListener((View view, MotionEvent event) -> dispatchTouch(view, event));
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The presenter is detached before references are dropped so it stops calling back into
        // this fragment.
        if (presenter != null) {
            presenter.detachView();
        }
        presenter = null;
        helper = null;
        activity = null;
        rootView = null;
        unbinder.unbind();
        // Removing the callback keeps the activity's back dispatcher from holding this fragment
        // after it is destroyed.
        if (backPressCallback != null) backPressCallback.remove();
        backPressCallback = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Makes the next onResume run initData/loadData again for the new view, and keeps
        // tryLazyLoad off until that view exists.
        firstResume = true;
        viewCreated = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (resumed) {
            resumed = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registering on each resume makes the most recently resumed fragment the first to
        // receive back presses.
        registerBackPressCallback();
        if (firstResume) {
            firstResume = false;
            // initData receives null here, not the saved state; onViewCreated keeps that state in
            // savedState.
            initData(null);
            loadData();
        }
        if (!isHidden()) {
            resumed = true;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        savedState = savedInstanceState;
        if (!(this.getActivity() instanceof BaseActivity)) {
            throw new RuntimeException("不是BaseActivity的实例");
        } else {
            activity = (BaseActivity) this.getActivity();
        }
        this.context = this.getContext();
        this.getHelper();
        // The presenter survives view recreation because only onDestroy clears it, so one is built
        // per instance.
        if (presenter == null) {
            presenter = new BasePresenterImpl(this);
        }
        // viewCreated is set after the view hooks so onLazyLoad always sees initialized views. A
        // visibility hint that arrived before the view existed is honored just below.
        initView();
        // Hooks run in this order on every view creation, with the activity, context, helper and
        // presenter already set.
        onInitViews();
        initViews();
        initArguments(getArguments());
        onInit(savedInstanceState);
        onInitData(savedInstanceState);
        bindAppInfo();
        initListener();
        initListeners();
        bindListeners();
        bindEvents();
        // 懒加载
        viewCreated = true;
        // The user visible hint defaults to true when nothing sets it, so a fragment outside a
        // pager lazy-loads right after its view is created.
        if (getUserVisibleHint()) {
            tryLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager adapters can call this before the view exists; tryLazyLoad then does nothing, and
        // onViewCreated loads instead.
        if (getUserVisibleHint()) {
            tryLazyLoad();
        } else {
            onInvisible();
        }
    }

    /**
     * 删除自己
     * */
    public void removeSelf() {
        // Removes this fragment from its parent manager; commit runs the transaction later on the
        // main thread, not immediately.
        getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_translate_into, R.anim.fragment_translate_out).
                remove(BaseFragment.this).commit();
    }

    @Override
    public void initData(Bundle bundle) {
    }

    @Override
    public int getTitleRes() {
        // Zero means no title resource.
        return 0;
    }

    public void handleMessage(Message message) {
    }

    @Override
    public boolean isRegisterEvent() {
        return false;
    }

    @Override
    public void loadData() {
    }
}
