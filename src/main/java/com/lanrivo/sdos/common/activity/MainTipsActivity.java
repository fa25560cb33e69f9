/*
 * Full-screen agreement prompt that returns a result code to the screen that started it: 3 when
 * the user continues with the agreement box checked, 2 when they cancel. Two links open
 * SdosXieYiNewActivity with different urlIndex values, and a third text only marks the box as
 * checked.
 */
package com.lanrivo.sdos.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lanrivo.sdos.R;

import app.dialog2.AgreementDialog;

public class MainTipsActivity extends FragmentActivity {

    private TextView tvNext;
    private TextView tvCancle;
    private TextView tvTips1;
    private TextView tvTips2;
    private CheckBox cbAgree;

    private AgreementDialog mDiaolog;
    private TextView login_privacy_policy_id1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request comes before setContentView, because Android rejects window
        // features requested after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_tips);

        tvNext=(TextView)findViewById(R.id.tv_next);
        login_privacy_policy_id1 = findViewById(R.id.login_privacy_policy_id1);
        cbAgree=(CheckBox)findViewById(R.id.cb_agree);
        tvCancle=(TextView)findViewById(R.id.tv_cancle);
        tvTips1=(TextView)findViewById(R.id.login_privacy_policy_id);
        tvTips2=(TextView)findViewById(2131362847);
        login_privacy_policy_id1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This text only sets the box and never clears it, unlike a toggle.
                cbAgree.setChecked(true);
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue is refused with a toast until the box is checked, so result 3 is only
                // returned after agreement.
                if(cbAgree.isChecked()){
                    setResult(3);
                    finish();
                }else{
                    showToast();
                }
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(2);
                finish();
            }
        });

        tvTips2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tvTips2 is looked up by a numeric id and opens the page with urlIndex 1, while
                // tvTips1 below uses 3.
                Intent intent = new Intent(MainTipsActivity.this,SdosXieYiNewActivity.class);
                intent.putExtra("urlIndex",1);
                startActivity(intent);
            }
        });
        tvTips1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainTipsActivity.this,SdosXieYiNewActivity.class);
                intent.putExtra("urlIndex",3);
                startActivity(intent);
            }
        });

    }


    public void showToast() {
        Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;

    }
}
