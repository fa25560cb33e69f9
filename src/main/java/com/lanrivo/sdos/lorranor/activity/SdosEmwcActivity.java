/*
 * A back icon and two panels each set the inherited frtype field to a distinct code and call
 * AppUtils.onAppPause(). Only the second panel also opens SdosEreportListActivity, and the back
 * icon does not call finish() here.
 */
package com.lanrivo.sdos.lorranor.activity;

import android.content.Intent;
import android.view.View;

import app.image.AppUtils;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosEreportListActivity;

/***
 * 耳鸣在线测评
 */
public class SdosEmwcActivity extends BaseActivity
{
    @Override
    protected void initBaseData()
    {
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivBack).setVisibility(View.VISIBLE);
        findViewById(R.id.LinearLayout01).setOnClickListener(this);
        findViewById(R.id.LinearLayout02).setOnClickListener(this);
    }

    @Override
    protected void initControlUI()
    {
        setContentView(R.layout.activity_emwc);
        setTitle("耳鸣在线测评");
    }

    @Override
    public void onClick(View v)
    {
        // No branch calls super.onClick, and clicks on any other view do nothing.
        switch (v.getId())
        {
            case R.id.ivBack:
                // Each branch sets frtype before calling onAppPause, so the code is already in
                // place when that call runs.
                frtype = "2";
                AppUtils.onAppPause();
                break;
            case R.id.LinearLayout01:
                frtype = "1";
                AppUtils.onAppPause();
                break;
            case R.id.LinearLayout02:
                frtype = "5";
                AppUtils.onAppPause();
                Intent intent = new Intent();
                intent.setClass(this, SdosEreportListActivity.class);
                startActivity(intent);
                break;
        }
    }
}
