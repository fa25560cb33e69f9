/*
 * Shows one web page, chosen by the integer urlIndex extra, inside a WebView with its own title
 * bar and back icon. initControlUI binds the views, reads urlIndex and sets the default title.
 * initBaseData then picks the page and title from that index, configures the WebView and loads the
 * page, so it depends on initControlUI having run first. Links tapped in the page keep loading in
 * the same WebView.
 */
package com.lanrivo.sdos.common.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

public class SdosXieYiNewActivity extends BaseActivity {

    private WebView webView;
    private TextView tvTitle;
    private String url;
    private ImageView ivBack;
    /**
     * Stays 0 when the extra is absent.
     */
    private int urlIndex = 0;
    @Override
    protected void initBaseData() {
        // Indexes 0 and 1 load the same page and differ only in title; 0 and 2 keep the title set
        // in initControlUI, and any index not listed leaves url null.
        if(urlIndex == 0)   {
            url = "https://portal.example/Regulation/app/ProductAgreement.html";
        }else if(urlIndex == 1)  {
            url = "https://portal.example/Regulation/app/ProductAgreement.html";
            setTitle("免责条款");
        }else if(urlIndex == 2)   {
            url = "https://portal.example/xuanyuntk.html";
        }else if(urlIndex == 3)  {
            url = "https://portal.example/Regulation/app/PrivacyAgreement.html";
            setTitle("隐私政策");
        }else if(urlIndex == 5)  {
            url = "https://beian.miit.gov.cn";
            setTitle("备案信息查询地址");
        }

        WebSettings webSettings=webView.getSettings();
        //WebView加载js适配
        webSettings.setDomStorageEnabled(true);
        //如果访问的页面中有JavaScript，则webView必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);//允许加载网络图片
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口

        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("xy","加载结束");

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("PageLoad","开始加载");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("==xy","Url："+url);
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                view.loadUrl(url);
                return true;
            }
        });

        // Progress and the page title are only logged; the header title is not updated from the
        // page.
        webView.setWebChromeClient(new WebChromeClient(){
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

        webView.loadUrl(url);

    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_web_detail);
        webView = findViewById(R.id.webView);
        tvTitle = findViewById(R.id.tv_base_title);
        ivBack =  findViewById(R.id.iv_base_back);
        urlIndex = getIntent().getIntExtra("urlIndex",0);
        setTitle("用户服务协议");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_base_back:
                finish();

                break;
        }

    }

    /**
     * Overloads Activity.setTitle for String arguments, so string-literal calls here write into
     * the layout's title view instead of the window title; tvTitle must already be bound.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
