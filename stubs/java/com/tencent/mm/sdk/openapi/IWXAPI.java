// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not served in this form by any
// registry: a plain local version that lets the app's code run. Requests go nowhere.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The app's handle on WeChat.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /** Reads WeChat's answer from the Intent that started the entry activity; false if none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
