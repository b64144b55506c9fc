/*
 * Generic reply wrapper with getters only; an unset retCode is 0, the same value as success.
 */
package com.pritarel.common.net;

/**
 * The server's reply: retCode 0 means success, result holds the data.
 */
public class DataResponse<T> {
    private int retCode;
    private T result;

    public int getRetCode() {
        return retCode;
    }

    public T getResult() {
        return result;
    }
}
