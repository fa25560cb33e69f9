/*
 * Charts how the user's survey scores change over time for the order id in the intent, by handing
 * the data to a bundled HTML page in a WebView. One request fetches the survey results. onSuccess
 * reshapes them into a JSON array, and loadWebPage passes that array URL-encoded as the page's
 * query string. A progress dialog shows while the page loads. It closes when loading finishes,
 * when the screen stops, or when it is destroyed.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model.SurveyAnswer;
import app.model.SurveyResult;

/*
    改善状态
 */
@SuppressLint("SetJavaScriptEnabled")
public class SdosKfztActivity extends BaseActivity implements DataTask.DataListener {
    private static final String TAG = "SdosKfztActivity";
    private WebView             webview;
    /**
     * Holds the payload last sent to the page. It is cleared before each refill, so results do not
     * pile up across callbacks.
     */
    JSONArray dataArray = new JSONArray();
    protected ProgressDialog    progressDialog;
    /**
     * Set in onStop and not cleared anywhere in this class, so once the screen has stopped, no new
     * loading dialog opens.
     */
    private boolean             isStop  = false;
    private String orderid;

    @Override
    public Object getData(int paramType) {
        switch (paramType) {
            case 1:
                // Only type 1 is handled; any other type returns null.
                return DataLogic.getInstance().getSurveyListForGraph(token,orderid);
        }
        return null;
    }
    

    @Override
    protected void initControlUI() {
        setContentView(R.layout.fragment_report_graph);
        showHeaderBack(true);
        showHeaderTitle(R.string.kf_graph);

    }
    @Override
    protected void initBaseData() {
        webview = ((WebView) findViewById(R.id.webView1));
        // JavaScript is turned on here, before any page is loaded.
        webview.getSettings().setJavaScriptEnabled(true);
        orderid = getIntent().getStringExtra("orderid");
       new DataLoader(1,this).getData();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (webview != null) {
            // The WebView is destroyed and the field nulled.
            webview.destroy();
            webview = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStop = true;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void loadWebPage() {
        // Caching is turned off, so the page is read afresh on each load with the new query.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        try {
            // Encoding keeps the JSON's quotes, braces and spaces from breaking the URL. The
            // page's query is the whole encoded array.
            String encoded = URLEncoder.encode(dataArray.toJSONString(), "UTF-8");
            webview.loadUrl("file:///android_asset/h5/hdas.html?" + encoded);
        } catch (Exception e) {
            // 编码失败时退化为直接拼接
            Log.e(TAG, "loadUrl encode failed, fallback to raw", e);
            webview.loadUrl("file:///android_asset/h5/hdas.html?" + dataArray.toJSONString());
        }
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clearing the field lets a later page start open a fresh dialog.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The null check keeps at most one dialog open when several page starts fire, and
                // no dialog is shown after onStop.
                if ((!isStop) && progressDialog == null) {
                    progressDialog = ProgressDialog.show(SdosKfztActivity.this, "",
                            "正在加载，请稍候...", true, true);
                }
            }
        });
    }

    @Override
    public void onSuccess(int taskType, Object resp) {
        try {
            List<SurveyResult> dataList = (List<SurveyResult>) resp;
            // A null or empty result shows a toast and leaves the page unloaded.
            if (dataList == null || dataList.isEmpty()) {
                Toast.makeText(this, "暂无改善数据", Toast.LENGTH_SHORT).show();
                return;
            }

            List<Map<String, Object>> createDataList = new ArrayList<>();
            // Example: a survey titled A with two answers becomes
            // {"title":"A","scoreStyle":...,"detail":[{"name":first push times,"data":first
            // score},{"name":second push times,"data":second score}]}. One such map is built per
            // survey.
            for (SurveyResult sur : dataList) {
                List<Map<String, Object>> detailList = new ArrayList<>();
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("title", sur.getTitle());
                paramMap.put("scoreStyle", sur.getScoreStyle());
                for (SurveyAnswer sas : sur.getMySurveyList()) {
                    Map<String, Object> detailMap = new HashMap<>();
                    detailMap.put("name", sas.getPushTimes());
                    detailMap.put("data", sas.getScore());
                    detailList.add(detailMap);
                }
                paramMap.put("detail", detailList);
                createDataList.add(paramMap);
            }

            dataArray.clear();
            dataArray.addAll(createDataList);
            Log.d(TAG, "改善状态原始数据: " + dataArray.toJSONString());
            loadWebPage();
        } catch (Exception e) {
            Log.e(TAG, "onSuccess parse failed", e);
            Toast.makeText(this, "数据解析失败", Toast.LENGTH_SHORT).show();
        }
    }
}
