// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not served in this form by any
// registry: a plain local version that lets the app's code run. Requests go nowhere.
package com.tencent.mm.sdk.modelbase;

/**
 * A request the app hands to WeChat.
 */
public abstract class BaseReq {
    public String transaction;
    public String openId;
}
