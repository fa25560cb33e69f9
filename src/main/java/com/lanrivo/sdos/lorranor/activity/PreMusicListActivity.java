/*
 * Shows a list of audition tracks and drives playback through MusicSTService, which it both starts
 * and binds. Two DataLoader requests feed it: request 1 fills mlist with tracks, and request 2
 * reads the user's membership and sets the service's repeat mode. Taps on rows and buttons run
 * service calls on short-lived threads. Each of those threads then posts a what=0 message, so
 * phandler closes the loading dialog and redraws the highlight and play icon on the main thread. A
 * separate ticker thread posts what=1 every 100 ms to move the seek bar until onDestroy sets
 * destroyed.
 */
package com.lanrivo.sdos.lorranor.activity;

import app.lorranor.adapter.MusicAdapter;

import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import app.model.GoodsItem;
import app.model.MusicEvent;
import app.model.MusicItem;
import app.model3.PatientInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.service.MusicSTService;

import java.util.ArrayList;
import java.util.List;

import com.lanrivo.sdos.common.UserManager;

import org.greenrobot.eventbus.ThreadMode;

public class PreMusicListActivity extends Activity implements DataTask.DataListener, View.OnClickListener
{
    private ImageView ivBack;
    private TextView tvTitle;
    private ListView lvMusic;

	private ImageView ivPlay;
    private ImageView ivLeft;
    private ImageView album_icon;
    private ImageView ivRight;
    private TextView tvMusicName;
    private SeekBar mProgressBar;
    /**
     * Index of the track the user last chose, or the one the service reported after a toggle or
     * skip. Worker threads write it, and the handler and event callback read it to pick the
     * highlighted row.
     */
    private int temp;
    private ConfirmDialog LoginTipDialog = null;
    private ConfirmDialog VipTipDialog =null;
    private ConfirmDialog VipTypeTipDialog =null;
    /**
     * Holds the instance constructed in onCreate until onServiceConnected replaces it with the
     * bound one. It is set to null when the service disconnects.
     */
    private MusicSTService musicService;
	private ArrayList<MusicItem> mlist = new ArrayList<MusicItem>();
	private MusicAdapter muslicAdapter;
	/**
	 * Purchase items from request 3. Only the id of the last item is kept, in buyId.
	 */
	private List<GoodsItem> hylist = new ArrayList<GoodsItem>();
	private String buyId;
	private int BIND_AUTO_CREATE =0x0000;
    private ProgressDialog proDialog = null;
    /**
     * Volatile because the ticker thread polls it to know when to stop.
     */
    private volatile boolean destroyed = false;


	// 首先绑定Service，并设置监听
	private ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			musicService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// Swaps in the bound instance, then repeats request 2 so the repeat mode chosen from
			// membership reaches this instance rather than the one created in onCreate.
			musicService = ((MusicSTService.LocalBinder) service).getService();
            new DataLoader(2, PreMusicListActivity.this).getData();

		}

	};
	@SuppressLint("HandlerLeak")
	private Handler phandler = new Handler()
    {
		@Override
		public void handleMessage(Message msg) {
			try {

				// what=1 comes from the ticker and from onResume. Messages built with
				// obtainMessage() carry the default what of 0 and fall through to the dialog
				// branch.
				if (msg.what == 1) {
					if (musicService != null) {
						if (musicService.mp.isPlaying()) {
                            // The service can move to another track on its own, so a mismatch with
                            // temp triggers a redraw of the highlight.
                            if(temp!= musicService.getMusicIndex())
                            {
                                refreshPlayState(musicService.getMusicIndex());
                            }
							int curPos = musicService.mp.getCurrentPosition();
							int totalPos = musicService.mp.getDuration();
							// Scales the play position to the bar's range. For example, with max
							// 100 and 30000 ms played of 120000 ms, the result is 3000000 / 120000
							// = 25.
							int progress = (curPos * mProgressBar.getMax()) / totalPos;
							mProgressBar.setProgress(progress);
						}
					}
				}else{

                    // Only redraws while a loading dialog is open, that is, after a play, toggle
                    // or skip started from this screen.
                    if(proDialog!=null&&proDialog.isShowing()){
                        proDialog.dismiss();
                        refreshPlayState(temp);
                    }

                }
            }catch (Exception e){}
        }
    };

    private void bindMusicService() {
        Intent intent = new Intent(this, MusicSTService.class);
        startService(intent);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Marks the row and refreshes the list, then shows bf_icon while the service plays and
     * zt_icon_1 otherwise. Any exception, for example from a service that is not yet bound, is
     * discarded.
     */
    private void refreshPlayState(int index) {
        try {
            highlightMusic(index);
            muslicAdapter.notifyDataSetChanged();
            if (musicService.mp.isPlaying()) {
                Log.i("===m3", musicService.mp.isPlaying() + "isPlaying");
                ivPlay.setImageResource(R.drawable.bf_icon);
            } else {
                ivPlay.setImageResource(R.drawable.zt_icon_1);
                Log.i("===m4", musicService.mp.isPlaying() + "isPlaying");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets exactly one item's status to true when index is within the list, and shows that item's
     * name. An index outside the list clears every row and leaves the title unchanged.
     */
    private void highlightMusic(int index) {
        for (int i = 0; i < mlist.size(); i++) {
            // 然后把选中的音乐高亮显示出来
            if (i == index) {
                mlist.get(i).setStatus(true);
                String musicName = mlist.get(i).getMusicName();
                tvMusicName.setText("" + musicName);
            } else {
                mlist.get(i).setStatus(false);
            }
        }
    }

    private void updateRepeatIcon() {
        if (musicService == null) {
            return;
        }
        // Mode 2 shows xh_icon, mode 1 shows xh_icon_k, and any other value shows dg_icon.
        if (musicService.getRepeatMode() == 2) {
            album_icon.setImageResource(R.drawable.xh_icon);
        } else if (musicService.getRepeatMode() == 1) {
            album_icon.setImageResource(R.drawable.xh_icon_k);
        }else{
            album_icon.setImageResource(R.drawable.dg_icon);
        }
    }

	/**
	 * Returns true only for an in-range index when the cached login flag is set and either the
	 * track type is "0" or BaseActivity.isHy is true. A logged-in non-member gets a dialog
	 * offering MusicVipListActivity, and a logged-out user gets one leading to LoginActivity. Each
	 * call builds a fresh dialog.
	 */
	private boolean checkPlayPermission(int index){
        // An index past the end returns false without showing any dialog.
        if (mlist!=null&&index<=mlist.size()-1)
        {
            SharedPreferences preferences = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
            boolean loggedIn = preferences.getBoolean("islogin", false);
            if(loggedIn) {

                // Tracks of type "0" are playable by any logged-in user, whether or not they are a
                // member.
                if(mlist.size()>0&&"0".equals(mlist.get(index).getMusicType())){

                    return true;
                }

                if (BaseActivity.isHy) {
                    return true;
                } else {
                    VipTipDialog = new ConfirmDialog(this, R.style.transparent_dialog);
                    VipTipDialog.setTitle("耳鸣训练学员专享试听音乐");
                    VipTipDialog.setMessage("此功能为耳鸣训练学员专享功能，开通后即可试听，带您深入感受前沿的AI特制技术！");
                    VipTipDialog.setNoOnclickListener("暂不开通", new ConfirmDialog.NegativeClickListener() {
                        @Override
                        public void onNegativeClick() {
                            VipTipDialog.dismiss();
                        }
                    });
                    VipTipDialog.setYesOnclickListener("前往了解", new ConfirmDialog.PositiveClickListener() {
                        @Override
                        public void onPositiveClick() {
                            VipTipDialog.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(PreMusicListActivity.this, MusicVipListActivity.class);
                            startActivity(intent);
                        }
                    });
                    VipTipDialog.show();
                }
                return false;
            }else{
                LoginTipDialog = new ConfirmDialog(this, R.style.transparent_dialog);
                LoginTipDialog.setMessage("您还未登录，请前往登录。");
                LoginTipDialog.setNoOnclickListener("暂不登录", new ConfirmDialog.NegativeClickListener() {
                    @Override
                    public void onNegativeClick() {
                        LoginTipDialog.dismiss();
                    }
                });
                LoginTipDialog.setYesOnclickListener("立即登录", new ConfirmDialog.PositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        LoginTipDialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(PreMusicListActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                });
                LoginTipDialog.show();
            }
        }
        return false;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

		setContentView(R.layout.activity_preview_musiclist);

		ivBack = (ImageView) findViewById(R.id.nav_back);		
		tvTitle = (TextView)findViewById(R.id.tv_title);	
		lvMusic = (ListView)findViewById(R.id.musiclistView);	

		ivPlay = (ImageView)findViewById(R.id.menu_play);
        ivLeft = (ImageView)findViewById(R.id.menu_left);
        album_icon = (ImageView)findViewById(R.id.album_icon);
        ivRight = (ImageView)findViewById(R.id.menu_right);
        tvMusicName = (TextView)findViewById(R.id.music_title);
        mProgressBar = (SeekBar)findViewById(R.id.progressBar);
		tvTitle.setText("试听音乐");
		ivBack.setVisibility(View.VISIBLE);
		
		// Request 1 loads the track list. The adapter wraps mlist itself, so later clear and add
		// calls show up on notifyDataSetChanged.
		new DataLoader(1, this).getData();
		muslicAdapter = new MusicAdapter(this, mlist);
		lvMusic.setAdapter(muslicAdapter);
        // Gives calls made before the bind completes an instance to act on. onServiceConnected
        // overwrites it.
        musicService = new MusicSTService();
		bindMusicService();
        lvMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, final int position, long id) {
                if(checkPlayPermission(position)){
                    // This loading dialog is cancelable, unlike the ones for the play and next
                    // buttons. It closes when the worker's message reaches phandler.
                    proDialog = ProgressDialog.show(PreMusicListActivity.this, "", "正在加载...", true, true);
                    temp = position;
                    new Thread(new Runnable() {
                        public void run() {
                            if (musicService != null) {
                                // playAtIndex runs off the main thread, and the message is posted
                                // only after it returns, so the dialog stays up for the whole
                                // load.
                                musicService.playAtIndex(temp);
                                phandler.obtainMessage().sendToTarget();
                                Log.i("===m","1");
                            }
                        }
                    }).start();
                }
            }
        });

		ivBack.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivRight.setOnClickListener(this);
		album_icon.setOnClickListener(this);
        // Must come after mProgressBar is assigned, because the method installs a listener on it.
        startProgressTimer();

	}

	public void getPreMusicList(){
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops the ticker loop at its next check. removeCallbacksAndMessages then drops any ticks
        // already queued.
        destroyed = true;
        phandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        unbindService(serviceConnection);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MusicEvent bean) {
        // Only events with id 0 cause a redraw, using temp as the row to highlight.
        if(bean.getId() == 0){
            if (musicService != null) {
                refreshPlayState(temp);
            }
        }

    }

	@Override
    protected void onResume() {
        super.onResume();
		// Refreshes membership each time the screen returns, for example after the login or VIP
		// screens opened from checkPlayPermission.
		new DataLoader(2, this).getData();
        if (musicService!=null&& musicService.mp.isPlaying()) {
            ivPlay.setImageResource(R.drawable.bf_icon);
        } else {
            ivPlay.setImageResource(R.drawable.zt_icon_1);
            if (musicService == null) {
                musicService = new MusicSTService();
            }
        }
        updateRepeatIcon();

        // Posts one immediate tick so the seek bar catches up without waiting for the ticker.
        phandler.sendEmptyMessage(1);
    }
	
	
	@Override
	public void onBackPressed()
	{	
		super.onBackPressed();		
	}
	
	@Override
	public Object getData(int index) {

        // Index 1 asks for audition tracks, index 2 for user info, and index 3 for online purchase
        // items with the argument "3". Any other index yields null.
        String mytoken = UserManager.getInstance().getToken();
        if(index == 1){

            return DataLogic.getInstance().getAuditionMusicList(mytoken);
        }else  if(index == 2){

            return DataLogic.getInstance().getUserInfo(mytoken);
        }else  if(index == 3){

            return DataLogic.getInstance().getOnlineBuy(UserManager.getInstance().getToken(),"3");

        }
		
		return null;
	}
	
	@Override
	 public void onSuccess(int index, Object obj) {
        if (index == 1) {
        	 
        	 if (mlist != null)
                 mlist.clear();
        	  // An empty string form of the result is only logged; the loop below still runs on
        	  // the cast list.
        	  String str = obj.toString();   	   
        	 if(str.length()<=0){
        		
        		 Log.i("===", "token异常");
        	 }
             ArrayList<MusicItem> list = (ArrayList<MusicItem>)obj;
             for (MusicItem districtGroup : list) { 
            	 
            	 // Each file name becomes a full address made of AppConstants.SERVER_RES, then the
            	 // name, then ".shtml". So "abc" turns into SERVER_RES + "abc.shtml".
            	 districtGroup.setMusicFile(AppConstants.SERVER_RES + districtGroup.getMusicFile() + ".shtml");
                 mlist.add(districtGroup);          	
            
             }

             muslicAdapter.notifyDataSetChanged();
            // Hands the rewritten list to the service so that indexes in mlist match the service's
            // play order.
            musicService.setMusicDir(mlist);
            if (musicService != null) {
                refreshPlayState(musicService.getMusicIndex());
            }

         }else if(index == 2){
             PatientInfo obj1 = (PatientInfo) obj;
             if(obj1!=null) {
                 // Overdue "1" marks a member and sets repeat mode 1. Any other value clears
                 // membership and sets mode 0. A null result changes neither.
                 if ("1".equals(obj1.getOverdue())) {
                     BaseActivity.isHy = true;
                     if (musicService != null) {
                         musicService.setRepeatMode(1);
                     }
                 } else {
                     BaseActivity.isHy = false;
                     if (musicService != null) {
                         musicService.setRepeatMode(0);
                     }
                 }
             }
         }else {
        	 hylist.clear();
        	 hylist = ( List<GoodsItem>) obj;
        	 for (GoodsItem districtGroup : hylist) { 
        		 
        		 // The loop keeps overwriting buyId, so the last item's id wins. An empty list
        		 // leaves the previous value.
        		 buyId = districtGroup.getId();
            
             }
		 }
	 }
	 public void startProgressTimer() {
	        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	            @Override
	            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	            }

	            @Override
	            public void onStartTrackingTouch(SeekBar seekBar) {

	            }

	            @Override
	            public void onStopTrackingTouch(SeekBar seekBar) {
                    // Dragging is not passed to the service: the toast is shown, and the next tick
                    // resets the bar to the real position.
                    Toast.makeText(PreMusicListActivity.this,"根据训练管理要求，此音频不可拖动",Toast.LENGTH_SHORT).show();

	            }
	        });

	        new Thread() {
	            @Override
	            public void run() {
	                // Posts a progress tick every 100 ms. An interrupt is printed and the loop
	                // keeps going until the screen is destroyed.
	                while (!destroyed) {
	                    try {
	                        // Sleeps before posting, so the first tick lands about 100 ms after
	                        // the thread starts.
	                        Thread.sleep(100);
	                    } catch (InterruptedException e) {
	                        e.printStackTrace();
	                    }
                        phandler.sendEmptyMessage(1);

                    }
	            }
	        }.start();
        
	    }
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{		
			case R.id.menu_play:	{

                // Checks permission for temp, the last chosen track, because toggling acts on the
                // service's current track.
                if(checkPlayPermission(temp)) {
                    proDialog = ProgressDialog.show(PreMusicListActivity.this, "", "正在加载...", true, false);
                    new Thread(new Runnable() {
                        public void run() {
                            if (musicService != null) {
                                musicService.togglePlayPause();
                                // Reads back the service's index after the toggle so the highlight
                                // follows whatever track the service now holds.
                                temp = musicService.getMusicIndex();
                                phandler.obtainMessage().sendToTarget();
                            }
                        }
                    }).start();
                }
			
				break;
			}
			case R.id.nav_back:
				finish();
				break;
			case R.id.menu_right:
                // Checks permission for the track the service would move to next, before any skip
                // happens.
                if (musicService != null&&checkPlayPermission(musicService.getNextIndex())) {
                    proDialog = ProgressDialog.show(PreMusicListActivity.this, "", "正在加载...", true, false);
                    new Thread(new Runnable() {
                        public void run() {
                            if (musicService != null) {
                                musicService.skipToNext();
                                temp = musicService.getMusicIndex();
                                phandler.obtainMessage().sendToTarget();
                            }
                        }
                    }).start();
                }
				break;
				
			case R.id.album_icon:
                // Cycles the modes: 2 goes to 1, 1 goes to 0, and 0 or any other value goes to 1,
                // so clicking never selects 2.
                if (musicService.getRepeatMode() == 2) {
                    musicService.setRepeatMode(1);
                    Toast.makeText(this, "已设置列表循环", Toast.LENGTH_SHORT).show();
                } else if (musicService.getRepeatMode() == 1) {
                    musicService.setRepeatMode(0);
                    Toast.makeText(this, "已关闭循环播放", Toast.LENGTH_SHORT).show();
                } else {
                    musicService.setRepeatMode(1);
                    Toast.makeText(this, "已设置列表循环", Toast.LENGTH_SHORT).show();
                }
                updateRepeatIcon();
				
				 break;
			default:
				break;
		}		
	}

}
