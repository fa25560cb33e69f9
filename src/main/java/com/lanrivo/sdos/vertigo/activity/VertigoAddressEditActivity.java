/*
 * Lets the user create a new delivery address or edit an existing one, then saves it to the
 * server. The launching intent decides the mode: addflag true starts with an empty form, otherwise
 * the serialized info item fills the form and supplies the address id. Tapping the area field
 * opens a location picker whose result fills that field, and the default toggle flips isDefault
 * and redraws its icon. On submit, validateInput copies the trimmed form values into fields; only
 * if every check passes does a DataLoader call getData and hand the server reply to onSuccess.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.model.AddressItem;
import app.model3.BaseResult;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.SdosSelectLocationActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VertigoAddressEditActivity extends BaseActivity implements DataTask.DataListener {

    private static final String TAG = "SdosVertigoAddressEditA";
    private String mConsigneeName; //收货人姓名
    private boolean addflag;//添加或者修改标志
    /**
     * Stays null when adding; in edit mode it is taken from info and sent with the other values.
     */
    private Long sid;//收货地址的id，主键
    private String phone;//联系手机
    private String area;//所在区域
    private String detailedAddress;//详细地址，街道
    private String zipCode;//邮编
    private AddressItem info;//修改地址时传过来
    /**
     * 1 marks the address as default and 0 as not; a new address starts at 1, an edited one takes
     * the stored value.
     */
    private int isDefault = 1;//是否是默认地址

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_sdos_vertigo_address_edit);
        // A missing extra reads as false, so a caller that passes only info, like the list
        // screen's edit action, opens edit mode.
        addflag = getIntent().getBooleanExtra("addflag", false);
        info = (AddressItem) getIntent().getSerializableExtra("info");
        Log.d(TAG, "initControlUI: addFkag: " + addflag);
        // In edit mode info must be present, because its getters are called on it directly.
        if (addflag) {//新增收货地址
            ((TextView) findViewById(R.id.textxzimg)).setText("新增收货地址");
        } else {//修改收货地址
            ((TextView) findViewById(R.id.textxzimg)).setText("编辑收货地址");
            //获取被点地址的信息从intent传过来的info中获取
            sid = info.getAddrId();
            ((EditText) findViewById(R.id.shname)).setText(info.getName());
            ((EditText) findViewById(R.id.mobile)).setText(info.getMobile());
            ((TextView) findViewById(R.id.add)).setText(info.getArea());
            ((TextView) findViewById(R.id.add)).setTextColor(Color.parseColor("#323232"));
            ((EditText) findViewById(R.id.dizhi)).setText(info.getDetailAddr());
            ((EditText) findViewById(R.id.zipcode)).setText(info.getZipCode());
            isDefault = info.getIsDefault();
        }
        //修改默认按钮的状态
        refreshDefaultIcon();
    }

    @Override
    protected void initBaseData() {
        findViewById(R.id.btsubmit).setOnClickListener(this);

        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_back).setVisibility(View.VISIBLE);
        findViewById(R.id.setdefault).setOnClickListener(this);
    }

    //接收选择的所在区域
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The location picker's reply is only applied when it comes back with result code 10001,
        // carrying the chosen text in seladdress; any other result leaves the area field
        // unchanged.
        if (resultCode == 10001) {
            String address = data.getStringExtra("seladdress");
            ((TextView) findViewById(R.id.add)).setText(address);
            ((TextView) findViewById(R.id.add)).setTextColor(Color.parseColor("#323232"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //读取并校验输入内容
    private boolean validateInput() {
        // These fields are what getData sends, so they only hold current form values after this
        // method has run.
        mConsigneeName = ((EditText) findViewById(R.id.shname)).getText().toString().trim();
        phone = ((EditText) findViewById(R.id.mobile)).getText().toString().trim();
        area = ((TextView) findViewById(R.id.add)).getText().toString().trim();
        detailedAddress = ((EditText) findViewById(R.id.dizhi)).getText().toString().trim();
        zipCode = ((EditText) findViewById(R.id.zipcode)).getText().toString().trim();
        if ("".equals(mConsigneeName)) {
            AppUtils.showToast("请输入收货人");
            return false;
        }
        // The length test and the pattern must both pass, e.g. 13812345678 passes and 15412345678
        // fails because 154 is excluded.
        if (phone.length() != 11 || !isValidPhone(phone)) {
            AppUtils.showToast("请输入正确的手机号码");
            return false;
        }
        // The area counts as unset only while it still shows this exact placeholder text.
        if ("选择所在地区".equals(area)) {
            AppUtils.showToast("请选择区域");
            return false;
        }
        if ("".equals(detailedAddress)) {
            AppUtils.showToast("请输入详细地址");
            return false;
        }
        // Only the length is tested, so a six-character value such as 100000 passes.
        if (zipCode.length() != 6) {
            AppUtils.showToast("请输入正确的邮编");
            return false;
        }
        return true;
    }

    //获取服务器信息
    @Override
    public Object getData(int i) {
        // Sends the values captured by validateInput together with sid, isDefault and addflag; the
        // loader id is not used here.
        return DataLogic.getInstance().saveReceiptAddr(token, sid, mConsigneeName, phone, area, detailedAddress, zipCode, isDefault, addflag);
    }

    @Override
    public void onSuccess(int i, Object object) {
        BaseResult result = (BaseResult) object;
        if (result.getResult()) {
            //接口调用成功
            AppUtils.showToast("操作成功");
            // Result code 10001 is what the list screen checks for before reloading its addresses.
            setResult(10001, null);
            finish();
        } else {
            AppUtils.showToast(result.getMsg());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btsubmit://确定按钮的点击，保存地址
                if (validateInput()) {
                    new DataLoader(1, this).getData();
                }
                break;
            case R.id.title_back://后退按钮
                finish();
                break;
            case R.id.add://所在区域的点击，地图边框
                Intent intent = new Intent();
                intent.setClass(this, SdosSelectLocationActivity.class);
                startActivityForResult(intent, 10001);
                break;
            case R.id.setdefault://设置默认地址按钮的点击
                // Toggles between 0 and 1; a new address starts at 1, so one tap sends 0.
                isDefault = isDefault == 0 ? 1 : 0;
                refreshDefaultIcon();
                break;
        }
    }

    //当改变默认收货地址按钮的时候，改变该图标
    private void refreshDefaultIcon() {
        Drawable drawable = getResources().getDrawable(isDefault == 0 ? R.drawable.icon_address_notselected : R.drawable.icon_address_selected);
        // setCompoundDrawables draws nothing useful without bounds, so they are set to the
        // drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ((TextView) findViewById(R.id.setdefault)).setCompoundDrawables(drawable, null, null, null);
    }

    public static boolean isValidPhone(String phone) {

        // Accepts 11 digits: a prefix of 13, 17, 18 or 19 plus any digit, or 15 plus any digit but
        // 4, then eight more digits.
        String regExp = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(19[0-9])|(17[0-9]))\\d{8}$";
        // Compile regular expression
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phone);
        return m.matches();
    }

}
