/*
 * Answers a product-detail query: a list of strings on success, a message on failure.
 */
package com.ralsatec.global.listener;

import java.util.List;

public interface ISkuDetailsListener {
    void onSuccess(List<String> skuDetails);

    void onFailed(String msg);
}
