// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not served in this form by any
// registry: a plain local version that lets the app's code run. Requests go nowhere.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Receives what WeChat hands to the app (IWXAPI.handleIntent).
 */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
