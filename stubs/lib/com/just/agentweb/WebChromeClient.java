/*
 * Replacement for AgentWeb's WebChromeClient (com.just.agentweb), which Maven Central does not serve:
 * Android's own client.
 */
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
