/*
 * Builds the "Mine" profile page: a logged-in panel with user details, or a logged-out panel with
 * login and register links, plus a grid of menu entries. Each onResume reads the token and login
 * state from UserManager, picks which panel to show and, when logged in, starts two DataLoader
 * requests. getData answers those requests through DataLogic with the saved token, and onSuccess
 * writes the user-info result into UserManager and the views. Views are looked up in
 * onViewCreated, and listeners are bound in onActivityCreated only after the host activity is
 * captured, so onClick always has an activity to start intents from.
 */
package com.lanrivo.sdos.lorranor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.CountDownTaskActivity;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.activity.ModuleSelectActivity;
import com.lanrivo.sdos.common.activity.RegisterActivity;
import com.lanrivo.sdos.common.activity.SettingActivity;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.expert.ExpertMainActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoAdressListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoArtitleListActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosDdListActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosEreportListActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosKfzzListActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosMicListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoMyCustomeServiceActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosWillDoSelActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoMineCouponListActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosZixunActivity;
import com.lanrivo.sdos.lorranor.service.MusicSTService;

import com.lanrivo.sdos.common.UserManager;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model3.PatientInfo;

public class SdosMyInfoFragment extends Fragment implements DataTask.DataListener, View.OnClickListener {

    /**
     * Request flags passed to DataLoader and compared again in getData and onSuccess to tell the
     * two requests apart.
     */
    private static final int LOAD_USER_INFO = 1;
    private static final int LOAD_MYTAKEN_NUM = 2;

    /**
     * Refreshed on every onResume; onClick uses it to send logged-out users to LoginActivity
     * instead of the chosen page.
     */
    private boolean islogin;
    /**
     * Host activity captured in onActivityCreated; onClick uses it as the intent context and, for
     * the module switch, finishes it.
     */
    private Activity activity;
    /**
     * Read in onResume before the loaders start, because getData passes it to both DataLogic
     * calls.
     */
    private String token;
    private TextView img1, img2, img3, img4, img5, img6, img7, img8, img9, img10, img11, num;
    private ImageView iv_vip_pic;
    private TextView ft_select;
    private TextView tvTitle, tv_name, tv_time, tv_vip;
    private TextView tvLogin, tvRegist;
    private RelativeLayout ll_login;
    private LinearLayout ll_logout;
    private TextView mSwitchModuleTextView;
    private ImageView barRight_icon;
    private TextView barRight_tv;

    /**
     * Caches the views of the inflated layout. It runs from onViewCreated, so each new fragment
     * view replaces the old references before onResume touches them.
     */
    private void initViews(View view) {
        tvTitle = view.findViewById(R.id.tv_title);//标题栏 文字
        img1 = view.findViewById(R.id.img1);
        img2 = view.findViewById(R.id.img2);
        img3 = view.findViewById(R.id.img3);
        img4 = view.findViewById(R.id.img4);
        img5 = view.findViewById(R.id.img5);
        img6 = view.findViewById(R.id.img6);
        img7 = view.findViewById(R.id.img7);
        img8 = view.findViewById(R.id.img8);
        iv_vip_pic = view.findViewById(R.id.iv_vip_pic);
        img9 = view.findViewById(R.id.img9);
        ft_select = view.findViewById(R.id.ft_select);
        mSwitchModuleTextView = view.findViewById(R.id.tv_switch_top);
        tv_name = view.findViewById(R.id.tv_name);
        tv_time = view.findViewById(R.id.tv_time);
        tv_vip = view.findViewById(R.id.tv_vip);
        tvLogin = view.findViewById(R.id.tv_login);
        tvRegist = view.findViewById(R.id.tv_register);
        barRight_icon = view.findViewById(R.id.iv_more);
        barRight_tv = view.findViewById(R.id.tv_more);
        ll_login = view.findViewById(R.id.rl_login_user);
        ll_logout = view.findViewById(R.id.ll_empty_login);
    }

    /**
     * Every bound view shares this fragment as its listener, and onClick tells them apart by view
     * id.
     */
    private void bindClickListeners() {
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
        img5.setOnClickListener(this);
        img6.setOnClickListener(this);
        img7.setOnClickListener(this);
        img8.setOnClickListener(this);
        img9.setOnClickListener(this);
        ft_select.setOnClickListener(this);
        mSwitchModuleTextView.setOnClickListener(this);
        barRight_tv.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvRegist.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_my_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * The activity is stored before listeners are bound, so no click can reach onClick while
     * activity is still null.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        bindClickListeners();
        // Shows the right-hand title bar text that opens SettingActivity.
        barRight_tv.setVisibility(View.VISIBLE);
        tvTitle.setText("我的");
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_more:
                intent.setClass(activity, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.img1:
                // Same gate as the entries below: when islogin is true the target page opens,
                // otherwise LoginActivity. For example, a logged-out tap on img1 opens the login
                // screen.
                intent.setClass(activity, islogin ? VertigoAdressListActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.img2:
                intent.setClass(activity, islogin ? VertigoMyCustomeServiceActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.img3:
                intent.setClass(activity, islogin ? VertigoMineCouponListActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.img4:
                // The isAll extra is set before the login check, so it also travels to
                // LoginActivity when the user is logged out.
                intent.putExtra("isAll", true);
                intent.setClass(activity, islogin ? SdosDdListActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.img5:
                intent.putExtra("isAll", true);
                intent.setClass(activity, islogin ? SdosMicListActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.img6:
                intent.setClass(activity, islogin ? SdosKfzzListActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.img7:
                intent.setClass(activity, islogin ? SdosEreportListActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.img8:
                intent.setClass(activity, islogin ? SdosZixunActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.img9://待办
                intent.setClass(activity, islogin ? SdosWillDoSelActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.img10:
                intent.setClass(activity, islogin ? VertigoArtitleListActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.img11:
                // Opens without checking islogin.
                intent.setClass(activity, CountDownTaskActivity.class);
                startActivity(intent);
                break;
            case R.id.ft_select:
                // Stops the player held in MusicSTService and clears the playing flag in
                // UserManager before the expert screen opens.
                MusicSTService.mp.stop();
                UserManager.getInstance().setMusicPlaying(false);
                intent.setClass(activity, ExpertMainActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_switch_top:
                intent.setClass(activity, ModuleSelectActivity.class);
                startActivity(intent);
                // Finishing the host closes this page, so the back button from module selection
                // does not return to it.
                activity.finish();
                break;
            case R.id.tv_login:
                intent.setClass(activity, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_register:
                intent.setClass(activity, RegisterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on every return to the page, so a login or logout done in another screen shows up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        token = UserManager.getInstance().getToken();
        islogin = UserManager.getInstance().isLogin();
        if (islogin) {
            ll_logout.setVisibility(View.GONE);
            ll_login.setVisibility(View.VISIBLE);

            // Both requests use the token read just above. Their results come back separately
            // through onSuccess, told apart by flag.
            new DataLoader(LOAD_USER_INFO, SdosMyInfoFragment.this).getData();
            new DataLoader(LOAD_MYTAKEN_NUM, SdosMyInfoFragment.this).getData();
        } else {
            ll_logout.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);
        }

        // The ft_select entry is shown only to visitor accounts.
        if (UserManager.getInstance().isVisiter()) {
            ft_select.setVisibility(View.VISIBLE);
        } else {
            ft_select.setVisibility(View.GONE);
        }
    }

    /**
     * Any flag other than LOAD_USER_INFO fetches the count, so the count request does not depend
     * on LOAD_MYTAKEN_NUM's exact value.
     */
    @Override
    public Object getData(int flag) {
        if (flag == LOAD_USER_INFO) {
            return DataLogic.getInstance().getUserInfo(token);
        } else {
            return DataLogic.getInstance().getMyTakenNum(token);
        }
    }

    @Override
    public void onSuccess(int flag, Object result) {
        // Any exception while filling the views, such as a failed cast of result, is swallowed and
        // leaves the views as they were.
        try {
            if (flag == LOAD_USER_INFO) {//用户信息
                PatientInfo db = (PatientInfo) result;
                // Stores the fetched profile in UserManager before the views are filled.
                UserManager.getInstance().setUserInfo(db);
                // Falls back to the mobile number when the name is null or empty. For example,
                // name "" with mobile set shows the mobile number.
                String name = db.getName() != null && !"".equals(db.getName()) ? db.getName() : db.getMobile();
                tv_name.setText(name);
                // Only an overdue value of exactly "1" sets the shared BaseActivity.isHy flag.
                // Null or any other value clears it.
                if (("1".equals(db.getOverdue()))) {
                    BaseActivity.isHy = true;
                } else {
                    BaseActivity.isHy = false;
                }
                // With overdue "1" the page shows the member icon, the member label and the expiry
                // date taken from effDate. Otherwise it shows the ordinary-user label and the
                // registration date taken from createDate.
                if (!TextUtils.isEmpty(db.getOverdue()) && "1".equals(db.getOverdue())) {
                    iv_vip_pic.setVisibility(View.VISIBLE);
                    tv_vip.setText("耳鸣训练学员");
                    tv_time.setText("到期日期：" + BaseActivity.getStrTimeByS(db.getEffDate()));
                } else {
                    iv_vip_pic.setVisibility(View.GONE);
                    tv_vip.setText("普通用户");
                    tv_time.setText("注册日期：" + BaseActivity.getStrTimeByS(db.getCreateDate()));
                }
            } else if (result != null && !"".equals(result)) {
                "0".equals(result);
            }
        } catch (Exception e) {
        }
    }

}
