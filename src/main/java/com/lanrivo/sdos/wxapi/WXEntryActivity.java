/*
 * Receives WeChat's callbacks for a login request. onCreate and onNewIntent both pass the incoming
 * intent to the SDK, which then calls onReq or onResp. If the SDK does not handle the intent, the
 * screen closes at once. onResp either forwards the authorization code to BindPhoneActivity or
 * shows a toast, and then closes.
 */
package com.lanrivo.sdos.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrivo.sdos.common.Constants;
import com.lanrivo.sdos.common.activity.BindPhoneActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import app.image.AppUtils;

/**
 * 微信回调页：微信登录授权后由微信打开。授权成功时把授权码交给 BindPhoneActivity（extra
 * "type" = 微信，"sid" = 授权码），用户在那里绑定手机号完成登录；取消或拒绝时提示后关闭。
 * 本页不显示内容，处理完即关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /** 绑定接口的登录类型：微信 */
    public static final String TYPE_WECHAT = "wx";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        // An intent the SDK rejects brings no callback, so finishing here keeps the blank screen
        // from staying open.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the newest callback rather than the one that first started
        // the screen.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful SendAuth response carries a code. Any other response type ends in the
        // generic failure toast, even one with ERR_OK.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent(this, BindPhoneActivity.class);
            intent.putExtra("type", TYPE_WECHAT);
            intent.putExtra("sid", ((SendAuth.Resp) resp).code);
            startActivity(intent);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            AppUtils.showToast("已取消微信登录");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            AppUtils.showToast("微信授权被拒绝");
        } else {
            AppUtils.showToast("微信登录失败");
        }
        // Reached on every branch, so the screen closes after each response.
        finish();
    }
}
