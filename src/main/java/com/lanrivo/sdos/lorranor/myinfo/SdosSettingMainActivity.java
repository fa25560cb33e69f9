/*
 * Main settings menu covering personal info, notification settings, contact details, two agreement
 * pages and logout. Logout clears the login state, then a loader fetches a token through
 * DataLogic. onSuccess stores a non-empty token and opens LoginActivity.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import com.lanrivo.sdos.common.UserManager;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.activity.SdosXieYiNewActivity;
import com.lanrivo.sdos.common.base.BaseActivity;

public class SdosSettingMainActivity extends BaseActivity implements DataTask.DataListener{
	
		@Override
		protected void initBaseData() {
			View headerBackView = findViewById(R.id.header_back);
			headerBackView.setOnClickListener(this);
			headerBackView.setVisibility(View.VISIBLE);
			
			findViewById(R.id.itemPerson).setOnClickListener(this);
			findViewById(R.id.itemSettings).setOnClickListener(this);
			findViewById(R.id.itemAbout).setOnClickListener(this);
			findViewById(R.id.itemLogout).setOnClickListener(this);
			findViewById(R.id.itemYsztk).setOnClickListener(this);
			findViewById(R.id.itemFwxy).setOnClickListener(this);
		}

		@Override
		protected void initControlUI() {
			setContentView(R.layout.sdos_setting_main);
			setTitle("设置");
			
			// Shown only to a signed-in user. The layout must be set just above for findViewById
			// to find the row.
			if (islogin) {
				findViewById(R.id.itemLogout).setVisibility(View.VISIBLE);
			}
			else {
				findViewById(R.id.itemLogout).setVisibility(View.GONE);
			}
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			
			Intent intent = new Intent();
			
			if (id == R.id.header_back) {
				finish();
			}
			else if (id == R.id.itemPerson) {
				// Signed-in users reach SdosSettingInfoMainActivity, and others are sent to
				// LoginActivity first.
				if (islogin) {
					intent.setClass(this, SdosSettingInfoMainActivity.class);// 个人信息设置主界面
				}
				else {
					intent.setClass(this, LoginActivity.class);// 跳转至登陆界面
				}
				startActivity(intent);
			}
			else if (id == R.id.itemSettings) {
				intent.setClass(this, SdosSetting.class);// 设置_新消息通知
				startActivity(intent);
			}
			else if (id == R.id.itemAbout) {
				intent.setClass(this, SdosContactActivity.class);// 联系方式Activity
				startActivity(intent);
			}
			else if (id == R.id.itemLogout) {
				// commit makes the stored flag false before the loader starts.
				getSharedPreferences("sdosCache", Context.MODE_PRIVATE)
				.edit().putBoolean("islogin", false).commit();
				// Only the login flag changes, and the auto-login setting in UserManager is left
				// as it was.
				UserManager.getInstance().setLogin(false);
				
				DataLoader sender = new DataLoader(1, this);
				sender.getData();
			}
			else if (id == R.id.itemYsztk) {
				intent.setClass(this, SdosXieYiNewActivity.class);
				// urlIndex selects the page SdosXieYiNewActivity shows: 3 here, 1 for itemFwxy.
				intent.putExtra("urlIndex", 3);
				startActivity(intent);
			}
			else if (id == R.id.itemFwxy) {
				intent.setClass(this, SdosXieYiNewActivity.class);
				intent.putExtra("urlIndex", 1);
				startActivity(intent);
			}
		}

		@Override
		public Object getData(int loadId) {
			return DataLogic.getInstance().getToken();
		}

		@Override
		public void onSuccess(int loadId, Object data) {
			// An empty token string skips both saves, leaving the stored token unchanged.
			// LoginActivity opens in either case.
			if (data.toString().length() > 0) {
				getSharedPreferences("sdosCache", Context.MODE_PRIVATE)
				.edit().putString("token", data.toString()).commit();
				UserManager.getInstance().setToken(data.toString());
			}
			
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);// 跳转至登陆界面
			startActivity(intent);
		}
}
