/*
 * Hosts the password-change flow by putting SdosChangePwdFragment into fragment_container, and
 * showCPwdScFragment swaps in SdosCPwdScFragment when called. The header back image finishes the
 * activity, but the hardware back key runs a double-press exit: the first press sets backPressed
 * and shows a toast, mHandler clears the flag two seconds later, and only a second press inside
 * that window calls AppUtils.exitApp.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanrivo.sdos.lorranor.R;
import com.lanrivo.sdos.lorranor.fragment.SdosCPwdScFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosChangePwdFragment;

import app.image.AppUtils;

public class SdosChangePwdActivity extends FragmentActivity implements OnClickListener{
   
    boolean backPressed = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdos_changepwd);
        AppUtils.registerActivity(SdosChangePwdActivity.this);  
        
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        SdosChangePwdFragment fragment = new SdosChangePwdFragment();

        // replace is used rather than add, so the container holds one fragment at a time;
        // showCPwdScFragment reuses the same container id.
        transaction.replace(R.id.fragment_container, fragment);

        // Commit the transaction
        transaction.commit();
        
        this.findViewById(R.id.img_back).setVisibility(View.VISIBLE);
        this.findViewById(R.id.img_back).setOnClickListener(this);
        TextView tv= (TextView)this.findViewById(R.id.title_name);
        tv.setText("更换密码");
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            // super.onKeyDown is skipped for the back key, so handleBackPress alone decides what a
            // back press does.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }    
    
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
            
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only handleBackPress sends messages here, so any message that arrives closes the
            // two-second window.
            backPressed = false;
        };
    };
    
    
    /**
     * Nothing adds the old fragment to the back stack, so back presses on the second fragment
     * still go through handleBackPress.
     */
    public void showCPwdScFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        SdosCPwdScFragment fragment = new SdosCPwdScFragment();

        transaction.replace(R.id.fragment_container, fragment);

        // Commit the transaction
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.img_back:  
                finish();                
                break;
        }
    }
    
    public void handleBackPress(){
        if(backPressed == false){            
            backPressed = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // Example: a press at 0s shows the toast; a second press at 1.5s exits, but one at
            // 2.5s finds the flag cleared and shows the toast again.
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            AppUtils.exitApp();
        }       
    }
}
