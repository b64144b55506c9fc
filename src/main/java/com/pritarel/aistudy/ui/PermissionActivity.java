/*
 * Shows a consent screen with three preselected permission rows, agree and disagree buttons, and
 * links that open the service agreement and the privacy policy in WebViewActivity. Both buttons
 * record the choice through SettingsStore. Disagreeing first asks for confirmation in a dialog,
 * while agreeing requests location permission, and both paths end in openMainScreen. The source
 * value read in initData is written back under "startActivity" in onSaveInstanceState, so it
 * survives recreation.
 */
package com.pritarel.aistudy.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.pritarel.aistudy.Constant;
import com.pritarel.aistudy.R;
import com.pritarel.aistudy.WebViewActivity;
import com.pritarel.aistudy.util.SettingsStore;
import com.pritarel.common.base.BaseActivity;
import com.pritarel.common.utils.AppUtils;
import com.pritarel.common.view.dialog.CommonDialog;

/**
 * 权限申请.
 */

public class PermissionActivity extends BaseActivity {
    /**
     * Kept across recreation under "startActivity". It defaults to 1 when neither the intent nor
     * the saved state carries it.
     */
    private int source = 1;

    @BindView(R.id.rl_permission_1)
    RelativeLayout layoutPer1;
    @BindView(R.id.rl_permission_2)
    RelativeLayout layoutPer2;
    @BindView(R.id.rl_permission_3)
    RelativeLayout layoutPer3;
    @BindView(R.id.button_permission_unagree)
    TextView tvPerUnAgree;
    @BindView(R.id.button_permission_agree)
    TextView tvPerAgree;

    @Override
    public int getLayoutId() {
        return R.layout.activity_permissions;
    }

    @Override
    public void initData(Bundle bundle) {
        if (firstCreate) {
            // On a first creation the value comes from the "msg" intent extra, and on recreation
            // it comes from the saved bundle; both fall back to 1.
            source = getIntent().getIntExtra("msg", 1);
        } else {
            source = bundle.getInt("startActivity", 1);
        }
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void initViews() {
        // All three rows start selected, and each click on the first or second row flips that
        // row's state.
        layoutPer1.setSelected(true);
        layoutPer2.setSelected(true);
        layoutPer3.setSelected(true);
    }

    @SuppressLint("CheckResult")
    @Override
    public void initListeners() {
        clicksOfView(layoutPer1).subscribe(o -> {
            layoutPer1.setSelected(!layoutPer1.isSelected());
        });

        clicksOfView(layoutPer2).subscribe(o -> {
            layoutPer2.setSelected(!layoutPer2.isSelected());
            ;
        });

        clicksOfView(tvPerUnAgree).subscribe(o -> {
            // The refusal flag is stored before the dialog shows, so it stays set even when the
            // dialog closes without a confirm.
            SettingsStore.setPermissionRefused(activity, true);
            new CommonDialog.Builder(this)
                    .setTitle(getString(R.string.permission_disagree_title))
                    .setMessage(getString(R.string.permission_disagree_msg))
                    .setPositiveText(getString(R.string.permission_disagree_confirm))
                    .setNegativeText("")
                    .setConfirmListener(new CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            // Posting with zero delay runs openMainScreen on a later pass of the
                            // handler's message loop rather than inside the dialog callback.
                            getMessageHandler().postDelayed(PermissionActivity.this::openMainScreen, 0);
                        }

                        @Override
                        public void onCancel(Dialog dialog) {

                        }
                    })
                    .show();
        });

        clicksOfView(tvPerAgree).subscribe(o -> {
            // Resets the refusal flag, so a disagree followed by an agree leaves it false.
            SettingsStore.setPermissionRefused(activity, false);
            checkPermissions();
        });

        clicksById(R.id.tv_serve).subscribe(o -> {
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.setting_agreement_title));
            // The page language follows AppUtils.isChinese, while the title resource is the same
            // in both cases.
            if (AppUtils.isChinese(context)){
                bundle.putString("url", "https://docs.example/app/serviceAgreement_cn.html");
            } else {
                bundle.putString("url", "https://docs.example/app/serviceAgreement_en.html");
            }
            navigateToWithBundle(WebViewActivity.class,bundle);
        });

        clicksById(R.id.tv_privacy).subscribe(o -> {
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.setting_policy_title));
            if (AppUtils.isChinese(context)){
                bundle.putString("url", "https://docs.example/app/privacyPolicy_cn.html");
            } else {
                bundle.putString("url", "https://docs.example/app/privacyPolicy_en.html");
            }
            navigateToWithBundle(WebViewActivity.class,bundle);
        });

    }

    @Override
    public void setTheme(int resId) {
        super.setTheme(resId);
    }

    private void checkPermissions() {
        // Whatever result code the request reports, notifyResult moves on to the main screen.
        requestLocationPermission(false,e -> notifyResult(e));
    }

    private void notifyResult(int errorCode) {
        getMessageHandler().postDelayed(this::openMainScreen, 0);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Uses the same key that initData reads on recreation.
        outState.putInt("startActivity", source);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it is in place before any content
        // view is inflated.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    public void openMainScreen() {
        // Marks the permission screen as shown in SettingsStore before MainActivity is launched,
        // whichever button led here.
        SettingsStore.setStartPermissionShown(context, true);
        // 去主页面
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(Constant.USER_PT_JUMP_MAIN_KEY,true);
        startActivity(intent);

        // finish is posted half a second after startActivity, so this activity stays alive until
        // then, and a second call within that window would launch MainActivity again.
        getMessageHandler().postDelayed(this::finish, 500);

    }

}
