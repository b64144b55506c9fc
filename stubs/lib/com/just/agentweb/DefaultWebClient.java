/*
 * Replacement for AgentWeb's DefaultWebClient (com.just.agentweb), which Maven Central does not serve:
 * only the choice of how links to other apps open.
 */
package com.just.agentweb;

public class DefaultWebClient {
    /**
     * Only ASK exists here, unlike the library.
     */
    public enum OpenOtherPageWays { ASK }
}
