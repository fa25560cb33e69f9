/*
 * Answers a page's file input by opening the image picker from the hosting activity under request
 * code 2222, the same code WebViewJSInterface uses for its album call. The page's callback is kept
 * in a field, reachable through the getters, so the code that receives the activity result can
 * answer it. Only one such callback is held at a time.
 */
package com.lanrivo.sdos.common.view.mywebview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of MyWebView: a file input on the page opens the album (request 2222) and keeps
 * the page's callback until the activity answers it with the picked file.
 */
public class MyWebChromeClient extends WebChromeClient {
    public static final int REQUEST_ALBUM = 2222;

    private final MyWebView webView;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    public MyWebChromeClient(MyWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Without an activity to start the picker, returning false tells the WebView that this
        // client will not call filePathCallback.
        Activity activity = webView.getActivity();
        if (activity == null) {
            return false;
        }
        // An earlier callback that is still waiting is answered with null first, so that page
        // request ends before it is replaced.
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            // No app can pick an image: the stored callback is dropped and the chooser is reported
            // as not handled.
            mUploadCallbackAboveL = null;
            return false;
        }
        return true;
    }

    public ValueCallback<Uri> getmUploadMessage() {
        return mUploadMessage;
    }

    public void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
        this.mUploadMessage = mUploadMessage;
    }

    public ValueCallback<Uri[]> getmUploadCallbackAboveL() {
        return mUploadCallbackAboveL;
    }

    public void setmUploadCallbackAboveL(ValueCallback<Uri[]> mUploadCallbackAboveL) {
        this.mUploadCallbackAboveL = mUploadCallbackAboveL;
    }
}
