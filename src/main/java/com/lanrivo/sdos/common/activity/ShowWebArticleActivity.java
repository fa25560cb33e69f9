/*
 * Shows an article or web page in a WebView, chosen by the launching intent's extras. An
 * advertHref extra is loaded straight as a URL. Otherwise a DataLoader with id 1 asks getData for
 * a PageInfo, built either from the inline content extra or fetched by pageId, and onSuccess
 * renders it as wrapped HTML or loads its page URL. A WebViewClient routes every link tap through
 * handleUrlLoad and ties the shared progress dialog to page start, finish and errors. initBaseData
 * relies on initControlUI having already read the extras and found mWebView.
 */
package com.lanrivo.sdos.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.MusicVipListActivity;

import app.model3.PageInfo;
import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import com.lanrivo.sdos.common.UserManager;

/**
 * Activity - 公用 显示公告信息
 */
public class ShowWebArticleActivity extends BaseActivity implements DataTask.DataListener {
    private static final String TAG = "ShowWebArticleActivity";

    private WebView mWebView;
    private String mReceivedTitle = "";
    private String mReceivedPageId = "";
    private String adverHref = "";
    private String token;

    /**
     * The HTML shell is mWebHeader + mWebEnder + body + mWebFooter. The header opens a style
     * element and mWebEnder closes it right away, so the style block is empty and the body lands
     * inside a div of class article_list.
     */
    private String mWebHeader = "<html><head><meta name='content-type' content='text/html; charset=utf-8'>\n" +
            "<meta http-equiv='content-type' content='text/html;charset=utf-8'><style>\n";
    private String mWebEnder = "</style></head><body><div class='article_list'>";
    private String mWebFooter = "</div></body></html>";

    /**
     * With no pageId, the content extra is wrapped in a PageInfo of type "0", which makes
     * onSuccess render it inline without a network call. Otherwise the page is fetched with the
     * saved token and pageId.
     */
    @Override
    public Object getData(int url) {

        //页面文章
        if (TextUtils.isEmpty(mReceivedPageId)) {//单页html标签内容,直接显示
            PageInfo pageInfo = new PageInfo();
            pageInfo.setPageType("0");
            pageInfo.setMobileContent(getIntent().getStringExtra("content"));
            return pageInfo;
        } else {
            return DataLogic.getInstance().getPage(token, mReceivedPageId);
        }
    }

    @Override
    protected void initBaseData() {
        WebSettings webSettings = mWebView.getSettings();
        // 可用JS
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so a secure page may pull in plain-http
        // images and scripts.
        webSettings.setMixedContentMode(0);
        // 设置缓存处理：不使用缓存，只从网络获取数据
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // An ad link takes precedence over page data: when it is present, nothing is requested
        // from the data layer. The WebViewClient below is attached after this load has already
        // started, within the same call.
        if (!TextUtils.isEmpty(adverHref)) {
            mWebView.loadUrl(adverHref);
        } else {
            //请求获取页面内容
            new DataLoader(1, this).getData();
        }
        // 点击 超链接 后的 处理
        mWebView.setWebViewClient(new WebViewClient() {
            //处理 图片点击 和 其他链接处理
            private boolean handleUrlLoad(WebView view, String url) {
                Log.i(TAG, "[Web] 点击链接: " + url);
                dismissProgressDialog();

                // Empty and about:blank URLs fall through to the final return true, so the WebView
                // ignores them. Every branch returns true, so the WebView never navigates on its
                // own; http(s) links are reloaded into this same view explicitly.
                if (!TextUtils.isEmpty(url) && !"about:blank".equals(url)) {
                    if (url.startsWith("aa://")){
                        String substring = url.substring("aa://".length());
                        Intent intent = new Intent(ShowWebArticleActivity.this, MusicVipListActivity.class);
                        intent.putExtra("id", substring);
                        startActivity(intent);
                        return true;
                    }

                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        view.loadUrl(url);
                        return true;
                    } else {
                        // Other schemes go to whatever app handles ACTION_VIEW. When no app does,
                        // startActivity throws and the failure is only logged.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.e(TAG, "[Web] 无法处理非http链接: " + url, e);
                        }
                        return true;
                    }
                }
                return true;
            }

            // 页面加载完成时调用
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "[Web] onPageFinished: " + url);
                dismissProgressDialog();
            }

            // 页面开始加载时调用
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start shows the shared progress dialog. Page finish, a main-frame
                // error or any HTTP error closes it.
                super.onPageStarted(view, url, favicon);
                Log.i(TAG, "[Web] onPageStarted: " + url);
                showProgressDialog(ShowWebArticleActivity.this, "加载中");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Subresource failures are ignored here, so a broken image does not hide the
                // dialog while the page is still loading.
                if (request.isForMainFrame()) {
                    String requestUrl = request.getUrl() != null ? request.getUrl().toString() : "";
                    Log.e(TAG, "[Web] onReceivedError: code=" + error.getErrorCode() + " desc=" + error.getDescription() + " url=" + requestUrl);
                    dismissProgressDialog();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Unlike onReceivedError, this runs for every request, so an HTTP error on any
                // subresource also closes the dialog.
                Log.e(TAG, "[Web] onReceivedHttpError: statusCode=" + errorResponse.getStatusCode() + " url=" + request.getUrl().toString());
                dismissProgressDialog();
            }

            // Both overloads, the request-based one used on newer API levels and the older
            // string-based one, go through handleUrlLoad so link rules are the same on every
            // version.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrlLoad(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrlLoad(view, url);
            }
        });
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_common_show_article);

        // Title Set
        mReceivedTitle = getIntent().getStringExtra("title");
        mReceivedPageId = getIntent().getStringExtra("pageId");
        adverHref = getIntent().getStringExtra("advertHref");
        token = UserManager.getInstance().getToken();

        showHeaderTitle(mReceivedTitle);
        // WebView Set
        mWebView = (WebView) findViewById(R.id.activity_status);

        showWebHeaderBack(true, mWebView);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first; the activity handles it only when there is
        // no history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuccess(int url, Object data) {
        PageInfo pageInfo = (PageInfo) data;
        // Type "0" is inline HTML. mobileContent is preferred and pageContent is the fallback, but
        // pageId "93" always uses pageContent. The result is loaded with a null base URL, so
        // relative links inside it have no host to resolve against.
        if ("0".equals(pageInfo.getPageType())) {//单页
            String urlContent = "";
            if (!TextUtils.isEmpty(pageInfo.getMobileContent())) {
                urlContent = mWebHeader + mWebEnder + pageInfo.getMobileContent() + mWebFooter;
            } else {
                urlContent = mWebHeader + mWebEnder + pageInfo.getPageContent() + mWebFooter;
            }
            if ("93".equals("" + mReceivedPageId)) {
                urlContent = mWebHeader + mWebEnder + pageInfo.getPageContent() + mWebFooter;
            }
            mWebView.loadDataWithBaseURL(null, urlContent, "text/html", "utf-8", null);
        } else {// 39 和 29 的页面链接以 redirect: 开头时，拼接服务器地址后加载
            // For page ids "39" and "29", only a URL starting with redirect: is loaded. The
            // 9-character prefix is cut and the rest is appended to AppConstants.SERVER, so
            // "redirect:/p/1" becomes SERVER + "/p/1". Without the prefix, these ids load nothing.
            // Any other id loads its page URL as given.
            if ("39".equals(pageInfo.getPageId()) || "29".equals(pageInfo.getPageId())) {
                String url0String = pageInfo.getPageUrl();
                if (url0String.startsWith("redirect:")) {
                    url0String = AppConstants.SERVER + url0String.substring(9);
                    mWebView.loadUrl(url0String);
                }
            } else {
                mWebView.loadUrl(pageInfo.getPageUrl());
            }
        }
    }
}
