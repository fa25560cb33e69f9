/*
 * Entry screen for the online tinnitus assessment: it lists the signed-in user's unfinished orders
 * and leads into the assessment flow. Each DataLoader id selects the matching case in both getData
 * and onSuccess: 1 loads the orders, 2 checks an order for saved answers, 3 submits those answers
 * and 4 fetches user info. A row's fill button stores orderid and starts check 2, which either
 * opens SdosZhenDuanMainActivity for that order or shows showSubmitConfirmDialog. The start button
 * goes through 4 or to LoginActivity. orderid is shared state that must be set before ids 2 and 3
 * run.
 */
package com.lanrivo.sdos.common.activity;

import app.model.Order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.SdosEmwcActivity;
import com.lanrivo.sdos.lorranor.activity.SdosZhenDuanMainActivity;

import java.util.List;

import app.model3.PatientInfo;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import app.image.AppUtils;

public class TinitusTestOnlineActivity extends BaseActivity implements DataTask.DataListener, View.OnClickListener {

    private String token;
    private TextView tvTitle;
    private ImageView ivBack;
    private Button btnKscs;
    private String orderid;
    private boolean isFirst = true;
    private boolean islogin;
    private ConfirmDialog checkForLorranorDialog;

    /**
     * Calls use the token read in onCreate. Ids 2 and 3 also read orderid, so they must only run
     * after a row click has set it. Unknown ids return null.
     */
    @Override
    public Object getData(int url) {
        switch (url) {
            case 1:
                return DataLogic.getInstance().getUnfinishedOrderList(token);

            case 2:
                //获取未做的测试答案  校验是否有未保存
                return DataLogic.getInstance().checkForLorranor(token, orderid);
            case 3:
                //确认提交测试答案
                return DataLogic.getInstance().copyLorranor(token, orderid);
            case 4:
                //获取用户信息
                return DataLogic.getInstance().getUserInfo(token);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onSuccess(int url, Object data) {

        // Everything below runs under one catch: a wrong data type, or null data in cases 1, 3 or
        // 4, throws and ends in the generic retry toast. dismissProgressDialog first closes the
        // dialog opened in onCreate for the order load.
        try {
            dismissProgressDialog();
            switch (url) {
                case 1:
                    //请求未完成的订单 是否有满足条件的订单
                    List<Order> orders = (List<Order>) data;
                    final LinearLayout ll_orderlist = (LinearLayout) findViewById(R.id.ll_orderlist);
                    // Rows are cleared first, so a reload replaces the list instead of appending
                    // to it. With at least one order, the start button is hidden and the rows are
                    // shown; with none, the start button comes back and the list is hidden.
                    ll_orderlist.removeAllViews();
                    if (orders.size() > 0) {
                        btnKscs.setVisibility(View.GONE);
                        ll_orderlist.setVisibility(View.VISIBLE);
                        for (final Order order : orders) {
                            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_order_cailiao, null);
                            TextView txt_name = (TextView) linearLayout.findViewById(R.id.txt_name);
                            txt_name.setText(order.getName());

                            TextView txt_time = (TextView) linearLayout.findViewById(R.id.txt_time);
                            txt_time.setText(getStrTimeByS(order.getCreateDate()));

                            TextView txt_orderid = (TextView) linearLayout.findViewById(R.id.txt_orderid);
                            txt_orderid.setText(order.getId());

                            TextView txt_status = (TextView) linearLayout.findViewById(R.id.txt_status);
                            String html = "";
                            // Only status "1" shows the green paid label; any other value,
                            // including null, shows the red unpaid one.
                            if ("1".equals(order.getStatus())) {
                                html = "<font color='#6BA367'>已支付</font>";
                            } else {
                                html = "<font color='#F15050'>未支付</font>";
                            }
                            txt_status.setText(Html.fromHtml(html));

                            View txt_fill = linearLayout.findViewById(R.id.txt_fill);

                            // Each row captures its own order, and the click copies that order's
                            // id into the shared orderid field before loader 2 reads it.
                            txt_fill.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    orderid = order.getId();
                                    DataLoader successLoader = new DataLoader(2, TinitusTestOnlineActivity.this);
                                    successLoader.getData();
                                }
                            });

                            ll_orderlist.addView(linearLayout);
                        }

                    } else {
                        btnKscs.setVisibility(View.VISIBLE);
                        ll_orderlist.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    //判断是否有填写答案
                    if (data != null) {
                        if ((Boolean) data) {
                            //有填写不允许修改的答案 弹出框的形式询问是否 提交答案
                            showSubmitConfirmDialog();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("orderid", orderid);
                            intent.putExtra("type", "");
                            intent.setClass(this, SdosZhenDuanMainActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                case 3:
                    //将答案提交到  云端用户答案库
                    if ((Boolean) data) {
                        //返回提交成功
                        //并跳转到  在线测评设置提醒界面
                        Intent intent = new Intent();
                        intent.setClass(this, SdosEmwcActivity.class);
                        startActivity(intent);

                    } else {

                        // A false result keeps the user on this screen with a retry toast; only
                        // true moves on to SdosEmwcActivity.
                        AppUtils.showToast("提交失败，请重试");

                    }
                    break;
                case 4:
                    //获取用户信息
                    PatientInfo patientInfo = (PatientInfo) data;
                    // The static BaseActivity.isHy is set from the overdue flag on every start.
                    // The assessment then opens with an empty orderid, not tied to any listed
                    // order.
                    if ("1".equals(patientInfo.getOverdue())) {//已会员
                        BaseActivity.isHy = true;
                    } else {
                        BaseActivity.isHy = false;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("orderid", "");
                    intent.putExtra("type", "");
                    intent.setClass(this, SdosZhenDuanMainActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;

            }
        } catch (Exception ex) {
            AppUtils.showToast("加载失败，请重试");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_tinitusonlinetest);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        btnKscs = (Button) findViewById(R.id.btn_kscs);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("耳鸣在线测评");

        // All setup happens here, so the two init hooks below are empty. Login state comes from
        // the sdosCache preferences, and a missing token becomes an empty string. Only a logged-in
        // user loads orders and sees the progress dialog; otherwise only the start button is
        // shown.
        SharedPreferences sharedPreferences = getSharedPreferences("sdosCache", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        islogin = sharedPreferences.getBoolean("islogin", false);
        if (islogin) {
            showProgressDialog(this, "加载中");
            DataLoader successLoader = new DataLoader(1, this);
            successLoader.getData();
        } else {
            btnKscs.setVisibility(View.VISIBLE);
        }


        ivBack.setOnClickListener(this);
        btnKscs.setOnClickListener(this);
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initControlUI() {

    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_kscs:
                //开始测评
                if (islogin) {
                    DataLoader dataLoader = new DataLoader(4, TinitusTestOnlineActivity.this);
                    dataLoader.getData();
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.iv_back:
                //后退
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Both buttons dismiss the dialog first. Cancel opens the assessment for orderid without
     * submitting. Confirm starts loader 3, which submits the saved answers for the order and, on
     * success, moves to SdosEmwcActivity. A new dialog is built each time this method runs.
     */
    public void showSubmitConfirmDialog() {
        checkForLorranorDialog = new ConfirmDialog(this, R.style.Dialog);
        checkForLorranorDialog.setMessage("是否将已经做过的“保存的测试数据”进行提交，作为本次订单提交的测试数据，提交后将不允许再修改，请您确认是否提交");
        checkForLorranorDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNegativeClick() {
                checkForLorranorDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("orderid", orderid);
                intent.putExtra("type", "");
                intent.setClass(TinitusTestOnlineActivity.this, SdosZhenDuanMainActivity.class);
                startActivity(intent);
            }
        });
        checkForLorranorDialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                checkForLorranorDialog.dismiss();
                DataLoader dataLoader = new DataLoader(3, TinitusTestOnlineActivity.this);
                dataLoader.getData();
            }
        });
        checkForLorranorDialog.show();
    }
}
