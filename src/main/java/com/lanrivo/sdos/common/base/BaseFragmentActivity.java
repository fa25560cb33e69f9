/*
 * Base for the AppCompat screens, with its own static session fields separate from BaseActivity's.
 * onCreate registers with AppUtils, loads token, islogin and isdoctor from "sdosCache", and runs
 * initControlUI then initBaseData. It then checks the stored "exittime" timer, and a positive
 * value that the current clock has passed opens a confirm dialog. onDestroy unregisters the
 * activity and dismisses that dialog.
 */
package com.lanrivo.sdos.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrivo.sdos.R;

import app.dialog2.ConfirmDialog;
import app.image.AppUtils;

public abstract class BaseFragmentActivity extends AppCompatActivity implements OnClickListener {
    public static String token; 
    public static boolean islogin;
    public static boolean isdoctor; 
    public static String frtype;
    public static String wxCode;
    public static boolean isHy=true;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		AppUtils.registerActivity(this);
		SharedPreferences msp = this.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
	    token = msp.getString("token","");
	     islogin = msp.getBoolean("islogin", false);
	     isdoctor = msp.getBoolean("isdoctor", false);
	     long exittime=msp.getLong("exittime", 0);
		initControlUI();
		initBaseData();
		// An exittime of 0, the default when the key is absent, means no timer is set.
		if(exittime>0){
			if(System.currentTimeMillis()>exittime){
				showTimeUpDialog();
			}
		}
	}
	@Override
	protected void onDestroy() {
 	   AppUtils.unregisterActivity(this);
		if (showExitDialog != null) {
			showExitDialog.dismiss();
		}
		super.onDestroy();
	}
	 /**
     * 初始化控件属性
     */
    protected abstract void initControlUI();

    /**
     * 初始化基础数据
     */
    protected abstract void initBaseData();
    private ConfirmDialog showExitDialog;
    @Override
    public void onClick(View v) {
    } 
    public void showTimeUpDialog() {

		// Answering "否" deletes the exittime key, so later activities stop asking; "是" hands off
		// to AppUtils.onAppStart. The dialog is kept in a field so that onDestroy can dismiss it
		// instead of leaving it on a destroyed window.
		showExitDialog = new ConfirmDialog(BaseFragmentActivity.this, R.style.Theme_Dialog_from_bottom);
		showExitDialog.setTitle("提醒");
		showExitDialog.setMessage("定时关闭时间已到，是否关闭?");
		showExitDialog.setNoOnclickListener("否",new ConfirmDialog.NegativeClickListener() {

			@Override
			public void onNegativeClick() {
				showExitDialog.dismiss();
				SharedPreferences sp=BaseFragmentActivity.this.getSharedPreferences("sdosCache", Activity.MODE_PRIVATE);
				sp.edit().remove("exittime").commit();
			}
		});
		showExitDialog.setYesOnclickListener("是",new ConfirmDialog.PositiveClickListener() {
			
			@Override
			public void onPositiveClick() {
				showExitDialog.dismiss();
				AppUtils.onAppStart();
				
			}
		});
		showExitDialog.show();
    }
}
