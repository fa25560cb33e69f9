/*
 * A menu page with two rows: one opens the doctor list to ask a question, and the other opens the
 * list of the user's own consultations.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

/**
 * 专家咨询入口（“我的”页进入）：选择专家提问（专家列表 SdosZjzxListActivity），或查看我的咨询及专家回复
 * （SdosMyzxListActivity）。
 */
public class SdosZixunActivity extends BaseActivity {

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_sdos_zixun);
        ((TextView) findViewById(R.id.title_text)).setText("专家咨询");
        findViewById(R.id.title_left).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left).setOnClickListener(this);
    }

    @Override
    protected void initBaseData() {
        // Both rows use this activity as their listener, and onClick tells them apart by view id.
        findViewById(R.id.ll_zixun_doctors).setOnClickListener(this);
        findViewById(R.id.ll_zixun_mine).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left) {
            finish();
        } else if (id == R.id.ll_zixun_doctors) {
            // Each row starts its list page on top of this one, so going back returns here.
            startActivity(new Intent(this, SdosZjzxListActivity.class));
        } else if (id == R.id.ll_zixun_mine) {
            startActivity(new Intent(this, SdosMyzxListActivity.class));
        }
    }
}
