/*
 * Lets a user view and complete a personal profile: name, birth date, gender and a numeric
 * lorranor age. Once the host activity exists, onActivityCreated wires the click handlers, reads
 * the saved token and requests the current profile, which onSuccess copies into the views. The
 * save click reads the views into the name, birth and lorranorAge fields and validates them. Only
 * after every check passes does it start the update request, whose getData case sends those same
 * fields. Every view is looked up through the host activity, so the fragment's layout must already
 * be attached there.
 */
package com.lanrivo.sdos.lorranor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.model3.BaseResult;
import app.model3.PatientInfo;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosSettingInfoMainActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import picker.TimePickerView;

/**
 * Request ids pair up: the id given to DataLoader is the one getData switches on to build the call
 * and onSuccess switches on to handle its result; 1 loads the profile and 2 saves it.
 */
public class SdosMyXxFragment extends Fragment implements View.OnClickListener, DataTask.DataListener {
    private Activity activity;
    private LinearLayout ll_rq;
    private TimePickerView pvTime;
    private String token;
    /**
     * These three are filled by the save click just before request 2 starts, and getData case 2
     * sends whatever they hold at that moment.
     */
    private String name;
    private String birth;
    private String lorranorAge;
    /**
     * Stays "-1" until the loaded profile or a gender click sets "0" with isMan false or "1" with
     * isMan true; every assignment changes both fields together.
     */
    private String sex = "-1";
    private boolean isMan = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sdos_fragment_my_xx, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_rq = view.findViewById(R.id.ll_rq);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept in a field because the time picker listener and the lookups here and in the
        // handlers all go through the activity rather than this fragment's view.
        activity = getActivity();
        TextView tvTitle = (TextView) activity.findViewById(R.id.tv_toolbar_title);
        tvTitle.setText("个人信息完善");
        TextView tvSave = (TextView) activity.findViewById(R.id.tv_my_xx_save);

        ((TextView)activity.findViewById(R.id.btn_rq)).setOnClickListener(this);
        ll_rq.setOnClickListener(this);
        activity.findViewById(R.id.text_man).setOnClickListener(this);
        activity.findViewById(R.id.text_woman).setOnClickListener(this);

        tvSave.setOnClickListener(this);
        // Mode 0 is MODE_PRIVATE; a missing entry gives "", and the profile request below still
        // runs with that token.
        SharedPreferences sheared = activity.getSharedPreferences("sdosCache", 0);
        token = sheared.getString("token","");

        // Day-precision picker that does not wrap around; onSuccess presets it to the stored birth
        // date.
        pvTime = new TimePickerView(activity, TimePickerView.TimeType.YEAR_MONTH_DAY);
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onTimeSelect(Date date, String v) {
                Date d1=date;
                // Writes the pick as yyyy-MM-dd, the pattern the save click parses back, so a date
                // set here always survives that parse.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                TextView textView = (TextView)getFragmentActivity(SdosMyXxFragment.this).findViewById(R.id.btn_rq);
                textView.setText(format.format(d1));
            }
        });
        // Starts request 1; the profile arrives in onSuccess case 1.
        new DataLoader(1,this).getData();
    }
    /**
     * Static accessor the anonymous time listener uses to reach the stored activity.
     */
    static Activity getFragmentActivity(SdosMyXxFragment fragmentG) {
        return fragmentG.activity;
    }
    @Override
    public Object getData(int id) {
        switch (id){
            case 1:
                return DataLogic.getInstance().getUserInfo(token);
            case 2:
                // Sends the values captured by the last save click; sex is still "-1" if neither
                // the profile nor a click has set it.
                return DataLogic.getInstance().updateUserInfo(token,name,sex,BaseActivity.getStrDate(birth),lorranorAge,false,false,"");
        }
        return null;
    }

    @Override
    public void onSuccess(int id, Object o) {
        switch (id) {
            case 1:
                try {
                    PatientInfo info = (PatientInfo) o;
                    EditText xm = (EditText) activity.findViewById(R.id.edt_myxx_name);
                    xm.setText(info.getName());
                    // A null or empty birth leaves the date button's text as it was.
                    if (!(info.getBirth() == null || "".equals(info.getBirth()))) {
                        TextView txtbirth = (TextView) activity.findViewById(R.id.btn_rq);
                        txtbirth.setText(BaseActivity.getStrTime(info.getBirth()));
                    }
                    EditText edtDescription = (EditText) activity.findViewById(R.id.edt_myxx_xl);
                    edtDescription.setText(info.getLorranorAge());
                    TextView lxfs = (TextView)activity.findViewById(R.id.tv_my_xx_lxfs);
                    lxfs.setText(info.getMobile());

                    pvTime.setTime(BaseActivity.getStrTime(info.getBirth()));

                    // Any sex value other than "0" or "1" leaves sex, isMan and the icons
                    // unchanged.
                    if ("0".equals(info.getSex())) {
                        isMan = false;
                        sex = "0";
                        updateGenderIcons();
                    }else if("1".equals(info.getSex())) {
                        isMan = true;
                        sex = "1";
                        updateGenderIcons();
                    }
                } catch (Exception e) {
                    // 返回数据异常时忽略
                }

                break;
            case 2:
                try {
                    BaseResult baseResult = (BaseResult) o;
                    // On success the host is cast to SdosSettingInfoMainActivity and told to
                    // switch with showMyxxScFragment; under any other host the cast throws, the
                    // catch below absorbs it and nothing happens.
                    if(baseResult.getResult()){
                    // 个人信息保存成功跳转
                        SdosSettingInfoMainActivity activity = (SdosSettingInfoMainActivity) getActivity();
                         activity.showMyxxScFragment();
                    }else{
                        // On failure the server's message is shown as is.
                        AppUtils.showToast(baseResult.getMsg());
                    }
                } catch (Exception e) {
                    // 返回数据异常时忽略
                }
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_xx_save:
                // Checks run in order name, birth date, lorranor age; the first failure shows a
                // toast and returns before any request starts.
                EditText xm = (EditText) activity.findViewById(R.id.edt_myxx_name);
                name = xm.getText().toString().trim();
                TextView txtbirth = (TextView) activity.findViewById(R.id.btn_rq);
                birth = txtbirth.getText().toString().trim();
                EditText nl = (EditText) activity.findViewById(R.id.edt_myxx_xl);
                lorranorAge = nl.getText().toString().trim();
                // Accepts only characters in U+4E00..U+9FA5, so names with letters, digits or
                // spaces fail; an empty name matches the pattern but fails the length checks.
                String regex="^[\u4e00-\u9fa5]*$";
                Pattern pattern=Pattern.compile(regex);
                Matcher matcher=pattern.matcher(name);
                if(name.isEmpty() || name.length()<2 || !matcher.matches()){
                    AppUtils.showToast("请输入姓名(2-30个汉字)");
                    return;
                }
                if(birth.isEmpty()){
                    AppUtils.showToast("请输入出生日期！");
                    return;
                }else{
                    Date d1 = null;
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        d1 = format.parse(birth);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The parsed value is midnight of the chosen day, so the current day passes at
                    // any later time that day, while any later day is rejected.
                    if(d1.getTime()>=new Date().getTime()){
                        AppUtils.showToast("出生日期不能大于当前时间！");
                        return;
                    }
                }
                if(lorranorAge.isEmpty()){
                    AppUtils.showToast("请输入鸣龄！");
                    return;
                }else{
                    Date d1 = null;
                    // Parses birth again because d1 from the branch above is out of scope here.
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        d1 = format.parse(birth);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Lorranor age may equal age but not exceed it. Example: born 2000-06-15 and
                    // today 2025-03-01 gives age 24, so 25 is rejected and 24 is accepted.
                    if(calculateAge(d1)< Integer.parseInt(lorranorAge)){
                        AppUtils.showToast("鸣龄不能大于年龄！");
                        return;
                    }
                }
                // Reached only when every check passed; name, birth and lorranorAge are already
                // set, which getData case 2 relies on.
                new DataLoader(2,this).getData();
                break;
            // The date button and its surrounding row both open the same picker.
            case R.id.btn_rq:
            case R.id.ll_rq:
                pvTime.show();//弹出时间选择器
                break;
            case R.id.text_man:
                isMan = true;
                sex = "1";
                updateGenderIcons();
                break;
            case R.id.text_woman:
                isMan = false;
                sex = "0";
                updateGenderIcons();
                break;
        }
    }

    /**
     * Full years from birthDay to now, one less when this year's month and day have not reached
     * the birth month and day. Example: birth on June 15 2000 and now March 1 2025 gives 25 - 1 =
     * 24. null returns 0, and a future date throws IllegalArgumentException.
     */
    public static int calculateAge(Date birthDay) {
        // cal holds the current time and cal2 the birth date.
        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
//获取当前日期
        if(birthDay!=null){
            cal.setTime(new Date());
            cal2.setTime(birthDay);
            if (cal2.after(cal)) {
                throw new IllegalArgumentException("年龄不能超过当前日期");
            }
            int yearNow=cal.get(Calendar.YEAR);
//当前年份
            int yearBirth=cal2.get(Calendar.YEAR);
//生日
            int age = yearNow-yearBirth;
//计算整岁数

            int monthNow=cal.get(Calendar.MONTH)*100+cal.get(Calendar.DAY_OF_MONTH);
            int monthBirth=cal2.get(Calendar.MONTH)*100+cal2.get(Calendar.DAY_OF_MONTH);
            System.out.println("nowMonthDay:"+monthNow+" bornMonthDay:"+monthBirth);
            // On the birthday itself both values are equal, so the full year count stands.
            if (monthNow<monthBirth) {
                age--;
//当前日期在生日之前，年龄减一
            }
            return age;
        }else {
            return 0;
        }
    }

    /**
     * Gives the selected gender's text icon_201 on its left and the other icon_200, chosen by
     * isMan.
     */
    private void updateGenderIcons() {
        // 查找男生和女生的 TextView
        TextView textMan = activity.findViewById(R.id.text_man);
        TextView textWoman = activity.findViewById(R.id.text_woman);

        // 根据当前选择的性别设置图标
        textMan.setCompoundDrawablesWithIntrinsicBounds(isMan ? R.drawable.icon_201 : R.drawable.icon_200, 0, 0, 0);
        textWoman.setCompoundDrawablesWithIntrinsicBounds(isMan ? R.drawable.icon_200 : R.drawable.icon_201, 0, 0, 0);
    }
}
