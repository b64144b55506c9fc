/*
 * Screen that shows one web page inside an AgentWeb view under a title bar. On first creation the
 * title and address come from the launching intent. After recreation they come from saved state,
 * which onSaveInstanceState writes under the same keys. The web client filters requests by URL and
 * cancels loads that hit SSL errors. The activity forwards pause, resume, destroy, back and key
 * events to AgentWeb before its own handling.
 */
package com.pritarel.aistudy;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.StringUtils;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.pritarel.common.base.BaseActivity;

public class WebViewActivity extends BaseActivity {
    private AgentWeb agentWeb;


    private String title;
    private String url;

    TextView titleView;
    private ConstraintLayout contentContainer;

    @Override
    public int getTitleBarId() {
        return R.id.titleBar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initTitleBar() {
        titleView = getTitleBar().getTitleView();
    }

    /**
     * Deletes all web storage data and makes the given view skip its cache on later loads.
     */
    private void clearWebCache(WebView mWebView) {
        WebStorage.getInstance().deleteAllData();
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * titleView comes from initTitleBar, so that step must already have run. On recreation
     * savedInstanceState is read without a null check.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        if(firstCreate) {
            Intent intent = this.getIntent();
            if (intent != null) {
                title = intent.getStringExtra("title");
                url = intent.getStringExtra("url");
            }
        }else {
            title = savedInstanceState.getString("title");
            url = savedInstanceState.getString("url");
        }

        titleView.setText(title);

        contentContainer = findView(R.id.llcontainer);

        // Builds the web view inside contentContainer, asks before handing links to other apps,
        // applies strict security checks and starts loading url at once.
        agentWeb = AgentWeb.with(this) // 传入Activity or Fragment
                .setAgentWebParent(contentContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT)) // 传入AgentWeb 的父控件 。
                .useDefaultIndicator()// 使用默认进度条
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK) //打开其他应用时，弹窗咨询用户是否前往其他应用
                .setWebChromeClient(new WebChromeClient() {
                    // These settings change only after a page reports its title, so they apply to
                    // the view from that point on.
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                        view.getSettings().setDomStorageEnabled(true);
                        view.getSettings().setJavaScriptEnabled(true);
                    }
                })
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // Cancelling aborts the load of any page with a certificate error instead
                        // of going on.
                        handler.cancel();
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        // Each request is checked by its own URL. Only an empty one or one
                        // containing "vson" loads normally; any other gets an empty response.
                        String requestUrl = request.getUrl().toString();
                        if (StringUtils.isEmpty(requestUrl) || requestUrl.contains("vson")) {
                            return super.shouldInterceptRequest(view, request);
                        } else {
                            return new WebResourceResponse(null, null, null);
                        }
                    }
                }) // 传入WebViewClient
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) // 严格模式
                .createAgentWeb()
                .ready()
                .go(url);
    }





    @Override
    public void onBackPressed() {
        // back() steps back through the web history when it can; the screen closes only when there
        // is nothing to go back to.
        if (!agentWeb.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the web view before the activity is torn down.
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets each key first; only keys it does not consume reach the activity.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // The web view pauses before the activity does.
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }


    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        // The right title bar button closes this screen.
        finish();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // These are the same keys initData reads when the activity is recreated.
        outState.putString("title", title);
        outState.putString("url", url);
        super.onSaveInstanceState(outState);
    }
}
