/*
 * Runs a personal-information form: it loads the saved token and phone from preferences, fetches
 * the user's profile, fills the fields, validates edits and sends them back to the server.
 * Requests go out through DataLoader with a number: 1 submits and 2 fetches the profile. The same
 * number picks the request in getData and the handler in dispatchResult, which onSuccess runs on
 * the UI thread. submit copies the form into fields that getData case 1 reads afterwards, so those
 * fields are shared between the two steps. The date picker is built in initData, and the
 * music-type dialog only once profile data arrives in fillForm.
 */
package com.lanrivo.sdos.lorranor.fragment;

import app.dialog.MultiChoiceTask;

import app.model.DictItem;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.SdosZhenDuanMainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config.AppConstants;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;

import app.image.AgeUtils;

import app.model3.BaseResult;
import app.model3.PatientInfo;

import picker.TimePickerView;

/**
 * Serves as its own click listener, multi-choice dialog listener and data listener, so every
 * callback below lands on this one instance.
 */
public class SdosMyFragment extends Fragment implements View.OnClickListener, MultiChoiceTask.SelectListener, DataTask.DataListener {

    private Activity mActivity;
    private View mRootView;
    private EditText mEtName;
    private TextView mTvBirthday;
    private TextView mBtnSubmit;
    private TextView mTvSexMale;
    private TextView mTvSexFemale;
    private TextView mTvPhone;
    private TextView mTvMicType;
    private CheckBox mCbLorranor;
    private CheckBox mCbVertigo;
    private LinearLayout mLlLorranor;
    private LinearLayout mLlVertigo;
    private EditText mEtLorranorYear;
    private EditText mEtLorranorMonth;
    private EditText mEtVertigoMonth;

    private TimePickerView pvTime;
    private MultiChoiceTask dictTask;

    private ArrayList<String> typeName = new ArrayList<>();
    private ArrayList<String> typeId = new ArrayList<>();
    /**
     * Selected music values joined by commas, with no trailing comma; filled from the profile,
     * replaced in onSelected and sent with case 1.
     */
    private String typeids = "";
    private String token;
    /**
     * "-1" means no sex chosen yet and makes submit stop; onClick and fillForm set "1" for male
     * and "0" for female.
     */
    private String sex = "-1";
    /**
     * Only decides which drawable each sex view gets in updateSexIcons.
     */
    private boolean isMan = true;

    // 提交数据字段
    private String name;
    /**
     * Written by submit just before request 1 and read by getData, so they hold the last submitted
     * values rather than the live form.
     */
    private String birth;
    private String lorranorAge;
    private String vertigoMonth;
    /**
     * Package-private, and set from the checkboxes each time getData builds case 1 or 4.
     */
    boolean hasLorranor;
    boolean hasVertigo;
    private String lorranorYear;
    private String lorranorMonth;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // 获取Activity引用
        mActivity = getActivity();
        // With no activity, no views are bound and mActivity stays null, so onClick and the data
        // callbacks return at once.
        if (mActivity == null) {
            return;
        }
        
        // 初始化视图
        bindViews(view);
        
        // 初始化数据
        initData();
    }

    private void bindViews(View view) {
        mEtName = view.findViewById(R.id.sdos_et_name);
        mTvBirthday = view.findViewById(R.id.sdos_tv_brithday);
        mBtnSubmit = view.findViewById(R.id.sdos_btn_submit);
        mTvSexMale = view.findViewById(R.id.sdos_tv_sex_man);
        mTvSexFemale = view.findViewById(R.id.sdos_tv_sex_women);
        mTvPhone = view.findViewById(R.id.sdos_tv_phone);
        mTvMicType = view.findViewById(R.id.sdos_tv_micType);

        mCbLorranor = view.findViewById(R.id.sdos_tv_lorranor);
        mCbVertigo = view.findViewById(R.id.sdos_tv_vertigo);
        mLlLorranor = view.findViewById(R.id.sdos_ll_lorranor);
        mLlVertigo = view.findViewById(R.id.sdos_ll_vertigo);
        mEtLorranorYear = view.findViewById(R.id.sdos_et_lorranor_year);
        mEtLorranorMonth = view.findViewById(R.id.sdos_et_lorranor_month);
        mEtVertigoMonth = view.findViewById(R.id.sdos_et_vertigo);

        // 设置点击监听器
        mTvBirthday.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mTvSexMale.setOnClickListener(this);
        mTvSexFemale.setOnClickListener(this);
        mTvMicType.setOnClickListener(this);
        
        // 设置耳鸣眩晕选择监听器
        mCbVertigo.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mLlVertigo.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });
        
        mCbLorranor.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mLlLorranor.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void onClick(View v) {
        // 检查Fragment状态
        if (mActivity == null || isDetached()) {
            return;
        }
        
        // Each id maps to one action; any other view id falls through and does nothing.
        int id = v.getId();
        if (id == R.id.sdos_btn_submit) {
            submit();
        } else if (id == R.id.sdos_tv_brithday) {
            // 出生日期点击处理
            pvTime.show();
        } else if (id == R.id.sdos_tv_micType) {
            // 音乐类型点击处理
            if (dictTask != null) {
                dictTask.show2();
            }
        } else if (id == R.id.sdos_tv_sex_man) {
            isMan = true;
            sex = "1";
            updateSexIcons();
        } else if (id == R.id.sdos_tv_sex_women) {
            isMan = false;
            sex = "0";
            updateSexIcons();
        }
    }

    private void initData() {
        TextView tvTitle = mActivity.findViewById(R.id.tv_top_hospitallogo);
        tvTitle.setText("个人信息完善");

        // 根据orderid和isHy决定按钮文本
        if ((SdosZhenDuanMainActivity.orderid != null && !"".equals(SdosZhenDuanMainActivity.orderid)) || !BaseActivity.isHy) {
            mBtnSubmit.setText("提交");
        } else {
            mBtnSubmit.setText("保存");
        }

        // A missing token or phone yields "", and that token is used in every request and in the
        // dictionary URL.
        SharedPreferences sp = mActivity.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        mTvPhone.setText(sp.getString("phone", ""));

        // 初始化时间选择器
        pvTime = new TimePickerView(mActivity, TimePickerView.TimeType.YEAR_MONTH_DAY);
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        // Writes yyyy-MM-dd, the same pattern submit parses, so a picked date always passes the
        // format check.
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, String dateStr) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String format = sdf.format(date);
                mTvBirthday.setText(format);
            }
        });

        // 获取用户信息
        new DataLoader(2, this).getData();
    }

    // ==================== 数据处理方法 ====================

    private void fillForm(Object data) {
        // Any other type throws ClassCastException, which dispatchResult catches by rebuilding the
        // music dialog.
        PatientInfo patientInfo = (PatientInfo) data;
        
        mEtName.setText(patientInfo.getName());
        
        // The server's birth value goes through getStrTime before it reaches the text view and the
        // picker.
        if (!TextUtils.isEmpty(patientInfo.getBirth())) {
            mTvBirthday.setText(BaseActivity.getStrTime(patientInfo.getBirth()));
            pvTime.setTime(BaseActivity.getStrTime(patientInfo.getBirth()));
        }
        
        mCbLorranor.setChecked(patientInfo.getLorranor());
        // Any exception from reading dizziness is printed and the checkbox keeps its current
        // state.
        try {
            mCbVertigo.setChecked(patientInfo.getDizziness());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mEtVertigoMonth.setText(patientInfo.getDizzinessMonths());
        
        // 设置性别
        if ("0".equals(patientInfo.getSex())) {
            isMan = false;
            sex = "0";
            updateSexIcons();
        } else if ("1".equals(patientInfo.getSex())) {
            isMan = true;
            sex = "1";
            updateSexIcons();
        }
        
        typeids = patientInfo.getMusicLove();
        
        // 设置耳鸣年龄
        String lorranorAge = patientInfo.getNLorranorAge_();
        // With no stored age both fields show 0, which submit rejects if lorranor is checked.
        if (!TextUtils.isEmpty(lorranorAge)) {
            String year = AgeUtils.getYear(lorranorAge);
            mEtLorranorYear.setText(year);
            
            String month = AgeUtils.getMonth(lorranorAge);
            mEtLorranorMonth.setText(month);
        } else {
            mEtLorranorYear.setText("0");
            mEtLorranorMonth.setText("0");
        }
        
        // 初始化音乐类型选择
        dictTask = new MultiChoiceTask(1, null,
                "{'key':'value','value':'label','dflag':'true',url:'" + 
                AppConstants.SERVERIP + "/portal/dictList.shtml?token=" + token + 
                "&type=music_love'}", 
                mActivity, this, 
                TextUtils.isEmpty(typeids) ? "" : typeids);
        // The dialog is preselected with typeids, or with "" when the profile has none; selections
        // come back through onSelected.
        dictTask.execute();
    }

    private void showMusicTypes(Object data) {
        List<DictItem> itemList = (List<DictItem>) data;
        String selectedLabels = "";
        // A comma is added to both sides of the test. With typeids "2,5" and items 2, 3 and 5
        // labelled A, B and C, the loop collects "A,C," and the last comma is cut.
        String selectedValues = typeids + ",";
        
        for (DictItem item : itemList) {
            if (selectedValues.contains(item.getValue() + ",")) {
                selectedLabels += (item.getLabel() + ",");
            }
        }
        
        if (selectedLabels.length() > 0) {
            mTvMicType.setText(selectedLabels.substring(0, selectedLabels.length() - 1));
        }
    }

    // ==================== 数据提交方法 ====================

    private void submit() {
        // 获取表单数据
        name = mEtName.getText().toString().trim();
        // Birth comes from the text view, so it holds whatever the picker or fillForm last put
        // there.
        birth = mTvBirthday.getText().toString().trim();
        lorranorYear = mEtLorranorYear.getText().toString().trim();
        lorranorMonth = mEtLorranorMonth.getText().toString().trim();
        vertigoMonth = mEtVertigoMonth.getText().toString().trim();
        
        // 验证姓名
        Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5]*$");
        Matcher matcher = pattern.matcher(name);
        if (TextUtils.isEmpty(name) || name.length() < 2 || !matcher.matches()) {
            showMessage("请输入姓名(2-30个汉字)");
            return;
        }
        
        // 验证出生日期
        if (TextUtils.isEmpty(birth)) {
            showMessage("请输入出生日期！");
            return;
        }
        
        // SimpleDateFormat is lenient by default, so an out-of-range month such as 13 rolls into
        // the next year instead of failing.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            date = sdf.parse(birth);
        } catch (ParseException e) {
            showMessage("出生日期格式不正确");
            return;
        }
        
        // The parsed date is midnight, so today's date is earlier than now and passes; tomorrow's
        // date is rejected.
        if (date == null || date.getTime() >= new Date().getTime()) {
            showMessage("出生日期不能大于当前时间！");
            return;
        }
        
        // 验证性别
        if ("-1".equals(sex)) {
            showMessage("请选择性别！");
            return;
        }
        
        // 验证症状选择
        if (!mCbLorranor.isChecked() && !mCbVertigo.isChecked()) {
            showMessage("请选择症状!");
            return;
        }
        
        // 验证耳鸣信息
        if (mCbLorranor.isChecked()) {
            if (TextUtils.isEmpty(lorranorYear)) {
                showMessage("请输入耳鸣几年了！");
                return;
            }
            
            if (TextUtils.isEmpty(lorranorMonth)) {
                showMessage("请输入耳鸣几个月了！");
                return;
            }
            
            int months;
            int years;
            try {
                months = Integer.parseInt(lorranorMonth);
                years = Integer.parseInt(lorranorYear);
            } catch (NumberFormatException e) {
                showMessage("请输入正确的数字");
                return;
            }
            
            // Months must be 0 to 11, and 0 years with 0 months is refused, so 1 year 0 months
            // passes while 0 and 0 does not.
            if (months >= 12) {
                showMessage("您输入的月份不能超过11个月哦");
                return;
            }
            
            if (months == 0 && years == 0) {
                showMessage("耳鸣时间不能都输入为0哦");
                return;
            }
            
            // The date was already checked to lie in the past, so calculateAge cannot throw here.
            // Someone aged 19 may enter at most 19 years.
            int age = calculateAge(date);
            if (age < years) {
                showMessage("鸣龄不能大于年龄！");
                return;
            }
            
            // Three years and five months give "3Y5M". When lorranor is unchecked this field keeps
            // the value from an earlier submit, or null.
            lorranorAge = lorranorYear + "Y" + lorranorMonth + "M";
        }
        
        // 验证眩晕信息
        if (mCbVertigo.isChecked() && TextUtils.isEmpty(vertigoMonth)) {
            showMessage("请输入眩晕时间");
            return;
        }
        
        // 提交表单
        new DataLoader(1, this).getData();
    }

    /**
     * On success it marks the "user" step as 1 in the activity's status map, refreshes its icons
     * and moves to the next fragment. A failure shows the server's message, and showMessage skips
     * an empty one.
     */
    private void handleSaveResult(Object data) {
        BaseResult result = (BaseResult) data;
        if (result.getResult()) {
            SdosZhenDuanMainActivity.statusMap.put("user", 1);
            if (mActivity instanceof SdosZhenDuanMainActivity) {
                SdosZhenDuanMainActivity activity = (SdosZhenDuanMainActivity) mActivity;
                activity.refreshStatusIcons();
                activity.showMySubFragment();
            }
        } else {
            showMessage(result.getMsg());
        }
    }

    // ==================== 网络请求和数据处理 ====================

    @Override
    public Object getData(int flag) {
        // Returning null here reaches dispatchResult as a failed request if the loader passes it
        // through.
        if (mActivity == null) {
            return null;
        }
        
        switch (flag) {
            case 1:
                hasLorranor = mCbLorranor.isChecked();
                hasVertigo = mCbVertigo.isChecked();
                
                // An empty vertigo value is sent as "0", and an empty lorranorAge as "0Y0M", which
                // happens only when no submit has ever checked lorranor.
                if (TextUtils.isEmpty(vertigoMonth)) {
                    vertigoMonth = "0";
                }
                
                if (TextUtils.isEmpty(lorranorAge)) {
                    lorranorAge = "0Y0M";
                }
                
                // Birth is turned into the server's form by getStrDate, and typeids is sent as it
                // stands.
                return DataLogic.getInstance().submitForm(
                    token,
                    "",
                    name,
                    sex,
                    BaseActivity.getStrDate(birth),
                    lorranorAge,
                    typeids,
                    hasLorranor,
                    hasVertigo,
                    vertigoMonth
                );
                
            case 2:
                return DataLogic.getInstance().getUserInfo(token);
                
            case 3:
                return DataLogic.getInstance().getDictList(token, "music_love");
                
            // Unlike case 1, this request sends no music types and fills no defaults for empty
            // fields.
            case 4:
                hasLorranor = mCbLorranor.isChecked();
                hasVertigo = mCbVertigo.isChecked();
                
                return DataLogic.getInstance().updateUserInfo(
                    token,
                    name,
                    sex,
                    BaseActivity.getStrDate(birth),
                    lorranorAge,
                    hasLorranor,
                    hasVertigo,
                    vertigoMonth
                );
        }
        
        // Any flag other than 1 to 4 produces no request.
        return null;
    }

    @Override
    public void onSuccess(int taskId, Object data) {
        if (mActivity == null || isDetached()) {
            return;
        }
        
        // Posted with runOnUiThread because the handlers below touch views.
        mActivity.runOnUiThread(() -> dispatchResult(data, taskId));
    }

    private void dispatchResult(Object data, int taskId) {
        try {
            // A null result shows a retry toast and skips every handler.
            if (data == null) {
                showMessage("请求失败，请重试");
                return;
            }
            
            switch (taskId) {
                case 1:
                    handleSaveResult(data);
                    break;
                case 2:
                    fillForm(data);
                    break;
                case 3:
                    showMusicTypes(data);
                    break;
                case 4:
                    handleUserSaveResult(data);
                    break;
            }
        } catch (Exception e) {
            // 处理异常，重新创建音乐类型选择
            dictTask = new MultiChoiceTask(1, null,
                    "{'key':'value','value':'label','dflag':'true',url:'" + 
                    AppConstants.SERVERIP + "/portal/dictList.shtml?token=" + token + 
                    "&type=music_love'}", 
                    mActivity, this, typeids);
            dictTask.execute();
        }
    }

    private void handleUserSaveResult(Object data) {
        BaseResult result = (BaseResult) data;
        if (result.getResult()) {
            SdosZhenDuanMainActivity.statusMap.put("user", 1);
            if (mActivity instanceof SdosZhenDuanMainActivity) {
                SdosZhenDuanMainActivity activity = (SdosZhenDuanMainActivity) mActivity;
                activity.refreshStatusIcons();
                activity.showMySubFragment();
            }
        } else {
            showMessage(result.getMsg());
        }
    }

    // ==================== 辅助方法 ====================

    private void updateSexIcons() {
        // The two resource ids are swapped between the views, so the chosen sex and the other one
        // always show different drawables.
        int maleIcon = isMan ? 2131230939 : 2131230942;
        int femaleIcon = isMan ? 2131230942 : 2131230939;
        
        mTvSexMale.setCompoundDrawablesWithIntrinsicBounds(maleIcon, 0, 0, 0);
        mTvSexFemale.setCompoundDrawablesWithIntrinsicBounds(femaleIcon, 0, 0, 0);
    }

    private void showMessage(String message) {
        // Null or empty messages and a detached fragment produce no toast; otherwise the toast is
        // posted to the UI thread.
        if (mActivity != null && !isDetached() && !TextUtils.isEmpty(message)) {
            mActivity.runOnUiThread(() -> showToast(message));
        }
    }

    private void showToast(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * A null date returns 0 and a future date throws. Age drops by one while today's month and
     * day are before the birth month and day. Born on day 200, today day 150 twenty years
     * later: 20 - 1 = 19.
     */
    public static int calculateAge(@Nullable Date birthDate) {
        int age = 0;
        // Calendar.getInstance uses the device's default time zone, so the birthday boundary
        // follows that zone.
        Calendar now = Calendar.getInstance();
        Calendar dob = Calendar.getInstance();
        
        if (birthDate != null) {
            now.setTime(new Date());
            dob.setTime(birthDate);
            if (dob.after(now)) {
                throw new IllegalArgumentException("年龄不能超过当前日期");
            } else {
                age = now.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
                if (now.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                        || (now.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                        && now.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
                    age--;
                }
            }
        }
        
        return age;
    }

    // ==================== 其他方法 ====================

    @Override
    public void onSelected(int index, String ids, String names) {
        // ids and names arrive with a trailing separator that one-character substring removes, so
        // "2,5," becomes "2,5". An empty selection clears both the label and typeids.
        if (!TextUtils.isEmpty(ids)) {
            mTvMicType.setText(names.substring(0, names.length() - 1));
            typeids = ids.substring(0, ids.length() - 1);
        } else {
            mTvMicType.setText("");
            typeids = "";
        }
    }



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it, because the fragment manager adds the
        // returned view itself.
        return mRootView = inflater.inflate(R.layout.sdos_fragment_my, container, false);
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRootView = null;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the activity makes onClick, getData, onSuccess and showMessage all return early
        // for results that arrive after destruction.
        mActivity = null;
    }
}
