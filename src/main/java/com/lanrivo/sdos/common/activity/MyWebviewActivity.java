/*
 * Shows a web page inside the app. initControlUI binds the layout's web view and sets the header
 * title, initBaseData keeps link navigation inside that view and loads the "webUrl" extra, and
 * onActivityResult hands a picked file back to whichever upload callback the chrome client is
 * holding. initBaseData and onActivityResult both use mWebView, so they depend on initControlUI
 * having run first.
 */
package com.lanrivo.sdos.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.mywebview.MyWebChromeClient;
import com.lanrivo.sdos.common.view.mywebview.MyWebView;

/**
 * 内嵌网页（问卷调查等）：打开 "webUrl" 指向的页面，标题取 "title"；返回键先在页面内后退，
 * 页面中的文件上传由 MyWebView 打开相册选择。
 */
public class MyWebviewActivity extends BaseActivity {
    private MyWebView mWebView;

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_my_webview);
        mWebView = (MyWebView) findViewById(R.id.my_webview);
        String title = getIntent().getStringExtra("title");
        // A missing or empty "title" extra gives an empty header text rather than null.
        showHeaderTitle(TextUtils.isEmpty(title) ? "" : title);
        showWebHeaderBack(true, mWebView);
    }

    @Override
    protected void initBaseData() {
        mWebView.setCanBackPreviousPage(true, this);
        // 链接在本页面内打开
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every clicked link in this view
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        String url = getIntent().getStringExtra("webUrl");
        // Without a "webUrl" extra nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * 相册选择结果交给页面的文件上传回调；取消时也要回调 null，页面才能再次选择。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != MyWebChromeClient.REQUEST_ALBUM) {
            return;
        }
        MyWebChromeClient client = mWebView.getMyWebChromeClient();
        // A cancelled picker (result not OK) or a reply without data gives null, which is still
        // passed on below.
        Uri result = (resultCode == RESULT_OK && data != null) ? data.getData() : null;
        ValueCallback<Uri[]> callbackAboveL = client.getmUploadCallbackAboveL();
        // The array callback gets a single pick wrapped in a one-element array, and null stays
        // null; clearing it afterwards stops a later result from reaching the same callback twice.
        if (callbackAboveL != null) {
            callbackAboveL.onReceiveValue(result == null ? null : new Uri[]{result});
            client.setmUploadCallbackAboveL(null);
        }
        ValueCallback<Uri> callback = client.getmUploadMessage();
        if (callback != null) {
            callback.onReceiveValue(result);
            client.setmUploadMessage(null);
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before the activity's own onDestroy runs.
        mWebView.destroy();
        super.onDestroy();
    }
}
