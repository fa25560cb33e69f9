// Stand-in for the OkGo 3.x HTTP library (com.lzy.okgo), which no Maven registry serves: a
// callback whose body is the response text.
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
