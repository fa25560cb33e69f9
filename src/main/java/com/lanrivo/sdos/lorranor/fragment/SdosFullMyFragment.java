/*
 * Collects and submits a user's profile: name, birth date, sex, and whether lorranor and vertigo
 * apply, with their durations. Once the activity exists, the fragment wires its views and loads
 * the stored profile as request 2. That branch of onSuccess fills the form, may load music_love
 * dictionary labels as request 3, and builds the multi-choice picker. Tapping the submit view runs
 * every check in onClick, storing the inputs in fields, and only then starts request 1, whose
 * getData sends them through DataLogic. The integer code given to each DataLoader selects the
 * branch in both getData and onSuccess, so codes 1 to 3 must stay aligned across the two methods.
 */
package com.lanrivo.sdos.lorranor.fragment;

import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog.MultiChoiceTask;
import app.image.AgeUtils;
import app.image.AppUtils;
import app.model.DictItem;
import app.model3.BaseResult;
import app.model3.PatientInfo;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;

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

import picker.TimePickerView;

public class SdosFullMyFragment extends Fragment implements View.OnClickListener, MultiChoiceTask.SelectListener, DataTask.DataListener {

    private TimePickerView pvTime;
    private MultiChoiceTask dictPicker;
    ArrayList itemList = new ArrayList();
    ArrayList tagList = new ArrayList();
    /**
     * sex stays "-1" until a choice is made; the boy view sets "1" and the girl view sets "0", and
     * onClick refuses to submit while it is "-1". typeids is the comma-joined id string taken from
     * the picker or the loaded profile.
     */
    private String typeids, token, name, birth, sex = "-1", lorranorAge, lorranorYear, lorranorMonth, vertigoMonth;
    private TextView mTvMictype;
    /**
     * isMan only decides which of the two sex views shows the selected icon in updateSexIcons.
     */
    private boolean isMan = true;
    private Activity activity;
    private LinearLayout mLlSdosMyFragmentLorranor;
    private LinearLayout mLlSdosMyFragmentVertigo;
    private CheckBox mCbSdosMyFragmentLorranor;
    private CheckBox mCbSdosMyFragmentVertigo;
    private EditText et_month_ml;

    private EditText mEtSdosMyFragmentVertigoMonth;

    /**
     * Returns whole years between tBirthDay and now, returns 0 for null, and throws for a date
     * after now. The year difference drops by one when this year's birthday is still ahead, judged
     * by month and then day of month. For example, years 24 apart with today in March and a
     * birthday in June give 23. The day-of-year values are only printed.
     */
    public static int calculateAge(Date tBirthDay) {

        int tAge;
        Calendar cNow = Calendar.getInstance();
        Calendar cTime = Calendar.getInstance();
        tAge = 0;
        if (tBirthDay != null) {
            cNow.setTime(new Date());
            cTime.setTime(tBirthDay);
            if (cTime.after(cNow)) {
                throw new IllegalArgumentException("年龄不能超过当前日期");
            } else {
                tAge = cNow.get(Calendar.YEAR) - cTime.get(Calendar.YEAR);

                int nowDayOfYear = cNow.get(Calendar.DAY_OF_YEAR);
                int bornDayOfYear = cTime.get(Calendar.DAY_OF_YEAR);
                System.out.println("nowDayOfYear:" + nowDayOfYear + " bornDayOfYear:" + bornDayOfYear);
                // Comparing month and day, not day of year, keeps leap years from shifting the
                // result by a day.
                if (cNow.get(Calendar.MONTH) < cTime.get(Calendar.MONTH)
                        || (cNow.get(Calendar.MONTH) == cTime.get(Calendar.MONTH) && cNow.get(Calendar.DAY_OF_MONTH) < cTime.get(Calendar.DAY_OF_MONTH))) {
                    tAge--;
                }
            }
        }

        return tAge;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates sub_full_info_my without attaching it; the views inside it are looked up later,
        // in onActivityCreated, through the activity.
        return inflater.inflate(R.layout.sub_full_info_my, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        et_month_ml = (EditText) view.findViewById(R.id.etSdosMyFragmentLorranorMonth);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every later view lookup goes through this activity, so onClick and onSuccess depend on
        // this method having run first.
        activity = getActivity();
        ((TextView) activity.findViewById(R.id.sub_header_title)).setText("未完善的个人信息");

        activity.findViewById(R.id.tvSdosMyFragmentBirthInput).setOnClickListener(this);
        activity.findViewById(R.id.tvSdosMyFragmentDelete).setOnClickListener(this);
        activity.findViewById(R.id.tvFullInfoMySexBoy).setOnClickListener(this);
        activity.findViewById(R.id.tvFullInfoMySexGirl).setOnClickListener(this);
        mCbSdosMyFragmentLorranor = (CheckBox) activity.findViewById(R.id.cbSdosMyFragmentLorranor);
        mCbSdosMyFragmentVertigo = (CheckBox) activity.findViewById(R.id.cbSdosMyFragmentVertigo);
        mLlSdosMyFragmentLorranor = (LinearLayout) activity.findViewById(R.id.llSdosMyFragmentLorranor);
        mEtSdosMyFragmentVertigoMonth = (EditText) activity.findViewById(R.id.etSdosMyFragmentVertigoMonth);
        mLlSdosMyFragmentVertigo = (LinearLayout) activity.findViewById(R.id.llSdosMyFragmentVertigo);


        // Each checkbox shows its own duration section when checked and hides it with GONE
        // otherwise; the submit checks read these same checkboxes.
        mCbSdosMyFragmentVertigo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    mLlSdosMyFragmentVertigo.setVisibility(View.VISIBLE);
                } else {
                    mLlSdosMyFragmentVertigo.setVisibility(View.GONE);
                }
            }
        });

        mCbSdosMyFragmentLorranor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    mLlSdosMyFragmentLorranor.setVisibility(View.VISIBLE);
                } else {
                    mLlSdosMyFragmentLorranor.setVisibility(View.GONE);
                }
            }
        });
        // && binds tighter than ||, so the first label is used when an order id is non-empty or
        // isHy is false, and the second only when both tests fail.
        if (null != SdosZhenDuanMainActivity.orderid && !"".equals(SdosZhenDuanMainActivity.orderid) || !BaseActivity.isHy) {
            ((TextView) activity.findViewById(R.id.tvSdosMyFragmentDelete)).setText("提交");

        } else {
            ((TextView) activity.findViewById(R.id.tvSdosMyFragmentDelete)).setText("保存");

        }

        // token and phone come from the sdosCache preferences, defaulting to "" when absent; token
        // is then passed to every DataLogic call and to the picker URL.
        SharedPreferences sp = activity.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        mTvMictype = (TextView) activity.findViewById(R.id.tvSdosMyFragmentMicTypeTip);
        mTvMictype.setOnClickListener(this);
        token = sp.getString("token", "");
        ((TextView) activity.findViewById(R.id.tvSdosMyFragmentTel)).setText(sp.getString("phone", ""));
        pvTime = new TimePickerView(activity, TimePickerView.TimeType.YEAR_MONTH_DAY);
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);

        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, String clickText) {
                // Uses yyyy-MM-dd, the same pattern onClick uses to parse birth, so the picked
                // text parses back into a date.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                ((TextView) activity.findViewById(R.id.tvSdosMyFragmentBirthInput)).setText(simpleDateFormat.format(date));
            }
        });
        // Loads the stored profile as request 2 only after the views are wired, because its
        // onSuccess branch writes into them.
        new DataLoader(2, this).getData();
    }

    /**
     * Puts the on icon on exactly one of the two sex views, chosen by isMan, and the plain icon on
     * the other.
     */
    private void updateSexIcons() {
        TextView sexBoy = (TextView) activity.findViewById(R.id.tvFullInfoMySexBoy);
        sexBoy.setCompoundDrawablesWithIntrinsicBounds(isMan ? R.mipmap.h_sex_on : R.mipmap.h_sex, 0, 0, 0);
        TextView sexGirl = (TextView) activity.findViewById(R.id.tvFullInfoMySexGirl);
        sexGirl.setCompoundDrawablesWithIntrinsicBounds(!isMan ? R.mipmap.h_sex_on : R.mipmap.h_sex, 0, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvFullInfoMySexBoy:
                isMan = true;
                sex = "1";
                updateSexIcons();
                break;
            case R.id.tvFullInfoMySexGirl:
                isMan = false;
                sex = "0";
                updateSexIcons();
                break;
            // Reads all inputs into fields, then checks in this order: name, birth date, lorranor
            // durations, sex, at least one symptom, lorranor years against age, and vertigo
            // months. The first failure shows a toast and returns without sending a request.
            case R.id.tvSdosMyFragmentDelete:

                name = ((EditText) (activity.findViewById(R.id.etSdosMyFragmentName))).getText().toString().trim();

                birth = ((TextView) (activity.findViewById(R.id.tvSdosMyFragmentBirthInput))).getText().toString().trim();
                lorranorYear = ((EditText) (activity.findViewById(R.id.etSdosMyFragmentLorranor))).getText().toString().trim();
                lorranorMonth = et_month_ml.getText().toString().trim();

                vertigoMonth = mEtSdosMyFragmentVertigoMonth.getText().toString().trim();
                Matcher isName = Pattern.compile("^[\u4e00-\u9fa5]*$").matcher(name);
                if (null == name || "".equals(name) || name.length() < 2 || !isName.matches()) {
                    AppUtils.showToast("请输入姓名(2-30个汉字)");
                    return;
                }
                Date date = null;
                if (null != birth && !"".equals(birth)) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        date = simpleDateFormat.parse(birth);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // A birth date at or after the current instant is refused, which also keeps
                    // calculateAge from throwing further down.
                    if (date.getTime() >= (new Date().getTime())) {
                        AppUtils.showToast("出生日期不能大于当前时间！");
                        return;
                    }
                } else {
                    AppUtils.showToast("请输入出生日期！");
                    return;
                }

                if (mCbSdosMyFragmentLorranor.isChecked()) {
                    if (TextUtils.isEmpty(lorranorYear)) {
                        AppUtils.showToast("请输入耳鸣几年了！");
                        return;
                    }
                    if (TextUtils.isEmpty(lorranorMonth)) {
                        AppUtils.showToast("请输入耳鸣几个月了！");
                        return;
                    }
                    // Months must be 0 to 11, and years and months may not both be 0. For example,
                    // 1 year 12 months is refused, while 1 year 0 months passes.
                    int tempMonth = Integer.valueOf(lorranorMonth);
                    int tempYear = Integer.valueOf(lorranorYear);
                    if (tempMonth >= 12) {
                        AppUtils.showToast("您输入的月份不能超过11个月哦");
                        return;
                    }

                    if (tempMonth == 0 && tempYear == 0) {
                        AppUtils.showToast("耳鸣时间不能都输入为0哦");
                        return;
                    }

                }

                if ("-1".equals(sex)) {
                    AppUtils.showToast("请选择性别！");
                    return;
                }
                if (!mCbSdosMyFragmentLorranor.isChecked() && !mCbSdosMyFragmentVertigo.isChecked()) {
                    AppUtils.showToast("请选择症状!");
                    return;
                }
                int age = calculateAge(date);

                // Lorranor years may not exceed the age in whole years. For example, age 30 with
                // 31 years is refused.
                if (!TextUtils.isEmpty(lorranorYear) && age < Integer.parseInt(lorranorYear)) {
                    AppUtils.showToast("鸣龄不能大于年龄！");
                    return;
                }

                // Built whether or not lorranor is checked, from whatever text the two fields
                // hold.
                lorranorAge = lorranorYear + "Y" + lorranorMonth + "M";//拼接年份月份数(如2Y4M)
                if (mCbSdosMyFragmentVertigo.isChecked()) {//是否检验眩晕月份
                    if (null == vertigoMonth || "".equals(vertigoMonth)) {
                        AppUtils.showToast("请输入眩晕时间");
                        return;
                    }
                }

                // Reached only after every check has passed; request 1's getData reads the fields
                // set above.
                new DataLoader(1, this).getData();
                break;
            case R.id.tvSdosMyFragmentBirthInput:
                pvTime.show();
                break;
            case R.id.tvSdosMyFragmentMicTypeTip:
                // dictPicker is created only in onSuccess, after request 2 completes or fails, so
                // this tap relies on that having happened.
                dictPicker.show2();
                break;
        }
    }

    /**
     * Fills the tip text and typeids from the picker result, dropping the last character of each,
     * such as the trailing comma in "3,5,". An empty back clears both.
     */
    @Override
    public void onSelected(int requestCode, String back, String text) {
        if (!"".equals(back)) {
            mTvMictype.setText(text.substring(0, text.length() - 1));
            typeids = back.substring(0, back.length() - 1);
        } else {
            mTvMictype.setText("");
            typeids = "";
        }
    }

    /**
     * Supplies the remote call for each request code: 1 submits the profile, 2 fetches it, and 3
     * fetches the music_love dictionary. Any other code returns null.
     */
    @Override
    public Object getData(int requestCode) {
        switch (requestCode) {
            case 1:

                boolean isLorranor = mCbSdosMyFragmentLorranor.isChecked();
                boolean isVertigo = mCbSdosMyFragmentVertigo.isChecked();

                // Fields left empty are sent as "0" months of vertigo and "0Y0M" of lorranor.
                if (vertigoMonth == null || "".equals(vertigoMonth)) {

                    vertigoMonth = "0";
                }

                if (lorranorAge == null || "".equals(lorranorAge)) {

                    lorranorAge = "0Y0M";
                }
                // birth is converted with BaseActivity.getStrDate before sending, and the two
                // checkbox states are read at the moment of sending.
                return DataLogic.getInstance().updateUserInfo(token, name, sex, BaseActivity.getStrDate(birth), lorranorAge, isLorranor, isVertigo, vertigoMonth);
            case 2:
                return DataLogic.getInstance().getUserInfo(token);
            case 3:
                return DataLogic.getInstance().getDictList(token, "music_love");
        }
        return null;
    }

    /**
     * Handles every request code inside one try, so a failed cast or field access in any branch
     * ends up in the catch below.
     */
    @Override
    public void onSuccess(int requestCode, Object data) {
        try {

            if (requestCode == 1) {
                BaseResult result = (BaseResult) data;
                // A true result closes the hosting activity; otherwise the server's message is
                // shown and the form stays open.
                if (result.getResult()) {
                    AppUtils.showToast("提交成功");
                    getActivity().finish();
                } else {
                    AppUtils.showToast(result.getMsg());
                }
            } else if (requestCode == 2) {
                PatientInfo info = (PatientInfo) data;
                ((EditText) activity.findViewById(R.id.etSdosMyFragmentName)).setText(info.getName());
                if (null != info.getBirth() && !"".equals(info.getBirth())) {
                    ((TextView) activity.findViewById(R.id.tvSdosMyFragmentBirthInput)).setText(BaseActivity.getStrTime(info.getBirth()));
                }
                ((EditText) activity.findViewById(R.id.etSdosMyFragmentLorranor)).setText(info.getLorranorAge());
                pvTime.setTime(BaseActivity.getStrTime(info.getBirth()));
                mCbSdosMyFragmentLorranor.setChecked(info.getLorranor());
                // Any exception from reading or applying the dizziness flag is printed, so the
                // remaining fields still get filled.
                try{
                    mCbSdosMyFragmentVertigo.setChecked(info.getDizziness());
                }catch (Exception e){
                    e.printStackTrace();
                }

                mEtSdosMyFragmentVertigoMonth.setText(info.getDizzinessMonths());
                // Only "0" and "1" change the sex state; any other value leaves sex at "-1", so
                // the user must still pick one before submitting.
                if ("0".equals(info.getSex())) {
                    isMan = false;
                    sex = "0";
                    updateSexIcons();
                } else if ("1".equals(info.getSex())) {
                    isMan = true;
                    sex = "1";
                    updateSexIcons();
                }
                // Request 3 runs only when saved ids exist, to turn them into labels for the tip
                // text.
                typeids = info.getMusicLove();
                if (null != typeids && typeids.length() > 0)
                    new DataLoader(3, this).getData();

                // This runs after the lorranor field was set from getLorranorAge, so the years
                // taken from nAge, or "0", replace that value.
                String nAge = info.getNLorranorAge_();
                if (!TextUtils.isEmpty(nAge)) {
                    String year = AgeUtils.getYears(nAge);
                    ((EditText) activity.findViewById(R.id.etSdosMyFragmentLorranor)).setText(year + "");
                    String month = AgeUtils.getMonths(nAge);
                    et_month_ml.setText(month + "");
                } else {
                    ((EditText) activity.findViewById(R.id.etSdosMyFragmentLorranor)).setText("0");
                    et_month_ml.setText("0");
                }

                // Builds the picker with the dictionary URL for the current token and preselects
                // typeids, or nothing when typeids is null.
                dictPicker = new MultiChoiceTask(1, null, "{'key':'value','value':'label','dflag':'true',url:'" + AppConstants.SERVERIP + "/portal/dictList.shtml?token=" + token + "&type=music_love'}", activity, this, typeids != null ? typeids : "");
                dictPicker.execute();
            } else if (requestCode == 3) {
                // Labels of matching items are joined with commas and the last comma is dropped;
                // when nothing matches, the tip text is left unchanged.
                List<DictItem> selectedtype = (List<DictItem>) data;
                String selectedid = typeids;
                String names = "";
                for (DictItem dd : selectedtype) {
                    // Ids are compared as comma-enclosed tokens inside the comma-joined typeids. For
                    // example, "3,5" becomes ",3,5," and contains ",5,".
                    if (("," + selectedid + ",").contains("," + dd.getValue() + ",")) {
                        names += dd.getLabel() + ",";
                    }
                }
                if (names.length() > 0)
                    ((TextView) activity.findViewById(R.id.tvSdosMyFragmentMicTypeTip)).setText(names.substring(0, names.length() - 1));

            }
        } catch (Exception e) {
            // Any failure shows a message chosen by request code and then builds the picker
            // anyway, so the tip tap still has one; here typeids is passed even when it is null.
            e.printStackTrace();
            AppUtils.showToast(requestCode == 1 ? "提交失败，请重试" : "个人信息加载失败");

            dictPicker = new MultiChoiceTask(1, null, "{'key':'value','value':'label','dflag':'true',url:'" + AppConstants.SERVERIP + "/portal/dictList.shtml?token=" + token + "&type=music_love'}", activity, this, typeids);
            dictPicker.execute();
        }
    }
}
