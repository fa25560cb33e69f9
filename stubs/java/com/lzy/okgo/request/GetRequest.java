// Stand-in for the OkGo 3.x HTTP library (com.lzy.okgo), which no Maven registry serves: a GET
// request; params go into the query string.
package com.lzy.okgo.request;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder method(okhttp3.Request.Builder builder, HttpUrl url,
            Map<String, List<String>> params) {
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            for (String value : e.getValue()) urlBuilder.addQueryParameter(e.getKey(), value);
        }
        return builder.url(urlBuilder.build()).get();
    }
}
