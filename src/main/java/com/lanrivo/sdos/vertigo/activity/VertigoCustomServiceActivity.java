/*
 * Sets up a screen whose only setup is the shared header: initControlUI enables the header back
 * control and sets the custom-service title, and clicks go to BaseActivity.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.view.View;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

public class VertigoCustomServiceActivity extends BaseActivity {
    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initControlUI() {
        showHeaderBack(true);
        showHeaderTitle(R.string.custom_service);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
