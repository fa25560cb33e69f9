/*
 * Shows rehabilitation score charts for one order by turning survey results into JSON and passing
 * it to a bundled HTML page in a WebView. The flow starts in initBaseData, which starts data task
 * 1. getData then fetches the graph surveys on a worker. onSuccess builds the chart payload into
 * scoreData and calls loadWebPage. That method loads the asset page and shows a progress dialog
 * while it loads. The layout must already be set by initControlUI before initBaseData looks up the
 * WebView.
 */
package com.lanrivo.sdos.vertigo.activity;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model.SurveyAnswer;
import app.model.SurveyResult;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONArray;
import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 康复状态
 */
@SuppressLint("SetJavaScriptEnabled")
public class VertigoRehabilitionStatusActivity extends BaseActivity implements DataTask.DataListener {
    /**
     * The dialog is created in onPageStarted and dismissed in onPageFinished, so it exists only
     * for one page load at a time.
     */
    protected ProgressDialog loadingDialog;
    private WebView webview;
    /**
     * Accumulated chart payload: one JSON object per survey, each holding a title, a scoreStyle
     * and a detail list of points.
     */
    JSONArray scoreData = new JSONArray();
    private String orderid;

    @Override
    protected void initBaseData() {
        // findViewById only succeeds here because initControlUI has already called setContentView
        // with the page layout.
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);

        // The order id from the launching intent scopes the graph query in getData; if the extra
        // is missing it stays null.
        orderid = getIntent().getStringExtra("orderid");
        // Task id 1 is the only case getData answers; any other id would make getData return null.
        DataLoader dataLoader = new DataLoader(1, this);
        dataLoader.getData();
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.item_h5_page);
        showHeaderBack(true);
        showHeaderTitle(R.string.rehabilition_re_status);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    @Override
    public Object getData(int taskId) {
        switch (taskId) {
            case 1: {
                return DataLogic.getInstance().getSurveyListForGraph(BaseActivity.token, orderid);
            }
        }
        return null;
    }

    @Override
    public void onSuccess(int taskId, Object data) {
        try {
            // A null result or an empty list skips loadWebPage entirely, so the WebView stays
            // blank and no dialog is shown.
            if (null != data) {
                List<SurveyResult> mList = (List<SurveyResult>) data;
                if (mList.size() > 0) {
                    List<Map<String, Object>> mGroup = new ArrayList<>();
                    // For example, two surveys with three answers each produce two objects, each
                    // with a detail list of three {name, data} points.
                    for (SurveyResult mSurveyResult : mList) {
                        List<Map<String, Object>> detail = new ArrayList<>();
                        Map<String, Object> o = new HashMap<>();
                        o.put("title", mSurveyResult.getTitle());
                        o.put("scoreStyle", mSurveyResult.getScoreStyle());
                        List<SurveyAnswer> lsData = mSurveyResult.getMySurveyList();

                        for (SurveyAnswer mSurveyAnswer : lsData) {
                            Map<String, Object> mSub = new HashMap<>();
                            // Each point is labelled by the answer's push-times value, and its
                            // score is the plotted value.
                            mSub.put("name", mSurveyAnswer.getPushTimes());
                            mSub.put("data", mSurveyAnswer.getScore());
                            detail.add(mSub);
                        }
                        o.put("detail", detail);
                        mGroup.add(o);
                    }

                    scoreData.addAll(mGroup);
                    loadWebPage();
                }
            }
        } catch (Exception e) {
            // malformed data: the chart is not shown
        }
    }

    /**
     * Load webview
     */
    private void loadWebPage() {
        // Webview cache
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        Log.e("123", scoreData.toJSONString());
        Log.e("1223","file:///android_asset/h5/hdas_xy.html?" + scoreData.toJSONString());
        // The JSON is URI-encoded so its quotes, braces and commas survive as the query string
        // that the local page reads.
        webview.loadUrl("file:///android_asset/h5/hdas_xy.html?" + Uri.encode(scoreData.toJSONString()));

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The dialog is indeterminate and cancelable, so the user can dismiss it with back
                // before the page finishes.
                loadingDialog = ProgressDialog.show(VertigoRehabilitionStatusActivity.this, "", "正在加载，请稍候...", true, true);

            }

        });
    }
}
