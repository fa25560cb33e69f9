/*
 * Shows the vertigo disclaimer screen: a web-view layout with a back button and a title, and no
 * data of its own to load.
 */
package com.lanrivo.sdos.vertigo.activity;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

public class VertigoDisclaimerActivity extends BaseActivity {

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_web_view_rp);
        showHeaderBack(true);
        showHeaderTitle(R.string.vertigo_disclaimer);
    }

    @Override
    protected void initBaseData() {
    }
}
