/*
 * Shows the static contact-us layout with a header title and a back button; it loads no data.
 */
package com.lanrivo.sdos.common.activity;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

public class ContactUsActivity extends BaseActivity {

	@Override
	protected void initControlUI() {
		this.setContentView(R.layout.activity_contact_us);
		showHeaderTitle(R.string.contact_us);
		showHeaderBack(true);
	}

	@Override
	protected void initBaseData() {
	}
	
}
