package com.lanrivo.sdos.expert;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.doctor.DoctorMainFragment;
import com.lanrivo.sdos.expert.fragment.ExpertConsultFragment;
import com.lanrivo.sdos.expert.fragment.ExpertInfoFragment;

import app.data.DataTask;
import app.data.DataLoader;
import app.data.DataLogic;
import app.image.AppUtils;
import app.image.DensityUtils;

/**
 * Main screen for the expert role. The three bottom tabs swap fragments into tabcontent, and the
 * unread badge is reloaded on create and on every restart.
 */
public class ExpertMainActivity extends FragmentActivity implements View.OnClickListener, DataTask.DataListener {
	
	private View popview;


	/*
	 * 获取token
	 */
	private String token;
	
	/*
	 * 是否退出
	 * */
	boolean exitPending;
	
	// 收到延时消息后清除退出标志
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		super.handleMessage(msg);
    		exitPending = false;
    	}
    };
	
	/**
	 * Sets all three tabs to their unselected image. onClick calls it first so only the tapped tab
	 * is highlighted. The headshot branches leave none highlighted.
	 */
	private void resetTabIcons()
	{
		((ImageView)findViewById(R.id.imgMsg)).setImageResource(R.drawable.button_back_msg);
		((ImageView)findViewById(R.id.imgBook)).setImageResource(R.drawable.button_back_book);
		((ImageView)findViewById(R.id.imgMine)).setImageResource(R.drawable.button_back_contact);
	}
	private PopupWindow pop;

	private void showPopup() {
		// Closes a popup that is still showing so repeated taps do not stack windows.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		pop = new PopupWindow(popview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,false);
		
		pop.setOutsideTouchable(true);
		// Setting a background is what lets outside touches close the popup. #00000000 is fully
		// transparent, so nothing is drawn.
		pop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		pop.showAtLocation((View) findViewById(R.id.tabcontent), Gravity.TOP | Gravity.LEFT,
				5, DensityUtils.dpToPx(this, 80.0F));
		// The popup icons reuse the ids imgMsg and imgBook, so their taps run the same onClick
		// branches. The highlight is then set on the activity's view with that id.
		popview.findViewById(R.id.imgMsg).setOnClickListener(this);
		popview.findViewById(R.id.imgBook).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {

		resetTabIcons();
		switch (v.getId()) {
		case R.id.imgMsg:
			((ImageView) findViewById(v.getId()))
					.setImageResource(R.drawable.button_back_msg_1);
			FragmentManager manager =  getSupportFragmentManager();
			FragmentTransaction trans = manager.beginTransaction();
			trans.replace(R.id.tabcontent, new DoctorMainFragment());
			trans.commit();
			break;
		case R.id.imgBook:
			((ImageView) findViewById(v.getId()))
					.setImageResource(R.drawable.button_back_book_1);
			FragmentManager manager2 =  getSupportFragmentManager();
			FragmentTransaction trans2 = manager2.beginTransaction();
			trans2.replace(R.id.tabcontent,new ExpertConsultFragment());
			trans2.commit();
			break;
		case R.id.imgMine:
			((ImageView)findViewById(v.getId())).setImageResource(R.drawable.button_back_contact_1);
			FragmentManager manager3 =  getSupportFragmentManager();
			FragmentTransaction trans3 = manager3.beginTransaction();
			trans3.replace(R.id.tabcontent,new ExpertInfoFragment());
			trans3.commit();
			break;
		case R.id.headshot:
			showPopup();
			break;
		case R.id.headshotInfo:
			FragmentManager manager4 =  getSupportFragmentManager();
			FragmentTransaction trans4 = manager4.beginTransaction();
			trans4.replace(R.id.tabcontent,new ExpertInfoFragment());
			trans4.commit();
			break;
		default:
			break;
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_main);
		AppUtils.registerActivity(this);

		FragmentManager manager =  getSupportFragmentManager();
		FragmentTransaction trans = manager.beginTransaction();
		trans.replace(R.id.tabcontent, new DoctorMainFragment());
		trans.commit();
		
		findViewById(R.id.imgMsg).setOnClickListener(this);
		findViewById(R.id.imgBook).setOnClickListener(this);
		findViewById(R.id.imgMine).setOnClickListener(this);

		// The token is read only here. It is an empty string when none is stored, and badge
		// reloads in onRestart reuse this value.
		SharedPreferences preference = this.getSharedPreferences("sdosCache", MODE_PRIVATE);
		token = preference.getString("token","");
		new DataLoader(1, this).getData();

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popview = layoutInflater.inflate(R.layout.msg_list_popup, null);

		// Runs after popview is inflated, so an override may use it.
		this.onPopupReady();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here. Exiting goes only through handleBackPress.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		new DataLoader(1, this).getData();
	}

	@Override
	public Object getData(int flag) {
		return DataLogic.getInstance().getConsultingListForNoReplyCount(token);
	}

	@Override
	public void onSuccess(int method, Object data) {
		// The badge is hidden for null, an empty string or the string "0". Any other value is
		// shown as its toString().
		if(data != null && !"".equals(data) && !"0".equals(data)){
			((TextView) findViewById(R.id.mTextView)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.mTextView)).setText(data.toString());	
		}else{
			((TextView) findViewById(R.id.mTextView)).setVisibility(View.GONE);
		}
	}

	/**
	 * Empty hook, run last in onCreate.
	 */
	public void onPopupReady() { }
	
	/**
	 * Two back presses within 2000 ms exit the app. The first press only sets exitPending and
	 * shows a toast, and the delayed message clears the flag again.
	 */
	public void handleBackPress(){
		if (!exitPending) {
			exitPending = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			AppUtils.exitApp();
		}
	}
}
