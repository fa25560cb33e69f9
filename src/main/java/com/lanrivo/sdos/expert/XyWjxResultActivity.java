/*
 * Shows the result of one questionnaire submission in a WebView. The activity and joinId extras
 * from the launching Intent are used both to build the page URL and to request a result list
 * through DataLoader. That list comes back through the DataTask.DataListener callbacks: getData
 * runs the query and onSuccess stores the result in ddList. The right-hand title text opens
 * XyWjxDetailsActivity with the same mobile, activity and joinId extras, and the back icon closes
 * the screen.
 */
package com.lanrivo.sdos.expert;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class XyWjxResultActivity extends BaseActivity implements DataTask.DataListener {
    private TextView tvTitle;
    private TextView tvRight;
    private ImageView ivBack;
    /**
     * Set from Intent extras in onCreate and null when the extra is missing; string concatenation
     * then puts the text null into the page URL.
     */
    private String joinId;
    private WebView webView;
    private List<WjxDataResultBean> ddList;
    private String loadUrl;
    private String activity;
    private String resultUrl;
    private String mobile;

    @Override
    public Object getData(int what) {
        // The what code is ignored, so every request code runs the same result-list query for the
        // current activity and joinId.
        return DataLogic.getInstance().getWjxResultList(activity, joinId);
    }

    @Override
    public void onSuccess(int what, Object obj) {
        // The cast requires getWjxResultList to return an ArrayList of WjxDataResultBean. Any other type
        // throws ClassCastException here.
        ddList = (ArrayList<WjxDataResultBean>) obj;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wjx_result_details);
        // These extras must be read first, because DataLoader, the click listeners and the URL
        // built below all use these fields.
        joinId = getIntent().getStringExtra("joinId");
        activity = getIntent().getStringExtra("activity");
        mobile = getIntent().getStringExtra("mobile");
        tvTitle = findViewById(R.id.tvTitle);
        tvRight = findViewById(R.id.tvRight);
        ivBack = findViewById(R.id.ivBack);
        webView = findViewById(R.id.wv_content);
        tvTitle.setText("问卷结果");
        tvRight.setText("问卷详情");
        ivBack.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(XyWjxResultActivity.this,XyWjxDetailsActivity.class);
                intent.putExtra("mobile", mobile);
                intent.putExtra("activity", activity);
                intent.putExtra("joinId", joinId);
                startActivity(intent);
            }
        });
        // Request code 1 starts the load that is answered through getData and onSuccess; ddList
        // stays null until onSuccess has run.
        DataLoader dataLoader = new DataLoader(1, this);
        dataLoader.getData();
        // The settings are applied before the loadUrl call at the end of onCreate, so the first
        // page load already uses them.
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("xy", "加载结束");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("PageLoad", "开始加载");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("==xy", "Url：" + url);
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d("==xieyi", "newProgress：" + newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("==xieyi", "标题：" + title);
            }
        });
        // For activity A1 and joinId 42 this gives SERVERIP followed by
        // /portal/wjxResultPage/dizzScreen.shtml?activity=A1&joinId=42, with both values appended
        // as they are.
        loadUrl=AppConstants.SERVERIP + "/portal/wjxResultPage/dizzScreen.shtml?activity=" +activity+"&joinId="+joinId;
        webView.loadUrl(loadUrl);
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initControlUI() {

    }
}
