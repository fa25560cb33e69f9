package com.lanrivo.sdos.common.view.mywebview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView for the app's own pages: JavaScript on, a chrome client that answers the page's file
 * inputs (MyWebChromeClient), the "android" JavaScript interface for the album, the camera and
 * the recorder (WebViewJSInterface), and optionally the back key going back in the page history.
 */
public class MyWebView extends WebView {
    private final MyWebChromeClient myWebChromeClient;
    private Activity activity;
    private boolean canBackPreviousPage;

    public MyWebView(Context context) {
        this(context, null);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("utf-8");
        myWebChromeClient = new MyWebChromeClient(this);
        setWebChromeClient(myWebChromeClient);
        addJavascriptInterface(new WebViewJSInterface(this), "android");
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && canBackPreviousPage && canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        goBack();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * With canBack, the back key first steps back through the pages opened in this view. The
     * activity receives the album, camera and recorder results (request codes 2222, 1111, 3333).
     */
    public void setCanBackPreviousPage(boolean canBack, Activity activity) {
        this.canBackPreviousPage = canBack;
        this.activity = activity;
    }

    public MyWebChromeClient getMyWebChromeClient() {
        return myWebChromeClient;
    }

    Activity getActivity() {
        return activity;
    }
}
