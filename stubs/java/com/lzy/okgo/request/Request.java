// Stand-in for the OkGo 3.x HTTP library (com.lzy.okgo), which no Maven registry serves: the
// shared part of the request builders. It collects tag, headers and params, merges them with
// OkGo's common ones into an okhttp3.Request, and runs it on OkGo's OkHttpClient, retrying failed
// connections up to OkGo's retry count. Results go to the callback on the Android main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

public abstract class Request<T, R extends Request<T, R>> {
    protected final String url;
    protected Object tag;
    protected String cacheKey;
    protected CacheMode cacheMode;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return self();
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return self();
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public R params(String key, String value) {
        params.put(key, value, true);
        return self();
    }

    public R params(String key, String value, boolean isReplace) {
        params.put(key, value, isReplace);
        return self();
    }

    public String getUrl() {
        return url;
    }

    /** Adds the method, URL and body for the merged params. */
    protected abstract okhttp3.Request.Builder method(okhttp3.Request.Builder builder, HttpUrl url,
            Map<String, List<String>> params);

    /** The okhttp3 request: common headers/params first, this request's own ones override them. */
    public okhttp3.Request buildRequest() {
        OkGo okGo = OkGo.getInstance();
        HttpParams allParams = new HttpParams();
        allParams.putAll(okGo.getCommonParams());
        allParams.putAll(params);
        HttpHeaders allHeaders = new HttpHeaders();
        allHeaders.putAll(okGo.getCommonHeaders());
        allHeaders.putAll(headers);

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> e : allHeaders.values().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        if (tag != null) builder.tag(tag);
        return method(builder, HttpUrl.get(url), allParams.values()).build();
    }

    /**
     * Sends the request asynchronously. Calls cancelled through OkGo.cancelAll report nothing.
     */
    public void execute(final Callback<T> callback) {
        okhttp3.Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) { // malformed URL
            runOnMain(() -> callback.onError(new Response<T>(null, -1)));
            return;
        }
        enqueue(OkGo.getInstance().getOkHttpClient().newCall(request), callback, 0);
    }

    private void enqueue(Call call, final Callback<T> callback, final int attempt) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                if (attempt < OkGo.getInstance().getRetryCount()) {
                    enqueue(call.clone(), callback, attempt + 1);
                    return;
                }
                runOnMain(() -> callback.onError(new Response<T>(null, -1)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                final int code = response.code();
                try {
                    if (!response.isSuccessful()) {
                        runOnMain(() -> callback.onError(new Response<T>(null, code)));
                        return;
                    }
                    final T body = callback.convertResponse(response);
                    runOnMain(() -> callback.onSuccess(new Response<T>(body, code)));
                } catch (Throwable t) {
                    if (!call.isCanceled()) runOnMain(() -> callback.onError(new Response<T>(null, code)));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
