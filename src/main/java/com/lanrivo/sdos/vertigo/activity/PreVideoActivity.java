/*
 * Lists preview videos in a ListView with an empty-text label. onCreate builds a fixed list of
 * eight PreviewVideo entries, each holding a file id, a thumbnail id and a display name, wraps
 * them in a PreviewVideoAdapter and hides the label. getData and onSuccess form a DataTask
 * listener that fetches the trial list with myToken and replaces the adapter. When that result is
 * null or empty, they show the label instead. onCreate starts no loader, so the screen shows the
 * fixed list.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import app.adapter.PreviewVideoAdapter;
import app.data.DataLogic;
import app.data.DataTask;
import app.model3.PreviewVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频演示
 */
public class PreVideoActivity extends BaseActivity implements DataTask.DataListener {

	private ListView mList = null;
	private String myToken;
	private List<PreviewVideo> mTrialVideoInfoList;
	private PreviewVideoAdapter mVertigoVideoPreviewAdapter = null;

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
		// A non-empty result gets a fresh adapter. On a null or empty one the previous adapter
		// stays attached while the empty label is shown over it.
		mTrialVideoInfoList = (List<PreviewVideo>) data;
		if (mTrialVideoInfoList != null && mTrialVideoInfoList.size() > 0) {
			mVertigoVideoPreviewAdapter = new PreviewVideoAdapter(
					PreVideoActivity.this, mTrialVideoInfoList);
			mList.setAdapter(mVertigoVideoPreviewAdapter);
			tv_empty.setVisibility(View.GONE);
		} else {
			tv_empty.setVisibility(View.VISIBLE);
		}
	}



	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_tryvideolists);
		
		tvTitle = (TextView) findViewById(R.id.tv_mybar_title);
		ivBack = (ImageView) findViewById(R.id.iv_header_back);
		mList = (ListView) findViewById(R.id.lv_tryvideolists);
		tv_empty = (TextView) findViewById(R.id.tv_lab_empty);
		
		tvTitle.setText("视频预览");
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Each file and thumbnail value is an id string passed to the adapter as is; the names are
		// the titles shown in the rows.
		PreviewVideo preVideo1 = new PreviewVideo();
		preVideo1.setFile("8f2f1936-0b04-4d52-91d9-3e80d49bae45");
		preVideo1.setName("公益免费视频");
		preVideo1.setThumbnail("7e51c022-b039-475c-b24f-288dd2b5330c");
		PreviewVideo preVideo2 = new PreviewVideo();
		preVideo2.setFile("d419582b-0ce5-4378-ba60-4d691bc711bd");
		preVideo2.setName("急性恢复期眩晕训练操预览");
		preVideo2.setThumbnail("7e25820f-ca70-45d8-9c48-71d75b05f9c9");
		PreviewVideo preVideo3 = new PreviewVideo();
		preVideo3.setFile("ea122ad6-dcc1-49e2-b455-fd7410162d68");
		preVideo3.setThumbnail("716c25b6-e8da-4e41-a05c-a8a1961e4ae2");
		preVideo3.setName("上海新华医院初阶版眩晕训练操预览");

		PreviewVideo preVideo4 = new PreviewVideo();
		preVideo4.setFile("89732e90-f738-4dff-bcec-55b0fc72bafc");
		preVideo4.setThumbnail("d475cac6-8678-4229-9863-29728935799c");
		preVideo4.setName("眩晕训练操2");
		PreviewVideo preVideo5 = new PreviewVideo();
		preVideo5.setFile("cf94a2a7-54ca-4ee2-a102-6ba429b30cad");
		preVideo5.setThumbnail("74e2c39d-49de-4d16-8db5-0696ff963083");
		preVideo5.setName("眩晕训练操4");

		PreviewVideo preVideo6 = new PreviewVideo();
		preVideo6.setFile("ea2a3339-d290-47aa-a962-d63d9818f8b0");
		preVideo6.setName("眩晕训练操6");
		preVideo6.setThumbnail("9b074b78-09c2-433f-96ae-f5b1bc3530e1");

		PreviewVideo preVideo7 = new PreviewVideo();
		preVideo7.setFile("9e4f4990-ba7e-4ff9-81ef-1f8d195a63d9");
		preVideo7.setName("眩晕训练操8");
		preVideo7.setThumbnail("7a7743bc-2979-4490-93eb-3797374d39fa");

		PreviewVideo preVideo8 = new PreviewVideo();
		preVideo8.setFile("a15f1d90-6e21-4f91-957c-c4beceee0184");
		preVideo8.setName("眩晕训练操18");
		preVideo8.setThumbnail("1f0f0868-2268-4ff5-9ee5-1ab90b7f0b8e");


		// The order of the adds below is the order of the rows on screen.
		mTrialVideoInfoList = new ArrayList<PreviewVideo>();

		mTrialVideoInfoList.add(preVideo1);
		mTrialVideoInfoList.add(preVideo2);
		mTrialVideoInfoList.add(preVideo3);
		mTrialVideoInfoList.add(preVideo4);
		mTrialVideoInfoList.add(preVideo5);
		mTrialVideoInfoList.add(preVideo6);
		mTrialVideoInfoList.add(preVideo7);
		mTrialVideoInfoList.add(preVideo8);

		// A new adapter is built over the list. onSuccess swaps in another adapter rather than
		// mutating this list, so the two paths never share entries.
		mVertigoVideoPreviewAdapter = new PreviewVideoAdapter(
				PreVideoActivity.this, mTrialVideoInfoList);
		mList.setAdapter(mVertigoVideoPreviewAdapter);

		// The label is hidden because the fixed list always holds eight entries.
		tv_empty.setVisibility(View.GONE);
	}

	
}
