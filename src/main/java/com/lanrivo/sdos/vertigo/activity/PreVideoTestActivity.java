/*
 * Lists trial videos fetched by VertigoPreDataFetcher and plays the one tapped. onCreate starts
 * the fetcher with this activity's Handler. A message whose what is 8216 carries the list, which
 * replaces mTrialVideoInfoList and rebuilds the PreviewThumbAdapter if the list is not empty. A
 * tap reads the entry at that position from the current list, routes a URL through the app's proxy
 * and opens MyVertigoVideoPlayerActivity with only the url and title. Without a "VideoData" extra,
 * the player does no sign-in and no time tracking. onDestroy releases every player through
 * VideoPlayerUtils.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.AppApplication;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.vertigo.jcvideolib.VideoPlayerUtils;

import app.adapter.PreviewThumbAdapter;
import app.config.AppConstants;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.VertigoPreDataFetcher;
import app.model3.PreviewVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * 训练操试看
 */
public class PreVideoTestActivity extends BaseActivity implements DataTask.DataListener {

	private ListView mList = null;
	private String myToken;
	private List<PreviewVideo> mTrialVideoInfoList;
	private PreviewThumbAdapter mVertigoVideoPreviewAdapter = null;

	private ImageView ivBack;
	private TextView tvTitle;
	private TextView tv_empty;
	@Override
	protected void initControlUI() {
		
	}

	@Override
	protected void initBaseData() {

		
	}

	
	
	@Override
	public Object getData(int taskId) {
		return DataLogic.getInstance().getTrialVideoList(myToken);
	}

	@Override
	public void onSuccess(int taskId, Object data) {
		// This path only stores the list. Unlike the Handler path, it does not rebuild the
		// adapter.
		mTrialVideoInfoList = (List<PreviewVideo>) data;
		if (mTrialVideoInfoList != null) {
			mTrialVideoInfoList.size();
		}
	}



	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_tryvideolists);
		
		tvTitle = (TextView) findViewById(R.id.tv_mybar_title);
		ivBack = (ImageView) findViewById(R.id.iv_header_back);
		mList = (ListView) findViewById(R.id.lv_tryvideolists);
		tv_empty = (TextView) findViewById(R.id.tv_lab_empty);
		
		tvTitle.setText("训练操试看");
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The empty list stands until the fetcher's message arrives. No item can be tapped before
		// then, because the ListView has no adapter yet.
		mTrialVideoInfoList = new ArrayList<PreviewVideo>();
		VertigoPreDataFetcher videoFetcher = new VertigoPreDataFetcher(handler);
		videoFetcher.getJsonFromInternet();

		tv_empty.setVisibility(View.GONE);
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the list that the adapter was built from, since
				// refreshAdapter always wraps the current mTrialVideoInfoList.
				PreviewVideo videoInfo = (PreviewVideo) getTrialVideoInfoList().get(
						position);
				String videoname = videoInfo.getName();
				
				int flag = videoInfo.getStatus();
				String fileName = videoInfo.getFile();
				String url = AppConstants.SERVER_RES + fileName + ".shtml";
				// Status 1 hands the bare file name to the proxy. Any other status first builds
				// SERVER_RES plus the file plus ".shtml", so file "abc" becomes SERVER_RES +
				// "abc.shtml".
				if (flag == 1) {
					String proxyUrl = AppApplication.getProxy(PreVideoTestActivity.this).getProxyUrl(fileName);
					startPlayer(proxyUrl,videoname);
				} else {
					String proxyUrl = AppApplication.getProxy(PreVideoTestActivity.this).getProxyUrl(url);
					startPlayer(proxyUrl,videoname);
				}
			}
		});
	}

	// receives the preview list loaded by VertigoPreDataFetcher
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what go only to the base Handler.
			if (msg.what == 8216) {
				setTrialVideoInfoList((List<PreviewVideo>) msg.obj);
				refreshAdapter();
			}
			super.handleMessage(msg);
		}
	};

	List<PreviewVideo> getTrialVideoInfoList() {
		return mTrialVideoInfoList;
	}
	
	void setTrialVideoInfoList(List<PreviewVideo> videoList) {
		mTrialVideoInfoList = videoList;
	}


	private void startPlayer(String url, String title) {
		playVideo(url,title);
	}

	private void playVideo(String url, String title) {
		Intent tVideoIntent = new Intent(this, MyVertigoVideoPlayerActivity.class);
		tVideoIntent.putExtra("playurl", url);
		tVideoIntent.putExtra("playtitle", title);
		startActivity(tVideoIntent);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		VideoPlayerUtils.releaseAll();
	}
	
	
	protected void refreshAdapter() {
		// A null or empty list leaves any earlier adapter and its rows in place.
		if (mTrialVideoInfoList != null && mTrialVideoInfoList.size() > 0) {
			mVertigoVideoPreviewAdapter = new PreviewThumbAdapter(
					PreVideoTestActivity.this, mTrialVideoInfoList);
			mList.setAdapter(mVertigoVideoPreviewAdapter);
		}
	}
	
}
