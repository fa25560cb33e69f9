/*
 * Personal-information screen whose single container swaps fragments. Three left menu buttons each
 * highlight their own bar and show SdosMyXxFragment, SdosResetPhoneFragment or
 * SdosChangePwdFragment. The public show methods swap in further fragments without changing the
 * bars. The back key is routed to a double-press check: exitPending opens a two-second window that
 * mHandler closes, and only a second press inside it calls AppUtils.onAppStart.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.image.AppUtils;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.lorranor.fragment.SdosCPhoneScFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosCPwdScFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosChangePwdFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosMyXxFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosMyxxScFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosResetPhoneFragment;

/**
 * 个人信息
 */
public class SdosSettingInfoMainActivity extends FragmentActivity implements View.OnClickListener {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        setContentView(R.layout.sdos_setting_info_main);
        AppUtils.registerActivity(this);
        // The first fragment matches the first menu entry, but no bar colour is set here, so the
        // initial colours come from the layout.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, new SdosMyXxFragment()).commit();
        ((View)findViewById(R.id.header_back)).setVisibility(View.VISIBLE);
        ((View)findViewById(R.id.header_back)).setOnClickListener(this);
        

		findViewById(R.id.leftMenuBtn1).setOnClickListener(this);
		findViewById(R.id.leftMenuBtn2).setOnClickListener(this);
		findViewById(R.id.leftMenuBtn3).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("个人信息");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back never reaches super.onKeyDown, so handleBackExit alone decides what a press does.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		handleBackExit();
    		return false;
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.header_back) {
			finish();
		} 
		else if (id == R.id.leftMenuBtn1) {
			// One bar gets the highlight and the other two are reset to white, so the bars mirror
			// the fragment now in the container.
			findViewById(R.id.barLeft1).setBackgroundColor(Color.parseColor("#84ECFE"));
			findViewById(R.id.barLeft2).setBackgroundColor(Color.parseColor("#ffffff"));
			findViewById(R.id.barLeft3).setBackgroundColor(Color.parseColor("#ffffff"));

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_container, new SdosMyXxFragment()).commit();
		}
		else if (id == R.id.leftMenuBtn2) {
			findViewById(R.id.barLeft1).setBackgroundColor(Color.parseColor("#ffffff"));
			findViewById(R.id.barLeft2).setBackgroundColor(Color.parseColor("#84ECFE"));
			findViewById(R.id.barLeft3).setBackgroundColor(Color.parseColor("#ffffff"));
			
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_container, new SdosResetPhoneFragment()).commit();
		}
		else if (id == R.id.leftMenuBtn3) {
			findViewById(R.id.barLeft1).setBackgroundColor(Color.parseColor("#ffffff"));
			findViewById(R.id.barLeft2).setBackgroundColor(Color.parseColor("#ffffff"));
			findViewById(R.id.barLeft3).setBackgroundColor(Color.parseColor("#84ECFE"));
			
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_container, new SdosChangePwdFragment()).commit();
		}
	}
	
	/**
	 * The left bars are left as they were, so the highlight stays on the last clicked menu entry.
	 */
	public void showCPwdFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, new SdosCPwdScFragment()).commit();
	}
	
	public void showMyxxScFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, new SdosMyxxScFragment()).commit();
	}
	
	public void showCPhoneFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, new SdosCPhoneScFragment()).commit();
	}
    
	boolean exitPending;
	
	public void handleBackExit() {
		if (!exitPending) {
			exitPending = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// The delayed message clears exitPending after 2000 ms. Example: presses at 0 ms and
			// 1500 ms reach onAppStart, while presses at 0 ms and 2500 ms just show the toast
			// twice.
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}
		else {
			// exitPending is not reset here, so each further press before the message arrives
			// calls onAppStart again.
			app.image.AppUtils.onAppStart();
		}
	}
	
	/**
	 * Built with no Looper argument while the activity is constructed on the main thread, so
	 * handleMessage also runs there and exitPending needs no locking.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			exitPending = false;
		}
	};
}
