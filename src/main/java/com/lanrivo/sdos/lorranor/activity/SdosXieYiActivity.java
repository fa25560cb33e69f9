/*
 * Shows the registration agreement layout with a back button and title, and loads no data.
 */
package com.lanrivo.sdos.lorranor.activity;

import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.R;

public class SdosXieYiActivity extends BaseActivity {
    

    @Override
    protected void initControlUI() {
        setContentView(R.layout.sdos_xieyi_activity);
        showHeaderBack(true);
        showHeaderTitle(R.string.register_agreement);
    }

    @Override
    protected void initBaseData() {

    }
}
