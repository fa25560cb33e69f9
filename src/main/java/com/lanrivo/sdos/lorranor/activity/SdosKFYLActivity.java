/*
 * Shows a module list as one HTML page built in the app. initBaseData adds a full-size WebView to
 * lay_con, ties a progress dialog to page loading and starts loader 1. getData fetches the module
 * list with the inherited token, and onSuccess turns the list into HTML and loads it into the
 * WebView.
 */
package com.lanrivo.sdos.lorranor.activity;

import app.model.ModularItem;

import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.ArrayList;

public class SdosKFYLActivity extends BaseActivity implements DataTask.DataListener
{
    private String mReceivedTitle;
    private WebView webview;
    protected ProgressDialog progressDialog;

    @Override
    public Object getData(int id)
    {
        // The loader id is ignored, so every call fetches the module list.
        return DataLogic.getInstance().getModularList(token);
    }

    @Override
    protected void initBaseData()
    {
        LinearLayout lay = (LinearLayout)findViewById(R.id.lay_con);
        webview = new WebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        webview.setLayoutParams(params);
        lay.addView(webview);
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        // The dialog opens when a load starts, unless the activity is finishing, and is dismissed
        // when the page finishes loading.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!isFinishing()) {
                    progressDialog = ProgressDialog.show(SdosKFYLActivity.this, "", "正在加载，请稍候...", true, false);
                }
            }
        });

        DataLoader loader = new DataLoader(1,this);
        loader.getData();

    }

    @Override
    protected void initControlUI()
    {
        setContentView(R.layout.sdos_kfyllist);
        Intent intent = getIntent();
        mReceivedTitle = intent.getStringExtra("title");
        showHeaderBack(true);
        showHeaderTitle(mReceivedTitle);
    }

    /**
     * Any click that reaches the activity's own listener closes the screen.
     */
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        finish();
    }

    @Override
    public void onSuccess(int id, Object result)
    {
        // Each item adds a full-width image from SERVER_RES + modularFile + ".shtml", then its
        // description in a paragraph. Two items give img, p, img, p, and an empty list loads an
        // empty page.
        ArrayList<ModularItem> obj = (ArrayList<ModularItem>)result;
        String html = "";
        String temp;
        for(ModularItem item : obj)
        {
           temp = "<img src='"+AppConstants.SERVER_RES+item.getModularFile()+".shtml'"+" width='100%' />";
           html+=temp;
            temp = "<p>"+item.getModularDesc()+"</p>";
            html+=temp;
        }
        // Loads the built string directly as UTF-8 HTML instead of fetching a URL, which triggers
        // the page-start and page-finish callbacks above.
        webview.loadDataWithBaseURL(null,html, "text/html", "utf-8", null);
    }
}
