/*
 * Holds three notification toggles, msgtz, voice and zdong, kept in the sdosCache preferences.
 * initControlUI loads each flag, defaulting to true, and draws its row. Each row click flips its
 * flag, redraws it and writes it back. No loader is started, so getData and onSuccess only satisfy
 * DataListener.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import app.data.DataTask;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

public class SdosSetting extends BaseActivity implements DataTask.DataListener {
	
	/**
	 * In-memory copies of the stored flags. They must match the icons, so each change here is
	 * followed by updateToggleIcon.
	 */
	private boolean msgtz=true;
	private boolean voice=true;
	private boolean zdong=true;
	
	
		@Override
		protected void initBaseData() {
			View headerBackView = findViewById(R.id.header_back);
			headerBackView.setOnClickListener(this);
			headerBackView.setVisibility(View.VISIBLE);
			
			findViewById(R.id.itemMsgtz).setOnClickListener(this);
			findViewById(R.id.itemVoice).setOnClickListener(this);
			findViewById(R.id.itemZd).setOnClickListener(this);
		}

		@Override
		protected void initControlUI() {
			setContentView(R.layout.sdos_msgtz);
			setTitle("新消息通知");
			
			SharedPreferences sp = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
			msgtz = sp.getBoolean("msgtz", true);
			voice = sp.getBoolean("voice", true);
			zdong = sp.getBoolean("zdong", true);
			
			updateToggleIcon(R.id.itemMsgtz, msgtz);
			updateToggleIcon(R.id.itemVoice, voice);
			updateToggleIcon(R.id.itemZd, zdong);
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			
			SharedPreferences sp = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
			
			if (id == R.id.header_back) {
				finish();
			}
			else if (id == R.id.itemMsgtz) {
				msgtz = !msgtz;
				updateToggleIcon(R.id.itemMsgtz, msgtz);
				
				// commit writes synchronously, so the stored value matches the icon once the click
				// is handled.
				sp.edit().putBoolean("msgtz", msgtz).commit();
			}
			else if (id == R.id.itemVoice) {
				voice = !voice;
				updateToggleIcon(R.id.itemVoice, voice);
				sp.edit().putBoolean("voice", voice).commit();
			}
			else if (id == R.id.itemZd) {
				zdong = !zdong;
				updateToggleIcon(R.id.itemZd, zdong);
				sp.edit().putBoolean("zdong", zdong).commit();
			}
		}
		
		/**
		 * The right drawable shows on or off, and the left one identifies the row. Example:
		 * updateToggleIcon(R.id.itemVoice, false) puts img_jinzhenzhen on the left and img_set_off
		 * on the right.
		 */
		private void updateToggleIcon(int id, boolean on) {
			Drawable icon1, icon2;
			
			if (on) {
				icon1 = getResources().getDrawable(R.drawable.img_set_on);
			}
			else {
				icon1 = getResources().getDrawable(R.drawable.img_set_off);
			}
			// setCompoundDrawables draws only within bounds set beforehand, so each drawable gets
			// bounds of its minimum size.
			icon1.setBounds(0, 0, icon1.getMinimumWidth(), icon1.getMinimumHeight());
			
			if (id == R.id.itemMsgtz) {
				icon2 = getResources().getDrawable(R.drawable.img_radio_off);
			}
			else if (id == R.id.itemVoice) {
				icon2 = getResources().getDrawable(R.drawable.img_jinzhenzhen);
			}
			else if (id == R.id.itemZd) {
				icon2 = getResources().getDrawable(R.drawable.img_zdgx);
			}
			else {
				icon2 = null;
			}
			icon2.setBounds(0, 0, icon2.getMinimumWidth(), icon2.getMinimumHeight());
			
			((TextView) findViewById(id)).setCompoundDrawables(icon2, null, icon1, null);
		}


		@Override
		public Object getData(int loadId) {
			return null;
		}


		@Override
		public void onSuccess(int loadId, Object data) {
		}
}
