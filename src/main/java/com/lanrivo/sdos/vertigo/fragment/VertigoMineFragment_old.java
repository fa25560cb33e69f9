/*
 * Fragment behind a "mine" screen that switches between logged-in and logged-out panels, shows the
 * user's name, status label and a date, and shows a to-do count badge. onCreateView inflates and
 * caches one root view, onViewCreated looks up the child views and sets the title, and
 * onActivityCreated stores the host activity and wires clicks to onClick. Each onResume reads the
 * token and login flag from the "sdosCache" shared preferences and, when logged in, starts loads 1
 * and 2 through DataLoader. getData maps the command to a DataLogic call using that token, and
 * onSuccess fills the header for 1 and the badge otherwise.
 */
package com.lanrivo.sdos.vertigo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model3.PatientInfo;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.activity.ModuleSelectActivity;
import com.lanrivo.sdos.common.activity.RegisterActivity;
import com.lanrivo.sdos.common.activity.SettingActivity;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.base.BaseFragment;
import com.lanrivo.sdos.expert.ExpertMainActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosZixunActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoAdressListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoArtitleListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoMineCouponListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoMyCustomeServiceActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoOrdersListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoRehabilitationTrackListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoVideoListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoWillDoSelActivity;

import com.lanrivo.sdos.common.UserManager;

public class VertigoMineFragment_old extends BaseFragment implements View.OnClickListener, DataTask.DataListener {

    private Context mContext = null;

    /**
     * Inflated once and reused, so the bound views keep their state when the fragment's view is
     * rebuilt.
     */
    private View rootView;

    private TextView tvTitle, tvSettings,ft_select;
    /**
     * Host activity, set in onActivityCreated; onResume reads preferences through it and onClick
     * builds every intent against it, so both depend on that callback having run.
     */
    private Activity activity;
    private ImageView barRightIcon;
    private LinearLayout mFragmentVertigoLoginLl;
    private TextView mFragmentVertigoUserNameTv;
    private TextView mFragmentVertigoVipIconTv;
    private LinearLayout mFragmentVertigoLogoutLl;
    private TextView mFragmentVertigoLoginTv;
    private TextView mFragmentVertigoRegisterTv;
    private TextView mFragmentVertigoAddressTv;
    private TextView mFragmentVertigoCustomServiceTv;
    private TextView mFragmentVertigoTodoListTv;
    private TextView mFragmentVertigoTodoNumTv;
    private TextView mFragmentVertigoCouponTv;
    private TextView mFragmentVertigoMineOrdersTv;
    private TextView mFragmentVertigoMineVideosTv;
    private TextView mFragmentVertigoVertigoReportTv;
    private TextView mFragmentVertigoRehabilitationTrackingTv;
    private TextView mFragmentVertigoConsultTv;
    private TextView mFragmentVertigoMineArticleTv;
    private TextView mFragmentVertigoAlarmTv;
    private TextView mFragmentVertigoSwitchModuleTv;
    /**
     * Both come from shared preferences in onResume; onClick gates entries on islogin and getData
     * sends token with each request.
     */
    private boolean islogin;
    private String token;
    private TextView tv_zx;
    private TextView mFragmentVertigoExpireDateTV;

    /**
     * Depends on bindViews having run, since tvSettings and tvTitle are null before it.
     */
    private void initTitle() {
        tvSettings.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.title_vertigo_mine));
    }

    /**
     * Each cast assumes the widget type in the layout; fragment_vertigo_login_ll must be a
     * LinearLayout here or the cast throws ClassCastException.
     */
    private void bindViews(View rootView) {
        tvTitle = (TextView) rootView.findViewById(R.id.top_bar_title);
        tv_zx = (TextView) rootView.findViewById(R.id.tv_zx);
        ft_select = (TextView) rootView.findViewById(R.id.ft_select);

        mFragmentVertigoLoginLl = (LinearLayout) rootView.findViewById(R.id.fragment_vertigo_login_ll);
        mFragmentVertigoUserNameTv = (TextView) rootView.findViewById(R.id.fragment_vertigo_user_name_tv);
        mFragmentVertigoVipIconTv = (TextView) rootView.findViewById(R.id.fragment_vertigo_vip_icon_tv);
        mFragmentVertigoExpireDateTV = (TextView) rootView.findViewById(R.id.fragment_vertigo_expire_date_tv);

        mFragmentVertigoLogoutLl = (LinearLayout) rootView.findViewById(R.id.fragment_vertigo_logout_ll);

        mFragmentVertigoLoginTv = (TextView) rootView.findViewById(R.id.fragment_vertigo_login_tv);
        mFragmentVertigoRegisterTv = (TextView) rootView.findViewById(R.id.fragment_vertigo_register_tv);
        mFragmentVertigoAddressTv = (TextView) rootView.findViewById(R.id.fragment_vertigo_address_tv);
        mFragmentVertigoCustomServiceTv = (TextView) rootView.findViewById(R.id.fragment_vertigo_custom_service_tv);
        mFragmentVertigoCouponTv = (TextView) rootView.findViewById(R.id.fragment_vertigo_coupon_tv);
        mFragmentVertigoMineOrdersTv = (TextView) rootView.findViewById(R.id.fragment_vertigo_mine_orders_tv);
        mFragmentVertigoMineVideosTv = (TextView) rootView.findViewById(R.id.fragment_vertigo_mine_videos_tv);
        mFragmentVertigoRehabilitationTrackingTv = (TextView) rootView.findViewById(R.id.fragment_vertigo_rehabilitation_tracking_tv);
        mFragmentVertigoVertigoReportTv = (TextView) rootView.findViewById(R.id.fragment_vertigo_vertigo_report_tv);
        mFragmentVertigoConsultTv = (TextView) rootView.findViewById(R.id.fragment_vertigo_consult_tv);
        mFragmentVertigoTodoListTv = (TextView) rootView.findViewById(R.id.fragment_vertigo_todo_list_tv);
        mFragmentVertigoTodoNumTv = (TextView) rootView.findViewById(R.id.fragment_vertigo_todo_num_tv);
        mFragmentVertigoMineArticleTv = (TextView) rootView.findViewById(R.id.fragment_vertigo_mine_article_tv);
        mFragmentVertigoAlarmTv = (TextView) rootView.findViewById(R.id.fragment_vertigo_alarm_tv);

        mFragmentVertigoSwitchModuleTv = (TextView) rootView.findViewById(R.id.fragment_vertigo_switch_module_tv);

        tvSettings = (TextView) rootView.findViewById(R.id.top_bar_right_setting);
    }

    /**
     * Every view registered here is routed to onClick, which picks the action by view id; a new
     * entry needs both a listener here and a case there.
     */
    private void bindClickListeners() {
        tvSettings.setOnClickListener(this);

        mFragmentVertigoLoginTv.setOnClickListener(this);
        mFragmentVertigoRegisterTv.setOnClickListener(this);
        mFragmentVertigoAddressTv.setOnClickListener(this);
        mFragmentVertigoCustomServiceTv.setOnClickListener(this);
        mFragmentVertigoCouponTv.setOnClickListener(this);
        mFragmentVertigoMineOrdersTv.setOnClickListener(this);
        mFragmentVertigoMineVideosTv.setOnClickListener(this);
        mFragmentVertigoVertigoReportTv.setOnClickListener(this);
        mFragmentVertigoRehabilitationTrackingTv.setOnClickListener(this);
        mFragmentVertigoConsultTv.setOnClickListener(this);
        mFragmentVertigoTodoListTv.setOnClickListener(this);
        mFragmentVertigoMineArticleTv.setOnClickListener(this);
        mFragmentVertigoAlarmTv.setOnClickListener(this);
        mFragmentVertigoSwitchModuleTv.setOnClickListener(this);
        tv_zx.setOnClickListener(this);
        ft_select.setOnClickListener(this);

    }

    /**
     * Supplies the data for a command number; only 1 is special, so 2 and any other number request
     * the count that onSuccess shows in the badge.
     */
    @Override
    public Object getData(int command) {
        if (command == 1) {
            return DataLogic.getInstance().getUserInfo(token);
        } else {
            return DataLogic.getInstance().getMyTakenNum(token);
        }
    }

    /**
     * Views are looked up on each delivered view, so the fields follow the cached root that
     * onCreateView returns.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            bindViews(view);
        }
        initTitle();
    }

    /**
     * Runs after onViewCreated, so the views bound there exist when the listeners are attached.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = getActivity();

        bindClickListeners();
    }

    /**
     * A fresh Intent per tap; the case for the tapped id sets its target class and extras before
     * starting it.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_bar_right_setting: {
                intent.setClass(activity, SettingActivity.class);
                startActivity(intent);
            } break;
            case R.id.fragment_vertigo_login_tv: {
                intent.setClass(activity, LoginActivity.class);
                startActivity(intent);
            } break;
            case R.id.fragment_vertigo_register_tv: {
                intent.setClass(activity, RegisterActivity.class);
                startActivity(intent);
            } break;
            case R.id.fragment_vertigo_address_tv: {
                // Logged-out users are sent to LoginActivity instead; islogin is the value cached
                // in the last onResume.
                intent.setClass(activity, islogin? VertigoAdressListActivity.class : LoginActivity.class);
                startActivity(intent);
            } break;
            case R.id.fragment_vertigo_custom_service_tv: {
                intent.setClass(activity, islogin? VertigoMyCustomeServiceActivity.class : LoginActivity.class);
                startActivity(intent);
            } break;
            case R.id.fragment_vertigo_coupon_tv: {
                intent.setClass(activity, islogin? VertigoMineCouponListActivity.class : LoginActivity.class);
                startActivity(intent);
            } break;
            case R.id.fragment_vertigo_mine_orders_tv: {
                // The extra is put before the target is chosen, so it also reaches LoginActivity
                // when islogin is false.
                intent.putExtra("isAll", true);
                intent.setClass(activity, islogin? VertigoOrdersListActivity.class : LoginActivity.class);
                startActivity(intent);
            } break;
            case R.id.fragment_vertigo_mine_videos_tv: {
                intent.putExtra("isAll", true);
                intent.setClass(activity, islogin? VertigoVideoListActivity.class : LoginActivity.class);
                startActivity(intent);
            } break;
            case R.id.fragment_vertigo_mine_article_tv: {
                intent.setClass(activity, islogin? VertigoArtitleListActivity.class : LoginActivity.class);
                startActivity(intent);
            } break;
            case R.id.fragment_vertigo_rehabilitation_tracking_tv: {
                intent.setClass(activity, islogin? VertigoRehabilitationTrackListActivity.class : LoginActivity.class);
                startActivity(intent);
            } break;
            case R.id.fragment_vertigo_todo_list_tv: {
                intent.setClass(activity, islogin? VertigoWillDoSelActivity.class : LoginActivity.class);
                startActivity(intent);
            } break;
            case R.id.fragment_vertigo_switch_module_tv: {
                intent.setClass(activity, ModuleSelectActivity.class);
                startActivity(intent);
                // The host activity is finished after launching the module chooser, so back from
                // the chooser does not come back here.
                activity.finish();
            } break;
            case R.id.tv_zx: {
                intent.setClass(activity, islogin ? SdosZixunActivity.class : LoginActivity.class);
                startActivity(intent);
            } break;
            case R.id.fragment_vertigo_consult_tv: {
                intent.setClass(activity, islogin ? SdosZixunActivity.class : LoginActivity.class);
                startActivity(intent);
            } break;
            case R.id.ft_select:
            {
                // Clearing the visitor flag first means onResume hides ft_select once this screen
                // resumes.
                UserManager.getInstance().setVisiter(false);
                intent.setClass(activity, ExpertMainActivity.class);
                startActivity(intent);break;
            }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();
    }

    /**
     * A View can have only one parent, so a reused rootView is detached from its old container
     * first; without that, adding it again throws IllegalStateException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Inflating with a null parent means the container's layout params are not applied to
            // the root.
            rootView = inflater.inflate(R.layout.fragment_vertigo_mine_old, null);
        }


        return rootView;
    }

    /**
     * Rereads login state on every resume, so returning from LoginActivity or RegisterActivity
     * updates the panels and triggers the loads.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Missing keys fall back to token "" and islogin false, so a fresh install shows the
        // logged-out panel and starts no loads.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        islogin = sharedPreferences.getBoolean("islogin", false);

        if (islogin) {
            mFragmentVertigoLogoutLl.setVisibility(View.GONE);
            mFragmentVertigoLoginLl.setVisibility(View.VISIBLE);

            // Load 1 fills in the header from the user info; load 2 fetches the number shown in
            // the to-do badge.
            new DataLoader(1, this).getData();
            new DataLoader(2, this).getData();
        } else {
            mFragmentVertigoLogoutLl.setVisibility(View.VISIBLE);
            mFragmentVertigoLoginLl.setVisibility(View.GONE);
        }

        boolean isVisiter = UserManager.getInstance().isVisiter();
        if (isVisiter) {
            ft_select.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides ft_select but keeps its space, unlike GONE.
            ft_select.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Dispatches each finished load by command: 1 fills the header, and every other command is
     * treated as the to-do count.
     */
    @Override
    public void onSuccess(int command, Object obj) {

        // Any exception, such as a failed cast of obj or a null user info, is caught and ignored,
        // so the views keep their previous content.
        try {
            if (command == 1) {
                PatientInfo userInfo = (PatientInfo) obj;
                UserManager.getInstance().setUserInfo(userInfo);
                String nameStr;
                // A null or empty name is replaced by getMobile(), so the header shows the mobile
                // number in that case.
                if (userInfo.getName() == null || "".equals(userInfo.getName()))
                    nameStr = userInfo.getMobile();
                else
                    nameStr = userInfo.getName();
                mFragmentVertigoUserNameTv.setText(nameStr);
                // getOverdue() equal to the String "0" selects the first label; any other value,
                // including null, selects the second.
                mFragmentVertigoVipIconTv.setText("0".equals(userInfo.getOverdue())?"\u666e\u901a\u7528\u6237" : "\u7729\u6655\u5b66\u5458");
                // The same test picks the date: "0" shows getCreateDate() and anything else shows
                // getEffDate(), each converted to text by BaseActivity.getStrTimeByS after a fixed
                // prefix.
                if("0".equals(userInfo.getOverdue())){
                    mFragmentVertigoExpireDateTV.setText("\u6ce8\u518c\u65e5\u671f\uff1a" + BaseActivity.getStrTimeByS(userInfo.getCreateDate()));
                } else {
                    mFragmentVertigoExpireDateTV.setText("\u5230\u671f\u65e5\u671f\uff1a" + BaseActivity.getStrTimeByS(userInfo.getEffDate()));
                }

            } else {
                // Null, an empty String or the String "0" hides the badge; obj "5", for example,
                // shows the badge with the text 5. Both tests use String equals, so only String
                // values match them.
                if (obj == null || "".equals(obj) || "0".equals(obj)) {
                    mFragmentVertigoTodoNumTv.setVisibility(View.GONE);
                } else {
                    mFragmentVertigoTodoNumTv.setVisibility(View.VISIBLE);
                    mFragmentVertigoTodoNumTv.setText(obj.toString());
                }
            }
        } catch (Exception e) {
        }
    }
}
