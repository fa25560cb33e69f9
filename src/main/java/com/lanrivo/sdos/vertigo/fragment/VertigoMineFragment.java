/*
 * Fragment behind a "mine" screen that shows either a logged-in panel or a logged-out panel and
 * sends each tapped entry to another activity. onCreateView inflates and caches one root view,
 * onViewCreated looks up its child views and sets the title, and onActivityCreated wires clicks to
 * onClick. Each onResume rereads login state and token from UserManager and, when logged in,
 * starts loads 1 and 2 through DataLoader with this fragment as the listener. getData turns a
 * command number into a DataLogic call that uses the cached token, and onSuccess applies the
 * result; a successful load 1 starts load 3.
 */
package com.lanrivo.sdos.vertigo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model2.ExpiryInfo;
import app.model3.PatientInfo;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.activity.ModuleSelectActivity;
import com.lanrivo.sdos.common.activity.RegisterActivity;
import com.lanrivo.sdos.common.activity.SettingActivity;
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

public class VertigoMineFragment extends BaseFragment implements View.OnClickListener, DataTask.DataListener {

    private Context mContext = null;

    /**
     * Inflated once and kept for the fragment's lifetime, so the bound views and their state
     * survive when the fragment's view is torn down and rebuilt.
     */
    private View rootView;

    private TextView tvTitle, tvSettings, ft_select;
    /**
     * Host activity, captured in onActivityCreated; every intent in onClick is built against it,
     * and the module-switch entry finishes it.
     */
    private Activity activity;
    private ImageView barRightIcon;
    private RelativeLayout mFragmentVertigoLoginLl;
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
     * Refreshed in each onResume from UserManager; onClick gates most entries on this flag, and
     * getData passes token to every DataLogic call.
     */
    private boolean islogin;
    private String token;
    private TextView tv_zx;
    private TextView mFragmentVertigoExpireDateTV;

    private ImageView iv_vip_pic;


    /**
     * Must run after bindViews, because it dereferences tvSettings and tvTitle, which are null
     * until then.
     */
    private void initTitle() {
        tvSettings.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.title_vertigo_mine));
    }

    /**
     * Each cast assumes the widget type in the layout; fragment_vertigo_login_ll, for example,
     * must be a RelativeLayout or the cast throws ClassCastException.
     */
    private void bindViews(View rootView) {
        tvTitle = (TextView) rootView.findViewById(R.id.top_bar_title);
        ft_select = (TextView) rootView.findViewById(R.id.ft_select);
        iv_vip_pic = (ImageView) rootView.findViewById(R.id.iv_vip_pic);

        mFragmentVertigoLoginLl = (RelativeLayout) rootView.findViewById(R.id.fragment_vertigo_login_ll);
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
        mFragmentVertigoTodoListTv = (TextView) rootView.findViewById(R.id.fragment_vertigo_todo_list_tv);

        mFragmentVertigoSwitchModuleTv = (TextView) rootView.findViewById(R.id.fragment_vertigo_switch_module_tv);

        tvSettings = (TextView) rootView.findViewById(R.id.top_bar_right_setting);
    }

    /**
     * Routes every listed view to onClick, which dispatches on view id, so a view added here also
     * needs a matching case there or its tap does nothing.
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
        mFragmentVertigoRehabilitationTrackingTv.setOnClickListener(this);
        mFragmentVertigoTodoListTv.setOnClickListener(this);
        mFragmentVertigoSwitchModuleTv.setOnClickListener(this);

        ft_select.setOnClickListener(this);

    }

    /**
     * Supplies the data for a command number; the numbers are the same ones onResume and onSuccess
     * pass to DataLoader, and the returned object is what onSuccess casts.
     */
    @Override
    public Object getData(int command) {
        if (command == 1) {
            return DataLogic.getInstance().getUserInfo(token);
        }
        else if(command == 3)
        {
           return DataLogic.getInstance().getDizzMember(token);
        }
        else{
            return DataLogic.getInstance().getMyTakenNum(token);
        }
    }

    /**
     * Binds the views and sets the title each time a view is delivered, including when
     * onCreateView hands back the cached root.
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
     * Listeners are set here, after onViewCreated has bound the views and once activity is
     * available for the intents onClick builds.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = getActivity();

        bindClickListeners();
    }

    /**
     * A fresh Intent per tap; each case sets its target class and any extras, then starts it from
     * this fragment.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_bar_right_setting: {
                intent.setClass(activity, SettingActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.fragment_vertigo_login_tv: {
                intent.setClass(activity, LoginActivity.class);
                startActivity(intent);
            } break;
            case R.id.fragment_vertigo_register_tv: {
                intent.setClass(activity, RegisterActivity.class);
                startActivity(intent);
            } break;
            case R.id.fragment_vertigo_address_tv: {
                // Logged-out users get LoginActivity instead of the target; islogin is the value
                // read in the last onResume, not a live check.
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
                // The isAll extra is added before the target is chosen, so LoginActivity receives
                // it as well when islogin is false.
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
                intent.setClass(activity, islogin?  VertigoRehabilitationTrackListActivity.class : LoginActivity.class);
                startActivity(intent);
            } break;
            case R.id.fragment_vertigo_todo_list_tv: {
                intent.setClass(activity, islogin? VertigoWillDoSelActivity.class : LoginActivity.class);
                startActivity(intent);
            } break;
            case R.id.fragment_vertigo_switch_module_tv: {
                intent.setClass(activity, ModuleSelectActivity.class);
                startActivity(intent);
                // Finishing the host activity after starting the module chooser means pressing
                // back from the chooser does not return to this screen.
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
                // The visitor flag is cleared before ExpertMainActivity starts, so onResume hides
                // ft_select the next time this fragment resumes.
                UserManager.getInstance().saveIsVisiter(false);
                intent.setClass(activity, ExpertMainActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();
    }

    /**
     * Reuses rootView when it exists; a View can have only one parent, so it is first detached
     * from its previous container, otherwise adding it again would throw IllegalStateException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Inflated with a null parent, so the container's layout params are not applied to the
            // root at inflation time.
            rootView = inflater.inflate(R.layout.fragment_vertigo_mine, null);
        }


        return rootView;
    }

    /**
     * Runs on every return to the screen, for example after LoginActivity closes, so the panels
     * shown and the loads started follow the current login state.
     */
    @Override
    public void onResume() {
        super.onResume();

        islogin = UserManager.getInstance().isLogin();
        token = UserManager.getInstance().getToken();

        if (islogin) {
            mFragmentVertigoLogoutLl.setVisibility(View.GONE);
            mFragmentVertigoLoginLl.setVisibility(View.VISIBLE);

            // Load 1 fills in the name and then chains load 3; load 2 asks for the count that
            // getData's fallback branch fetches.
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
            // INVISIBLE keeps ft_select's space in the layout rather than collapsing it as GONE
            // would.
            ft_select.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Handles each finished load by command number; 1 and 3 cast obj to their model types, and
     * every other number reaches the last branch.
     */
    @Override
    public void onSuccess(int command, Object obj) {

        // Any exception in here, such as a ClassCastException from an unexpected obj or a null
        // dereference, is caught and dropped, leaving the views as they were.
        try {
            if (command == 1) {
                PatientInfo userInfo = (PatientInfo) obj;
                UserManager.getInstance().setUserInfo(userInfo);
                String nameStr;
                // A name that is null or "" is replaced by getMobile(), so the header always shows
                // some identifier from the user info.
                if (userInfo.getName() == null || "".equals(userInfo.getName()))
                    nameStr = userInfo.getMobile();
                else
                    nameStr = userInfo.getName();
                mFragmentVertigoUserNameTv.setText(nameStr);
                // Starting load 3 only here means the expiry lookup runs after user info has
                // loaded successfully, and never when load 1 fails or throws.
                new DataLoader(3, this).getData();

            } else if(command == 3)
            {
                ExpiryInfo expiryInfo = (ExpiryInfo) obj;
                // The raw getExpired() value is what gets stored.
                UserManager.getInstance().setIsVertigoVip(expiryInfo.getExpired());

                // When expired: a fixed label, a blank date and a hidden badge image; when not
                // expired: the badge is shown with the other label, and the effective date is
                // stored in UserManager and displayed after a fixed prefix.
                if(expiryInfo.getExpired())
                {
                    mFragmentVertigoVipIconTv.setText("\u666e\u901a\u7528\u6237");
                    mFragmentVertigoExpireDateTV.setText("");
                    iv_vip_pic.setVisibility(View.GONE);
                }else{
                    iv_vip_pic.setVisibility(View.VISIBLE);
                    mFragmentVertigoVipIconTv.setText("\u7729\u6655\u5b66\u5458");
                    // Concatenating with "" converts getEffDate() to its String form for storage.
                    UserManager.getInstance().setIsVertigoVipTime(expiryInfo.getEffDate() + "");
                    mFragmentVertigoExpireDateTV.setText("\u6709\u6548\u671f\uff1a" + expiryInfo.getEffDate());
                }

            }
             else if (obj != null && !"".equals(obj)) {
                // The count from command 2 is not shown in this layout.
                "0".equals(obj);
            }
        } catch (Exception e) {
        }
    }
}
