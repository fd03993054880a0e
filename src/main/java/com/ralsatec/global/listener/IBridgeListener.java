package com.ralsatec.global.listener;

/**
 * Answers a call that takes an A with a B.
 */
public interface IBridgeListener<A, B> {
    void onResult(B result);
}
