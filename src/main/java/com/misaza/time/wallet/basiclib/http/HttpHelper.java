/*
 * Builds one shared OkHttp client and hands out calls made from RequestBuilder objects. It also
 * offers a Handler bound to the main looper, which callers can use to post work to the UI thread.
 * The client is built once, through the lazily created singleton, with connection retries turned
 * off and 25-second connect, read and write timeouts. Its only interceptor marks every request to
 * close its connection and turns some failures from the network step into IOExceptions.
 */
package com.misaza.time.wallet.basiclib.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHelper {
    private static final Handler MAIN_THREAD_HANDLER;
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile HttpHelper instance;

    /**
     * Static, but assigned only in the constructor, so it is null until getInstance has run once.
     * newCall is an instance method, so by the time it runs the client exists.
     */
    private static OkHttpClient okHttpClient;

    static {
        MAIN_THREAD_HANDLER = new Handler(Looper.getMainLooper());
    }

    private HttpHelper() {
        okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .connectTimeout(25, TimeUnit.SECONDS)
                .readTimeout(25, TimeUnit.SECONDS)
                .writeTimeout(25, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Adding "Connection: close" to every request means the connection is not
                        // kept alive for reuse after the response.
                        request = request.newBuilder()
                                .addHeader("Connection", "close")
                                .build();

                        long t1 = SystemClock.elapsedRealtime();
                        Response response = null;
                        try {
                            response = chain.proceed(request);
                        }
                        catch (NullPointerException e){
                            Log.e("HttpHelper", "HttpHelper NullPointerException, url = " + request.url() );
                            e.printStackTrace();
                            throw new IOException("deal with NullPointerException");
                        }
                        catch (Exception e){
                            String error = e.toString();
                            // Without the INTERNET permission the error goes on as an IOException,
                            // so the call fails with its cause. Any other exception propagates
                            // unchanged.
                            if (error.contains("Permission denied (missing INTERNET permission?)")) {
                                // 缺少网络权限时以 IOException 失败
                                throw new IOException(error, e);
                            } else {
                                throw e;
                            }
                        }
                        String strUrl = request.url().toString();
                        int index = strUrl.indexOf("?");

                        if (index >= 0) {
                            strUrl = strUrl.substring(0, index);
                        }


                        return response;
                    }
                })
                .build();
    }

    public static HttpHelper getInstance() {
        if (instance == null) {
            synchronized (HttpHelper.class) {
                if (instance == null)
                    instance = new HttpHelper();
            }
        }
        return instance;
    }

    public static Handler getMainThreadHandler() {
        return MAIN_THREAD_HANDLER;
    }

    public Call newCall(RequestBuilder builder) {
        // RequestBuilder.build turns the builder into a Request. The returned call does not run
        // until the caller executes or enqueues it.
        return okHttpClient.newCall(RequestBuilder.build(builder));
    }
}
