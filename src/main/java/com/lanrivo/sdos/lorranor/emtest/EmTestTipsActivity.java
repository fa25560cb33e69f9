/*
 * Shows a fixed assessment-instructions screen: it inflates its layout, makes the header's back
 * arrow visible, titles the header 测评说明 and closes the screen when the arrow is tapped.
 */
package com.lanrivo.sdos.lorranor.emtest;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

//测评说明
public class EmTestTipsActivity extends BaseActivity {

	private ImageView ivBack;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emtest_tips);
		
		ivBack = (ImageView) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.title);
		
		ivBack.setVisibility(View.VISIBLE);
		tvTitle.setText("测评说明");

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The base-class setup hooks are left empty because onCreate wires this screen's views itself.
	 */
	@Override
	protected void initControlUI() {
	}

	@Override
	protected void initBaseData() {
	}
}
