/*
 * Shows an order handed in through the launching Intent, lets the user pick UnionPay, WeChat or
 * Alipay, and starts a payment on the chosen channel. The field flag holds the choice,
 * updatePayTypeView redraws the rows to match it, and onClick reads it when the pay button is
 * pressed. For Alipay, requestAliOrder posts a signed request on a worker thread, then startAliPay
 * runs the SDK on another thread and reports back through mHandler. For WeChat, WxPayTask fetches
 * prepay parameters, startWxPayWithParams hands them to wxApi, and onResume later reads the
 * outcome from wxCode. UnionPay only forwards the order id to SdosYinLianPay.
 */
package com.lanrivo.sdos.lorranor.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.AuthResult;
import com.alipay.sdk.pay.PayResult;
import com.lanrivo.sdos.common.AppApplication;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.R;

import config.PayConfig;
import app.data.DataTask;
import digest.DigestUtil;
import app.image.AppUtils;
import app.image.HttpUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付页
 */
public class SdosPayActivity extends BaseActivity implements DataTask.DataListener {

	/**
	 * Message codes that mHandler switches on; startAliPay sends SDK_PAY_FLAG with the map from
	 * the Alipay SDK, and SDK_AUTH_FLAG selects the branch that reads an authorization result.
	 */
	private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Reused request object; initBaseData creates it, and startWxPayWithParams fills it from the
     * proxy response before each send, so a payment started before initBaseData has run would
     * fail.
     */
    PayReq payRequest;

    /**
     * Built while the activity is constructed, using the activity as its context; registerApp is
     * called on it both in initBaseData and again just before each sendReq.
     */
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);

    /**
     * Fetches WeChat prepay parameters off the UI thread: doInBackground runs requestWxPrepay on a
     * worker thread, and onPostExecute passes the resulting map, or null, to handleWxResult on the
     * UI thread.
     */
    private class WxPayTask extends AsyncTask {

        /**
         * No code here assigns it, so handleWxResult dismisses it only if something has set it.
         */
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because startWxPay always calls execute with an empty Void array.
            return requestWxPrepay((Void[]) params);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Object object) {
            handleWxResult((Map) object);
        }

        /**
         * Returns null when the POST yields no bytes or when any step throws, so a network or
         * parse failure reaches handleWxResult as the same null case.
         */
        protected Map requestWxPrepay(Void... voids) {
            try {
                double price = Double.valueOf(SdosPayActivity.this.price);
                // Converts the decimal price string to the smallest currency unit, e.g. "12.50"
                // gives 12.5 * 100.0 = 1250.0, which casts to 1250 and is sent as "1250".
                int money = (int) (price * 100.0);
                long timestamp = System.currentTimeMillis() / 1000;
                JSONObject obj = new JSONObject();
                obj.put("app", "sdosem");
                obj.put("body", ordername);
                obj.put("out_trade_no", orderid);
                obj.put("total_fee", "" + money);
                obj.put("notify_url", PayConfig.notifyUrl);
                obj.put("", String.valueOf(timestamp));
                // The signature covers the same amount string sent as total_fee, so the proxy can
                // rebuild the message from the fields it receives.
                obj.put("sign", genPaySign(orderid, "" + money, timestamp));

                String cloudApiPath = AppApplication.outside("https://pay-proxy.example/wxPayProxy");
                byte[] data = HttpUtil.post(cloudApiPath, obj.toJSONString());
                if (data == null)
                    return null;

                String responseText = new String(data, "UTF-8");
                Log.e("wpay", responseText);
                JSONObject jsonObject = JSON.parseObject(responseText);
                // Copies only the fields that handleWxResult and startWxPayWithParams read; a key
                // missing from the response becomes a null value in the map.
                Map map = new HashMap();
                map.put("result_code", jsonObject.getString("result_code"));
                map.put("prepay_id", jsonObject.getString("prepay_id"));
                map.put("err_code_des", jsonObject.getString("err_code_des"));
                map.put("appId", jsonObject.getString("appId"));
                map.put("partnerId", jsonObject.getString("partnerId"));
                map.put("nonceStr", jsonObject.getString("nonceStr"));
                map.put("timeStamp", jsonObject.getString("timeStamp"));
                map.put("packageValue", jsonObject.getString("packageValue"));
                map.put("sign", jsonObject.getString("sign"));
                return map;
            } catch (Exception e) {
                Log.e("wpay", "wxPayProxy fail, ex = " + e.getMessage());
                return null;
            }
        }

        /**
         * Runs on the UI thread; a null map shows a toast, result_code "SUCCESS" opens the WeChat
         * payment, and any other code shows err_code_des from the proxy.
         */
        protected void handleWxResult(Map map) {
            Dialog dialog = this.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            if (map == null) {
                AppUtils.showToast("");
                return;
            }
            if ("SUCCESS".equals(map.get("result_code"))) {
                startWxPayWithParams(map);
            } else {
                AppUtils.showToast((String) map.get("err_code_des"));
            }
        }
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread even though the payment thread in startAliPay is the one that sends the message.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // Status "9000" is treated as success and opens SdosZfxqActivity with the order's
            // type, price and id; any other status only shows a toast.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(SdosPayActivity.this,"",Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("type", type);
                        intent.putExtra("price",  price);
                        intent.putExtra("orderid", orderid);
                        intent.setClass(SdosPayActivity.this, SdosZfxqActivity.class);
                        startActivity(intent);
                        //跳转到订单的详情界面
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(SdosPayActivity.this,"",Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Authorization counts as successful only when resultStatus is "9000" and the
                // result code is "200"; both branches show the auth code in a toast.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(SdosPayActivity.this, "" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(SdosPayActivity.this, "" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        };
    };

	/**
	 * Defaults that hold until initControlUI replaces them with Intent extras; after that, an
	 * extra missing from the Intent leaves the field null. flag starts at "3", which selects
	 * Alipay.
	 */
	private String type;
	private String price = "0.01";
	private String ordername = "";
	private String orderid = "10010";
	private String flag = "3";
	
	/**
	 * Needs the layout that initControlUI sets, because every findViewById here depends on it; it
	 * also resets the selection to Alipay and redraws the rows to match.
	 */
	@Override
	protected void initBaseData() {
		findViewById(R.id.topview_image_fanhui).setOnClickListener(this);
		findViewById(R.id.topview_image_fanhui).setVisibility(View.VISIBLE);
		
		findViewById(R.id.paysc_btn_zf).setOnClickListener(this);
		findViewById(R.id.paysc_text_wx).setOnClickListener(this);
		findViewById(R.id.paysc_text_zfb).setOnClickListener(this);
		findViewById(R.id.paysc_text_yl).setOnClickListener(this);
		
		flag = "3";
		updatePayTypeView();

        payRequest = new PayReq();
        wxApi.registerApp("");
	}

	/**
	 * Inflates the page before reading the extras, so the amount and order labels can be filled in
	 * straight away.
	 */
	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_pay);
		
		//--获取传来的数据
		((TextView)findViewById(R.id.topview_text_title)).setText("");
		// These extras overwrite the field defaults; a missing price also leaves requestAliOrder
		// rejecting the order as incomplete.
		orderid = getIntent().getStringExtra("orderid");
		ordername = getIntent().getStringExtra("ordername");
		type = getIntent().getStringExtra("type");
		price = getIntent().getStringExtra("price");
		((TextView)findViewById(R.id.paysc_text_dfje)).setText(""+price+"");
		((TextView)findViewById(R.id.paysc_text_dldm)).setText(""+orderid);
		((TextView)findViewById(R.id.paysc_text_yfje)).setText(Html.fromHtml("应付金额：<font color='#ff0000'>"+price+"</font>元"));
	}
	
	/**
	 * The three channel rows only change flag and redraw, and the pay button dispatches on it: "3"
	 * goes to Alipay, "2" to WeChat, and any other value to UnionPay.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topview_image_fanhui://--返回
			finish();
			break;
			
		case R.id.paysc_text_wx://--微信支付
			flag = "2";
			updatePayTypeView();
			break;
			
		case R.id.paysc_text_zfb://--支付宝支付
			flag = "3";
			updatePayTypeView();
			break;
			
		case R.id.paysc_text_yl://--银联支付
            flag = "1";
            updatePayTypeView();
			break;
			
		case R.id.paysc_btn_zf://--点击支付,发起支付
			AppUtils.showToast("正在发起支付。。。");
			// flag stays non-null here because it only ever takes the literals set in initBaseData
			// and the row handlers.
			if (flag.equals("3")) {
				//支付宝支付
                requestAliOrder();
            } else if (flag.equals("2")) {
                //微信支付
                startWxPay();
            } else {
                //银联支付
                Intent intent = new Intent();
                intent.putExtra("orderid", orderid);
                intent.setClass(SdosPayActivity.this, SdosYinLianPay.class);
                startActivity(intent);
            }
			break;

		default:
			break;
		}
	}
	
	/**
	 * The selected row gets the tc_ico_gou drawable on its right and the other rows get
	 * tc_button_wc, while the summary row paysc_text_zffs shows the chosen channel's icon. Any
	 * flag other than "1" or "2" draws Alipay as selected.
	 */
	private void updatePayTypeView() {
		if ("1".equals(flag)) {
			//选中银联
			((TextView)findViewById(R.id.paysc_text_yl)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.tc_ico_y, 0, R.drawable.tc_ico_gou, 0);//yl
			((TextView)findViewById(R.id.paysc_text_wx)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.tc_ico_wx, 0, R.drawable.tc_button_wc, 0);//wx
			((TextView)findViewById(R.id.paysc_text_zfb)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.tc_ico_z, 0, R.drawable.tc_button_wc, 0);//zfb
			
			((TextView)findViewById(R.id.paysc_text_zffs)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.tc_ico_y, 0, 0, 0);
			((TextView)findViewById(R.id.paysc_text_zffs)).setText("");
		} else if ("2".equals(flag)) {
			//选中微信
			((TextView)findViewById(R.id.paysc_text_yl)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.tc_ico_y, 0, R.drawable.tc_button_wc, 0);//yl
			((TextView)findViewById(R.id.paysc_text_wx)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.tc_ico_wx, 0, R.drawable.tc_ico_gou, 0);//wx
			((TextView)findViewById(R.id.paysc_text_zfb)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.tc_ico_z, 0, R.drawable.tc_button_wc, 0);//zfb
			
			((TextView)findViewById(R.id.paysc_text_zffs)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.tc_ico_wx, 0, 0, 0);
			((TextView)findViewById(R.id.paysc_text_zffs)).setText("");
		} else {
			//选中支付宝
			((TextView)findViewById(R.id.paysc_text_yl)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.tc_ico_y, 0, R.drawable.tc_button_wc, 0);//yl
			((TextView)findViewById(R.id.paysc_text_wx)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.tc_ico_wx, 0, R.drawable.tc_button_wc, 0);//wx
			((TextView)findViewById(R.id.paysc_text_zfb)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.tc_ico_z, 0, R.drawable.tc_ico_gou, 0);//zfb
			
			((TextView)findViewById(R.id.paysc_text_zffs)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.tc_ico_z, 0, 0, 0);
			((TextView)findViewById(R.id.paysc_text_zffs)).setText("");
		}
	}

	/**
	 * DataTask.DataListener callbacks that do nothing here: getData always returns null and
	 * onSuccess ignores every response.
	 */
	@Override
	public Object getData(int rqType) {
		
		return null;
	}

	@Override
	public void onSuccess(int rqType, Object success) {
	}
	
	/**
	 * Builds a message from the order id, amount and timestamp in that order, digests its UTF-8
	 * bytes with DigestUtil.hexDigest and upper-cases the hex. It falls back to a fixed default
	 * string when the digest is null or an exception occurs.
	 */
	private String genPaySign(String outTradeNo, String totalFee, long timestamp) {
        String sign = "";
        try {
            String message = outTradeNo + "" + totalFee + "" + timestamp + "";
            String digest = DigestUtil.hexDigest(message.getBytes("UTF-8"));
            return digest != null ? digest.toUpperCase() : sign;
        } catch (Exception e) {
            Log.e("paySign", "genPaySign fail: " + e.getMessage());
            return "";
        }
    }

	/**
	 * Each call starts a new task, because an AsyncTask instance can be executed only once.
	 */
	private void startWxPay() {
        new WxPayTask().execute(new Void[0]);
    }

    /**
     * payV2 blocks until the user leaves the Alipay flow, so it runs on its own thread, and the
     * result map is handed to mHandler instead of touching views from this thread.
     */
    private void startAliPay(final String orderInfo) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(SdosPayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // This is the only sender of SDK_PAY_FLAG shown; msg.obj carries the raw result
                // map that PayResult parses.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Copies the proxy's prepay fields into payRequest by name, reading the prepay id from
     * prepay_id and the rest from their camel-case keys, then sends it through wxApi. The result
     * comes back later and is read in onResume.
     */
    private void startWxPayWithParams(Map jsonObject) {
        payRequest.appId = (String) jsonObject.get("appId");
        payRequest.partnerId = (String) jsonObject.get("partnerId");
        payRequest.prepayId = (String) jsonObject.get("prepay_id");
        payRequest.packageValue = (String) jsonObject.get("packageValue");
        payRequest.nonceStr = (String) jsonObject.get("nonceStr");
        payRequest.timeStamp = (String) jsonObject.get("timeStamp");
        payRequest.sign = (String) jsonObject.get("sign");
        wxApi.registerApp("");
        wxApi.sendReq(payRequest);
    }

    /**
     * Validates the order and shows a dialog that cannot be cancelled, then fetches a signed order
     * string on a worker thread; every outcome dismisses the dialog on the UI thread.
     */
    private void requestAliOrder() {
        if (TextUtils.isEmpty(orderid) || TextUtils.isEmpty(price)) {
            AppUtils.showToast("订单信息不完整，无法发起支付");
            return;
        }

        // Final so that the UI-thread runnables below can dismiss it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("正在获取支付参数...");
        dialog.setCancelable(false);
        dialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long timestamp = System.currentTimeMillis() / 1000;
                    JSONObject obj = new JSONObject();
                    obj.put("app", "sdosem");
                    obj.put("outTradeNo", orderid);
                    obj.put("totalAmount", price);
                    obj.put("subject", ordername);
                    obj.put("body", ordername);
                    obj.put("", String.valueOf(timestamp));
                    // Here the price string itself is both the amount sent and the signed amount,
                    // unlike the WeChat path, which signs the converted cents value.
                    obj.put("sign", genPaySign(orderid, price, timestamp));

                    String cloudApiPath = AppApplication.outside("https://pay-proxy.example/aliPayProxy");
                    byte[] data = HttpUtil.post(cloudApiPath, obj.toJSONString());
                    // If the POST returns null, the String constructor throws, so the failure
                    // lands in the catch below and shows the exception message.
                    final JSONObject jsonObject = JSON.parseObject(new String(data, "UTF-8"));
                    if ("SUCCESS".equals(jsonObject.getString("result_code"))) {
                        final String orderStr = jsonObject.getString("orderStr");
                        // startAliPay must be called from the UI thread, because the PayTask it
                        // creates is bound to this activity and it must start only after the
                        // dialog is dismissed.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                startAliPay(orderStr);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                AppUtils.showToast(jsonObject.getString("err_code_des"));
                            }
                        });
                    }

                } catch (final Exception e) {
                    // Appending an empty string keeps the toast text non-null when the exception
                    // has no message.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            AppUtils.showToast(e.getMessage() + "");
                        }
                    });
                }
            }
        }).start();

    }

	/**
	 * Reads the WeChat result when the user returns to this page: "0" opens the order detail page
	 * and "-1" shows a toast.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//--此处接受微信的同步,判断微信的支付结果
        if (wxCode != null) {
            if ("0".equals(wxCode)) {
                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putExtra("price",  price);
                intent.putExtra("orderid", orderid);
                intent.setClass(SdosPayActivity.this, SdosZfxqActivity.class);
                startActivity(intent);
            } else if ("-1".equals(wxCode)) {
                AppUtils.showToast("");
            }
            // Clearing wxCode means each result is handled once, so a later resume does not repeat
            // the navigation.
            wxCode = null;
        }
	}
	

}
