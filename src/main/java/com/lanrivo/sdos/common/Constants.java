/*
 * Holds fixed merchant payment settings and an authorization key as compile-time string constants.
 */
package com.lanrivo.sdos.common;

import com.lanrivo.sdos.common.server.Const;

public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";// 微信id
    public static final String MCH_ID = "YOUR_MCH_ID";//商户号
    public static final String API_KEY = "YOUR_API_KEY";//商户key
    /**
     * Built once at class load by putting Const.SERVER in front of the portal callback path.
     */
    public static final String notifyUrl = Const.SERVER + "/portal/wxOrderBack.shtml";//回调地址

    public static final String secretkey = "YOUR_SECRET_KEY";// 授权验证字段
}
