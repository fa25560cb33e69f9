/*
 * Home screen fragment that shows an advert banner, a list of audition music tracks with previous,
 * play/pause and next controls, and shortcut tiles that open other screens. Data arrives through
 * DataLoader in three numbered kinds: 1 is adverts, 2 is the music list and 3 is goods for buying.
 * getData picks the DataLogic call for each number, and onSuccess handles the result under the
 * same number. Playback goes through MusicSTService, which is started and bound in
 * onActivityCreated. Each track tap or control tap first passes checkPlayPermission, then shows a
 * loading dialog and runs the service call on a new thread. That thread's message to phandler
 * dismisses the dialog and refreshes the selected row and the play icon through updatePlayState.
 */
package com.lanrivo.sdos.lorranor.fragment;

import app.lorranor.adapter.MusicAdapter;

import app.model.GoodsItem;
import app.model.MusicItem;
import app.model.Advert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.activity.ShowWebArticleActivity;
import com.lanrivo.sdos.common.activity.ShowWebUrlActivity;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.NoScrollListView;
import com.lanrivo.sdos.lorranor.LorranorMainActivity;
import com.lanrivo.sdos.lorranor.activity.SdosAboutUsActivity;
import com.lanrivo.sdos.lorranor.activity.SdosBuyVipActivity;
import com.lanrivo.sdos.lorranor.activity.SdosKFYLActivity;
import com.lanrivo.sdos.lorranor.service.MusicSTService;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import app.config.AppConstants;
import app.dialog2.ConfirmDialog;
import app.data.DataLogic;
import app.data.DataLoader;
import app.data.DataTask;

import java.util.ArrayList;
import java.util.List;

import com.lanrivo.sdos.common.UserManager;

public class SdosMainFragment extends Fragment implements  DataTask.DataListener,View.OnClickListener,OnBannerListener {
	private static final String TAG="SdosMainFragment";
	private View rootView;
	private Context mContext;
	protected ProgressDialog loadingDialog = null;
	private ImageView left, play, right;// 上一首，暂停/播放，下一首
	private TextView img1, img2, img3, img4, zxkf, buy;
	NoScrollListView musicListView = null;
	MusicAdapter musicAdapter = null;
	/**
	 * Raw list of MusicItem shared by reference with musicAdapter and, through setMusicDir, with
	 * the service. onSuccess type 2 clears and refills this same instance instead of assigning a
	 * new list, so the adapter keeps seeing it.
	 */
	ArrayList musicList = new ArrayList();
	private int BIND_AUTO_CREATE = 0;
	/**
	 * Set false in onPause and true in onResume; onSuccess drops every result that arrives while
	 * it is false.
	 */
	private boolean showflag=true;
	/**
	 * Both tip dialogs sit in fields so their own button listeners can dismiss them;
	 * checkPlayPermission builds a new one on each failing check.
	 */
	private ConfirmDialog LoginTipDialog=null; 
	private ConfirmDialog VipTipDialog=null; 
	/* 轮播图(广告) 开始 */
	private Banner mImageBanner = null;// 图片
	private List<Advert> mAdvertImageInfoList;
	private ArrayList<String> mImageList;
	/**
	 * Id of the last GoodsItem from the type 3 result, passed as "id" to SdosBuyVipActivity; it
	 * stays null until that result arrives.
	 */
	private String buyId;
	private List<GoodsItem> hylist=new ArrayList<GoodsItem>();
	/* 轮播图(广告) 结束 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured once here; dialogs, intents, preferences and the service binding all use this
		// context.
		mContext = getContext();
	}

    @Override
    public void onPause() {
        showflag=false;
        super.onPause();
    }
    
    /**
     * Banner image loader; the paths are the URL strings built in onSuccess type 1, hence the cast
     * to String.
     */
    public class GlideImageLoader extends ImageLoader{
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load((String) path).into(imageView);
        }}
    
    @Override
    public void OnBannerClick(int position) {
    	Intent mIntent=new Intent();
    	mIntent.putExtra("title", mAdvertImageInfoList.get(position).getAdvertTitle());
		if("1".equals(mAdvertImageInfoList.get(position).getDisplayType())) {
        	mIntent.putExtra("content", mAdvertImageInfoList.get(position).getMobileContent());
        	mIntent.setClass(mContext, ShowWebArticleActivity.class);
        }else {
        	mIntent.putExtra("url", mAdvertImageInfoList.get(position).getAdvertHref());
        	mIntent.putExtra("advertHref", ""+mAdvertImageInfoList.get(position).getAdvertHref());
        	mIntent.setClass(mContext, ShowWebUrlActivity.class);
        }
    	startActivity(mIntent);
    }
    
    @Override
    public void onResume() {
    	// Both branches only log or create a placeholder service; mp is read statically from
    	// MusicSTService, not from the bound instance.
    	if (musicService != null&&MusicSTService.mp.isPlaying()) {  
            Log.i("===m1",  MusicSTService.mp.isPlaying()+"isPlaying");
        } else{  
        	if (musicService == null) {
        		musicService = new MusicSTService();
        	}
        	Log.i("===m2",  ""+MusicSTService.mp.isPlaying());
        }  
    	showflag=true;
        super.onResume();  
		// The music list reloads on every resume, and the loading dialog shown next is closed by
		// onSuccess type 2 or by the 60 s timer in showLoadingDialog.
		new DataLoader(2, this).getData();
		showLoadingDialog(getActivity());
    }
    
    private ProgressDialog progressDialog = null;
    /**
     * Returns true when a showing dialog was found, even if dismiss was skipped because its
     * activity is finishing or destroyed. A dialog that is no longer showing has its reference
     * cleared and returns false, and a null dialog also returns false.
     */
    public Boolean dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				// The dialog's context wraps the real host, so the base context is unwrapped to
				// test whether it is an Activity that can still take a dismiss.
				Context context = ((ContextWrapper) progressDialog.getContext()).getBaseContext();// dialog showing时，直接取
				if (context instanceof Activity) {
					if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
						progressDialog.dismiss();
					}
				}else {
					progressDialog.dismiss();
				}
				return true;
			} else {
				progressDialog = null;
			}
		}
		return false;
	}
    
	/**
	 * Reuses the single progressDialog built on mContext; it is not cancelable, so only
	 * dismissProgressDialog closes it.
	 */
	public void showLoadingDialog(Context context) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		progressDialog.setMessage("数据请求中...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		// Fallback so the spinner cannot stay up if no type 2 result arrives; the delay is 60000
		// ms.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				dismissProgressDialog();
			}
		}, 60000);// 60秒后将隐藏框隐藏
	}
    

	/**
	 * Configures the banner only; images and the click listener are attached later in onSuccess
	 * type 1, and start() runs there.
	 */
	private void initBanner(View view) {
		/* 广告 */
		mImageBanner = (Banner) view.findViewById(R.id.img_banner); // 广告
		// 设置图片加载器
		mImageBanner.setBannerStyle(1);
		mImageBanner.setImageLoader(new GlideImageLoader());
		mImageBanner.setIndicatorGravity(6);// 设置指示器位置（当banner模式中有指示器时）
		mImageBanner.setViewPagerIsScroll(true);// 设置viewpager是否可以滑动
		mImageBanner.isAutoPlay(true);// 设置是否自动轮播（不想自动轮播的话，在setImages设置图片集合之前调用）
		mImageBanner.setDelayTime(4000);
		mImageBanner.setIndicatorGravity(6);// 设置指示器的位置，小点点，左中右。
	}
	
	private void loadBuyList() {
		new DataLoader(3, this).getData();
	}
	

	@Nullable
	@Override
	
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// rootView is kept across view recreation. On reuse it is detached from its old parent
		// before being returned, because a view can have only one parent. setupViews runs only on
		// the first inflate.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.sdos_main_fragment, null);
			setupViews(rootView);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Reloads the goods list each time a view is created. setupViews runs here too, so on the
		// first creation the views are bound twice, reassigning the same fields and listeners.
		loadBuyList();
		if (view != null) {
			setupViews(view);
		}
	}

	/**
	 * Index last tapped or reported by the service; worker threads write it and phandler reads it
	 * after their message.
	 */
	int currentIndex;
	private MusicSTService musicService;

	/**
	 * Needs musicListView already bound by setupViews. It loads adverts, wires the track tap and
	 * builds the adapter, then binds the service. The new MusicSTService is a placeholder until
	 * onServiceConnected assigns the bound instance.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SharedPreferences pFactorySettingsSharePre = mContext.getSharedPreferences("sdosCache", Activity.MODE_PRIVATE);
		new DataLoader(1, this).getData();
		musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (checkPlayPermission(position)) {
					// Shown on the main thread before the worker starts; phandler dismisses it
					// when the worker's message arrives.
					loadingDialog = ProgressDialog.show(mContext, "", "正在加载...", true, false);
					currentIndex = position;
					// The service call runs off the main thread, and the empty message to phandler
					// brings control back to it for the UI update.
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (musicService != null) {
								musicService.playAtIndex(currentIndex);

								phandler.obtainMessage().sendToTarget();
								Log.i("===m", "1");
							}
						}
					}).start();
				}
			}
		});
		musicAdapter = new MusicAdapter(mContext, musicList);
		musicListView.setAdapter(musicAdapter);
		musicService = new MusicSTService();
		bindMusicService();
	}

	private void setupViews(View view) {
		initBanner(view);
		bindViews(view);
	}

	/**
	 * startService keeps the service running apart from this binding; the binding is released in
	 * onDestroy.
	 */
	private void bindMusicService() {
		Intent musicServiceIntent = new Intent(mContext, MusicSTService.class);
		mContext.startService(musicServiceIntent);
		mContext.bindService(musicServiceIntent, serviceConnection, BIND_AUTO_CREATE);
	}

	private void bindViews(View view) {
		img1 = (TextView) view.findViewById(R.id.img1);
		img2 = (TextView) view.findViewById(R.id.img2);
		img3 = (TextView) view.findViewById(R.id.img3);
		img4 = (TextView) view.findViewById(R.id.img4);
		zxkf = (TextView) view.findViewById(R.id.zxkf);
		left = (ImageView) view.findViewById(R.id.left);
		play = (ImageView) view.findViewById(R.id.play);
		right = (ImageView) view.findViewById(R.id.right);
		buy = (TextView) view.findViewById(R.id.buy);
		musicListView = (NoScrollListView) view.findViewById(R.id.music_list);

		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		zxkf.setOnClickListener(this);
		left.setOnClickListener(this);
		play.setOnClickListener(this);
		right.setOnClickListener(this);
		buy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent();
		switch (v.getId()) {
		case R.id.img1:
			mIntent.putExtra("title", getResources().getString(R.string.good_item_kfyl));
			mIntent.setClass(mContext, SdosKFYLActivity.class);
			startActivity(mIntent);
			break;
		case R.id.img2:
			mIntent.putExtra("title", getResources().getString(R.string.good_item_ytkcm));
			mIntent.putExtra("pageId", "27");
			mIntent.setClass(mContext, ShowWebArticleActivity.class);
			startActivity(mIntent);
			break;
		case R.id.img3:
			mIntent.putExtra("title", getResources().getString(R.string.good_item_kzgz));
			mIntent.putExtra("pageId", "20");
			mIntent.setClass(mContext, ShowWebArticleActivity.class);
			startActivity(mIntent);
			break;
		case R.id.img4:
			mIntent.putExtra("title", getResources().getString(R.string.good_item_wmgs));
			mIntent.setClass(mContext, SdosAboutUsActivity.class);
			startActivity(mIntent);
			
			break;
		case R.id.zxkf:
				mIntent.setClass(mContext, ShowWebArticleActivity.class);
	        	mIntent.putExtra("title", getResources().getString(R.string.good_item_zxkf));
	        	mIntent.putExtra("pageId", "39");
	    		startActivity(mIntent);
			break;	
		case R.id.left:
			// Permission is checked for the index the service would move to, not the current one.
			// For example, at index 0 the check uses whatever getPreviousIndex returns.
			if (musicService != null && checkPlayPermission(musicService.getPreviousIndex())) {
				loadingDialog = ProgressDialog.show(mContext, "", "正在加载...", true, false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						musicService.skipToPrevious();
						currentIndex = musicService.getMusicIndex();
						phandler.obtainMessage().sendToTarget();
					}
				}).start();
			}
			break;
		case R.id.play:
			// Play and pause are gated on the last known currentIndex, so a locked track cannot be
			// resumed through this button.
			if (checkPlayPermission(currentIndex)) {
				loadingDialog = ProgressDialog.show(mContext, "", "正在加载...", true, false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (musicService != null) {
							musicService.togglePlayPause();
							currentIndex = musicService.getMusicIndex();
							phandler.obtainMessage().sendToTarget();
						}
					}
				}).start();
			}
			break;
		case R.id.right:
			if (musicService != null && checkPlayPermission(musicService.getNextIndex())) {
				loadingDialog = ProgressDialog.show(mContext, "", "正在加载...", true, false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (musicService != null) {
							musicService.skipToNext();
							currentIndex = musicService.getMusicIndex();
							phandler.obtainMessage().sendToTarget();
						}
					}
				}).start();
			}
			break;
		case R.id.buy:
			// The cast assumes the hosting context is LorranorMainActivity; any other host throws
			// ClassCastException.
			BaseActivity.frtype = "3";
			((LorranorMainActivity)mContext).onResume();
			break;
		}
	}

	/**
	 * 校验播放权限：是否需要登录
	 */
	private boolean checkPlayPermission(int currentIndex1) {
		// Returns true only when the index is at most size - 1, the user is logged in according to
		// "islogin" in sdosCache, and the track's musicType is "0" or BaseActivity.isHy is set.
		// For example, index 5 in a 5-track list fails 5 <= 4 and returns false with no dialog,
		// and an empty list fails for index 0.
		if (musicList != null && currentIndex1 <= musicList.size() - 1) {
			SharedPreferences sp = mContext.getSharedPreferences("sdosCache", 0);
			boolean isloginBoolean = sp.getBoolean("islogin", false);
			if (isloginBoolean) {// 已登录
				// Any musicType other than "0" requires BaseActivity.isHy.
				if (musicList.size() > 0 && "0".equals(((MusicItem) musicList.get(currentIndex1)).getMusicType())) {
					return true;
				} else {
					if (BaseActivity.isHy) {
						return true;
					} else {
						VipTipDialog = new ConfirmDialog(getActivity(), R.style.DialogStyleTranstle);
						VipTipDialog.setTitle("提醒");
						VipTipDialog.setMessage("您需要开通耳鸣训练学员才能播放VIP音乐");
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
								// buyId comes from the type 3 result and is null when that result
								// has not arrived.
								intent.putExtra("id", buyId);
								intent.setClass(getActivity(), SdosBuyVipActivity.class);
								startActivity(intent);
							}
						});
						
						VipTipDialog.show();
						return false;
					}
				}
			} else {// 未登录
				// This branch shows the login dialog and then falls through to the final return
				// false.
				LoginTipDialog = new ConfirmDialog(getActivity(), R.style.DialogStyleTranstle);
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
						intent.setClass(mContext, LoginActivity.class);
						startActivity(intent);
					}
				});
				LoginTipDialog.show();
			}
		}
		return false;
	}

	/**
	 * On connect, the placeholder service is swapped for the bound instance and the music list is
	 * reloaded, so setMusicDir reaches the bound service.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The null checks before service calls in onClick and the worker threads depend on
			// this reset.
			musicService = null;
		}

		@Override
		public void onServiceConnected(ComponentName pName, IBinder service) {
			musicService = ((MusicSTService.LocalBinder) service).getService();
			new DataLoader(2, SdosMainFragment.this).getData();
		}

	};

	@SuppressLint("HandlerLeak")
	private Handler phandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					updatePlayState(currentIndex);
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	public void onSuccess(int type, Object obj) {
		if (!showflag) {
			return;
		}
		try {
			if (type == 1) {
				mAdvertImageInfoList = (List<Advert>) obj;
				mImageList = new ArrayList<String>();

				String tempLink;
				Log.i(TAG, "=====mAdvertImageInfoList size==" + mAdvertImageInfoList.size());
				for (Advert lAdvertItem : mAdvertImageInfoList) {
					tempLink = lAdvertItem.getAdvertFile();
					// The first assignment is overwritten here. For an advert file "x", the link
					// becomes SERVER_RES + "x" + ".shtml".
					tempLink = AppConstants.SERVER_RES + lAdvertItem.getAdvertFile() + ".shtml";
					mImageList.add(tempLink);
					Log.i(TAG, "tempLink = " + tempLink);
				}

				mImageBanner.setImages(mImageList);
		        mImageBanner.setOnBannerListener(this);

				mImageBanner.start();
			} else if (type == 2) {
				/* 相对路径转换成绝对路径 */
			    dismissProgressDialog();
				if (musicList != null) {
					musicList.clear();

				}
				ArrayList<MusicItem> musicList1 = (ArrayList<MusicItem>) obj;
				for (MusicItem musicItem : musicList1) {
					// Each track's relative file is rewritten in place to SERVER_RES + file +
					// ".shtml" before it is added to the shared list.
					musicItem.setMusicFile(AppConstants.SERVER_RES + musicItem.getMusicFile() + ".shtml");
					musicList.add(musicItem);
				}
				musicAdapter.notifyDataSetChanged();
				musicService.setMusicDir(musicList);
				if (musicService != null) {
					updatePlayState(musicService.getMusicIndex());
				}
			} else {
				// hylist is replaced by the result. The loop leaves buyId as the last item's id,
				// and an empty result leaves buyId unchanged.
				hylist.clear();
				hylist=(List<GoodsItem>) obj;
				for (GoodsItem GoodsItem : hylist) {
					buyId=GoodsItem.getId();
				}
			}
		} catch (Exception e) {
			// Cast or data errors are logged and that result is dropped, leaving the previous
			// state on screen.
			Log.e(TAG, "onSuccess failed, type=" + type, e);
			return;
		}
	}

	/**
	 * Marks the row, redraws the list and shows play1 while the static player is playing and
	 * pause1 otherwise; exceptions end the update silently.
	 */
	private void updatePlayState(int pCurIndex) {
			try {
				selectItem(pCurIndex);
				musicAdapter.notifyDataSetChanged();
				if (MusicSTService.mp.isPlaying()) {
					Log.i("===m3",  MusicSTService.mp.isPlaying()+"isPlaying");
					play.setImageResource(R.drawable.play1);
				} else {
					play.setImageResource(R.drawable.pause1);
					Log.i("===m4",  MusicSTService.mp.isPlaying()+"isPlaying");
				}
			} catch (Exception e) {
				return;
			}
	}

	/**
	 * With index 2 in a 4-row list, only row 2 gets status true. An index outside 0..size-1 clears
	 * every row.
	 */
	private void selectItem(int selectIndex) {
		for (int i = 0; i < musicList.size(); i++) {
			if (i == selectIndex) {
				((MusicItem) musicList.get(i)).setStatus(true);
			} else {
				((MusicItem) musicList.get(i)).setStatus(false);
			}
		}
	}
	

	@Nullable
	@Override
	public Object getData(int whichInterface) {
		// Maps each DataLoader number to its DataLogic request, each sent with the current user
		// token; any other number yields null.
		if (whichInterface == 1) {
			return DataLogic.getInstance().getAdList(UserManager.getInstance().getToken());
		} else if (whichInterface == 2) {
			return DataLogic.getInstance().getAuditionMusicList(UserManager.getInstance().getToken());
		} else if (whichInterface == 3) {
			return DataLogic.getInstance().getOnlineBuy(UserManager.getInstance().getToken(),"3");
		}

		return null;
	}

	@Override
	public void onDestroy() {
		// Releases the binding made in bindMusicService; the started service itself is not stopped
		// here.
		mContext.unbindService(serviceConnection);
		super.onDestroy();
	}
	@Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i("===m5",  hidden+"");
        if(!hidden){
        	 if (musicService != null&&MusicSTService.mp.isPlaying()) {  
                 play.setImageResource(R.drawable.play1);
             } else{  
             	if (musicService == null) {
             		musicService = new MusicSTService();
             	}
             	play.setImageResource(R.drawable.pause1);
             }  

        }
    }
}
