/*
 * Shows the adapter test layout and looks up its coupon list view, leaving both BaseActivity setup
 * hooks empty.
 */
package com.lanrivo.sdos.lorranor.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.R;

public class ATestViewActivity extends BaseActivity {
    private ListView lv_coupon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_adapter_test);
        lv_coupon = findViewById(R.id.lv_coupon);
    }

    @Override
    protected void initControlUI() {

    }

    @Override
    protected void initBaseData() {

    }
}
