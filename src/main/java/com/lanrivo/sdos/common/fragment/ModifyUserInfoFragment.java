/*
 * Loads the signed-in user's profile from the server, shows it in an editable form, validates the
 * edits and sends them back. onCreateView binds the views, then initData wires the symptom
 * checkboxes, reads the token from "sdosCache", sets up the date picker and starts request 1.
 * getData turns codes 1 and 2 into the fetch and update calls, and onSuccess either fills the form
 * or reports the save outcome. The submit click copies the form into fields that code 2 then
 * reads, so validation finishes before that request starts. Gender is held as sex, "-1" until
 * chosen, "1" male and "0" female, with isMan driving the icons.
 */
package com.lanrivo.sdos.common.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AgeUtils;
import app.image.AppUtils;
import app.model3.BaseResult;
import app.model3.PatientInfo;
import picker.TimePickerView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.UserInfoActivity;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.base.BaseFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 更新用户信息Fragment
 */
public class ModifyUserInfoFragment extends BaseFragment implements View.OnClickListener, DataTask.DataListener {

    private View view;
    private EditText mFragmentCommonUserInfoEtNameId;
    private TextView mFragmentCommonUserInfoTvBirthdayId;
    private TextView mFragmentCommonUserInfoTvMaleId;
    private TextView mFragmentCommonUserInfoTvFemaleId;
    private TextView mFragmentCommonUserInfoTvPhoneId;
    private TextView mFragmentCommonUserInfoTvSubmitId;
    private CheckBox mFragmentCommonUserInfoRbSymptomLorranor;
    private CheckBox mFragmentCommonUserInfoRbSymptomVertigo;
    private RadioGroup mFragmentCommonUserInfoRgSymptom;
    private String name;
    private String birth;
    /**
     * isMan picks which gender icon shows as selected; sex is the value sent, and "-1" means not
     * yet chosen.
     */
    private boolean isMan = true;
    private String sex = "-1";
    private LinearLayout mFragmentCommonUserInfoLlLorranorYearId;
    private EditText mFragmentCommonUserInfoEtVertigoMonthId;
    private LinearLayout mFragmentCommonUserInfoLlVertigoMontyId;
    private EditText mFragmentCommonUserInfoEtLorranorYearId;
    private String token;
    private Activity activity;
    private TimePickerView pvTime;
    private EditText et_month_ml;
    private String lorranorAge;// 鸣多久
    /**
     * Raw year and month texts from the two lorranor fields, joined into lorranorAge at submit.
     */
    private String lorranorYear;
    private String lorranorMonth;
    private String vertigoMonth;// 眩晕多久

    /**
     * Only the birthday, gender and submit views get click listeners here; the checkbox listeners
     * are set in initData.
     */
    private void initViews(View v) {
        mFragmentCommonUserInfoEtNameId = v.findViewById(R.id.fragment_common_user_info_et_name_id);
        mFragmentCommonUserInfoTvBirthdayId = v.findViewById(R.id.fragment_common_user_info_tv_birthday_id);
        mFragmentCommonUserInfoTvBirthdayId.setOnClickListener(this);
        mFragmentCommonUserInfoTvMaleId = v.findViewById(R.id.fragment_common_user_info_tv_male_id);
        mFragmentCommonUserInfoTvMaleId.setOnClickListener(this);
        mFragmentCommonUserInfoTvFemaleId = v.findViewById(R.id.fragment_common_user_info_tv_female_id);
        mFragmentCommonUserInfoTvFemaleId.setOnClickListener(this);
        mFragmentCommonUserInfoTvPhoneId = v.findViewById(R.id.fragment_common_user_info_tv_phone_id);
        mFragmentCommonUserInfoTvSubmitId = v.findViewById(R.id.fragment_common_user_info_tv_submit_id);
        mFragmentCommonUserInfoTvSubmitId.setOnClickListener(this);
        mFragmentCommonUserInfoRbSymptomLorranor = v.findViewById(R.id.fragment_common_user_info_rb_symptom_lorranor);
        mFragmentCommonUserInfoRbSymptomVertigo = v.findViewById(R.id.fragment_common_user_info_rb_symptom_vertigo);
        mFragmentCommonUserInfoRgSymptom = v.findViewById(R.id.fragment_common_user_info_rg_symptom);
        mFragmentCommonUserInfoLlLorranorYearId = v.findViewById(R.id.fragment_common_user_info_ll_lorranor_year_id);
        mFragmentCommonUserInfoEtVertigoMonthId = v.findViewById(R.id.fragment_common_user_info_et_vertigo_month_id);
        mFragmentCommonUserInfoLlVertigoMontyId = v.findViewById(R.id.fragment_common_user_info_ll_vertigo_monty_id);
        mFragmentCommonUserInfoEtLorranorYearId = v.findViewById(R.id.fragment_common_user_info_et_lorranor_year_id);
        et_month_ml = v.findViewById(R.id.et_month_ml);
    }

    /**
     * Gives the selected drawable to exactly one gender label, chosen by isMan, and the unselected
     * drawable to the other.
     */
    private void updateGenderIcons() {
        mFragmentCommonUserInfoTvMaleId.setCompoundDrawablesWithIntrinsicBounds(isMan ? R.drawable.common_gender_selected : R.drawable.common_gender_unselected, 0, 0, 0);
        mFragmentCommonUserInfoTvFemaleId.setCompoundDrawablesWithIntrinsicBounds(!isMan ? R.drawable.common_gender_selected : R.drawable.common_gender_unselected, 0, 0, 0);
    }

    /**
     * 根据出生日期计算周岁
     */
    public static int calculateAge(Date birthdate) {
        int age = 0;
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        if (birthdate != null) {
            now.setTime(new Date());
            born.setTime(birthdate);
            if (born.after(now)) {
                throw new IllegalArgumentException("年龄不能超过当前日期");
            } else {
                age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
                // The day-of-year values are only printed; the decision uses month and day of
                // month.
                int nowDayOfYear = now.get(Calendar.DAY_OF_YEAR);
                int bornDayOfYear = born.get(Calendar.DAY_OF_YEAR);
                System.out.println("nowDayOfYear:" + nowDayOfYear + " bornDayOfYear:" + bornDayOfYear);
                if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                        || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                        && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
                    age -= 1;
                }
            }
        }
        return age;
    }

    /**
     * Each symptom checkbox shows its duration row while checked and hides it otherwise. Must run
     * after initViews, and after activity is set, since it reads preferences through it.
     */
    private void initData() {
        mFragmentCommonUserInfoRbSymptomLorranor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    mFragmentCommonUserInfoLlLorranorYearId.setVisibility(View.VISIBLE);
                }else {
                    mFragmentCommonUserInfoLlLorranorYearId.setVisibility(View.GONE);
                }
            }
        });
        mFragmentCommonUserInfoRbSymptomVertigo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    mFragmentCommonUserInfoLlVertigoMontyId.setVisibility(View.VISIBLE);
                }else {
                    mFragmentCommonUserInfoLlVertigoMontyId.setVisibility(View.GONE);
                }
            }
        });
        SharedPreferences sp = activity.getSharedPreferences("sdosCache", 0);
        token = sp.getString("token", "");
        pvTime = new TimePickerView(activity, TimePickerView.TimeType.YEAR_MONTH_DAY);
        pvTime.setCyclic(false); // 不循环滚动
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, String text) {
                // Writes the picked date as yyyy-MM-dd, the same pattern the submit click parses.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                mFragmentCommonUserInfoTvBirthdayId.setText(dateFormat.format(date));

            }
        });
        // Starts the profile fetch; the form is filled in onSuccess for code 1.
        new DataLoader(1, this).getData();
    }

    @Override
    public Object getData(int requestCode) {
        Object result = null;
        switch (requestCode) {
            case 1:
                result = DataLogic.getInstance().getUserInfo(token);
                break;
            case 2:
                boolean lorranor = mFragmentCommonUserInfoRbSymptomLorranor.isChecked();
                boolean vertigo = mFragmentCommonUserInfoRbSymptomVertigo.isChecked();
                if (vertigoMonth==null||"".equals(vertigoMonth)){
                    vertigoMonth="0";
                }
                if (lorranorAge==null||"".equals(lorranorAge)){
                    lorranorAge="0";
                }
                // The birth text from the form goes through BaseActivity.getStrDate before
                // sending.
                result = DataLogic.getInstance().updateUserInfo(token, name, sex, BaseActivity.getStrDate(birth),
                        lorranorAge, lorranor, vertigo, vertigoMonth);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_common_user_info_tv_birthday_id:
                pvTime.show();
                break;
            case R.id.fragment_common_user_info_tv_male_id:
                // Each gender click sets isMan and sex together so the icons and the sent value
                // agree.
                isMan = true;
                sex = "1";
                updateGenderIcons();
                break;
            case R.id.fragment_common_user_info_tv_female_id:
                isMan = false;
                sex = "0";
                updateGenderIcons();
                break;
            case R.id.fragment_common_user_info_tv_submit_id:
                name = mFragmentCommonUserInfoEtNameId.getText().toString().trim();
                birth = mFragmentCommonUserInfoTvBirthdayId.getText().toString().trim();
                lorranorYear = mFragmentCommonUserInfoEtLorranorYearId.getText().toString().trim();

                lorranorMonth = et_month_ml.getText().toString().trim();

                vertigoMonth = mFragmentCommonUserInfoEtVertigoMonthId.getText().toString().trim();

                Pattern pat = Pattern.compile("^[\u4e00-\u9fa5]*$");
                Matcher m = pat.matcher(name);
                if (name.isEmpty() || name.length() < 2 || !m.matches()) {
                    AppUtils.showToast("请输入姓名(2-30个汉字)");
                    return;
                }
                if (birth.isEmpty()) {
                    AppUtils.showToast("请输入出生日期！");
                    return;
                }
                // Parsed with the same yyyy-MM-dd pattern the picker writes; a birth at or after
                // the current time is refused.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date parseDate = null;
                try {
                    parseDate = format.parse(birth);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (parseDate.getTime() >= new Date().getTime()) {
                    AppUtils.showToast("出生日期不能大于当前时间！");
                    return;
                }
                // sex stays "-1" until a gender label is clicked or the loaded profile gave "0" or
                // "1".
                if ("-1".equals(sex)) {
                    AppUtils.showToast("请选择性别！");
                    return;
                }
                if (!mFragmentCommonUserInfoRbSymptomVertigo.isChecked() && !mFragmentCommonUserInfoRbSymptomLorranor.isChecked()) {
                    AppUtils.showToast("请选择症状");
                    return;
                }
                if (mFragmentCommonUserInfoRbSymptomLorranor.isChecked()){
                    if (TextUtils.isEmpty(lorranorYear)) {
                        AppUtils.showToast("请输入耳鸣几年了！");
                        return;
                    }
                    if (TextUtils.isEmpty(lorranorMonth)) {
                        AppUtils.showToast("请输入耳鸣几个月了！");
                        return;
                    }
                    // With lorranor checked, months must be below 12 and years and months can't
                    // both be 0. For example, 2 years and 11 months passes, while 0 and 0 is
                    // refused.
                    int month = Integer.valueOf(lorranorMonth);
                    int year = Integer.valueOf(lorranorYear);
                    if (month>=12){
                        AppUtils.showToast("您输入的月份不能超过11个月哦");
                        return;
                    }
                    if (month==0&&year==0){
                        AppUtils.showToast("耳鸣时间不能都输入为0哦");
                        return;
                    }
                }
                // With vertigo checked, only a non-empty month text is required.
                if (mFragmentCommonUserInfoRbSymptomVertigo.isChecked()){
                    if (vertigoMonth == null || vertigoMonth.isEmpty()) {
                        AppUtils.showToast("请输入眩晕时间");
                        return;
                    }
                }

                // Completed years from the parsed birth date. The lorranor year count may not
                // exceed it: age 30 with 31 typed years is refused, while 30 passes.
                int age = calculateAge(parseDate);
                // Uses the year field even when lorranor is unchecked, as long as it is not empty.
                if (lorranorYear != null && lorranorYear.length() > 0) {
                    int otherYear = Integer.parseInt(lorranorYear);
                    if (age < otherYear) {
                        AppUtils.showToast("鸣龄不能大于年龄！");
                        return;
                    }
                }
                // Lorranor duration is sent as years+"Y"+months+"M", e.g. 3 and 5 give "3Y5M". It
                // is built even when lorranor is unchecked, from whatever the two fields hold.
                lorranorAge=lorranorYear+"Y"+lorranorMonth+"M";
                // All checks passed, so code 2 sends the collected fields through getData.
                new DataLoader(2, this).getData();
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored before initData, which reads preferences through it.
        activity = getActivity();
        View fragment = inflater.inflate(R.layout.fragment_common_modify_user_info, container, false);
        initViews(fragment);
        initData();
        return fragment;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1:
                try {
                    PatientInfo patientInfo=(PatientInfo)result;
                    mFragmentCommonUserInfoEtNameId.setText(patientInfo.getName());
                    if (patientInfo.getBirth()!=null&&!"".equals(patientInfo.getBirth())){
                        mFragmentCommonUserInfoTvBirthdayId.setText(BaseActivity.getStrTime(patientInfo.getBirth()));
                    }
                    mFragmentCommonUserInfoEtVertigoMonthId.setText(patientInfo.getDizzinessMonths());
                    mFragmentCommonUserInfoTvPhoneId.setText(patientInfo.getMobile());
                    // The picker also gets the formatted birth through setTime.
                    pvTime.setTime(BaseActivity.getStrTime(patientInfo.getBirth()));
                    // A sex other than "0" or "1" leaves sex at "-1", so submit asks for a gender.
                    if ("0".equals(patientInfo.getSex())) {
                        isMan = false;
                        sex = "0";
                        updateGenderIcons();
                    } else if ("1".equals(patientInfo.getSex())) {
                        isMan = true;
                        sex = "1";
                        updateGenderIcons();
                    }
                    // A null flag counts as unchecked. A change in checked state fires the
                    // initData listeners, which show or hide the matching duration row.
                    mFragmentCommonUserInfoRbSymptomVertigo.setChecked(patientInfo.getDizziness() != null && patientInfo.getDizziness());
                    mFragmentCommonUserInfoRbSymptomLorranor.setChecked(patientInfo.getLorranor() != null && patientInfo.getLorranor());
                    String nLorranorAge_ = patientInfo.getNLorranorAge_();
                    // With no stored lorranor age, both fields show 0.
                    if (!TextUtils.isEmpty(nLorranorAge_)){
                        // AgeUtils splits the stored text into year and month parts for the two
                        // fields.
                        String years = AgeUtils.getYears(nLorranorAge_);
                        mFragmentCommonUserInfoEtLorranorYearId.setText(""+years);
                        String months= AgeUtils.getMonths(nLorranorAge_);
                        et_month_ml.setText(""+months);
                    }else {
                        mFragmentCommonUserInfoEtLorranorYearId.setText("0");
                        et_month_ml.setText("0");
                    }
                } catch (Exception e) {

                }
                break;
            // Code 2: success switches UserInfoActivity to its success screen and a refusal shows
            // the server message. Any exception, such as a result that is not a BaseResult, shows
            // a generic save-failed toast.
            case 2:
                try {
                    BaseResult baseResult = (BaseResult) result;
                    if (baseResult.getResult()) {
                        ((UserInfoActivity)getActivity()).showUserInfoSuccessFragment();
                    } else {
                        AppUtils.showToast(baseResult.getMsg());
                    }
                } catch (Exception e) {
                    AppUtils.showToast("保存失败，请重试");
                }
                break;
        }
    }
}
