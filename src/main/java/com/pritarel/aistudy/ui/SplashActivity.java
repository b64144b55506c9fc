/*
 * Shows a splash image with a short fade, then opens MainActivity or first asks the user to accept
 * the terms. Two flags, animationEnded and viewReady, must both be true before proceedIfReady
 * moves on. The end of the animation and the agree button are the two paths into it. Until the
 * terms are agreed, navigateToMain shows a dialog that cannot be cancelled. Its buttons exit or
 * record agreement, and its links open WebViewActivity pages. The dialog is dismissed in onPause
 * and shown again in onRestart, so it reappears when the user returns from a linked page.
 */
package com.pritarel.aistudy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.UserPrefs;

import butterknife.BindView;

import com.pritarel.aistudy.Constant;
import com.pritarel.aistudy.R;
import com.pritarel.aistudy.WebViewActivity;
import com.pritarel.common.base.BaseActivity;
import com.pritarel.common.base.CommonDialog;
import com.pritarel.common.utils.AppUtils;
import com.pritarel.common.utils.DisplayUtils;

public class SplashActivity extends BaseActivity implements Animation.AnimationListener {
    /**
     * Set only in onAnimationEnd; one of the two conditions checked by proceedIfReady.
     */
    private boolean animationEnded = false;
    /**
     * Set in initTitleBar just before the animation starts, so it is already true when the
     * animation ends.
     */
    private boolean viewReady = false;

    private boolean agreedBefore = false;


    @BindView(R.id.reOpenApp)
    ImageView reOpenApp;

    private AlphaAnimation fadeAnimation;

    /**
     * Built lazily on the first showTermsDialog call and reused afterwards, including across pause
     * and restart.
     */
    private CommonDialog termsDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void initTitleBar() {
        // Fades from full opacity to 0.8 over Constant.SHORT_DELAY, runs once, and keeps the final
        // alpha because of setFillAfter.
        fadeAnimation = new AlphaAnimation(1.0f, 0.8f);
        fadeAnimation.setDuration(Constant.SHORT_DELAY);
        fadeAnimation.setRepeatCount(0);
        fadeAnimation.setFillAfter(true);
        fadeAnimation.setAnimationListener(this);

        viewReady = true;
        // Starting the animation here drives the flow: its end callback leads to proceedIfReady.
        reOpenApp.startAnimation(fadeAnimation);
        reOpenApp.setBackgroundResource(R.mipmap.splash_background);

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        agreedBefore = UserPrefs.isShowStartPermission(activity);
        // A splash that is not the root of its task closes itself instead of continuing.
        if (!this.isTaskRoot()) {
            finish();
        }

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animationEnded = true;
        // Skips navigation if the activity is already finishing, for example after the isTaskRoot
        // check closed it.
        if (!this.activity.isFinishing()) {
            proceedIfReady();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the content view is
        // created.
        setTheme(R.style.SplashTheme_started);
        super.onCreate(savedInstanceState);
        hideSystemUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reOpenApp != null) {
            // Drops the background drawable reference when the screen is destroyed.
            reOpenApp.setBackground(null);
        }
        System.gc();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * 跳转到首页
     */
    private void navigateToMain() {
        // When the terms are not yet agreed, the dialog is shown instead; agreeing calls
        // proceedIfReady, which comes back here and then takes the else branch.
        if (!UserPrefs.isTermsAgreed(context)) {
            showTermsDialog(true);
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(Constant.USER_PT_JUMP_MAIN_KEY, true);
            startActivity(intent);
            // Finishes the splash 500 ms later on the message handler, not straight after
            // startActivity.
            getMessageHandler().postDelayed(this::finish, 500L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed while paused; onRestart shows the same instance again if it was ever created.
        if (termsDialog != null) {
            termsDialog.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (termsDialog != null) {
            termsDialog.show();
        }
    }

    private void exitApp(View view) {
        this.finish();
    }

    /**
     * Records agreement, then reruns the readiness check. The dialog is only shown once both flags
     * are true, so this call goes on to MainActivity.
     */
    private void onAgreeClick(View view) {
        UserPrefs.saveTermsAgreed(context, true);
        proceedIfReady();
    }

    private void showTermsDialog(boolean show) {
        if (termsDialog == null) {
            // Full screen width, height wrapping its content, and not cancellable, so the user has
            // to press cancel or confirm.
            termsDialog = new CommonDialog.DialogBuilder<>(this).setContentViewRes(R.layout.pop_use_app_declaration_terms).setWidth(DisplayUtils.getScreenWidth(context)).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setCancelable(false).create();

            TextView tvCancelUseAppTerms = termsDialog.findViewById(R.id.tv_cancel_use_app_terms);
            TextView tvConfirmUseAppTerms = termsDialog.findViewById(R.id.tv_confirm_use_app_terms);
            TextView tvUseAppTermsAgreementService = termsDialog.findViewById(R.id.tv_use_app_terms_agreement_service);
            TextView tvUseAppTermsAgreementPrivacy = termsDialog.findViewById(R.id.tv_use_app_terms_agreement_privacy);
            tvUseAppTermsAgreementService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.setting_agreement_title));
                    // Picks the Chinese or English page using AppUtils.isChinese; the title and
                    // URL go to WebViewActivity through the bundle.
                    bundle.putString("url", AppUtils.isChinese(context) ? "https://files.app-docs.example/study/serviceAgreement_cn.html" : "https://files.app-docs.example/study/serviceAgreement_en.html");
                    navigateToWithBundle(WebViewActivity.class, bundle);
                }
            });
            tvUseAppTermsAgreementPrivacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.setting_policy_title));
                    bundle.putString("url", AppUtils.isChinese(activity) ? "https://files.app-docs.example/study/privacyPolicy_cn.html" : "https://files.app-docs.example/study/privacyPolicy_en.html");
                    navigateToWithBundle(WebViewActivity.class, bundle);
                }
            });
            // Cancel only finishes this activity; the agreement flag stays unsaved.
            tvCancelUseAppTerms.setOnClickListener(this::exitApp);
            tvConfirmUseAppTerms.setOnClickListener(this::onAgreeClick);
        }
        // Any exception from show or dismiss is caught, and the dialog is then dismissed instead.
        try {
            if (show) {
                termsDialog.show();
            } else {
                termsDialog.dismiss();
            }
        } catch (Exception e) {
            if (termsDialog != null) {
                termsDialog.dismiss();
            }
        }
    }

    private synchronized void proceedIfReady() {
        // The non-short-circuit & still checks both flags, giving the same result as &&;
        // synchronized makes the check and navigation one step for each instance.
        if (animationEnded & viewReady) {
            navigateToMain();
        }
    }
}
