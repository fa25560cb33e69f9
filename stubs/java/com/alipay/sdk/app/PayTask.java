// Stand-in for the Alipay SDK (com.alipay.sdk), which is not served by any registry: a plain
// local version that lets the app's code run. There is no Alipay app to pay with, so every
// payment ends unpaid: payV2 answers resultStatus "6001" (cancelled by the user).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs an Alipay payment for an order string signed by the app's server.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Pays the order; the answer holds "resultStatus", "result" and "memo". Never "9000" (paid).
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
