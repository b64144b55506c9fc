/*
 * Lets the user pick the normal printer type, saves it through UserPrefs, and then either hands it
 * back to the caller as a result or starts MainActivity directly. The starting type and the jump
 * flag come from the launching Intent on first creation and from the saved Bundle after
 * recreation. onSaveInstanceState writes both back under the same keys, so a recreated screen
 * behaves like the first one. A negative type hides the title bar's back view.
 */
package com.pritarel.aistudy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.UserPrefs;

import butterknife.OnClick;

import com.pritarel.aistudy.Constant;
import com.pritarel.aistudy.R;
import com.pritarel.common.base.BaseActivity;

/**
 * Screen for choosing the printer type.
 */
public class SetPrinterTypeActivity extends BaseActivity {

    /**
     * -1 means no type was passed in; initData treats any negative value as "never set" and hides
     * the back view.
     */
    private int userPtType = -1;

    /* 是否在设置/更改打印机后直接进入主界面 */
    private boolean jumpToMainAfterSet = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_printer_type;
    }

    @Override
    public int getTitleBarId() {
        return R.id.titleBar;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        if (firstCreate) {
            userPtType = getIntent().getIntExtra(Constant.USER_PT_TYPE_KEY, -1);
            jumpToMainAfterSet = getIntent().getBooleanExtra(Constant.USER_PT_JUMP_MAIN_KEY, false);
        } else {
            // These keys must match the ones written in onSaveInstanceState; this branch relies on
            // savedInstanceState being non-null whenever firstCreate is false.
            userPtType = savedInstanceState.getInt("currentUserPtType", -1);
            jumpToMainAfterSet = savedInstanceState.getBoolean("doJumpMain", false);
        }
        if (userPtType < 0) {
            //如果没有设置过则不显示返回键
            getTitleBar().getLeftView().setVisibility(View.GONE);
        }
    }

    @Override
    public void initTitleBar() {
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("currentUserPtType", userPtType);
        outState.putBoolean("doJumpMain", jumpToMainAfterSet);
        super.onSaveInstanceState(outState);
    }

    @OnClick(R.id.rl_set_printer_type_normal)
    protected void onViewClick(View view) {
        if (view.getId() == R.id.rl_set_printer_type_normal) {
            // The choice is stored before branching, so both the jump path and the result path
            // save the same value.
            UserPrefs.savePtSelect(context, false, 1);
            Intent data = new Intent();
            // The caller reads 1 under "DO_SWITCH_PT_TYPE"; on the jump path the same Intent also
            // carries the type under USER_PT_TYPE_KEY.
            data.putExtra("DO_SWITCH_PT_TYPE", 1);
            // This path starts MainActivity with the chosen type instead of returning a result.
            if (jumpToMainAfterSet) {
                data.putExtra(Constant.USER_PT_TYPE_KEY, 1);
                data.setClass(context, MainActivity.class);
                startActivity(data);
                finish();
            } else {
                // Returns RESULT_OK with the data Intent to whichever screen started this one for
                // a result, then closes.
                setResultAndFinish(RESULT_OK, data);
            }
        }
    }

}
