/*
 * Drives the online test entry screen: it lists the user's unfinished custom orders and routes
 * each tap to login, a tip dialog or the diagnosis screen. Requests go through DataLoader with ids
 * that getData and onSuccess both switch on: 1 lists unfinished orders, 2 checks the pending
 * order, 3 copies saved test data into it, and 4 loads the profile. orderid is the shared state:
 * request 1 sets it, and the tap handlers and dialogs read it to choose between the common and the
 * custom test path. Token and login state are re-read from UserManager on resume and whenever the
 * fragment is shown again.
 */
package com.lanrivo.sdos.lorranor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import app.image.AppUtils;
import app.model.Order;
import app.model3.PatientInfo;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.SdosEmwcActivity;
import com.lanrivo.sdos.lorranor.activity.SdosZhenDuanMainActivity;
import com.lanrivo.sdos.lorranor.emtest.EmTestTipsActivity;

import java.util.List;

import com.lanrivo.sdos.common.UserManager;

public class SdosOnlineFragment extends Fragment implements DataTask.DataListener ,View.OnClickListener{
    private Activity activity;
    private String token;
    private Button btnKscs;
    private TextView tvTitle;
    private TextView tv_vip_road;
    private TextView tv_vip_road_tip;
    private TextView tvRight;
    private RelativeLayout mrlVipTest;
    private RelativeLayout mrlCommonTest;
    /**
     * Empty means no unfinished custom order; request 1 sets it to the last listed order's id or
     * back to "".
     */
    private String orderid="";
    private ConfirmDialog checkForLorranorDialog;
    /**
     * Cached from UserManager and only refreshed in onActivityCreated, onResume and
     * onHiddenChanged.
     */
    private boolean islogin;
    /**
     * Shared by showTestTipDialog and showTipDialog, so it holds whichever dialog was built last,
     * and their listeners dismiss that one.
     */
    private ConfirmDialog testTipLorranorDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.sdos_fragment_online, container, false);
    }
    /**
     * Lets the first onResume skip the reload, because onActivityCreated has already requested the
     * list when logged in.
     */
    private boolean isFirst = true ;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // tvTitle is assigned in onViewCreated, which runs before this callback, so it is ready
        // here.
        tvTitle.setText("耳鸣在线测评");
        token = UserManager.getInstance().getToken();
        islogin =  UserManager.getInstance().isLogin();
        // Without a login no order list is requested, so orderid stays "".
        if(islogin){
            new DataLoader(1,this).getData();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle = (TextView) view.findViewById(R.id.tv_toolbar_title);
        btnKscs = (Button) view.findViewById(R.id.btn_kscs);
        tvRight = (TextView) view.findViewById(R.id.tv_right);
        mrlVipTest = (RelativeLayout) view.findViewById(R.id.rl_vip_test);
        mrlCommonTest = (RelativeLayout) view.findViewById(R.id.rl_common_test);
        tv_vip_road = (TextView) view.findViewById(R.id.tv_vip_road);
        tv_vip_road_tip = (TextView) view.findViewById(R.id.tv_vip_road_tip);

        tvRight = (TextView)view.findViewById(R.id.tv_right);
        tvRight.setText("测评说明");
        tvRight.setVisibility(View.VISIBLE);

        btnKscs.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        mrlCommonTest.setOnClickListener(this);
        mrlVipTest.setOnClickListener(this);
    }

    /**
     * Static accessors through which the anonymous dialog listeners read these fields.
     */
    static Activity getFragmentActivity(SdosOnlineFragment fragmentc) {
        return fragmentc.activity;
    }

    static ConfirmDialog getCheckForLorranorDialog(SdosOnlineFragment fragmentc) {
        return fragmentc.checkForLorranorDialog;
    }

    static String getOrderId(SdosOnlineFragment fragmentc) {
        return fragmentc.orderid;
    }

    @Override
    public Object getData(int id) {

        // Each id builds one call here; its result comes back to onSuccess under the same id.
        switch (id){
            case 1:
                return DataLogic.getInstance().getUnfinishedOrderList(token);
            case 2:
                return DataLogic.getInstance().checkForLorranor(token,orderid);
            case 3:
                return DataLogic.getInstance().copyLorranor(token,orderid);
            case 4:
                return DataLogic.getInstance().getUserInfo(token);
        }
        return null;
    }

    @Override
    public void onSuccess(int id, Object o) {
        switch (id){
            case 1:
                try {
                    List<Order> orderList = (List<Order>) o;
                    LinearLayout ly_common_list = (LinearLayout)activity.findViewById(R.id.ly_common_list);
                    // Rows from an earlier load are removed first so a reload does not duplicate
                    // them.
                    ly_common_list.removeAllViews();
                    // With orders the start button hides and the list shows; each pass overwrites
                    // orderid and the two labels, so with orders A then B the labels name B and
                    // orderid holds B's id.
                    if(orderList.size()>0){
                        btnKscs.setVisibility(View.GONE);
                        ly_common_list.setVisibility(View.VISIBLE);
                        for (Order order: orderList) {
                            LinearLayout ly_item = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.sdos_zd_list_item, null);
                            TextView tvName = (TextView) ly_item.findViewById(R.id.tv_report_name);
                            tvName.setText(order.getName());

                            TextView tvDate = (TextView)ly_item.findViewById(R.id.tv_report_date);
                            tvDate.setText(BaseActivity.getStrTimeByS(order.getCreateDate()));
                            TextView tvID = (TextView) ly_item.findViewById(R.id.tv_report_num);
                            tvID.setText(order.getId());

                            "1".equals(order.getStatus());
                            orderid = order.getId();
                            tv_vip_road.setText("订单名："+order.getName());
                            tv_vip_road_tip.setText("您有一个定制测评未完成");
                            ly_common_list.addView(ly_item);
                        }
                    }else {
                        // With no orders orderid is cleared, which opens the common test entry and
                        // makes the custom entry show its tip instead.
                        orderid = "";
                        tv_vip_road.setText("已定制个性化耳鸣管理方案的用户，请认真完成配套的各项耳鸣测试内容并提交。有疑问请先联系小助手指导。");
                        tv_vip_road_tip.setText("您暂无需要完成的定制服务测评 ");
                        ly_common_list.setVisibility(View.GONE);
                        btnKscs.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // 返回数据异常时忽略
                }
                break;
            case 2:
                try {
                    // A null result is ignored; true opens the submit dialog, false opens the
                    // diagnosis screen for the pending orderid with an empty type.
                    if (o!=null) {
                        boolean result = (boolean) o;
                        if (result) {
                            showSubmitTestDialog();
                        }else{
                            Intent intent = new Intent();
                            intent.putExtra("orderid",orderid);
                            intent.putExtra("type","");
                            intent.setClass(activity, SdosZhenDuanMainActivity.class);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    // 返回数据异常时忽略
                }
                break;
            case 3:
                try {
                    // Result of the confirm button in showSubmitTestDialog: true moves on to
                    // SdosEmwcActivity, false asks the user to retry.
                    if ((boolean) o) {
                        Intent intent = new Intent();
                        intent.setClass(activity, SdosEmwcActivity.class);
                        startActivity(intent);
                    } else {
                        AppUtils.showToast("提交失败，请重试");
                    }
                } catch (Exception e) {
                    // 返回数据异常时忽略
                }
                break;
            case 4:
                try {
                    PatientInfo user = (PatientInfo) o;
                    // Sets the app-wide static BaseActivity.isHy, true only when overdue is "1",
                    // then opens the diagnosis screen with an empty orderid, the common test path.
                    if("1".equals(user.getOverdue())){
                        BaseActivity.isHy=true;
                    }else{
                        BaseActivity.isHy=false;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("orderid","");
                    intent.putExtra("type","");
                    intent.setClass(activity, SdosZhenDuanMainActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    // 返回数据异常时忽略
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by the branches; each sets its own target before starting it.
        Intent intent = new Intent();
        switch (v.getId()){
            // Logged in: request 4 fetches the profile and its result opens the diagnosis screen;
            // otherwise the login screen opens.
            case R.id.btn_kscs:
                if(islogin) {
                    new DataLoader(4, this).getData();
                }else{
                    intent.setClass(activity, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_right:
                intent.setClass(activity, EmTestTipsActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_common_test:
                if(islogin) {
                    // The common test opens only when no custom order is pending; otherwise a tip
                    // tells the user to finish the custom one first.
                    if(TextUtils.isEmpty(orderid)) {
                        new DataLoader(4, this).getData();
                    }else{
                        showTipDialog("您有一个“定制用户测评”未完成，完成后才能访问此处的体验入口 ");
                    }
                }else{
                    intent.setClass(activity, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_vip_test:
                if(islogin) {
                    // The custom test is the reverse case: with no pending orderid a tip explains
                    // why, and with one request 2 checks that order first.
                    if(TextUtils.isEmpty(orderid)) {
                        showTestTipDialog("暂不能参与精细化测试，可能原因：\n\n①您尚未定制个性化耳鸣管理方案，\n请参与定制后再访问此功能，详询\n客服。\n\n②您的个性化方案精细化测试结果\n已完成，不可重复提交。已完成的\n测试结果可在“我的——我的耳鸣\n报告中查看。");
                    }else {
                        new DataLoader(2, this).getData();
                    }
                }else{
                    intent.setClass(activity, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
    /**
     * Built anew on each call and kept in the field so its listeners can dismiss it; cancel opens
     * the diagnosis screen for the pending order, and confirm runs request 3, handled in onSuccess
     * case 3.
     */
    public void showSubmitTestDialog() {
        // 2131886373: 对话框样式资源
        checkForLorranorDialog = new ConfirmDialog(getActivity(), 2131886373);
        checkForLorranorDialog.setMessage("是否将已经做过的“保存的测试数据”进行提交，作为本次订单提交的测试数据，提交后将不允许再修改，请您确认是否提交");
        checkForLorranorDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNegativeClick() {
                getCheckForLorranorDialog(SdosOnlineFragment.this).dismiss();
                Intent intent = new Intent();
                intent.putExtra("orderid",getOrderId(SdosOnlineFragment.this));
                intent.putExtra("type","");
                intent.setClass(getFragmentActivity(SdosOnlineFragment.this), SdosZhenDuanMainActivity.class);
                startActivity(intent);

            }
        });
        checkForLorranorDialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                getCheckForLorranorDialog(SdosOnlineFragment.this).dismiss();
                new DataLoader(3,SdosOnlineFragment.this).getData();
            }
        });
        checkForLorranorDialog.show();
    }
    public void showTestTipDialog(String content) {
        testTipLorranorDialog = new ConfirmDialog(getActivity(), 2131886373);
        testTipLorranorDialog.setMessage(content);
        // The negative button leads to the common test with an empty orderid; the positive one
        // only closes the dialog.
        testTipLorranorDialog.setNoOnclickListener("转入普通测评", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNegativeClick() {
                getTestTipLorranorDialog(SdosOnlineFragment.this).dismiss();
                Intent intent = new Intent();
                intent.putExtra("orderid","");
                intent.putExtra("type","");
                intent.setClass(getFragmentActivity(SdosOnlineFragment.this), SdosZhenDuanMainActivity.class);
                startActivity(intent);
            }
        });
        testTipLorranorDialog.setYesOnclickListener("我知道了", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                getTestTipLorranorDialog(SdosOnlineFragment.this).dismiss();
            }
        });
        testTipLorranorDialog.show();
    }
    static ConfirmDialog getTestTipLorranorDialog(SdosOnlineFragment fragmentc) {
        return fragmentc.testTipLorranorDialog;
    }
    /**
     * Reuses the field of showTestTipDialog; both buttons here only close the dialog.
     */
    public void showTipDialog(String content) {
        testTipLorranorDialog = new ConfirmDialog(getActivity(), 2131886373);
        testTipLorranorDialog.setMessage(content);
        testTipLorranorDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNegativeClick() {
                getTestTipLorranorDialog(SdosOnlineFragment.this).dismiss();
            }
        });
        testTipLorranorDialog.setYesOnclickListener("好的", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                getTestTipLorranorDialog(SdosOnlineFragment.this).dismiss();
            }
        });
        testTipLorranorDialog.show();
    }
    @Override
    public void onResume() {
        // Token and login state are refreshed before the reload below so request 1 runs for the
        // current user.
        token = UserManager.getInstance().getToken();
        islogin =  UserManager.getInstance().isLogin();
        super.onResume();
        // The first resume only clears the flag; every later resume reloads the order list,
        // whatever the login state.
        if(!isFirst) {
            new DataLoader(1, this).getData();
        }else{
            isFirst = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible only refreshes token and login state; the order list is not reloaded
        // here.
        if(!hidden){
            token = UserManager.getInstance().getToken();
            islogin =  UserManager.getInstance().isLogin();
        }
    }
}
