/*
 * Replacement for AgentWeb's WebViewClient (com.just.agentweb), which Maven Central does not serve:
 * Android's own client.
 */
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
