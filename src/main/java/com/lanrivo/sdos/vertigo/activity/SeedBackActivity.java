/*
 * Shows a screen with a header title, a back icon that finishes the activity, and a WebView taken
 * from activity_seedback. onCreate finds the WebView but loads no page into it and changes none of
 * its settings. initControlUI and initBaseData have empty bodies, so onCreate does all of the
 * setup.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

public class SeedBackActivity extends BaseActivity{
	
	private ImageView ivBack;
	private TextView tvTitle;
    private WebView mWbChat;

	@Override
	protected void initControlUI() {
		
	}

	@Override
	protected void initBaseData() {
		
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_seedback);
		
		tvTitle = (TextView) findViewById(R.id.tv_mybar_title);
		ivBack = (ImageView) findViewById(R.id.iv_header_back);
        mWbChat = (WebView) findViewById(R.id.wb_vchat);
		
		tvTitle.setText("加号申请");
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
