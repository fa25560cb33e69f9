/*
 * Displays the URL from the url extra in a WebView, titled with the title extra. When an
 * advertHref extra is present, it instead hands that link to an external app through ACTION_VIEW
 * and closes at once. initControlUI reads the extras and finds the WebView. initBaseData then
 * configures it, starts loading and attaches a WebViewClient that drives mProDialog and sends
 * links containing "aa" to SdosBuyVipActivity.
 */
package com.lanrivo.sdos.common.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.SdosBuyVipActivity;

import app.image.AppUtils;

public class ShowWebUrlActivity extends BaseActivity {
    private static final String TAG = "ShowWebUrlActivity";
    private WebView mWebView;
    private String mReceivedTitle;
    private String mReceivedPageURL = "";
    private ProgressDialog mProDialog;
    private String adverHref;

    @Override
    protected void initBaseData() {

        // 可以支持JS
        mWebView.getSettings().setJavaScriptEnabled(true);

        WebSettings settings = mWebView.getSettings();

        settings.setJavaScriptEnabled(true);

        // Wide viewport plus overview mode lays the page out at the width its viewport meta tag
        // asks for, then zooms out so the page fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setBlockNetworkImage(false);
        // 0 is MIXED_CONTENT_ALWAYS_ALLOW, which lets https pages load http resources.
        settings.setMixedContentMode(0);

        // In this branch finish() follows startActivity immediately, and no WebViewClient is
        // attached because the WebView is never shown.
        if (!TextUtils.isEmpty(adverHref)) {
            Uri uri = Uri.parse(adverHref);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            finish();
        } else {
            // 设置自身显示首页面
            mWebView.loadUrl(mReceivedPageURL);

            // 点击 超链接 后的 处理
            mWebView.setWebViewClient(new WebViewClient() {

                // 页面加载完成时调用
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (mProDialog != null && mProDialog.isShowing()) {
                        mProDialog.dismiss();
                    }
                }

                // 页面开始加载时调用
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The check keeps a single dialog when page starts fire for several redirects
                    // in a row. The dialog is cancelable, so the user can dismiss it with back.
                    if (mProDialog == null || !mProDialog.isShowing()) {
                        mProDialog = ProgressDialog.show(ShowWebUrlActivity.this, "", "正在加载，请稍候...", true, true);
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // The toast depends on the dialog still showing, so several failing resources
                    // in one load produce a single toast. Errors for any request, not just the
                    // main frame, reach this method.
                    if (mProDialog != null && mProDialog.isShowing()) {
                        mProDialog.dismiss();
                        AppUtils.showToast("网络异常，加载失败");
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Any URL whose text contains "aa" anywhere opens SdosBuyVipActivity instead.
                    // Returning false lets the WebView load everything else itself.
                    if (url.contains("aa")) {
                        Intent intent = new Intent(ShowWebUrlActivity.this, SdosBuyVipActivity.class);
                        startActivity(intent);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

        // WebChromeClient 用于辅助 WebView 处理 Java Script 的对话框、网站图标、网站标题以及网页加载的进度等比如
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

                super.onReceivedTitle(view, title);
            }

        });
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_common_show_webview);

        // Title Set
        mReceivedTitle = getIntent().getStringExtra("title");
        mReceivedPageURL = getIntent().getStringExtra("url");
        adverHref = getIntent().getStringExtra("advertHref");

        // Header Set
        showHeaderBack(true);
        showHeaderTitle(mReceivedTitle);

        // WebView Set
        mWebView = (WebView) findViewById(R.id.activity_common_show_webview_wv);

    }

    /**
     * Every click routed to this activity closes it, after the base handling has run.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        finish();
    }
}
