/*
 * Settings menu linking to a login-dependent personal item, to the notification screen
 * SdosSetting, and to logout. The inherited islogin flag decides whether logout is shown. It also
 * decides whether the personal item opens SdosChangePwdActivity or LoginActivity.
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
import com.lanrivo.sdos.common.base.BaseActivity;

public class SdosSettingActivity extends BaseActivity implements DataTask.DataListener{
	
		@Override
		protected void initBaseData() {
			View headerBackView = findViewById(R.id.header_back);
			headerBackView.setOnClickListener(this);
			headerBackView.setVisibility(View.VISIBLE);
			
			findViewById(R.id.itemPerson).setOnClickListener(this);
			findViewById(R.id.itemSettings).setOnClickListener(this);
			findViewById(R.id.itemLogout).setOnClickListener(this);
			
			// Logout is hidden when not signed in, so its click branch runs only for a signed-in
			// user.
			if (islogin) {
				findViewById(R.id.itemLogout).setVisibility(View.VISIBLE);
			}
			else {
				findViewById(R.id.itemLogout).setVisibility(View.GONE);
			}
		}

		@Override
		protected void initControlUI() {
			setContentView(R.layout.sdos_setting);
			setTitle("设置");
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			
			Intent intent = new Intent();
			
			if (id == R.id.header_back) {
				finish();
			}
			else if (id == R.id.itemPerson) {
				if (islogin) {
					intent.setClass(this, SdosChangePwdActivity.class);
				}
				else {
					intent.setClass(this, LoginActivity.class);// 跳转至登陆界面
				}
				startActivity(intent);
			}
			else if (id == R.id.itemSettings) {
				intent.setClass(this, SdosSetting.class);
				startActivity(intent);
			}
			else if (id == R.id.itemLogout) {
				///退出操作
				getSharedPreferences("sdosCache", Context.MODE_PRIVATE)
				.edit().putBoolean("islogin", false).apply();
				// The stored islogin flag is written with apply, in the background, while both
				// UserManager flags change at once.
				UserManager.getInstance().setLogin(false);
				UserManager.getInstance().setAutoLogin(false);
				
				// The loader's getData asks DataLogic for a token. onSuccess is empty, so the
				// result is dropped and the screen stays open.
				DataLoader sender = new DataLoader(1, this);
				sender.getData();
			}
		}

		@Override
		public Object getData(int loadId) {
			return DataLogic.getInstance().getToken();
		}

		@Override
		public void onSuccess(int loadId, Object data) {
		}
}
