/*
 * Shows the same full-screen prompt layout as MainTipsActivity but with no agreement check.
 * Continue returns result 3 and cancel returns 2 straight away, and key presses are handled the
 * same way as there, without calling the superclass.
 */
package com.lanrivo.sdos.common.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrivo.sdos.R;

public class MainTipsActivityOld extends Activity {

    private TextView tvNext;
    private TextView tvCancle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android rejects it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_tips);
        tvNext=(TextView)findViewById(R.id.tv_next);
        tvCancle=(TextView)findViewById(R.id.tv_cancle);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(3);
                finish();
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(2);
                finish();
            }
        });
    }

    /**
     * Four runtime permissions: external storage read and write, camera and phone state.
     */
    private static final String[] RUNTIME_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;

    }
}
