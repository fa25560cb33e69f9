/*
 * Screen that lists trial VR videos and answers each tap with a notice instead of playback.
 * onCreate wires the title, back button and list, then starts VrPreDataFetcher with
 * messageHandler. When the fetched list arrives as a message, the handler stores it and
 * refreshAdapter builds a fresh VideoPreviewAdapter over it. That same field backs the item-click
 * lookup, so list positions index it directly. The DataTask.DataListener methods load the list
 * through DataLogic and store it in the field without refreshing the view.
 */
package com.lanrivo.sdos.vertigo.vrview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.data.DataLogic;
import app.data.DataTask;
import app.image.VrPreDataFetcher;

public class VRFreeVideoActivity extends BaseActivity implements DataTask.DataListener {
	private TextView tvTitle;
	private ImageView ivBack;
	private TextView tv_empty;
	private ListView mList;
	private VideoPreviewAdapter mVertigoVideoPreviewAdapter = null;
	private String myToken;
	private List<VideoInfo> mTrialVideoInfoList;
		
	/**
	 * Built with the no-argument constructor, the handler binds to the looper of the thread that
	 * creates the activity, so handleMessage and the list update run on the UI thread.
	 */
	Handler messageHandler = new Handler() {   
	    @Override   
	    public void handleMessage(Message msg) {   
	        // trial video list loaded
	        if(msg.what == 8216)
	        {
	        	
	        	mTrialVideoInfoList = (List<VideoInfo>) msg.obj;
        		refreshAdapter();
	        }
	  
	        super.handleMessage(msg);   
	     }   
	};   	

	@Override
	protected void initBaseData() {
		
	}

	@Override
	protected void initControlUI() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_preview_all);			
		tvTitle = (TextView)this.findViewById(R.id.tv_title);
		ivBack = (ImageView)this.findViewById(R.id.iv_back);	
		mList = (ListView)this.findViewById(R.id.preview_listview);
		tv_empty = (TextView) this.findViewById(R.id.tv_empty);
		tvTitle.setText("VR演示");
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});		
		// Starts empty so the field is non-null until the fetched list replaces it.
		mTrialVideoInfoList = new ArrayList<VideoInfo>();
		VrPreDataFetcher previewDataFetcher = new VrPreDataFetcher(messageHandler);
		previewDataFetcher.getJsonFromInternet();
		this.tv_empty.setVisibility(View.GONE);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				VideoInfo videoInfo = mTrialVideoInfoList.get(position);
				String videoName = videoInfo.getName();
				int status = videoInfo.getStatus();
				String filePath = videoInfo.getFile();

				Toast.makeText(VRFreeVideoActivity.this, "VR升级方案技术适配中暂不支持试看,敬请期待", Toast.LENGTH_LONG).show();
			}
		});
	}
	protected void refreshAdapter() {
		// A null or empty result keeps whatever adapter is already set; otherwise a new adapter
		// replaces the old one rather than being notified of the change.
		if(mTrialVideoInfoList != null && mTrialVideoInfoList.size() > 0){
			mVertigoVideoPreviewAdapter = new VideoPreviewAdapter(this, mTrialVideoInfoList);
			mList.setAdapter(mVertigoVideoPreviewAdapter);	
		}
	}

	@Override
	public Object getData(int flag) {
		Object reslut = DataLogic.getInstance().getTrialVideoList(myToken);
		return reslut;
	}

	@Override
	public void onSuccess(int flag, Object data) {
		mTrialVideoInfoList = (List<VideoInfo>)data;
		if(mTrialVideoInfoList!=null){
			mTrialVideoInfoList.size();
		}			
	}
}
