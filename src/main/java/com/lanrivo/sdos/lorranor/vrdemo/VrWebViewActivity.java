/*
 * Loads the page named by the "url" intent extra into a WebView with JavaScript, DOM storage and
 * geolocation on, keeps navigation inside that WebView, and connects page file inputs to the
 * system file chooser. onShowFileChooser stores the page's callback in uploadMessage and starts
 * the chooser with REQUEST_SELECT_FILE; onActivityResult hands the picked URIs to that callback
 * and clears it, so at most one callback waits at a time.
 */
package com.lanrivo.sdos.lorranor.vrdemo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

public class VrWebViewActivity extends BaseActivity{
    public ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE = 2;
    private WebView webView;
    private ImageView ivBack;
    private String JITSI_URL;
    private ValueCallback<Uri> mUploadMessage;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                    // Other request codes are ignored; a null uploadMessage means no chooser is
                    // pending, as when the chooser could not be started.
                    if(requestCode == REQUEST_SELECT_FILE) {
                        if (uploadMessage == null)
                            return;
                        // parseResult yields null when the pick was cancelled or returned no data,
                        // which the page sees as no selection; clearing the field afterwards keeps
                        // the callback from being answered twice.
                        uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                        uploadMessage = null;
                    }
   }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_vr_webviewwwww);

            webView = (WebView) findViewById(R.id.web);
            ivBack = (ImageView) findViewById(R.id.iv_test_external_back);
            WebSettings webviewSettings = webView.getSettings();
            // File URLs may be loaded, but pages from file URLs get no access to other file URLs
            // or to other origins.
            webviewSettings.setAllowFileAccess(true);
            webviewSettings.setAllowUniversalAccessFromFileURLs(false);
            webviewSettings.setAllowFileAccessFromFileURLs(false);
            webviewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            webviewSettings.setLoadsImagesAutomatically(true);
            webviewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webviewSettings.setJavaScriptEnabled(true);
            webviewSettings.setUseWideViewPort(true);
            webviewSettings.setLoadWithOverviewMode(true);
            webviewSettings.setGeolocationEnabled(true);
            webviewSettings.setDomStorageEnabled(true);
            webviewSettings.setDefaultTextEncodingName("utf-8");


            webView.requestFocus();
            webView.canGoForward();
            webView.canGoBack();

            // Set by VRwebListActivity to a list item's file URL or to the page behind its
            // right-hand title text.
            JITSI_URL = getIntent().getStringExtra("url");
            webView.loadUrl(JITSI_URL);
            webView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                    // Returning false lets the WebView load each navigation itself instead of
                    // handing it to another app.
                    return false;
                }
            });
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.destroy();
                    finish();
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                    // 取消上一次尚未完成的文件选择回调
                    if (uploadMessage != null) {
                        // An earlier request still waiting is answered with null first, so the
                        // page treats it as cancelled before the new callback takes its place.
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }

                    uploadMessage = filePathCallback;

                    Intent intent = fileChooserParams.createIntent();
                    try
                    {
                        startActivityForResult(intent, REQUEST_SELECT_FILE);

                    }catch (ActivityNotFoundException e)  {
                        // The chooser never started, so nothing will arrive in onActivityResult;
                        // the field is cleared and false tells the WebView this callback will not
                        // be answered.
                        uploadMessage = null;
                        Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();

                        return false;
                    }


                    // Returning true commits to answering filePathCallback, which onActivityResult
                    // does when the chooser returns.
                    return true;
                }


            });





        }


    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initControlUI() {

    }




    @Override
    protected void onDestroy(){
        // Releases the WebView when the activity ends.
        super.onDestroy();
//退出前调用。
        webView.destroy();

    }



}
