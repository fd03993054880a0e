package com.misaza.time.wallet.basiclib.http;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One request to the server: its full URL, its body and its extra headers. HttpHelper turns it
 * into an OkHttp request through {@link #build(RequestBuilder)}.
 */
public abstract class RequestBuilder {
    /**
     * System property naming the server to send every request to instead, e.g.
     * "http://127.0.0.1:8080". Scheme, host and port are swapped, the path is kept.
     */
    public static final String SERVER_PROPERTY = "wallet.server";

    public abstract String getPath();

    /**
     * null sends a GET.
     */
    public RequestBody post() {
        return null;
    }

    /**
     * Last chance to add headers.
     */
    public void last(Request.Builder builder) {
    }

    public static Request build(RequestBuilder builder) {
        HttpUrl url = HttpUrl.get(builder.getPath());
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && server.length() > 0) {
            HttpUrl to = HttpUrl.get(server);
            url = url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
        }
        Request.Builder rb = new Request.Builder().url(url);
        RequestBody body = builder.post();
        if (body != null) {
            rb.post(body);
        }
        builder.last(rb);
        return rb.build();
    }
}
