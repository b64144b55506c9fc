/*
 * Drives the splash screen's terms dialog until its privacy link starts WebViewActivity, then
 * checks that screen's title, its loaded page, how it filters each request and how it handles
 * back. The test builds the page from the Intent captured from the splash screen, so it covers
 * exactly what the link sends.
 */
package com.pritarel.aistudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.hjq.bar.TitleBar;
import com.pritarel.aistudy.ui.SplashActivity;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The privacy link of the terms dialog opens the web page screen; back walks the page history, then closes. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void privacyLinkShowsTitleLoadsUrlAndBackWalksHistory() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idles the main looper a little past Constant.SHORT_DELAY, so the terms dialog, which is
        // shown after that delay, is the latest dialog when the next line reads it.
        ShadowLooper.idleMainLooper(Constant.SHORT_DELAY + 100, TimeUnit.MILLISECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_use_app_terms_agreement_privacy).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        TextView title = ((TitleBar) page.findViewById(R.id.titleBar)).getTitleView();
        assertEquals(page.getString(R.string.setting_policy_title), title.getText().toString());
        // The WebView is the first child of the container, so the test finds it by position rather
        // than by id.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.llcontainer)).getChildAt(0);
        assertEquals("https://files.app-docs.example/study/privacyPolicy_en.html", shadowOf(web).getLastLoadedUrl());
        // each request is filtered by its own address
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A null result lets the WebView fetch the resource itself, and a non-null result replaces
        // it. The two calls show that requests are judged by their host.
        assertNull(client.shouldInterceptRequest(web, request("https://vson.example/study/style.css")));
        assertNotNull(client.shouldInterceptRequest(web, request("https://ads.example/banner.js")));

        // the WebView stand-in keeps no history of its own: the page shown, then a link followed on it
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("https://files.app-docs.example/study/next.html");
        // History now holds two entries, so back goes one page back through goBack and the screen
        // stays open.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // After that goBack there is no earlier entry, so this back press finishes the screen.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /**
     * Builds a sub-frame GET with no headers. Only the URL differs between calls, so each verdict
     * depends on the address alone.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
