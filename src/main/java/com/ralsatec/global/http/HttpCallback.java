package com.ralsatec.global.http;

/**
 * A ResponseCallback that reads the answer into a new instance of the given class.
 */
public abstract class HttpCallback<T> implements ResponseCallback<T> {
    private final Class<T> cls;

    public HttpCallback(Class<T> cls) {
        this.cls = cls;
    }

    @Override
    public T getResponseResultObject() {
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no default constructor: " + cls, e);
        }
    }
}
