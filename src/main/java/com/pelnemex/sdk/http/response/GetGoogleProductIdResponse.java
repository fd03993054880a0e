/*
 * Answer of the product lookup. The store's id is reached as data, then channelProduct, then
 * channelProductId, and each step can be null when the answer lacks it.
 */
package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;

/**
 * Answer of /pay/getPayProduct: the store's product id for a game item.
 */
public class GetGoogleProductIdResponse extends TimeBasicResponse {
    private Product data;

    public Product getData() {
        return data;
    }

    public static class Product {
        private ChannelProduct channelProduct;

        public ChannelProduct getChannelProduct() {
            return channelProduct;
        }
    }

    public static class ChannelProduct {
        private String channelProductId;

        public String getChannelProductId() {
            return channelProductId;
        }
    }
}
