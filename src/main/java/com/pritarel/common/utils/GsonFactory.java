/*
 * Shared factory whose createGson builds a new Gson on every call, with HTML escaping off so
 * characters such as < and = stay literal.
 */
package com.pritarel.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonFactory {
    private static final GsonFactory INSTANCE = new GsonFactory();

    public static GsonFactory getInstance() {
        return INSTANCE;
    }

    public Gson createGson() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }
}
