/*
 * Shows a home screen with four counts and routes taps to login or detail screens; the counts are
 * training solution orders and recommended users, each for today and for the month so far. On each
 * resume it reloads the token, recomputes the date strings and starts four DataLoader instances
 * with types 1 to 4, passing itself as the DataTask.DataListener. getData turns each type into a
 * DataLogic query over the matching range, and onSuccess writes the returned count into the
 * matching TextView, so the two type switches must stay in step. The click handlers pass the same
 * range strings to the detail screens, so each count and the list it opens cover the same period.
 */
package com.lanrivo.sdos.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.activity.ModuleSelectActivity;
import com.lanrivo.sdos.common.activity.ShowWebArticleActivity;
import com.lanrivo.sdos.lorranor.service.MusicSTService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.lanrivo.sdos.common.UserManager;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;

import com.lanrivo.sdos.doctor.bean.RecommondCountBean;

public class DoctorMainFragment extends Fragment  implements View.OnClickListener, DataTask.DataListener {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private DoctorMainFragment.DataListener mListener;

    private TextView tvTitle;
    private TextView btn1;
    private TextView btn2;

    private TextView tv_doctor1;
    private TextView tv_doctor2;
    private TextView tv_doctor3;
    private TextView tv_doctor4;

    private LinearLayout ll_user_tj;
    private RelativeLayout ll_user_more;
    private LinearLayout ll_regist_month_num;
    private TextView tv_bought_now_num;
    private TextView tv_bought_month_num;
    private TextView tv_regist_month_num;
    private TextView tv_regist_now_num;

    private LinearLayout ll_bourht_month_num;//月
    private LinearLayout ll_bought_now_num;//今
    private LinearLayout ll_regist_now_num;//今
    /**
     * Holds the token sent with every count query; it is read again in onViewCreated and onResume,
     * so a login made on another screen is picked up on return.
     */
    private String token;
//查询时间参数
    private String curStartDay;
    /**
     * curEndDay, the current moment, also ends the month range, so getTodayZero must run before
     * any month query or month detail screen uses it.
     */
    private String curEndDay;
    private String curStartMonth;
    private String curEndMonth;



    public DoctorMainFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_doctor, container, false);


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Returns the empty extras instead of the default ones, so view models built through this
        // fragment's default factory receive none of its extras, such as its arguments bundle.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvTitle = view.findViewById(R.id.tv_center_toolbar);
        btn1 = view.findViewById(R.id.btn_1);
        btn2 = view.findViewById(R.id.btn_2);

        tv_doctor1 = view.findViewById(R.id.tv_doctor1);
        tv_doctor2 = view.findViewById(R.id.tv_doctor2);
        tv_doctor3 = view.findViewById(R.id.tv_doctor3);
        tv_doctor4 = view.findViewById(R.id.tv_doctor4);

        ll_user_tj = view.findViewById(R.id.ll_user_tj);
        ll_user_more = view.findViewById(R.id.ll_user_more);

        tv_bought_now_num = view.findViewById(R.id.tv_bought_now_num);
        tv_bought_month_num = view.findViewById(R.id.tv_bought_month_num);
        tv_regist_month_num = view.findViewById(R.id.tv_regist_month_num);
        tv_regist_now_num = view.findViewById(R.id.tv_regist_now_num);

        ll_regist_month_num = view.findViewById(R.id.ll_regist_month_num);
        ll_bourht_month_num = view.findViewById(R.id.ll_bourht_month_num);

        ll_bought_now_num = view.findViewById(R.id.ll_bought_now_num);
        ll_regist_now_num = view.findViewById(R.id.ll_regist_now_num);

        tvTitle.setText("首页");

        // Every registered view reports to onClick, which dispatches on the view id.
        tv_doctor1.setOnClickListener(this);
        tv_doctor2.setOnClickListener(this);
        tv_doctor3.setOnClickListener(this);
        tv_doctor4.setOnClickListener(this);

        ll_regist_month_num.setOnClickListener(this);
        ll_bourht_month_num.setOnClickListener(this);

        ll_bought_now_num.setOnClickListener(this);
        ll_regist_now_num.setOnClickListener(this);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        ll_user_more.setOnClickListener(this);
        ll_user_tj.setOnClickListener(this);

        // The token and date ranges are first captured here and captured again on each onResume
        // before the counts reload, so the end time is the moment of the latest resume.
        token = UserManager.getInstance().getToken();
        getDateTime();
        getTodayZero();

    }

    /**
     * Sets only curStartMonth, to the first day of the current month at 00:00:01.000 local time;
     * for example, a resume on day 15 at 10:30 gives day 1 at 00:00:01.000.
     */
    public void getDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Calendar calendar = Calendar.getInstance();

        // 本月第一天零点
        Calendar cal = Calendar.getInstance();
        // The calendar starts at the current moment, so year and month are kept and only day and
        // time change; seconds is set to 1, not 0.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 1);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        String zeroString = sdf.format(cal.getTime());
        curStartMonth = zeroString;
        Log.i("===timem", "" + curStartMonth);

    }

    /**
     * Sets curStartDay to today at 00:00:01.000 and curEndDay to now; a resume on day 15 at
     * 10:30:00.250 gives the range day 15 00:00:01.000 to day 15 10:30:00.250.
     */
    public void getTodayZero() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Date startTime = new Date();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 1);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        String zeroString = sdf.format(cal.getTime());
        curStartDay = zeroString;

        Log.i("===timeD", "" + curStartDay);
        // The end is read fresh from the clock, so it moves forward on every call.
        curEndDay = sdf.format(new Date(System.currentTimeMillis()));


        Log.i("===timeD2", "" + curEndDay);
    }

    @Override
    public void onClick(View view) {
        // Login state is read once per click; most entries fall back to LoginActivity when it is
        // false, while the two web articles and the project introduction open without this check.
        boolean isLogin = UserManager.getInstance().isLogin();

        // One shared Intent is filled by the cases that need extras; cases that only need a target
        // class start a new Intent instead.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.btn_1:
                if (!isLogin) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), DoctorLorranorActivity.class));
                }
                break;
            case R.id.btn_2:
                if (!isLogin) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), DoctorVertigoActivity.class));
                }
                break;

            case R.id.tv_doctor1:
                // MusicSTService.mp.stop() and the module-switching flag run before navigation
                // whether or not the user is logged in; the target is ModuleSelectActivity when
                // logged in and LoginActivity otherwise.
                MusicSTService.mp.stop();
                UserManager.getInstance().setModuleSwitching(true);
                intent.setClass(getActivity(),
                        isLogin ? ModuleSelectActivity.class : LoginActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_doctor2:

                intent.putExtra("title", "科研课题");
                // pageId is passed as a String, not an int, so the receiving screen has to read it
                // as a string extra.
                intent.putExtra("pageId", "96");
                intent.setClass(getActivity(), ShowWebArticleActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_doctor3:
                intent.putExtra("title", "用户 ");
                intent.setClass(getActivity(), ProjectIntroductionActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_doctor4:
                intent.putExtra("title", "相关知识");
                intent.putExtra("pageId", "97");
                intent.setClass(getActivity(), ShowWebArticleActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_regist_month_num:

                if (!isLogin) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {

                    if (!isLogin) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {

                        // Passes the month-so-far range, from the first of the month at 00:00:01
                        // to the latest resume, which matches the type 4 user count shown in this
                        // row.
                        intent.putExtra("startTime", curStartMonth);
                        intent.putExtra("endTime", curEndDay);
                        intent.setClass(getActivity(), RecommonUserDetailsActivity.class);
                        startActivity(intent);
                    }
                }
                break;

            case R.id.ll_bourht_month_num:

                if (!isLogin) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {

                    // Passes the same month-so-far range as the type 3 order count shown in this
                    // row.
                    intent.putExtra("startTime", curStartMonth);
                    intent.putExtra("endTime", curEndDay);
                    intent.setClass(getActivity(), RecommonBuyOrderDetailsActivity.class);
                    startActivity(intent);

                }
                break;

            case R.id.ll_bought_now_num:

                if (!isLogin) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {

                    // Passes today's range, matching the type 1 order count.
                    intent.putExtra("startTime", curStartDay);
                    intent.putExtra("endTime", curEndDay);
                    intent.setClass(getActivity(), RecommonBuyOrderDetailsActivity.class);
                    startActivity(intent);

                }
                break;

            case R.id.ll_regist_now_num:

                if (!isLogin) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {

                    // Passes today's range, matching the type 2 user count.
                    intent.putExtra("startTime", curStartDay);
                    intent.putExtra("endTime", curEndDay);
                    intent.setClass(getActivity(), RecommonUserDetailsActivity.class);
                    startActivity(intent);

                }
                break;
            case R.id.ll_user_more:

                if (!isLogin) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {

                    // The overall user count screen is opened without a range.
                    startActivity(new Intent(getActivity(), RecommonUserCountActivity.class));

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        token = UserManager.getInstance().getToken();
        getDateTime();
        getTodayZero();

        // Starts four independent loaders, one per count. Each gets its type and this listener,
        // whose getData and onSuccess switch on that same type, so the token and range fields set
        // just above must be ready first.
        new DataLoader(1, this).getData();
        new DataLoader(2, this).getData();
        new DataLoader(3, this).getData();
        new DataLoader(4, this).getData();
    }

    @Override
    public Object getData(int type) {

        // Types 1 and 2 use today's range and types 3 and 4 the month-so-far range. Types 1 and 3
        // count orders and types 2 and 4 count recommended users, and any other type returns null.
        if (type == 1) {
            return DataLogic.getInstance().getTrainingSolutionOrderCount(token, curStartDay, curEndDay);

        } else if (type == 2) {
            return DataLogic.getInstance().getTrainingRecommendUserCount(token, curStartDay, curEndDay);
        } else if (type == 3) {
            return DataLogic.getInstance().getTrainingSolutionOrderCount(token, curStartMonth, curEndDay);
        } else if (type == 4) {
            return DataLogic.getInstance().getTrainingRecommendUserCount(token, curStartMonth, curEndDay);
        } else {
            return null;
        }
    }

    @Override
    public void onSuccess(int type, Object obj) {

        // Maps type 1 to today's orders, 2 to today's users, 3 to the month's orders and 4 to the
        // month's users, mirroring getData; any other type changes nothing.
        RecommondCountBean result;
        // A null result leaves the previous count on screen. The cast assumes every type returns a
        // RecommondCountBean.
        if (type == 1) {
            result = (RecommondCountBean) obj;
            if (result != null) {

                tv_bought_now_num.setText("" + result.getCount());
            }

        } else if (type == 2) {

            result = (RecommondCountBean) obj;
            if (result != null) {

                tv_regist_now_num.setText("" + result.getCount());
            }


        } else if (type == 3) {

            result = (RecommondCountBean) obj;
            if (result != null) {

                tv_bought_month_num.setText("" + result.getCount());
            }


        } else if (type == 4) {

            result = (RecommondCountBean) obj;
            if (result != null) {

                tv_regist_month_num.setText("" + result.getCount());
            }


        }
    }

    public interface DataListener {
    }
}
