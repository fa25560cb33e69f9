// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not served in this form by any
// registry: a plain local version that lets the app's code run. Requests go nowhere.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * A payment request handed to WeChat, filled from the prepay order of the app's server.
 */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
