package com.ralsatec.global.http;

/**
 * Result of one RequestUtils call, on the main thread. The server's JSON is read into the object
 * getResponseResultObject gives, so values set there stay unless the server sends them.
 */
public interface ResponseCallback<T> {
    void onSuccess(T result, boolean fromCache);

    void onFailure(int code, String msg);

    T getResponseResultObject();
}
