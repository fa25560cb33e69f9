/*
 * Runs a per-ear hearing test inside a WebView and sends the chosen levels for both ears to the
 * server. On start it asks DataLoader for a saved test (request 2), turns a matching record into
 * two comma-separated strings of eight values, and loads the web page for the current ear with
 * those values. The page reports the current ear's values back through respValues, either when the
 * user switches ears or when submit is pressed, and the isShow field tells the two cases apart.
 * Submitting copies both strings into the LorranorTest model, confirms with one or two dialogs,
 * and runs request 1, whose result decides which screen follows.
 */
package com.lanrivo.sdos.lorranor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.SdosEmwcActivity;
import com.lanrivo.sdos.lorranor.activity.SdosZhenDuanMainActivity;

import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import app.model3.BaseResult;
import app.model.LorranorTest;
import app.model.LorranorTestResult;
import app.image.AppUtils;

@SuppressLint("SetJavaScriptEnabled")
public class SdosMyTlshowFragment extends Fragment implements DataTask.DataListener, View.OnClickListener {
    private Activity activity;
    private LorranorTest emcsinfo = new LorranorTest();
    private ConfirmDialog tipsShowDialog;
    private ConfirmDialog checkMyForLorranorDialog;
    /**
     * Eight comma-separated values per ear, one for each icon on the test page; -10 marks an entry
     * with no value, so the all -10 string means the ear is untouched. showTipsDialog reads these
     * by index 0 to 7, so each string must keep at least eight entries.
     */
    private String leftResult = "-10,-10,-10,-10,-10,-10,-10,-10";
    private String rightResult = "-10,-10,-10,-10,-10,-10,-10,-10";
    /**
     * Which ear the page shows: 0 is left, any other value is right. It starts at 1, so the right
     * ear loads first, and respValues toggles it each time values come back during a switch.
     */
    private int flag = 1;
    private String token;
    /**
     * True when the next respValues call comes from an ear switch, false when it comes from the
     * submit button; respValues sets it back to true after handling a submit.
     */
    private boolean isShow = true;
    private WebView webview;
    /**
     * Replaced by a new dialog on every page start and dismissed or shown again when the page
     * finishes.
     */
    protected ProgressDialog progressDialog;

    /**
     * Second confirmation, used only when the assess and matching steps are already done;
     * confirming starts the same submit request (1) as the single-dialog path.
     */
    public void showCheckDialog() {
        checkMyForLorranorDialog = new ConfirmDialog(getActivity(),
                R.style.dialogWindowAnim);
        checkMyForLorranorDialog.setTitle("提醒");
        checkMyForLorranorDialog.setMessage("您的耳鸣在线测评已全部完成，提交后将不允许再修改，请您确认是否提交？");
        checkMyForLorranorDialog.setNoOnclickListener("取消",
                new ConfirmDialog.NegativeClickListener() {

                    @Override
                    public void onNegativeClick() {
                        checkMyForLorranorDialog.dismiss();
                    }
                });
        checkMyForLorranorDialog.setYesOnclickListener("确定",
                new ConfirmDialog.PositiveClickListener() {

                    @Override
                    public void onPositiveClick() {
                        checkMyForLorranorDialog.dismiss();
                        DataLoader loader = new DataLoader(1, SdosMyTlshowFragment.this);
                        loader.getData();
                    }
                });
        checkMyForLorranorDialog.show();
    }

    /**
     * Only the ear wording changes: flag 0 gives the left-ear text with the X icon, any other
     * value gives the right-ear text with the O icon.
     */
    public void showInstruction() {
        if (flag == 0) {
            ((TextView) activity.findViewById(R.id.result_msg)).setText("请您左耳佩戴耳机，以5分贝为单位，向下滑动图标“X”，在您听到声音时停止滑动图标，每个图标都测试完即可形成您的左耳听力报告。");
        } else {
            ((TextView) activity.findViewById(R.id.result_msg)).setText("请您右耳佩戴耳机，以5分贝为单位，向下滑动图标“O”，在您听到声音时停止滑动图标，每个图标都测试完即可形成您的右耳听力报告。");
        }
    }

    public void showTipsDialog() {
        tipsShowDialog = new ConfirmDialog(getActivity(),
                R.style.dialogWindowAnim);
        tipsShowDialog.setTitle("提醒");
        tipsShowDialog.setMessage("耳鸣听力测试分为左耳和右耳的测试，是否确定提交测试数据？");
        tipsShowDialog.setNoOnclickListener("取消",
                new ConfirmDialog.NegativeClickListener() {

                    @Override
                    public void onNegativeClick() {
                        tipsShowDialog.dismiss();
                    }
                });
        tipsShowDialog.setYesOnclickListener("确定",
                new ConfirmDialog.PositiveClickListener() {

                    @Override
                    public void onPositiveClick() {
                        tipsShowDialog.dismiss();
                        // Indexes 0 to 7 below require at least eight entries per string; with the
                        // default strings every Left_n and Right_n becomes "-10".
                        String[] leftValues = leftResult.split(",");
                        String[] rightValues = rightResult.split(",");
                        emcsinfo.setLeft_1(passThrough(leftValues[0]));
                        emcsinfo.setLeft_2(passThrough(leftValues[1]));
                        emcsinfo.setLeft_3(passThrough(leftValues[2]));
                        emcsinfo.setLeft_4(passThrough(leftValues[3]));
                        emcsinfo.setLeft_5(passThrough(leftValues[4]));
                        emcsinfo.setLeft_6(passThrough(leftValues[5]));
                        emcsinfo.setLeft_7(passThrough(leftValues[6]));
                        emcsinfo.setLeft_8(passThrough(leftValues[7]));
                        emcsinfo.setRight_1(passThrough(rightValues[0]));
                        emcsinfo.setRight_2(passThrough(rightValues[1]));
                        emcsinfo.setRight_3(passThrough(rightValues[2]));
                        emcsinfo.setRight_4(passThrough(rightValues[3]));
                        emcsinfo.setRight_5(passThrough(rightValues[4]));
                        emcsinfo.setRight_6(passThrough(rightValues[5]));
                        emcsinfo.setRight_7(passThrough(rightValues[6]));
                        emcsinfo.setRight_8(passThrough(rightValues[7]));
                        // When an order id is set and both statusMap entries lorranorAssess and
                        // lorranorMatching equal 1, a second dialog asks for final confirmation
                        // before request 1; otherwise the request runs at once. The null checks
                        // come first because each map value is compared to 1 by unboxing.
                        if (!"".equals(SdosZhenDuanMainActivity.orderid) && SdosZhenDuanMainActivity.statusMap.get("lorranorAssess") != null &&
                                SdosZhenDuanMainActivity.statusMap.get("lorranorAssess") == 1 &&
                                SdosZhenDuanMainActivity.statusMap.get("lorranorMatching") != null &&
                                SdosZhenDuanMainActivity.statusMap.get("lorranorMatching") == 1) {
                            showCheckDialog();
                        } else {
                            DataLoader loader = new DataLoader(1, SdosMyTlshowFragment.this);
                            loader.getData();
                        }

                    }
                });
        tipsShowDialog.show();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hytsdosmyemwc, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        ((SdosZhenDuanMainActivity) getActivity()).setExtraViewVisible(false);

        ((TextView) activity.findViewById(R.id.title_result)).setText("听力水平测试");
        activity.findViewById(R.id.btn_submit).setOnClickListener(this);
        activity.findViewById(R.id.btn_switch_left).setOnClickListener(this);
        activity.findViewById(R.id.btn_switch_right).setOnClickListener(this);
        // The button reads as save instead of submit when there is no order id and
        // BaseActivity.isHy is set.
        if ((SdosZhenDuanMainActivity.orderid == null || "".equals(SdosZhenDuanMainActivity.orderid)) && BaseActivity.isHy) {
            ((TextView) activity.findViewById(R.id.btn_submit)).setText("保存");
        } else {
            ((TextView) activity.findViewById(R.id.btn_submit)).setText("提交");
        }
        // The token saved under sdosCache is sent with both server requests; it is an empty string
        // when nothing was saved.
        SharedPreferences sp = activity.getSharedPreferences("sdosCache",
                Context.MODE_PRIVATE);
        token = sp.getString("token", "");

        webview = (WebView) activity.findViewById(R.id.webview);
        // needSound "0" means the user copies values from a hospital chart, so a fixed hint is
        // shown; otherwise the instruction panel is made visible with per-ear wording.
        if ("0".equals(SdosZhenDuanMainActivity.needSound)) {
            ((TextView) activity.findViewById(R.id.result_msg)).setText("请根据医院所给的听力表图片，在下方的图标中选择相应的数据并提交。");
        } else {
            activity.findViewById(R.id.result_msg_layout).setVisibility(View.VISIBLE);
            showInstruction();
        }
        // Request 2 loads any saved test; the WebView page is loaded only from its onSuccess
        // handling, not here.
        DataLoader loader = new DataLoader(2, this);
        loader.getData();
    }

    /**
     * Called by DataLoader with the id it was created with: 1 submits emcsinfo, 2 fetches the
     * saved detail for the current order, and any other id yields null.
     */
    public Object getData(int whichData) {
        if (whichData == 1) {
            // The record type is "1" for chart entry (needSound "0") and "2" for the sound test,
            // and the detail load later checks it against the current mode.
            return DataLogic.getInstance().addLorranorTestForInput(token, SdosZhenDuanMainActivity.orderid, emcsinfo, "0".equals(SdosZhenDuanMainActivity.needSound) ? "1" : "2");
        } else if (whichData == 2) {
            return DataLogic.getInstance().getLorranorTestDetail(token, SdosZhenDuanMainActivity.orderid);
        } else {
            return null;
        }
    }


    /**
     * Turns one saved value into a list entry with a trailing comma: " 25 " gives "25,", while
     * null or blank gives "-10,". Eight calls therefore always leave one comma at the end for the
     * caller to cut.
     */
    private String appendValue(String original) {
        if (original != null && !"".equals(original.trim())) {
            return original.trim() + ",";
        } else {
            return "-10,";
        }
    }

    /**
     * Returns its argument unchanged, so each split value goes to the model exactly as it appears
     * in the string.
     */
    private String passThrough(String original) {
        return original;
    }

    /**
     * Handles the loader result for the same ids getData uses; an exception thrown anywhere inside
     * is caught here and nothing further happens.
     */
    public void onSuccess(int whichData, Object obj) {
        try {
            if (whichData == 1) {
                BaseResult result = (BaseResult) obj;
                if (result.getResult()) {
                    // With assess and matching both done, a successful submit moves on to
                    // SdosEmwcActivity with frtype set to "2"; otherwise the test is marked done
                    // in statusMap, the status icons are redrawn and the success fragment is
                    // shown.
                    if (SdosZhenDuanMainActivity.statusMap.get("lorranorAssess") != null && SdosZhenDuanMainActivity.statusMap.get("lorranorAssess") == 1 &&
                            SdosZhenDuanMainActivity.statusMap.get("lorranorMatching") != null && SdosZhenDuanMainActivity.statusMap.get("lorranorMatching") == 1) {
                        BaseActivity.frtype = "2";
                        AppUtils.onAppPause();
                        Intent intent = new Intent();
                        intent.setClass(activity, SdosEmwcActivity.class);
                        startActivity(intent);
                    } else {
                        SdosZhenDuanMainActivity.statusMap.put("lorranorTest", 1);
                        SdosZhenDuanMainActivity parent = (SdosZhenDuanMainActivity) getActivity();
                        parent.refreshStatusIcons();
                        parent.showMyTlsubFragment();
                    }
                } else {
                    AppUtils.showToast(result.getMsg());
                }
            } else if (whichData == 2) {
                LorranorTestResult detail = (LorranorTestResult) obj;
                if ("1".equals(detail.getFlag())) {
                    // Saved values are used only when the record flag is "1" and its type matches
                    // the current mode (type 1 with needSound "0", type 2 with needSound "1");
                    // otherwise the default all -10 strings stay.
                    if (("1".equals(detail.getLorranorTest().getType()) && "0".equals(SdosZhenDuanMainActivity.needSound)) || ("2".equals(detail.getLorranorTest().getType()) && "1".equals(SdosZhenDuanMainActivity.needSound))) {
                        leftResult = appendValue(detail.getLorranorTest().getLeft_1()) + appendValue(detail.getLorranorTest().getLeft_2()) + appendValue(detail.getLorranorTest().getLeft_3()) + appendValue(detail.getLorranorTest().getLeft_4()) + appendValue(detail.getLorranorTest().getLeft_5()) + appendValue(detail
                                .getLorranorTest().getLeft_6()) + appendValue(detail.getLorranorTest().getLeft_7()) + appendValue(detail.getLorranorTest().getLeft_8());
                        // Drops the trailing comma left by the last appendValue, so
                        // "25,30,...,-10," becomes "25,30,...,-10".
                        if (leftResult.length() > 0) {
                            leftResult = leftResult.substring(0, leftResult.length() - 1);
                        }
                        rightResult = appendValue(detail.getLorranorTest().getRight_1()) + appendValue(detail
                                .getLorranorTest().getRight_2()) + appendValue(detail.getLorranorTest().getRight_3()) + appendValue(detail.getLorranorTest().getRight_4()) + appendValue(detail.getLorranorTest().getRight_5()) + appendValue(detail.getLorranorTest().getRight_6()) + appendValue(detail.getLorranorTest().getRight_7()) + appendValue(detail
                                .getLorranorTest().getRight_8());
                        if (rightResult.length() > 0) {
                            rightResult = rightResult.substring(0, rightResult.length() - 1);
                        }
                    }

                }
                // Runs whether or not saved values were applied, so the page loads once request 2
                // has been handled.
                loadTestPage();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Called on first load, on every ear switch and after submit; each time it re-applies the
     * settings and reloads the page for the current flag.
     */
    private void loadTestPage() {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes this fragment to the page under the name android, which is how the page reaches
        // respValues.
        webview.addJavascriptInterface(this, "android");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress dialog is dismissed only for pages on the allowed host prefix; for
                // any other URL it is shown again.
                if (url.startsWith("https://www.hearingtest.example") || url.startsWith("http://www.hearingtest.example")) {
                    progressDialog.dismiss();
                } else {
                    progressDialog.show();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // 显示进度条
                progressDialog = ProgressDialog.show(activity, "", "正在加载，请稍候...", true, true);
                Log.d("WebView", "Loading URL: " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true blocks navigation to any URL outside the allowed host prefix,
                // while URLs on that host load inside the WebView.
                if (!url.startsWith("https://www.hearingtest.example") && !url.startsWith("http://www.hearingtest.example")) {
                    return true;
                }
                return false;
            }
        });
        // The page receives the ear (flag), the mode (needSound) and that ear's eight values in
        // vals, e.g. flag=1 and vals=-10,-10,... on a first visit with no saved data.
        webview.loadUrl(AppConstants.SERVER + "/lorranorTest/index.html?flag=" + flag + "&needSound=" + SdosZhenDuanMainActivity.needSound + "&vals=" + (flag == 0 ? leftResult : rightResult));
    }

    // 由网页调用，回传当前耳朵所选的数值
    @JavascriptInterface
    public void respValues(final String vs) {
        // JavaScript interface calls arrive on a background thread, so every state change and view
        // update is moved to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Switch case: the values belong to the ear that was showing, then flag flips and
                // the other ear loads with its stored values. For example with flag 1, vs goes to
                // rightResult, flag becomes 0 and the left page loads.
                if (isShow) {
                    if (flag == 0) {
                        leftResult = vs;
                        flag = 1;
                    } else {
                        rightResult = vs;
                        flag = 0;
                    }

                    if ("1".equals(SdosZhenDuanMainActivity.needSound)) {
                        showInstruction();
                    }
                    loadTestPage();
                } else {
                    // Submit case: flag is not changed, so vs is stored for the ear on screen
                    // before both strings are checked; isShow is reset so later callbacks count as
                    // switches again.
                    isShow = true;
                    if (flag == 0) {
                        leftResult = vs;
                    } else {
                        rightResult = vs;
                    }
                    // Nothing is submitted while both ears still hold only -10 entries; a toast
                    // asks the user to fill in the test instead.
                    if ("-10,-10,-10,-10,-10,-10,-10,-10".equals(leftResult) && "-10,-10,-10,-10,-10,-10,-10,-10".equals(rightResult)) {
                        AppUtils.showToast("请填写听力测试表");
                    } else {
                        showTipsDialog();
                    }
                    loadTestPage();
                }

            }
        });
    }

    /**
     * Restores the host activity's extra view that onActivityCreated hid.
     */
    public void onDestroy() {
        super.onDestroy();
        ((SdosZhenDuanMainActivity) getActivity()).setExtraViewVisible(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Submit first asks the page for the current ear's values; the answer arrives in
            // respValues with isShow false.
            case R.id.btn_submit:
                isShow = false;
                webview.loadUrl("javascript:getSelValues()");
                break;
            case R.id.btn_switch_left:
                // Acts only while the right ear is showing; the page's reply through respValues
                // then stores the right-ear values and switches to the left.
                if (flag != 0) {
                    activity.findViewById(R.id.btn_switch_left_bg).setBackgroundColor(Color.parseColor("#79EBFF"));
                    activity.findViewById(R.id.btn_switch_right_bg).setBackgroundColor(Color.parseColor("#FFFFFF"));
                    webview.loadUrl("javascript:getSelValues()");
                }
                break;
            case R.id.btn_switch_right:
                // Mirror of the left button: acts only while the left ear is showing.
                if (flag != 1) {
                    activity.findViewById(R.id.btn_switch_left_bg).setBackgroundColor(Color.parseColor("#FFFFFF"));
                    activity.findViewById(R.id.btn_switch_right_bg).setBackgroundColor(Color.parseColor("#79EBFF"));
                    webview.loadUrl("javascript:getSelValues()");
                }
                break;
        }
    }

}
