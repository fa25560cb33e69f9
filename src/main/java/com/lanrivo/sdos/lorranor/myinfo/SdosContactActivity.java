/*
 * Shows a fixed contact screen: initControlUI sets the layout and title, and initBaseData shows
 * the back image and makes its click finish the activity.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import android.view.View;

import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.R;

public class SdosContactActivity extends BaseActivity {

	@Override
	protected void initBaseData() {
		this.findViewById(R.id.img_back).setOnClickListener(this);
		this.findViewById(R.id.img_back).setVisibility(View.VISIBLE);
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_contact);
		setTitle("联系我们");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		}
	}

}
