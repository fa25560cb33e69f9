/*
 * Shows a remote video page in a WebView, with a back icon and back key that walk the page history
 * before closing. Link taps are gated by BaseActivity.isHy: when true the link loads, otherwise
 * navigation is cancelled and a dialog offers to open MusicVipListActivity. Fullscreen video
 * requests from the page reach enterFullscreen, which overlays the video view on the window's
 * decor view, and exitFullscreen, which removes it and notifies the page. A non-null customView
 * marks fullscreen as active, and the back key leaves fullscreen before doing anything else.
 */
package com.lanrivo.sdos.lorranor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.dialog2.ConfirmDialog;
import com.lanrivo.sdos.R;

import com.lanrivo.sdos.common.base.BaseActivity;

public class SodsVideoMessageActivity extends BaseActivity{
    // 定义全屏参数
    protected static final FrameLayout.LayoutParams fullscreenParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private TextView tvTitle;
    private ImageView ivBack;
    private WebView webView;
    private FrameLayout fl_vip2;
    private ScrollView fl_vip;
    private ConfirmDialog VipTipDialog;
    /**
     * Callback received with the fullscreen view; exitFullscreen must call it so the page's player
     * leaves its fullscreen state.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    // WebChromeClient中需要全屏的View
    private View customView;
    // WebChromeClient中需要全屏的View的容器布局
    private FullscreenContainer fullscreenContainer;
    @Override
    protected void initBaseData() {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_message);
        webView = findViewById(R.id.id_video_message_webview);
        tvTitle = findViewById(R.id.tv_title);
        ivBack = findViewById(R.id.left_icon);
        ivBack.setVisibility(View.VISIBLE);
        //此处进行点击的逻辑
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {//判断webview是否能后退.若可以后退执行后退操作.
                    webView.goBack();
                } else {
                    finish();//退出
                }
            }
        });
        tvTitle.setText("科普专栏");
        setupWebView();
        webView.loadUrl("https://bbs.vendor.example/video_doctoer/doctorvideo.html");
    }

    @Override
    protected void initControlUI() {

    }
    /**
     * Order matters: leave fullscreen first, then go back in page history, and finish only when
     * there is none. Returning true consumes the key.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        if (customView != null) {
            exitFullscreen();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
        return true;
    }
    public void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        // Compatibility mode lets the page load some insecure sub-resources such as media instead
        // of blocking all of them.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setUseWideViewPort(true);//设置webview推荐使用的窗口，使html界面自适应屏幕
        webSettings.setPluginState(WebSettings.PluginState.ON);//是否使用插件 flash
        webSettings.setDefaultTextEncodingName("utf-8");//設置編碼格式
        webSettings.setJavaScriptEnabled(true);//启用js
        webSettings.setSupportZoom(false);//是否支持缩放，默认为true.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        webSettings.setNeedInitialFocus(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // With JavaScript on, file URLs still may not read other files or other origins.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {//在显示视频界面中显示的视图，这个视图一般是视频格式的缩略图
                FrameLayout frameLayout = new FrameLayout(SodsVideoMessageActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // 进入全屏
                SodsVideoMessageActivity.onShowCustomViewRequested(SodsVideoMessageActivity.this, view, callback);
            }
            @Override
            public void onHideCustomView() {
                // 退出全屏
                SodsVideoMessageActivity.onHideCustomViewRequested(SodsVideoMessageActivity.this);
            }
        });
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (BaseActivity.isHy){//判断vip
                    Log.i("ishy","ishy");
                    webView.loadUrl(url);
                    return false;
                }else {
                    showVipTipDialog();//弹框提示跳转开通vip
                    return true;
                }
            }
        };
        webView.setWebViewClient(webViewClient);
    }
    static void onShowCustomViewRequested(SodsVideoMessageActivity sodsMainActivity,
                                          View customView, WebChromeClient.CustomViewCallback customViewCallback) {
        sodsMainActivity.enterFullscreen(customView, customViewCallback);
    }
    static void onHideCustomViewRequested(SodsVideoMessageActivity sodsMainActivity) {
        sodsMainActivity.exitFullscreen();
    }
    /**
     * Does nothing when not fullscreen, so both the back key and onHideCustomView may call it.
     */
    private void exitFullscreen() {
        if (customView == null)
            return;
        // 隐藏全屏容器，显示WebView
        setFullscreenFlag(true);
        ((FrameLayout) getWindow().getDecorView())
                .removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // Tells the page the view is gone; only customView is reset, so customViewCallback keeps
        // its last value.
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }
    /**
     * Black overlay that fills the decor view and returns true for every touch, so touches not
     * taken by the video view never reach the page or header below.
     */
    static class FullscreenContainer extends FrameLayout {
        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // 自行处理触屏事件，这里直接返回true
            return true;
        }
    }
    private void setFullscreenFlag(boolean flag) {
        // The mask is always FLAG_FULLSCREEN: true writes 0 and clears the flag, false writes
        // FLAG_FULLSCREEN and sets it.
        int enable = flag ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(enable, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    private void enterFullscreen(View customView,
                                 WebChromeClient.CustomViewCallback customViewCallback) {
        // 如果有自定义视图，则说明已经全屏
        if (this.customView != null) {
            customViewCallback.onCustomViewHidden();
            return;
        }
        getWindow().getDecorView();
        // The cast relies on the window's decor view being a FrameLayout.
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        this.fullscreenContainer = new FullscreenContainer(SodsVideoMessageActivity.this);
        this.fullscreenContainer.addView(customView,
                fullscreenParams);
        // Added last, the container draws above all existing content.
        decorView.addView(fullscreenContainer,
                fullscreenParams);
        this.customView = customView;
        setFullscreenFlag(false);
        this.customViewCallback = customViewCallback;
    }
    static WebView getWebView(SodsVideoMessageActivity com) {
        return com.webView;
    }
    static ConfirmDialog getVipTipDialog(SodsVideoMessageActivity com) {
        return com.VipTipDialog;
    }
    public void showVipTipDialog() {
        // A new dialog replaces the field on each call. The listeners fetch it through
        // getVipTipDialog at click time, so they dismiss the most recently created one.
        VipTipDialog = new ConfirmDialog(SodsVideoMessageActivity.this, R.style.window_dialog);
        String msg = "此功能为耳鸣训练学员专享功能，开通后即可收听国内权威耳鸣专家的科普讲座，带您认识全新的耳鸣世界！";
        String title = "耳鸣训练学员专享内容";
        VipTipDialog.setTitle(title);
        VipTipDialog.setMessage(msg);
        VipTipDialog.setNoOnclickListener("暂不开通", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNegativeClick() {
                getVipTipDialog(SodsVideoMessageActivity.this).dismiss();
            }
        });
        VipTipDialog.setYesOnclickListener("前往开通", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                getVipTipDialog(SodsVideoMessageActivity.this).dismiss();
                Intent intent = new Intent();
                // Opens MusicVipListActivity without extras; this activity stays underneath in the
                // back stack.
                intent.setClass(SodsVideoMessageActivity.this, com.lanrivo.sdos.lorranor.activity.MusicVipListActivity.class);
                SodsVideoMessageActivity.this.startActivity(intent);
            }
        });
        VipTipDialog.show();
    }
}
