// Stand-in for the OkGo 3.x HTTP library (com.lzy.okgo), which no Maven registry serves: the
// callback a request's execute() takes. convertResponse runs on the worker thread; onSuccess and
// onError are called on the Android main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class Callback<T> {

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }
}
