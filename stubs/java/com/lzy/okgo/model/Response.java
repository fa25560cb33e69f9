// Stand-in for the OkGo 3.x HTTP library (com.lzy.okgo), which no Maven registry serves: the
// result handed to a callback, with the converted body and the HTTP status code (-1 when no
// response arrived).
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;
    private final int code;

    public Response(T body, int code) {
        this.body = body;
        this.code = code;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }
}
