/*
 * Settings screen with three on/off rows for message notice, sound and vibration. Each flag is
 * read from the sdosCache preferences with a default of true, shown as a switch icon on its row,
 * and written back as soon as the row is tapped. The in-memory fields and the stored values are
 * kept equal, so each tap flips the stored value.
 */
package com.lanrivo.sdos.common.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

public class MessageRemindSetting extends BaseActivity implements View.OnClickListener {
    private TextView mActivityCommonMessageRemindSettingNotice;
    private TextView mActivityCommonMessageRemindSettingSound;
    private TextView mActivityCommonMessageRemindSettingVibration;
    /**
     * In-memory copies of the three stored flags, loaded in initBaseData. They must match the
     * preferences so that a tap stores the flipped real value.
     */
    private boolean msgtz = true;
    private boolean voice = true;
    private boolean zdong = true;

    /**
     * 开关图标更新
     */
    private void updateSwitchIcon(int id, boolean isOn) {
        // The right-hand drawable is the on or off switch, and the left one is the row's own icon
        // picked by id, so id must be one of the three row ids. setCompoundDrawables draws with
        // each drawable's bounds, which is why both are sized to their minimum width and height
        // first.
        Drawable drawable;
        if (isOn) {
            drawable = this.getResources().getDrawable(2131231591);
        } else {
            drawable = this.getResources().getDrawable(2131231589);
        }
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        Drawable drawableLeft = null;
        if (id == R.id.activity_common_message_remind_setting_notice) {
            drawableLeft = this.getResources().getDrawable(2131231579);
        } else if (id == R.id.activity_common_message_remind_setting_sound) {
            drawableLeft = this.getResources().getDrawable(2131231622);
        } else if (id == R.id.activity_common_message_remind_setting_vibration) {
            drawableLeft = this.getResources().getDrawable(2131231626);
        }
        drawableLeft.setBounds(0,0,drawableLeft.getMinimumWidth(),drawableLeft.getMinimumHeight());
        // The row is looked up by id each time rather than taken from the fields, so this works as
        // soon as the layout is set.
        TextView value = (TextView) this.findViewById(id);
        value.setCompoundDrawables(drawableLeft,null,drawable,null);
    }

    @Override
    protected void initBaseData() {
        SharedPreferences share = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        msgtz = share.getBoolean("msgtz",true);
        voice = share.getBoolean("voice",true);
        zdong = share.getBoolean("zdong",true);

        updateSwitchIcon(R.id.activity_common_message_remind_setting_notice, msgtz);
        updateSwitchIcon(R.id.activity_common_message_remind_setting_sound, voice);
        updateSwitchIcon(R.id.activity_common_message_remind_setting_vibration, zdong);
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_common_message_remind_setting);
        this.showHeaderTitle(2131821047);
        showHeaderBack(true);
        mActivityCommonMessageRemindSettingNotice = (TextView) this.findViewById(R.id.activity_common_message_remind_setting_notice);
        mActivityCommonMessageRemindSettingNotice.setOnClickListener(this);
        mActivityCommonMessageRemindSettingSound = (TextView) this.findViewById(R.id.activity_common_message_remind_setting_sound);
        mActivityCommonMessageRemindSettingSound.setOnClickListener(this);
        mActivityCommonMessageRemindSettingVibration = (TextView) this.findViewById(R.id.activity_common_message_remind_setting_vibration);
        mActivityCommonMessageRemindSettingVibration.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SharedPreferences share = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        switch (v.getId()){
            case R.id.activity_common_message_remind_setting_notice:
                msgtz = !msgtz;
                updateSwitchIcon(R.id.activity_common_message_remind_setting_notice,msgtz);
                share.edit().putBoolean("msgtz",msgtz).commit();
                break;
            case R.id.activity_common_message_remind_setting_sound:
                voice = !voice;
                updateSwitchIcon(R.id.activity_common_message_remind_setting_sound,voice);
                share.edit().putBoolean("voice",voice).commit();
                break;
            case R.id.activity_common_message_remind_setting_vibration:
                zdong = !zdong;
                updateSwitchIcon(R.id.activity_common_message_remind_setting_vibration,zdong);
                share.edit().putBoolean("zdong",zdong).commit();
                break;
        }
    }

}
