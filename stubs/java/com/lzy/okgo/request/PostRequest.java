// Stand-in for the OkGo 3.x HTTP library (com.lzy.okgo), which no Maven registry serves: a POST
// request; params are sent as an application/x-www-form-urlencoded body.
package com.lzy.okgo.request;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder method(okhttp3.Request.Builder builder, HttpUrl url,
            Map<String, List<String>> params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            for (String value : e.getValue()) body.add(e.getKey(), value);
        }
        return builder.url(url).post(body.build());
    }
}
