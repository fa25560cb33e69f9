package com.lanrivo.sdos.expert;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import app.config.AppConstants;

/**
 * 详情
 */
public class XyWjxDetailsActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvRight;
    private WebView webView;
    private String loadUrl;
    private String mobile;
    private String joinId;
    private String activity;
    private TextView tv_mobile_tip;

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initControlUI() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x_y_wjx_details);

        // Any of these extras may be missing. A null mobile shows as "null" in the tip, and a null
        // activity or joinId becomes the text "null" in the URL.
        mobile = getIntent().getStringExtra("mobile");
        joinId = getIntent().getStringExtra("joinId");
        activity = getIntent().getStringExtra("activity");

        tvTitle = findViewById(R.id.tvTitle);
        tv_mobile_tip = findViewById(R.id.tv_mobile_tip);
        ivBack = findViewById(R.id.ivBack);
        webView = findViewById(R.id.webView);
        tvTitle.setText("问卷详情");
        ivBack.setVisibility(View.VISIBLE);
        tv_mobile_tip.setText("当前用户手机号："+mobile);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebSettings ws =  webView.getSettings();
        ws.setDomStorageEnabled(true);// 启用DOM存储
        ws.setJavaScriptEnabled(true);//启用JavaScript
        ws.setBlockNetworkImage(false); //设置是否阻止加载网络图像
        ws.setJavaScriptCanOpenWindowsAutomatically(true);//设置JavaScript是否可以打开windows
        ws.setLoadsImagesAutomatically(true);//设置是否加载图片
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page opens loads in this WebView rather than leaving the app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // Values are concatenated without URL encoding, so they must already be URL-safe. For
        // example, activity=12 and joinId=34 give "…/dizzScreen.shtml?activity=12&joinId=34".
        loadUrl = AppConstants.SERVERIP + "/portal/wjxAnswerPage/dizzScreen.shtml?" +"activity="+ activity + "&joinId=" + joinId;
        webView.loadUrl(loadUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the cache on exit on top of LOAD_NO_CACHE. Passing true also removes disk files.
        if (webView != null) {
            webView.clearCache(true);
        }
    }
}
