/*
 * Shows a fixed web page in a WebView with a back arrow, keeping every followed link inside the
 * same view. When the page asks for fullscreen video, the chrome client's callbacks add a
 * container holding the video view to the window's decor view and set the window fullscreen flag;
 * hiding reverses this and notifies the page. customView marks whether fullscreen is active, and
 * the back key uses it to leave fullscreen first, then walks web history, then closes the screen.
 */
package com.lanrivo.sdos.doctor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import android.widget.TextView;

import com.lanrivo.sdos.R;

public class DoctorVertigoActivity extends Activity {

    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private ImageView ivBack;
    private TextView tvTitle;
    /**
     * One match-parent params object is used both for the video view inside the container and for
     * the container inside the decor.
     */
    protected static final FrameLayout.LayoutParams fullscreenParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    private WebView webView = null;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hardware acceleration is set on the window before the content view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_doctor_vertigo);
        webView = (WebView)findViewById(R.id.webview);

        tvTitle = (TextView) findViewById(R.id.tv_title_new);
        ivBack = findViewById(R.id.iv_back_new);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle.setText("眩晕版块");

        configureWebView();
        String url = "https://bbs.app.example/xyindex.html";
        webView.loadUrl(url);
    }

    public void configureWebView() {

        WebSettings settings = webView.getSettings();
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        settings.setBlockNetworkImage(false);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDefaultTextEncodingName("utf-8");
        // JavaScript, DOM storage and window opening by script are all enabled for the page.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.supportMultipleWindows();
        settings.setNeedInitialFocus(true);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        // Pages loaded from file URLs get no access to other files or origins.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);

        webView.canGoBack();

        WebChromeClient wvcc = new WebChromeClient() {

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }



            @Override
            public void onHideCustomView() {
                exitFullscreenFromChrome();
            }

            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(DoctorVertigoActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }


        };


        webView.setWebChromeClient(wvcc);

        WebViewClient wvc = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every link is loaded into this same view and true is returned, so no other app
                // handles the navigation.
                webView.loadUrl(url);

                return true;
            }



        };

        webView.setWebViewClient(wvc);

    }

    private void exitFullscreenFromChrome()
    {
        hideCustomView();
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback)
    {
        enterFullscreen(view, callback);
    }
    private void hideCustomView()
    {
        // Returns early when no fullscreen view is up, so a repeated hide call does nothing.
        if (customView == null) {
            return;
        }
        // Steps undo enterFullscreen: clear the flag, remove the container, forget the view, then
        // tell the page it is hidden.
        setFullscreenFlag(true);
        ViewGroup decor = (FrameLayout)getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    private void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback)
    {
        // A second fullscreen request while one is shown is declined at once through its own
        // callback, leaving the current one in place.
        if (customView != null)
        {
            callback.onCustomViewHidden();
            return;
        }

        getWindow().getDecorView();
        ViewGroup decor = (FrameLayout)getWindow().getDecorView();
        fullscreenContainer = new FullscreenContainer(this);
        fullscreenContainer.addView(view, fullscreenParams);
        decor.addView(fullscreenContainer, fullscreenParams);
        customView = view;
        setFullscreenFlag(false);
        customViewCallback = callback;
    }
    // true clears the window's fullscreen flag, false sets it
    private void setFullscreenFlag(boolean exitFullscreen){
        int flag = exitFullscreen ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // The mask limits setFlags to FLAG_FULLSCREEN, leaving other window flags untouched.
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    // Black container for fullscreen video that swallows touches
    static class FullscreenContainer
            extends FrameLayout
    {

        public boolean onTouchEvent(MotionEvent event)
        {
            // Touches the video view does not take end here instead of reaching the page
            // underneath.
            return true;
        }

        public FullscreenContainer(Context context)
        {
            super(context);
            setBackgroundColor(context.getResources().getColor(17170444));
        }
    }
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (customView != null)
                    hideCustomView();
                else if (webView.canGoBack())
                    webView.goBack();
                else
                    finish();
                // Back is always consumed here; any other key goes to the default handling.
                return true;

            default:
                return super.onKeyUp(keyCode, event);
        }
    }
}
