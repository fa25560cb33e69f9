/*
 * Shows a fixed survey page in a WebView, with the header title 我的病例数据 and a back button.
 * initBaseData dereferences webView, so it must run after initControlUI has looked up the views.
 */
package com.lanrivo.sdos.common.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

public class DoctorDataActivity extends BaseActivity {

	private WebView webView;
	private TextView tvTitle;
	private ImageView ivBack;
	private String code;
	private String url;

	@Override
	protected void initBaseData() {
		url = "http://survey.example/jq/61602165.aspx";

		WebSettings webSettings = webView.getSettings();
		// JavaScript, DOM storage and automatic window opening are enabled so the page's scripts
		// can run.
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.d("PageLoader", "开始加载");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d("xy","加载结束");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Log.d("==xy", "Url：" + url);

				// Every link is loaded in this same WebView and true is returned, so navigation
				// stays inside the activity instead of opening an external browser.
				view.loadUrl(url);

				return true;
			}
		});

		// The chrome client only logs progress and page titles; the header keeps its fixed text.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Log.d("==xieyi", "newProgress：" + newProgress);

			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.d("==xieyi", "标题：" + title);

			}

		});

		webView.loadUrl(url);
	}

	@Override
	protected void initControlUI() {
		this.setContentView(R.layout.activity_doctor_data_layout);
		webView = (WebView) findViewById(R.id.web_view);
		tvTitle = findViewById(R.id.tv_title);
		ivBack = findViewById(R.id.iv_back);
		code = getIntent().getStringExtra("code");
		// This calls the String overload below, which writes into tvTitle, so it must come after
		// tvTitle is found.
		setTitle("我的病例数据");
		ivBack.setVisibility(View.VISIBLE);
		// Back clicks reach onClick, which finishes the activity.
		ivBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() ==R.id.iv_back) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Overloads Activity.setTitle with a String parameter so that it sets the custom header view
	 * rather than the window title.
	 */
	public void setTitle(String s) {
		tvTitle.setText(s);
	}
}
