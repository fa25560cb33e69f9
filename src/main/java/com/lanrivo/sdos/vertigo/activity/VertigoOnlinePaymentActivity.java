/*
 * Lets the user pick one of three payment channels for an order passed in by intent extras, then
 * starts payment on the chosen one. The row clicks only record a flag and redraw the check marks.
 * The pay button acts on that flag. For Alipay, a worker thread fetches a signed order string from
 * a proxy and a second thread runs PayTask, whose result returns through mHandler. For WeChat, an
 * AsyncTask fetches prepay fields and sends a PayReq; the WeChat outcome is read from
 * BaseActivity.wxCode in onResume. Any other choice opens the UnionPay screen. Success on either
 * path opens the payment details screen.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.AuthResult;
import com.alipay.sdk.pay.PayResult;
import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.AppApplication;
import com.lanrivo.sdos.common.base.BaseActivity;

import config.PayConfig;
import app.image.AppUtils;
import app.image.HttpUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

public class VertigoOnlinePaymentActivity extends BaseActivity {
    /**
     * Message codes for mHandler: SDK_PAY_FLAG carries the Alipay payment result map, and
     * SDK_AUTH_FLAG carries an authorization result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private String orderCrateDate;
    private TextView mAlipayView;
    private Button mImmediatePaymentButton;
    private TextView mUnionPayView;
    private TextView mWechatView;
    private TextView mOrderIDView;
    private TextView mOrderPriceView;
    private String style;
    /**
     * These defaults are overwritten in initControlUI by intent extras, and getStringExtra yields
     * null for any extra that is absent.
     */
    private String mOrderid = "10010";
    private String mOrderPrice = "0.01";
    private String mOrderCreateDateString;
    private String mGoodsName = "测试商品";
    private String mGoodsIconUrl = "";

    /**
     * Selected channel: "1" is UnionPay, "2" is WeChat and "3" is Alipay. It starts at "3", so
     * Alipay is preselected, and both onClick and updatePaymentTypeViews branch on it.
     */
    private String mPaymentTypeflag = "3";
    private TextView mPaymentTypeView;
    private TextView mPaymentMonkey;

    @Override
    protected void initControlUI() {
        setContentView(R.layout.payment_style_activity_layout);
        this.showHeaderTitle(R.string.payment_style);
        this.showHeaderBack(true);

        // These extra keys are the same ones navigateToPaymentDetails forwards, so the details
        // screen receives the order unchanged.
        mOrderid = getIntent().getStringExtra("order_id");
        mGoodsName = getIntent().getStringExtra("goods_name");
        style = getIntent().getStringExtra("style");
        mOrderPrice = getIntent().getStringExtra("order_price");
        orderCrateDate = getIntent().getStringExtra("order_crate_date");
        mOrderCreateDateString = getIntent().getStringExtra("order_crate_date_string");
        mGoodsIconUrl = getIntent().getStringExtra("good_icon_url");

        mOrderIDView = findViewById(R.id.payment_order_id_view);
        mOrderPriceView = findViewById(R.id.payment_order_price_view);
        mOrderIDView.setText(getString(R.string.payment_order_id) + mOrderid);
        // The label is plain text, while the amount and currency sign are wrapped in a red font
        // tag rendered by Html.fromHtml.
        mOrderPriceView.setText(Html.fromHtml(getString(R.string.order_price) + "<font color='#ff0000'>" +
                mOrderPrice + getString(R.string.price_sign) + "</font>"));

        mUnionPayView = findViewById(R.id.union_pay_view);
        mUnionPayView.setOnClickListener(this);

        mWechatView = findViewById(R.id.wechat_pay_view);
        mWechatView.setOnClickListener(this);

        mAlipayView = findViewById(R.id.alipay_view);
        mAlipayView.setOnClickListener(this);

        mPaymentTypeView = findViewById(R.id.payment_type_view);
        mPaymentMonkey = findViewById(R.id.payment_monkey_view);
        mPaymentMonkey.setText(mOrderPrice + getString(R.string.price_sign));

        mImmediatePaymentButton = findViewById(R.id.now_payment_button);
        mImmediatePaymentButton.setOnClickListener(this);

        // Draws the check mark for the default channel before any click happens.
        updatePaymentTypeViews();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(VertigoOnlinePaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Only the success status moves on to the details screen. Every other
                        // status shows the failure toast and leaves the user on this screen.
                        navigateToPaymentDetails();
                    } else {
                        Toast.makeText(VertigoOnlinePaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(VertigoOnlinePaymentActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(VertigoOnlinePaymentActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    @Override
    public void onClick(View v) {
        // The three channel rows only record the choice and redraw; the pay button then acts on
        // whichever choice was recorded last.
        switch (v.getId()){
            case R.id.union_pay_view:
                mPaymentTypeflag = "1";
                updatePaymentTypeViews();
                break;
            case R.id.wechat_pay_view:
                mPaymentTypeflag = "2";
                updatePaymentTypeViews();
                break;
            case R.id.alipay_view:
                mPaymentTypeflag = "3";
                updatePaymentTypeViews();
                break;
            case R.id.now_payment_button:
                AppUtils.showToast(getString(R.string.invoke_payment_text));
                // Alipay first fetches a signed order string and WeChat first fetches prepay
                // fields. Any other flag value, in practice "1", opens the UnionPay screen with
                // only the order id.
                if(mPaymentTypeflag.equals("3")){
                    requestPaymentParams();
                }else if(mPaymentTypeflag.equals("2")){
                    requestWxPayOrder();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("mOrderid", mOrderid);
                    intent.setClass(this, VertigoUnionPaymentActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Puts the check drawable on the right of the selected row and the gray mark on the other two.
     * It also copies the chosen icon and label into the summary view. Any flag other than "1" or
     * "2" is drawn as Alipay.
     */
    private void updatePaymentTypeViews() {
        if ("1".equals(mPaymentTypeflag)) {
            mUnionPayView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unionpay_icon, 0,  R.drawable.task_check, 0);
            mWechatView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wchat_icon, 0,  R.drawable.gray_mark, 0);
            mAlipayView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alipay_icon, 0,  R.drawable.gray_mark, 0);
            mPaymentTypeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unionpay_icon, 0, 0, 0);
            mPaymentTypeView.setText(getString(R.string.union_pay_text));
        } else if("2".equals(mPaymentTypeflag)){
            mUnionPayView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unionpay_icon, 0,  R.drawable.gray_mark, 0);
            mWechatView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wchat_icon, 0,  R.drawable.task_check, 0);
            mAlipayView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alipay_icon, 0,  R.drawable.gray_mark, 0);
            mPaymentTypeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wchat_icon, 0, 0, 0);
            mPaymentTypeView.setText(getString(R.string.wechat_pay_text));
        }else{
            mUnionPayView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unionpay_icon, 0,  R.drawable.gray_mark, 0);
            mWechatView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wchat_icon, 0,  R.drawable.gray_mark, 0);
            mAlipayView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alipay_icon, 0,  R.drawable.task_check, 0);
            mPaymentTypeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alipay_icon, 0, 0, 0);
            mPaymentTypeView.setText(getString(R.string.alipay_text));
        }
    }

    /**
     * Fills the shared payReq from the map built by WxPayParamsTask, whose keys match the ones
     * read here, and hands it to the WeChat client. payReq is assigned only in initBaseData, so
     * that must have run first or this throws NullPointerException.
     */
    private void payWithWechat(Map map) {
        payReq.appId = (String) map.get("appId");
        payReq.partnerId = (String) map.get("partnerId");
        payReq.prepayId = (String) map.get("prepay_id");
        payReq.packageValue = (String) map.get("packageValue");
        payReq.nonceStr = (String) map.get("nonceStr");
        payReq.timeStamp = (String) map.get("timeStamp");
        payReq.sign = (String) map.get("sign");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.sendReq(payReq);
    }

    PayReq payReq;
    /**
     * Created at construction with this activity as context; initBaseData and payWithWechat
     * register the app id on it before a request is sent.
     */
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(this,null);

    private void payWithAlipay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on its own thread. The result map is
        // posted to mHandler as SDK_PAY_FLAG for handling on the main thread.
        Runnable b1 = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(VertigoOnlinePaymentActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(b1);
        payThread.start();
    }

    private void requestWxPayOrder() {
        // The AsyncTask makes the network call off the main thread and hands its map to
        // onPostExecute on the main thread.
        new WxPayParamsTask().execute();
    }

    /**
     * The result map is null when the proxy returns nothing or any step throws. Otherwise it holds
     * result_code, err_code_des and the seven fields payWithWechat reads.
     */
    private class WxPayParamsTask extends AsyncTask<Void, Void, Map> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Map doInBackground(Void... params) {
            try {
                JSONObject json = new JSONObject();
                json.put("body",mGoodsName);
                json.put("out_trade_no",mOrderid);
                // Converts the decimal price string to hundredths and rounds to a whole number to
                // absorb floating-point error. For example, "19.99" times 100 gives
                // 1998.9999999999998, which rounds to 1999, and "0.01" gives 1. A null or
                // non-numeric price throws here, and the task returns null.
                Double money = Double.valueOf(mOrderPrice) * 100;
                json.put("total_fee",String.valueOf(Math.round(money)));
                json.put("notify_url", PayConfig.notifyUrl);
                String url = AppApplication.outside("https://payproxy.example/wxPayProxy");
                byte[] buf = HttpUtil.post(
                        url,
                        json.toJSONString());
                // A null body means no usable response, and returning null makes onPostExecute
                // show the generic initialization failure toast.
                if (buf==null){
                    return null;
                }
                String content = new String(buf, "UTF-8");
                Log.e("orion", content);
                JSONObject retData = JSON.parseObject(content);

                // Copies each field out of the JSON by name; a field the proxy leaves out becomes
                // null rather than an error.
                Map xml = new HashMap();
                xml.put("result_code", retData.getString("result_code"));
                xml.put("prepay_id", retData.getString("prepay_id"));
                xml.put("err_code_des", retData.getString("err_code_des"));

                xml.put("appId",retData.getString("appId"));
                xml.put("partnerId",retData.getString("partnerId"));
                xml.put("nonceStr",retData.getString("nonceStr"));
                xml.put("timeStamp",retData.getString("timeStamp"));
                xml.put("packageValue",retData.getString("packageValue"));
                xml.put("sign",retData.getString("sign"));

                return xml;
            } catch (Exception e) {
                Log.e("wpay", "wxPayProxy fail, ex = " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Map result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // A missing result_code counts as an initialization failure. A code other than
            // "SUCCESS" shows the server's err_code_des instead of paying.
            if (result!=null && result.get("result_code")!=null) {
                if ("SUCCESS".equals(result.get("result_code"))) {
                    payWithWechat(result);
                }else{
                    AppUtils.showToast((String)result.get("err_code_des"));
                }
            }
            else {
                AppUtils.showToast("支付初始化失败，请重试");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Validates the order, fetches a signed Alipay order string from the proxy on a worker thread,
     * then starts payWithAlipay from the main thread.
     */
    private void requestPaymentParams() {
        // Both id and price go to the proxy, so an empty or null value stops here before any
        // dialog or network work starts.
        if (TextUtils.isEmpty(mOrderid) || TextUtils.isEmpty(mOrderPrice)) {
            AppUtils.showToast("订单信息不完整，无法发起支付");
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(VertigoOnlinePaymentActivity.this);
        progressDialog.setMessage("正在获取支付参数...");
        // The user cannot dismiss the dialog, so each exit path of the worker thread below
        // dismisses it on the main thread.
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("outTradeNo",mOrderid);
                    json.put("totalAmount",mOrderPrice);
                    json.put("subject",mGoodsName);
                    json.put("body",mGoodsName);
                    String url = AppApplication.outside("https://payproxy.example/aliPayProxy");

                    byte[] buf = HttpUtil.post(
                            url,
                            json.toJSONString());
                    // Any exception from here on, such as an absent body or unparsable JSON, falls
                    // into the catch block. That block dismisses the dialog and shows the
                    // exception message.
                    String content = new String(buf, "UTF-8");
                    JSONObject retData = JSON.parseObject(content);

                    if(!"SUCCESS".equals(retData.getString("result_code"))){
                        // The dialog and toast must be touched on the main thread, hence
                        // runOnUiThread. The return keeps the success path from also running.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                AppUtils.showToast(retData.getString("err_code_des"));
                            }
                        });
                        return;
                    }

                    final String orderStr = retData.getString("orderStr");

                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            // payWithAlipay starts yet another thread, because PayTask must not
                            // block the main thread.
                            payWithAlipay(orderStr);
                        }
                    });
                } catch (final Exception e){
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            AppUtils.showToast("获取支付参数失败："+e.getMessage());
                        }
                    });
                }

            }
        }).start();
    }

    @Override
    protected void initBaseData() {
        // payWithWechat fills payReq, and this is the only place it is created.
        payReq = new PayReq();
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // wxCode is a static field on BaseActivity, read when this screen comes back to the front.
        // "0" opens the details screen, "-1" shows an error toast, and other values are ignored.
        // Resetting it to null keeps the same result from being handled again on a later resume.
        if(BaseActivity.wxCode!=null){
            if("0".equals(BaseActivity.wxCode)){
                navigateToPaymentDetails();
            } else if("-1".equals(BaseActivity.wxCode)){
                AppUtils.showToast("支付异常！");
            }
            BaseActivity.wxCode = null;
        }
    }


    /**
     * Forwards every order extra this screen received, under the same keys, to the payment details
     * screen. It is reached from the Alipay success branch and from the WeChat result in onResume.
     */
    private void navigateToPaymentDetails() {
        Intent intent = new Intent();
        intent.putExtra("order_id",mOrderid);
        intent.putExtra("style",style);
        intent.putExtra("order_price",mOrderPrice);
        intent.putExtra("goods_name",mGoodsName);
        intent.putExtra("order_crate_date",orderCrateDate);
        intent.putExtra("order_crate_date_string",mOrderCreateDateString);
        intent.putExtra("good_icon_url",mGoodsIconUrl);
        intent.setClass(this, VertigoPaymentDetailsActivity.class);
        startActivity(intent);
    }
}
