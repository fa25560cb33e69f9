/*
 * Shows a knowledge-corner article in a WebView, chosen by the FileItem passed as the "info"
 * extra. Its toweburl is loaded when non-empty; otherwise a page URL is built from its fileid.
 * initWebView runs before any load, so JavaScript, DOM storage and both clients are already in
 * place for the first page. The clients keep every link inside this WebView, and apart from that
 * they only log load start, finish, progress and titles.
 */
package com.lanrivo.sdos.lorranor.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import app.model3.FileItem;

import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.R;

public class AirticleNewsWebActivity extends BaseActivity{
    private FileItem bean;
    private WebView webView;
    private TextView tvTitle;
    private ImageView ivBack;
    private String weburl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_web);
        webView = findViewById(R.id.web_view);
        tvTitle = findViewById(R.id.web_title);
        ivBack = findViewById(R.id.back);
        tvTitle.setText("知识角");
        ivBack.setVisibility(View.VISIBLE);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Settings and clients must be set before loadUrl, or the first page would load without
        // JavaScript and open links outside.
        initWebView();
        // Callers must pass a FileItem under "info", because both the URL choice and the fallback
        // URL read from it.
        bean= (FileItem) getIntent().getSerializableExtra("info");
        if(!TextUtils.isEmpty(bean.getToweburl())){
            webView.loadUrl(bean.getToweburl());
        }else{
            // The fallback URL is a fixed prefix, then "file", the fileid and ".html"; for
            // example, fileid 42 ends the URL in "file42.html".
            weburl="https://bbs.app-host.example/wxhealthy/file"+bean.getFileid()+".html";
            webView.loadUrl(weburl);
        }
    }

    @Override
    protected void initControlUI() {

    }

    @Override
    protected void initBaseData() {

    }

    public void initWebView(){
        // DOM storage and JavaScript are turned on for article pages, and images load
        // automatically with network images not blocked.
        WebSettings webSettings = webView.getSettings();
        //支持js,JavaScriptInterface交互
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("xy","加载结束");
            }
            //开始加载这一帧
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("WebDebug","开始加载");
            }
            //下面的函数是WebView控制Url的方法,设置true为让WebView自己处理,设置false为让系统打开浏览器处理
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("==xy","Url："+url);
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            //监听网页进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d("==xieyi","newProgress："+newProgress);
            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("==xieyi","标题："+title);
            }
        });
    }
}
