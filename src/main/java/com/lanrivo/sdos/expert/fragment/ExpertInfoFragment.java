/*
 * Shows the doctor's "my" menu. On creation it reads the login flag and token from the sdosCache
 * preferences and starts a QR-code lookup, whose id goes into doctorCode and UserManager; if the
 * user is not logged in, it opens LoginActivity. Each menu click rereads the login flag and opens
 * either the chosen screen or LoginActivity, and several of these screens receive doctorCode as
 * the code extra. Logout clears the stored flag and the UserManager state. Request code 3 then
 * fetches a new token, and onSuccess opens the login screen and stores that token.
 */
package com.lanrivo.sdos.expert.fragment;

import app.model.QrCode;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.DoctorDataActivity;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.activity.ModuleSelectActivity;
import com.lanrivo.sdos.expert.DoctorPreVideoActivity;
import com.lanrivo.sdos.expert.XyWjxActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosEwmActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosSettingActivity;
import com.lanrivo.sdos.lorranor.service.MusicSTService;

import com.lanrivo.sdos.common.UserManager;

import app.data.DataLogic;
import app.data.DataTask;
import app.data.DataLoader;

public class ExpertInfoFragment extends Fragment implements View.OnClickListener, DataTask.DataListener {
    private Activity activity;
    private String token;
    /**
     * Null until the QR-code lookup returns a result, so any screen opened before then gets a null
     * code extra.
     */
    private String doctorCode;
    private TextView tv_doctor_logout;

    /**
     * @desc Activity创建对象时调用
     */
    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        activity = getActivity();
        TextView tvTitle = activity.findViewById(2131363337);
        tvTitle.setText("我的");
        tv_doctor_logout = activity.findViewById(R.id.tv_doctor_logout);
        activity.findViewById(R.id.rl_doctor_code).setOnClickListener(ExpertInfoFragment.this);
        activity.findViewById(R.id.rl_doctor_setting).setOnClickListener(ExpertInfoFragment.this);
        activity.findViewById(R.id.rl_doctor_print).setOnClickListener(ExpertInfoFragment.this);
        activity.findViewById(R.id.tv_doctor_send).setOnClickListener(ExpertInfoFragment.this);
        activity.findViewById(R.id.tv_doctor_hz).setOnClickListener(ExpertInfoFragment.this);
        activity.findViewById(R.id.tv_doctor_wjx).setOnClickListener(ExpertInfoFragment.this);
        tv_doctor_logout.setOnClickListener(ExpertInfoFragment.this);
        SharedPreferences sharedPreferences = activity.getSharedPreferences("sdosCache", Activity.MODE_PRIVATE);
        boolean isLogin = sharedPreferences.getBoolean("islogin", false);
        token = sharedPreferences.getString("token", "");
        // The lookup starts before the login check, so it runs with whatever token is stored, even
        // an empty one.
        DataLoader dataLoader = new DataLoader(1, this);
        dataLoader.getData();
        if (!isLogin) {
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_expert_info, container, false);
    }

    @Override
    public void onClick(View v) {

        // The login flag is reread from preferences on each click, so a change to the stored flag
        // applies to the next click.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("sdosCache", Activity.MODE_PRIVATE);
        boolean isLogin = sharedPreferences.getBoolean("islogin", false);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_doctor_code:
                intent.setClass(activity, isLogin ? SdosEwmActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_doctor_setting:
                intent.setClass(activity, isLogin ? SdosSettingActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_doctor_print:
                // Calls stop on MusicSTService.mp and flags module selection in UserManager before
                // opening the module picker, or LoginActivity when logged out.
                MusicSTService.mp.stop();
                UserManager.getInstance().setSelectingModule(true);
                intent.setClass(activity, isLogin ? ModuleSelectActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_doctor_send:
                intent.setClass(activity, isLogin ? DoctorDataActivity.class : LoginActivity.class);
                intent.putExtra("code", doctorCode);
                startActivity(intent);
                break;
            case R.id.tv_doctor_hz:
                intent.setClass(activity, isLogin ? DoctorPreVideoActivity.class : LoginActivity.class);
                intent.putExtra("code", doctorCode);
                startActivity(intent);
                break;
            case R.id.tv_doctor_logout:
                // Clears both the stored flag and the UserManager flags; the login screen is
                // opened later, from onSuccess for request code 3, not here.
                SharedPreferences sharedPreferences2 = getActivity().getSharedPreferences("sdosCache", Activity.MODE_PRIVATE);
                sharedPreferences2.edit().putBoolean("islogin", false).apply();
                UserManager.getInstance().setLogin(false);
                UserManager.getInstance().setSelectingModule(false);
                DataLoader dataLoader3 = new DataLoader(3, this);
                dataLoader3.getData();
                break;
            case R.id.tv_doctor_wjx:
                intent.setClass(activity, isLogin ? XyWjxActivity.class : LoginActivity.class);
                intent.putExtra("code", doctorCode);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The logout button follows the in-memory UserManager flag and is re-checked on every
        // resume.
        if (UserManager.getInstance().isLogin()) {
            tv_doctor_logout.setVisibility(View.VISIBLE);
        } else {
            tv_doctor_logout.setVisibility(View.GONE);
        }
    }


    @Override
    public Object getData(int what) {
        // Code 3 fetches a token; every other code, including the 1 used at creation, fetches the
        // doctor's QR code with the stored token.
        if (what == 3) {
            return DataLogic.getInstance().getToken();
        }
        return DataLogic.getInstance().getMyQrCodeForDoctor(token);
    }

    @Override
    public void onSuccess(int what, Object obj) {
        if (what == 3) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
            // An empty token leaves the stored one unchanged. A non-empty token is saved with
            // commit, which writes synchronously, and is also copied to UserManager.
            if (obj.toString().length() > 0){
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("sdosCache", Activity.MODE_PRIVATE);
                sharedPreferences.edit().putString("token", obj.toString()).commit();
                UserManager.getInstance().setToken(obj.toString());
            }
        } else {
            QrCode qrCode = (QrCode) obj;
            // A null result leaves doctorCode as it was.
            if (qrCode != null) {
                doctorCode = qrCode.getId();
                UserManager.getInstance().setDoctorCode("" + doctorCode);
            }
        }
    }
}
