/*
 * Requests a payment page for one order and renders the returned HTML in a WebView. initControlUI
 * must run first: it binds the WebView, reads the token and the "mOrderid" extra, and starts task
 * 1. initBaseData then turns on JavaScript and installs a WebViewClient on that view. onSuccess
 * displays the result's data as HTML, and shows a no-data toast whenever that is not possible.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.model3.BaseResult;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import com.lanrivo.sdos.common.UserManager;

public class VertigoUnionPaymentActivity extends BaseActivity implements DataTask.DataListener {

    private WebView mWebView;

    /**
     * Read from UserManager in initControlUI, before the load starts, and sent with the order id
     * to the payment request.
     */
    private String token;

    private String orderId;

    @Override
    protected void initBaseData() {
        // Depends on initControlUI having already assigned mWebView; JavaScript is enabled so that
        // scripts in the returned payment page can run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Set a webviewClient
        mWebView.setWebViewClient(new WebViewClient() {
            // Installing any WebViewClient keeps navigation inside this WebView; these overrides
            // only call super.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_union_payment);
        showHeaderTitle(R.string.vertigo_union_pay);
        showHeaderBack(true);
        mWebView = (WebView) findViewById(R.id.mWebViewUnionPayment);
        token = UserManager.getInstance().getToken();
        // The order id comes from the "mOrderid" extra and is null if the caller did not supply
        // it.
        orderId = getIntent().getStringExtra("mOrderid");
        // The load starts here, so the request can begin before initBaseData has configured the
        // WebView.
        new DataLoader(1, this).getData();
    }

    @Override
    public Object getData(int taskId) {
        return DataLogic.getInstance().unionPay(token, orderId);
    }

    @Override
    public void onSuccess(int taskId, Object data) {
        try {
            // The result's data is converted with toString and loaded as UTF-8 HTML with no base
            // URL, then the method returns early.
            if (data instanceof BaseResult) {
                BaseResult mBaseResult = (BaseResult) data;
                Object mObject = mBaseResult.getData();
                if (mObject != null) {
                    mWebView.loadDataWithBaseURL(null, mObject.toString(), "text/html", "utf-8", null);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the result is not a BaseResult, when its data is null, or when rendering
        // throws.
        AppUtils.showToast(getString(R.string.rehabilition_alipay_no_data));
    }
}
