/*
 * Shared base for the app's screens. It wraps the base context for the saved or system locale,
 * keeps the font scale at 1, and sets up the presenter, message handler, EventBus registration and
 * view binding, all released again in onDestroy. Permission requests go through
 * requestPermissions, which either reports a grant, opens the system dialog or shows an
 * explanation dialog; onRequestPermissionsResult feeds results back into that same method. A
 * static counter of started screens reports when the app moves to the foreground or background. It
 * also offers keyboard, toast, navigation and throttled-click helpers.
 */
package com.pritarel.common.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import contract.ActivityHooks;
import contract.AppStateListener;
import contract.MessageHandle;
import contract.ToastCallback;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.jakewharton.rxbinding3.view.RxView;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.pritarel.common.App;
import com.pritarel.common.R;
import com.pritarel.common.impl.CommonHelper;
import com.pritarel.common.impl.MessageHandler;
import com.pritarel.common.utils.AppUtils;
import com.pritarel.common.utils.LocaleUtils;
import com.pritarel.common.utils.PermissionUtils;
import com.pritarel.common.utils.SpCache;
import com.pritarel.common.utils.ToastUtils;
import com.pritarel.common.view.dialog.CommonDialog;
import com.pritarel.common.view.dialog.ToastDialog;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import log.Logger;

/**
 * Base for screens. onCreate calls the hooks in a fixed order: layout, view binding,
 * initListeners, initTitleBar, initData, title and status bar, initViews, setupViews, then status
 * bar mode. Subclasses override these hooks rather than reordering onCreate.
 */
public abstract class BaseActivity extends RxAppCompatActivity implements ToastCallback, ActivityHooks,
        OnTitleBarListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Cached in onCreate, fetched again lazily by hideSoftInput and cleared in onDestroy.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Compared with the first element of String[] events in onEventMainThread.
     */
    public static final String ACTION_UNCAUGHT_EXCEPTION_CATCH = "com.pritarel.common.commons.base.BaseActivity.UNCAUGHTEXCEPTION_CATCH";
    public static final String ACTION_BT_DIS_CONN = "com.pritarel.common.ui.fragment.MainActivity.BT_DIS_CONN";
    /**
     * getClass() resolves to the runtime subclass, so each screen gets its own simple class name.
     */
    protected String tag = getClass().getSimpleName();
    /**
     * Set to this in onCreate and null before it, so helpers that use activity need onCreate to
     * have run.
     */
    protected BaseActivity activity;
    protected Context context;
    /**
     * Told about foreground and background changes by onStart and onStop, but only on the instance
     * whose start or stop crosses the count boundary.
     */
    public AppStateListener appStateListener;
    /**
     * Created on demand by getPresenter and set back to null in onDestroy.
     */
    public CommonHelper presenter;
    protected long startTime = 0;
    private MessageHandle messageHandler;
    /**
     * Callback of the latest request of any type; each request method replaces it.
     */
    private PermissionUtils.PermissionCallback permissionCallback;
    /**
     * Set just before the system dialog opens, and cleared when the explanation dialog closes
     * without finishing, so the next request goes straight to the system again.
     */
    private boolean permissionRequested = false;
    /**
     * The finish choice of the request that opened the system dialog.
     */
    private boolean finishOnDenial;
    /**
     * Activity 首次创建
     */
    protected boolean firstCreate = true;
    /**
     * Checked only on API level 29, by isDeviceBlacklisted.
     */
    private List<String> modelBlacklist = Arrays.asList("REDMI 8A", "V1962A", "V1986A", "PDPM00", "V1938CT");

    /**
     * Filled by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;

    // 请求码：123 相机，124 存储，125/126 定位
    private void requestPermissions(boolean allowRequestAgain, int requestCode, boolean finishWhenPermissionDenied) {
        // Any other code returns without calling the callback at all.
        if (requestCode != 125 &&
                requestCode != 124 &&
                requestCode != 126 &&
                requestCode != 123) return;

        String[] permissions = PermissionUtils.getPermissions(requestCode);
        if (PermissionUtils.isAllGranted(permissions)) {
            if (permissionCallback != null) permissionCallback.onGranted(requestCode);
        } else {
            // Only onRequestPermissionsResult passes true, so a set that is still denied after the
            // system dialog ends in the explanation dialog.
            if (allowRequestAgain) {
                showPermissionDeniedDialog(requestCode, finishWhenPermissionDenied);
            } else {
                // 是否之前已经拒绝了权限
                if (permissionRequested) {
                    // After an earlier request, a denied permission that still allows a rationale
                    // shows the explanation first. For example, location is denied once, the
                    // screen asks again, and the explanation dialog opens instead of the system
                    // one.
                    for (String permission : permissions) {
                        if (ContextCompat.checkSelfPermission(App.getInstance(), permission)
                                == PackageManager.PERMISSION_DENIED
                                && ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            showPermissionDeniedDialog(requestCode, finishWhenPermissionDenied);
                            return;
                        }
                    }
                }
                permissionRequested = true;
                // Saved because onRequestPermissionsResult receives only the code and results, not
                // this flag.
                finishOnDenial = finishWhenPermissionDenied;
                // Uses the activity field, so this must run after onCreate.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        }
    }

    /**
     * Static, so it needs the caller's context; flag 0 hides the keyboard however it was opened.
     */
    public static void hideKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Both must hold: the API level is exactly Q (29) and the model string is one of the listed
     * names.
     */
    private Boolean isDeviceBlacklisted() {
        String modelName = android.os.Build.MODEL;
        boolean isAndroid10 = android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.Q;
        return isAndroid10 && modelBlacklist.contains(modelName);
    }

    /**
     * Null gives "". Trimming happens first, then every "mm" is removed: " 12mm " becomes "12",
     * and "mmm" becomes "m".
     */
    public String getInputText(EditText editText) {
        String input = editText == null ? "" : editText.getText().toString().trim();
        // 去掉输入中的 "mm" 字符
        if (!TextUtils.isEmpty(input) && input.contains("mm"))
            input = input.replace("mm", "");
        return input;
    }

    public static <T> boolean isListEmpty(List<T> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Alpha applies to the whole window (0 transparent, 1 opaque); a null activity or window makes
     * this a no-op.
     */
    public static void setWindowAlpha(Activity activity, float alpha) {
        if (activity != null && activity.getWindow() != null) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.alpha = alpha;
            activity.getWindow().setAttributes(attributes);
        }
    }

    /**
     * getPresenter creates a presenter when none exists, for example after onDestroy has cleared
     * it.
     */
    protected void cancelRequests() {
        if (getPresenter() != null)
            getPresenter().cancelAll();
    }

    /**
     * Uses getInputText, so whitespace alone or "mm" alone also counts as empty.
     */
    public boolean isEditTextEmpty(EditText editText) {
        if (editText == null)
            return true;

        String str = getInputText(editText);
        return str.equals("");
    }

    public <T extends View> T findView(@IdRes int id) {
        return findViewById(id);
    }

    public void finishWithResultCode(int resultCode) {
        setResultAndFinish(resultCode, null);
    }

    public void setResultAndFinish(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }


    /**
     * 提示成功
     *
     * @param message 描述信息内容
     */
    @Override
    public void showSuccess(String message) {
        // Uses the application context, so the toast is not bound to this window; needs activity
        // to be set.
        ToastUtils.showSuccess(activity.getApplicationContext(), message);
    }

    /**
     * 提示失败
     *
     * @param message 描述信息内容
     */
    @Override
    public void showError(String message) {
        ToastUtils.showError(activity.getApplicationContext(), message);
    }

    /**
     * Created lazily; if construction throws, the error goes to logError (empty in this class) and
     * null is returned.
     */
    public MessageHandle getMessageHandler() {
        try {
            if (null == messageHandler) {
                messageHandler = new MessageHandler(this);
            }
        } catch (Exception e) {
            logError("getMessageHandler--->" + e.toString());
        }
        return messageHandler;
    }

    /**
     * Null unless getTitleBarId is above 0 and that view is a TitleBar; with the default id 0 this
     * always returns null.
     */
    @Nullable
    public TitleBar getTitleBar() {
        if (getTitleBarId() > 0 && findViewById(getTitleBarId()) instanceof TitleBar)
            return findViewById(getTitleBarId());

        return null;
    }

    /**
     * Copies the current resource configuration over the override but keeps the override's uiMode.
     * A dark-mode override therefore changes only uiMode, and locale and font scale stay as they
     * are.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // 获取已保存的语言设置
        final String language = SpCache.getInstance(App.getInstance()).getString("language");
        // A missing or empty saved value falls back to the device language.
        String localeValue = TextUtils.isEmpty(language) ? AppUtils.getSystemLanguage(App.getInstance()) : language;
        super.attachBaseContext(LocaleUtils.wrapContext(new ContextWrapper(newBase) {
            // audio 服务使用 Application 的 Context 获取
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return App.getInstance().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        }, localeValue));
    }

    /**
     * Lazy creation means that calling this after onDestroy builds a new presenter.
     */
    public CommonHelper getPresenter() {
        if (presenter == null)
            presenter = CommonHelper.create(this);
        return presenter;
    }

    /**
     * Hides the status and navigation bars in immersive mode and lays content out behind them.
     */
    protected void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    /**
     * Fetches the manager again if it is null, since finish can call this after onDestroy has
     * cleared it; does nothing when no view has focus.
     */
    public void hideSoftInput() {
        View view = getCurrentFocus();
        if (null == inputMethodManager) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (view != null && null != inputMethodManager)
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Does nothing here; subclasses may override it to record errors.
     */
    public void logError(String message) {
    }

    /**
     * 0 means no title bar; subclasses return the id of their TitleBar view.
     */
    @Override
    public int getTitleBarId() {
        return 0;
    }

    /**
     * Read in setTheme, which can run before onCreate, so the override must not depend on state
     * set in onCreate.
     */
    @Override
    public boolean isTranslucent() {
        return false;
    }

    /**
     * True gives dark status bar icons, used both by ImmersionBar and by setStatusBarDarkMode.
     */
    protected boolean isLightStatusBar() {
        return true;
    }

    /**
     * Read once in initImmersionBar during onCreate, so set it in initListeners, initTitleBar or
     * initData at the latest.
     */
    protected boolean transparentStatusBar = false;

    protected ImmersionBar immersionBar;

    /**
     * Transparent mode makes the window full screen; otherwise the keyboard pans the content and
     * starts hidden. Each call registers this activity as a global layout listener again.
     */
    private ImmersionBar initImmersionBar() {
        if (transparentStatusBar) {
            immersionBar = ImmersionBar.with(this).fullScreen(true).statusBarDarkFont(isLightStatusBar());
        } else {
            immersionBar = ImmersionBar.with(this).statusBarDarkFont(isLightStatusBar()).keyboardEnable(false,
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        return immersionBar;
    }

    protected void initTitleBarAndStatusBar() {
        //设置状态栏不透明或者其他效果
        initImmersionBar().init();

        // ImmersionBar adjusts the title bar for the status bar height, and its left button is
        // wired to back only when the view is a TitleBar.
        if (getTitleBarId() > 0) {
            ImmersionBar.setTitleBar(this, findView(getTitleBarId()));
            if (findViewById(getTitleBarId()) instanceof TitleBar)
                ((TitleBar) findViewById(getTitleBarId())).setOnTitleBarListener(this);
        }
    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void finish() {
        // Hiding the keyboard after finish also covers screens closed by code rather than by back.
        super.finish();
        hideSoftInput();
    }

    /**
     * Only on listed devices with a restored bundle; onCreate calls this before super.onCreate so
     * the bundle is read with the app's class loader.
     */
    void setBundleClassLoader(Context context, Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            if (isDeviceBlacklisted())
                savedInstanceState.setClassLoader(context.getClassLoader());
        }
    }

    /**
     * Forces the font scale back to 1 so the system text size setting does not change layouts. A
     * scale of 1.3 is reset to 1 and the resources are updated; when it is already 1 nothing is
     * done.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null && res.getConfiguration().fontScale != 1) {
            Configuration config = res.getConfiguration();
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void initViews() {

    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which reads the restored bundle.
        setBundleClassLoader(this, savedInstanceState);
        // False when the screen is recreated, for example after rotation or process restore.
        firstCreate = (savedInstanceState == null);
        super.onCreate(savedInstanceState);

        context = this;
        activity = this;

        // EventBus requires at least one @Subscribe method, which onEventMainThread supplies.
        EventBus.getDefault().register(this);

        getPresenter();
        // Replaces any handler created earlier through getMessageHandler.
        messageHandler = new MessageHandler(this);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initListeners();
        initTitleBar();
        // 初始化数据
        initData(savedInstanceState);
        //初始化 Titlebar 以及 StatusBar
        initTitleBarAndStatusBar();
        // 初始化view中数据
        initViews();
        setupViews();
        //初始化状态栏颜色
        setStatusBarDarkMode(isLightStatusBar());

        // Cached for hideSoftInput.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private boolean immersive = false;

    protected void setImmersiveMode(boolean immersive) {
        this.immersive = immersive;
    }

    /**
     * setSystemUiVisibility replaces the whole flag set; called last in onCreate, it decides the
     * final decor flags, dropping ones such as those set by hideSystemUi.
     */
    protected void setStatusBarDarkMode(boolean darkMode) {
        if (darkMode) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }


    public void onExtraInit() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so pending presenter requests are cancelled even when the screen is
        // closing.
        cancelRequests();
    }

    @Override
    protected void onDestroy() {
        // Everything is in one try so that super.onDestroy always runs; an exception skips the
        // remaining cleanup steps and is only logged.
        try {
            if (null != messageHandler)
                messageHandler.release();

            getPresenter().cancelAll();
            cancelRequests();
            messageHandler = null;
            presenter = null;
            inputMethodManager = null;
            unbinder.unbind();
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
            System.gc();
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        super.onDestroy();
    }

    /**
     * Every registered BaseActivity receives each String[] event, so the uncaught-exception action
     * finishes all live screens. Posted arrays need at least one element.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String[] strings) {
        if (ACTION_UNCAUGHT_EXCEPTION_CATCH.equals(strings[0])) {
            finish();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            // Requests are cancelled whenever the screen leaves the foreground, not only when it
            // is destroyed.
            cancelRequests();
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        hideSoftInput();
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checks with retry true and the caller's finish choice. A set that is still denied
        // opens the explanation dialog, unless the callback is a PermissionDeniedCallback.
        requestPermissions(true, requestCode, finishOnDenial);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }




    /**
     * A PermissionDeniedCallback handles denial itself. Otherwise the hint is formatted with the
     * text for the code: 125 and 126 share the location text, and any other code keeps the
     * unformatted hint. Both buttons either finish the screen or reset permissionRequested.
     */
    private void showPermissionDeniedDialog(int requestCode, boolean finishActivity) {
        if (permissionCallback != null && permissionCallback instanceof PermissionUtils.PermissionDeniedCallback) {
            ((PermissionUtils.PermissionDeniedCallback) permissionCallback).onDenied(requestCode);
        } else {
            String message = getString(R.string.permission_denied_hint);
            if (requestCode == 125 || requestCode == 126) {
                message = String.format(getString(R.string.permission_denied_hint),
                        getString(R.string.permission_txt1_location));
            } else if (requestCode == 124) {
                message = String.format(getString(R.string.permission_denied_hint),
                        getString(R.string.permission_txt2_storage));
            } else if (requestCode == 123) {
                message = String.format(getString(R.string.permission_denied_hint),
                        getString(R.string.permission_txt4_camera));
            }
            showConfirmDialog(message, new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    PermissionUtils.openAppSettings(activity);
                    if (finishActivity) {
                        activity.finish();
                    } else {
                        permissionRequested = false;
                    }
                }

                @Override
                public void onCancel(Dialog dialog) {
                    if (finishActivity) {
                        activity.finish();
                    } else {
                        permissionRequested = false;
                    }
                }
            });
        }
    }

    /**
     * 请求定位权限
     */
    public void requestLocationPermission(boolean finishWhenPermissionDenied,
                                          PermissionUtils.PermissionCallback callback) {
        // Always uses code 125.
        permissionCallback = callback;
        requestPermissions(false, 125, finishWhenPermissionDenied);
    }

    /**
     * 请求存储权限
     */
    public void requestStoragePermission(boolean finishWhenPermissionDenied, PermissionUtils.PermissionCallback callback) {
        // When a direct request is not allowed, an explanation comes first. The callback is stored
        // only on confirm, so cancelling keeps the previous one and, without finish, does nothing
        // else.
        if(PermissionUtils.canRequestDirectly(124)) {
            this.permissionCallback = callback;
            requestPermissions(false, 124, finishWhenPermissionDenied);
        } else {
            showConfirmDialog(getString(R.string.permission_explain_storage), new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    BaseActivity.this.permissionCallback = callback;
                    requestPermissions(false, 124, finishWhenPermissionDenied);
                }

                @Override
                public void onCancel(Dialog dialog) {
                    if (finishWhenPermissionDenied) {
                        activity.finish();
                    }
                }
            });
        }
    }

    /**
     * Registered by initImmersionBar; empty here so subclasses can react to layout passes.
     */
    @Override
    public void onGlobalLayout() {
    }

    /**
     * Empty title; the user can also dismiss the dialog with back or an outside tap.
     */
    protected void showConfirmDialog(String message, CommonDialog.ConfirmListener listener) {
        new CommonDialog.Builder(BaseActivity.this)
                .setTitle("")
                .setMessage(message)
                .setPositiveText(getString(R.string.str_confirm))
                .setNegativeText(getString(R.string.str_cancel))
                .setCancelable(true)
                .setConfirmListener(listener).show();
    }


    /**
     * 显示软键盘
     *
     * @param context
     * @param edittext
     */
    public void showSoftInput(final View edittext, final Context context) {
        // The keyboard is requested only if the view accepted focus; SHOW_IMPLICIT lets the system
        // decline.
        if (edittext.requestFocus()) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The count is shared by all instances. Example: A starts (1, foreground), B starts (2), A
        // stops (1, no call), B stops (0, background).
        if (1 == ++startedCount) {
            if (appStateListener != null)
                appStateListener.onForeground();
        }
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(resid);
        if (isTranslucent()) {
            // setFlags changes only the bits inside its mask, here FLAG_FULLSCREEN, so the window
            // becomes full screen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Also shows the title on the TitleBar when getTitleBarId names one.
        TitleBar titleBar = getTitleBar();
        if (null != titleBar) {
            titleBar.setTitle(title);
        }
    }

    private static int startedCount;

    @Override
    protected void onStop() {
        super.onStop();
        if (--startedCount == 0) {
            if (appStateListener != null)
                appStateListener.onBackground();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获取InputMethodManager，隐藏软键盘
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // Only touches that no view consumed reach the activity; a press on empty space hides the
        // keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    protected void showToast(CharSequence message, ToastDialog.Type type) {
        // 1000 ms toast without a listener.
        new ToastDialog.Builder(activity)
                .duration(1000)
                .message(message)
                .type(type)
                .show();
    }

    protected void showToastWithListener(CharSequence message, ToastDialog.Type type, DialogInterface.OnDismissListener listener) {
        // Stays for 3000 ms so the dismiss listener runs later than with showToast.
        new ToastDialog.Builder(activity)
                .duration(3000)
                .message(message)
                .type(type)
                .dismissListener(listener)
                .show();
    }


    // Activity界面跳转相关
    // --------------------

    /**
     * 跳转activity
     *
     * @param clazz
     */
    protected void navigateTo(Class<?> clazz) {
        Intent targetIntent = new Intent(BaseActivity.this, clazz);
        startActivity(targetIntent);
    }

    protected void navigateForResult(Class<?> clazz, int requestCode) {
        Intent targetIntent = new Intent(BaseActivity.this, clazz);
        startActivityForResult(targetIntent, requestCode);
    }

    /**
     * 带有Bundle跳转到activity
     *
     * @param clazz
     * @param bundle
     */
    public void navigateToWithBundle(Class<?> clazz, Bundle bundle) {
        Intent targetIntent = new Intent();
        targetIntent.setClass(BaseActivity.this, clazz);
        if (null != bundle)
            targetIntent.putExtras(bundle);
        startActivity(targetIntent);
    }

    public void navigateAndFinish(Class<?> clazz) {
        Intent targetIntent = new Intent(BaseActivity.this, clazz);
        // Finishes after starting, so the new screen replaces this one in the back stack.
        startActivity(targetIntent);
        finish();
    }

    /**
     * 带有Bundle跳转到activity，并且指定返回码
     *
     * @param clazz
     * @param requestCode
     * @param bundle
     */
    protected void navigateForResultWithBundle(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent targetIntent = new Intent(BaseActivity.this, clazz);
        if (bundle != null)
            targetIntent.putExtras(bundle);
        startActivityForResult(targetIntent, requestCode);
    }

    public Observable<Object> clicksById(@IdRes int id) {
        // throttleFirst passes the first click and drops others within 300 ms: taps at 0, 100 and
        // 350 ms emit at 0 and 350. The stream completes on DESTROY.
        return RxView.clicks(findView(id)).cast(Object.class)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY));
    }

    public Observable<Object> clicksOfView(View view) {
        return RxView.clicks(view).cast(Object.class)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY));
    }

}
