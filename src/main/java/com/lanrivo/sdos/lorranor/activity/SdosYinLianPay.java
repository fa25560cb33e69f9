/*
 * Shows the UnionPay payment page for an order inside a WebView. initControlUI reads the "orderid"
 * extra and starts a DataLoader with this activity as its listener. The loader calls getData,
 * which requests the payment content through DataLogic.unionPay using token and the order id.
 * onSuccess then renders the returned data as HTML. If no usable data comes back, a load-failure
 * toast is shown instead.
 */
package com.lanrivo.sdos.lorranor.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.model3.BaseResult;

import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.R;

public class SdosYinLianPay extends BaseActivity implements DataTask.DataListener {
    private WebView webview;
    private String orderId;
    @Override
    public Object getData(int index) {
        // The index is ignored, since this screen makes only one kind of request.
        return DataLogic.getInstance().unionPay(token,orderId);
    }

    @Override
    protected void initBaseData() {
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Setting a WebViewClient makes links open inside this WebView rather than in an external
        // browser.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.sdos_yinlian_pay_activity);
        webview= (WebView) findViewById(R.id.fb_webView);
        orderId=getIntent().getStringExtra("orderid");
        showHeaderBack(true);
        showHeaderTitle("银联支付");
        DataLoader loader = new DataLoader(1,this);
        loader.getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mheaderBackBtn:
                finish();

                break;
        }
    }

    @Override
    public void onSuccess(int index, Object result) {
        try {
            // A non-BaseResult result, null data or any exception all fall through to the failure
            // toast below.
            if (result instanceof BaseResult<?>) {
                BaseResult bt = (BaseResult)result;
                Object objData=  bt.getData();
                if (objData != null) {
                    // The data's string form is treated as HTML markup; the null base URL means
                    // relative links have no origin to resolve against.
                    webview.loadDataWithBaseURL(null, objData.toString(),"text/html", "utf-8", null);
                    return;
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        AppUtils.showToast(getString(R.string.loading_of_failure));

    }
}
