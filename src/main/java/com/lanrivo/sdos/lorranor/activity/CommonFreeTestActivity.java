/*
 * Shows the activity_common_free_test layout on top of BaseActivity and leaves both of
 * BaseActivity's initialisation hooks empty.
 */
package com.lanrivo.sdos.lorranor.activity;

import android.os.Bundle;

import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.R;

public class CommonFreeTestActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_free_test);
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initControlUI() {

    }
}
