/*
 * Fragment that shows the app icon and version, and routes taps on its rows. A tap can go back,
 * open the language picker or the bound-device list, show a help or policy page in
 * WebViewActivity, or report a problem by e-mail. Each web page comes in a Chinese and an English
 * variant, chosen by AppUtils.isChinese and passed on as a title and url pair. bindAppInfo fills
 * the header, and onViewClick receives every tap once the view binding has attached its listeners.
 */
package com.pritarel.aistudy.ui.about;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritarel.aistudy.AppContext;
import com.pritarel.aistudy.R;
import com.pritarel.aistudy.WebViewActivity;
import com.pritarel.aistudy.glide.GlideUtils;
import com.pritarel.common.base.BaseFragment;
import com.pritarel.common.utils.AppUtils;

public class AboutFragment extends BaseFragment {

    public static final String TAG = "RightFragment";

    /** Endereço do time de suporte. */
    public static final String SUPPORT_EMAIL = "support@app.example";

    @BindView(R.id.setting_app_ver)
    TextView about_app_ver;

    @BindView(R.id.about_portrait_img)
    ImageView loginImg;

    /**
     * Static, and reaches the clipboard through the application context, so it needs no fragment
     * instance. Null or empty text is ignored. It first sets the trimmed text, then replaces the
     * primary clip with a plain-text clip of the untrimmed text, so for " abc " the clipboard ends
     * up holding " abc " with its spaces.
     */
    public static void copyToClipboard(String text) {
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager clipboardManager = (ClipboardManager) (AppContext
                    .getInstance().getSystemService(Context.CLIPBOARD_SERVICE));
            clipboardManager.setText(text.trim());
            ClipData clipData = ClipData.newPlainText(null, text);
            clipboardManager.setPrimaryClip(clipData);
        }
    }

    /**
     * Packs title and url into a Bundle under the keys "title" and "url" and opens WebViewActivity
     * with it through the base class's startActivityWithBundle.
     */
    private void openWebPage(String title, String url) {
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("url", url);
        startActivityWithBundle(WebViewActivity.class, b);
    }

    /** Abre o cliente de e-mail para suporte. */
    public void sendSupportEmail(String[] addresses, String subject) {
        // ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps, while the
        // recipients and the subject travel as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // When no app can handle the intent, the exception is swallowed and the caller gets no
        // signal of failure.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No mail app: the address is already on the clipboard.
        }
    }

    @OnClick({R.id.iv_oral_machine_rank_back,
            R.id.setting_common_problem_layout,
            R.id.setting_agreement_layout,
            R.id.setting_privacy_policy_layout,
            R.id.setting_agreement_sdk_layout,
            R.id.setting_agreement_app_layout,
            R.id.setting_unbound_printer_layout,
            R.id.setting_report_failure_layout,
            R.id.setting_change_language_layout
    })
    protected void onViewClick(View view) {
        // Dispatches on the id of the tapped view; an id outside the nine listed above matches no
        // case and does nothing.
        switch (view.getId()) {
            case R.id.iv_oral_machine_rank_back:
                activity.onBackPressed();
                break;
            case R.id.setting_change_language_layout:
                Intent intent = new Intent(activity, ChangeLanguageActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.setting_common_problem_layout:
                // Builds the same title/url bundle as openWebPage, but inline.
                Bundle b = new Bundle();
                b.putString("title", getString(R.string.setting_common_problem));
                // isChinese selects the _cn page and every other locale gets the _en page; the
                // same two-way choice is repeated in the four policy cases below.
                b.putString("url", AppUtils.isChinese(activity)
                        ?"https://files.app.example/AiStudy/commonProblem_cn.html"
                        :"https://files.app.example/AiStudy/commonProblem_en.html");
                startActivityWithBundle(WebViewActivity.class, b);
                break;
            case R.id.setting_agreement_layout:
                String agreementUrl = AppUtils.isChinese(activity)
                        ?"https://files.app.example/AiStudy/serviceAgreement_cn.html"
                        :"https://files.app.example/AiStudy/serviceAgreement_en.html";

                openWebPage(getString(R.string.setting_agreement_title), agreementUrl);
                break;
            case R.id.setting_privacy_policy_layout:
                String privacyUrl = AppUtils.isChinese(activity)
                        ?"https://files.app.example/AiStudy/privacyPolicy_cn.html"
                        :"https://files.app.example/AiStudy/privacyPolicy_en.html";
                openWebPage(getString(R.string.setting_policy_title), privacyUrl);
                break;

            case R.id.setting_agreement_sdk_layout:
                String urlSdk = AppUtils.isChinese(activity)
                        ? "https://files.app.example/AiStudy/thirdpartySdkShareList_cn.html"
                        : "https://files.app.example/AiStudy/thirdpartySdkShareList_en.html";
                openWebPage(getString(R.string.setting_policy_sdk_title), urlSdk);
                break;
            case R.id.setting_agreement_app_layout:
                String urlApp = AppUtils.isChinese(activity)
                        ? "https://files.app.example/AiStudy/personalInfoList_cn.html"
                        : "https://files.app.example/AiStudy/personalInfoList_en.html";
                openWebPage(getString(R.string.setting_policy_app_title), urlApp);
                break;
            case R.id.setting_unbound_printer_layout: {
                // Starts BoundedDeviceActivity with the boolean extra doCheckPrinter set to true.
                Intent deviceIntent = new Intent(getActivity(), BoundedDeviceActivity.class);
                deviceIntent.putExtra("doCheckPrinter", true);
                getActivity().startActivity(deviceIntent);
                break;
            }

            case R.id.setting_report_failure_layout:
                // Passes the one support address both to the clipboard and as the only recipient,
                // with a fixed English subject.
                copyToClipboard(SUPPORT_EMAIL);
                sendSupportEmail(new String[]{SUPPORT_EMAIL}, "Ai Study issue");
                break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_right;
    }

    @Override
    public void bindAppInfo() {
        // The label is the about_us_version string with the version name appended directly, with
        // no separator; a prefix "Version " and the name "x.y" give "Version x.y".
        StringBuilder info = new StringBuilder();
        GlideUtils.loadImage(activity, R.mipmap.icon,loginImg);
        info.append(getString(R.string.about_us_version));
        info.append(AppUtils.getVersionName(getActivity()));
        about_app_ver.setText(info.toString());
    }


}
