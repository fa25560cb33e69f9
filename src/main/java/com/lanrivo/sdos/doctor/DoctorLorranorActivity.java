/*
 * Runs a screen that combines an advert banner, a track list played through a bound music service,
 * and buttons that open info pages. onCreate requests purchase info and adverts, then binds the
 * service; the connection callback requests the track list, and onResume requests it again. Each
 * result is handled in onSuccess under the same api code that getData switches on. A track action
 * first passes canPlay, then shows loadingDialog and runs the service call on a new thread that
 * posts to phandler, which closes the dialog on the main thread and marks the playing row.
 */
package com.lanrivo.sdos.doctor;

import app.dialog2.ConfirmDialog;
import app.lorranor.adapter.MusicAdapter;

import app.model.GoodsItem;
import app.model.MusicItem;
import app.model.Advert;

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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.activity.ShowWebArticleActivity;
import com.lanrivo.sdos.common.activity.ShowWebUrlActivity;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.NoScrollListView;
import com.lanrivo.sdos.lorranor.activity.SdosAboutUsActivity;
import com.lanrivo.sdos.lorranor.activity.SdosBuyVipActivity;
import com.lanrivo.sdos.lorranor.activity.SdosKFYLActivity;
import com.lanrivo.sdos.lorranor.service.MusicSTService;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import app.config.AppConstants;

import java.util.ArrayList;
import java.util.List;

import com.lanrivo.sdos.common.UserManager;

import app.data.DataLogic;
import app.data.DataLoader;
import app.data.DataTask;

/**
 * Acts as its own data listener, click listener and banner listener, so one instance receives
 * loader results, every button click and banner taps.
 */
public class DoctorLorranorActivity extends Activity implements
        DataTask.DataListener, View.OnClickListener, OnBannerListener {

    private static final String TAG = "DoctorLorranorActivity";

    /**
     * Shown only around player actions and closed by phandler; it is separate from progressDialog,
     * which covers the track-list load.
     */
    protected ProgressDialog loadingDialog = null;
    NoScrollListView musicListView = null;
    MusicAdapter musicAdapter = null;
    /**
     * Raw list of MusicItem; the same object is handed to MusicAdapter and to the service, and
     * onSuccess clears and refills it in place so both keep seeing current rows.
     */
    ArrayList musicList = new ArrayList<MusicItem>();

    private MusicSTService musicService;
    private View rootView;
    private Context mContext;
    private TextView img1;
    private TextView img2;
    private TextView img3;
    private TextView img4;
    private TextView zxkf;
    private ImageView left;
    private ImageView play;
    private ImageView right;
    private TextView buy;
    private ImageView ivBack;
    private TextView tvTitle;
    /**
     * Passed to bindService as the flags argument; it holds 0 and shadows the Context constant of
     * the same name.
     */
    private int BIND_AUTO_CREATE = 0;
    private boolean showflag = true;
    /**
     * Each refusal in canPlay builds a fresh dialog into one of these two fields, and the dialog's
     * button listeners read the field back to dismiss it.
     */
    private ConfirmDialog LoginTipDialog = null;
    private ConfirmDialog VipTipDialog = null;
    private Banner mImageBanner = null;
    private List<GoodsItem> hylist = new ArrayList<GoodsItem>();
    private ProgressDialog progressDialog = null;

    /**
     * Static accessors that take the activity explicitly; the anonymous listeners, worker threads
     * and the service connection reach private fields and methods through them.
     */
    static ConfirmDialog getLoginTipDialog(DoctorLorranorActivity cls) {
        return cls.LoginTipDialog;
    }
    static ConfirmDialog getVipTipDialog(DoctorLorranorActivity cls) {
        return cls.VipTipDialog;
    }
    static String getBuyId(DoctorLorranorActivity cls) {
        return cls.buyId;
    }
    static MusicSTService getMusicService(DoctorLorranorActivity cls) {
        return cls.musicService;
    }
    static Handler getPlayHandler(DoctorLorranorActivity cls) {
        return cls.phandler;
    }

    static void setMusicService(DoctorLorranorActivity cls, MusicSTService service) {
        cls.musicService = service;
    }
    static void refreshAfterLoad(DoctorLorranorActivity cls, int in) {
        cls.refreshPlayState(in);
    }
    static boolean canPlayItem(DoctorLorranorActivity cls, int in) {
        return cls.canPlay(in);
    }

    /**
     * startService comes before bindService, so the service is started on its own and keeps
     * running after unbindService in onDestroy.
     */
    private void bindMusicService() {
        Intent bindIntent = new Intent(this, MusicSTService.class);
        startService(bindIntent);

        bindService(bindIntent, sc, BIND_AUTO_CREATE);
    }

    /**
     * Swaps in the bound service instance and only then requests the track list, so the list
     * result can be handed to the live service.
     */
    private ServiceConnection sc = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // A null reference makes the left/right click paths and onSuccess skip service calls
            // until the next connection.
            setMusicService(DoctorLorranorActivity.this, null);
        }

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            // The cast holds only when the returned binder really is the service's LocalBinder;
            // anything else throws ClassCastException here.
            MusicSTService.LocalBinder binder = (MusicSTService.LocalBinder) arg1;
            setMusicService(DoctorLorranorActivity.this, binder.getService());

            // 2: music list
            DataLoader dataLoader = new DataLoader(2, DoctorLorranorActivity.this);
            dataLoader.getData();
        }
    };


    /**
     * Track the player is on; worker threads write it from the service before posting to phandler,
     * and play/pause checks it, so it is 0 before any track is chosen.
     */
    int currentIndex;
    // Closes the loading dialog and refreshes the list once a player action has finished
    @SuppressLint("HandlerLeak")
    private Handler phandler = new Handler() {
        public void handleMessage(android.os.Message msg)
        {

            try
            {
                // Refresh happens only while the loading dialog is still up, so a message arriving
                // after it is gone changes nothing.
                if ( (loadingDialog != null) && loadingDialog.isShowing() )
                {
                    loadingDialog.dismiss();
                    refreshAfterLoad(DoctorLorranorActivity.this, currentIndex);
                }
            }
            catch( Exception e)
            {
            }

        }
    };

    /**
     * Marks the row at index, redraws the list, then sets the play button image from the static
     * player's isPlaying; any exception is swallowed, so a failure after the redraw keeps the old
     * button image.
     */
    private void refreshPlayState(int index) {
        try {
            setCurrentStatus(index);
            musicAdapter.notifyDataSetChanged();

            if (MusicSTService.mp.isPlaying()) {
                Log.i("===m3", MusicSTService.mp.isPlaying()+"isPlaying");
                play.setImageResource(R.drawable.mus_btn_play);
            } else {
                play.setImageResource(R.drawable.mus_btn_pause);
                Log.i("===m4", MusicSTService.mp.isPlaying()+"isPlaying");
            }

        } catch( Exception ex ) {

        }
    }

    private List<Advert> mAdvertImageInfoList;
    private ArrayList<String> mImageList;
    /**
     * Configures the banner only; images and the click listener arrive later in onSuccess for api
     * 1. Slides advance every 2000 ms.
     */
    private void initBanner() {
        mImageBanner = findViewById(R.id.vp_doc_banner_lorranor);

        mImageBanner.setBannerStyle(1);
        mImageBanner.setImageLoader(new BannerImageLoader());

        mImageBanner.setIndicatorGravity(6);

        mImageBanner.setViewPagerIsScroll(true);
        mImageBanner.isAutoPlay(true);
        mImageBanner.setDelayTime(2000);

        mImageBanner.setIndicatorGravity(6);
    }

    public class BannerImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object o, ImageView imageView) {
            // Banner items are the URL strings built into mImageList, so the cast to String holds
            // for what onSuccess supplies.
            Glide.with(context).load((String)o).into(imageView);
        }
    }

    /**
     * Its result sets buyId, which the VIP dialog passes on to the purchase screen.
     */
    private void loadBuyInfo() {
        // 3: purchase info
        DataLoader dataLoader = new DataLoader(3, this);
        dataLoader.getData();
    }

    /**
     * Exactly one row is flagged: for 4 rows and index 2, rows 0, 1 and 3 get false and row 2 gets
     * true; an index outside the list leaves every row false.
     */
    private void setCurrentStatus(int index) {
        for (int i = 0; i < musicList.size(); i++) {
            if (i == index) {
                ((MusicItem)musicList.get(i)).setStatus(true);
            } else {
                ((MusicItem)musicList.get(i)).setStatus(false);
            }
        }
    }

    private void initViews() {
        initBanner();
        bindViews();
    }

    /**
     * Every tile, player button, the buy button and the back button route to this activity's
     * onClick.
     */
    private void bindViews() {
        img1 = (TextView) findViewById(R.id.tinnitusimgtv1);
        img2 = (TextView) findViewById(R.id.tinnitusimgtv2);
        img3 = (TextView) findViewById(R.id.tinnitusimgtv3);
        img4 = (TextView) findViewById(R.id.tinnitusimgtv4);
        zxkf = (TextView) findViewById(R.id.tinnituszxkf);
        left = (ImageView) findViewById(R.id.tinnitusleft);
        play = (ImageView) findViewById(R.id.tinnitusplaypause);
        right = (ImageView) findViewById(R.id.tinnitusright);
        buy = (TextView) findViewById(R.id.tinnitusbuy);

        musicListView = (NoScrollListView) findViewById(R.id.doctortinnitusmusiclist);

        tvTitle = (TextView) findViewById(R.id.tv_title_new);
        ivBack = findViewById(R.id.iv_back_new);
        ivBack.setOnClickListener(this);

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

    // Free tracks need a login only; other tracks also need a VIP or doctor account
    private boolean canPlay(int index) {

        // An index past the end returns false with no dialog: with 3 tracks, index 3 fails 3 <= 2.
        if ((musicList != null) && (index <= musicList.size() - 1)) {

            // Login state is read from the "sdosCache" preferences; a missing "islogin" counts as
            // logged out.
            SharedPreferences cache = getSharedPreferences("sdosCache", 0);
            boolean islogin = cache.getBoolean("islogin", false);


            if (islogin) {
                if ((musicList.size() > 0)
                        && ("0".equals(((MusicItem)musicList.get(index)).getMusicType())) ) {
                    return true;
                } else if ( BaseActivity.isHy || BaseActivity.isdoctor ) {
                    return true;
                } else {
                    VipTipDialog = new ConfirmDialog(DoctorLorranorActivity.this,R.style.ConfirmDialog);
                    VipTipDialog.setTitle("提醒");
                    VipTipDialog.setMessage("您需要开通耳鸣训练学员才能播放VIP音乐");
                    VipTipDialog.setNoOnclickListener("暂不开通", new ConfirmDialog.NegativeClickListener() {
                        @Override
                        public void onNegativeClick() {
                            getVipTipDialog(DoctorLorranorActivity.this).dismiss();
                        }
                    });
                    VipTipDialog.setYesOnclickListener("前往了解", new ConfirmDialog.PositiveClickListener() {
                        @Override
                        public void onPositiveClick() {
                            getVipTipDialog(DoctorLorranorActivity.this).dismiss();
                            Intent intent = new Intent();
                            // buyId comes from the api 3 result and is still null if that result
                            // has not arrived.
                            intent.putExtra("id",getBuyId(DoctorLorranorActivity.this));
                            intent.setClass(DoctorLorranorActivity.this, SdosBuyVipActivity.class);
                            startActivity(intent);
                        }
                    });
                    VipTipDialog.show();
                }
            } else {
                LoginTipDialog=new ConfirmDialog(DoctorLorranorActivity.this,R.style.ConfirmDialog);
                LoginTipDialog.setMessage("您还未登录，请前往登录。");
                LoginTipDialog.setNoOnclickListener("暂不登录", new ConfirmDialog.NegativeClickListener() {
                    @Override
                    public void onNegativeClick() {
                        getLoginTipDialog(DoctorLorranorActivity.this).dismiss();
                    }
                });
                LoginTipDialog.setYesOnclickListener("立即登录", new ConfirmDialog.PositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        getLoginTipDialog(DoctorLorranorActivity.this).dismiss();
                        Intent intent = new Intent();
                        intent.setClass(DoctorLorranorActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                });
                LoginTipDialog.show();
            }
        }

        // Reached after either dialog, so a refusal returns false and the caller starts no player
        // action.
        return false;

    }

    @Override
    public void OnBannerClick(int position) {
        Intent intent = new Intent();
        intent.putExtra("title",mAdvertImageInfoList.get(position).getAdvertTitle());

        if ("1".equals(mAdvertImageInfoList.get(position).getDisplayType())) {
            intent.putExtra("content", mAdvertImageInfoList.get(position).getMobileContent());
            intent.setClass(DoctorLorranorActivity.this, ShowWebArticleActivity.class);
        } else {
            intent.putExtra("url", mAdvertImageInfoList.get(position).getAdvertHref());
            intent.setClass(DoctorLorranorActivity.this, ShowWebUrlActivity.class);
        }
        DoctorLorranorActivity.this.startActivity(intent);

    }

    // 1: banner adverts, 2: music list, 3: purchase info
    @Override
    public Object getData(int api) {
        if (api == 1) {
            return DataLogic.getInstance().getAdList(UserManager.getInstance().getToken());
        } else if (api == 2) {
            return DataLogic.getInstance().getAuditionMusicList(UserManager.getInstance().getToken());
        } else if (api == 3) {
            return DataLogic.getInstance().getOnlineBuy(UserManager.getInstance().getToken(), "3");
        }

        return null;
    }

    /**
     * Holds the id of the last goods item in the api 3 result.
     */
    private String buyId;
    /**
     * Returns true only when it actually closed a showing dialog, so repeat calls, such as the
     * one-minute timer after the list has loaded, do nothing.
     */
    public Boolean dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            return true;
        }
        return false;
    }
    @Override
    public void onClick(View v) {
        // One Intent is filled per tap; the tiles and the consult button open fixed pages, and the
        // article pages also carry a pageId.
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.tinnitusimgtv1:
                intent.putExtra("title", getResources()
                        .getString(R.string.kfyllist));
                intent.setClass(this, SdosKFYLActivity.class);
                startActivity(intent);
                break;
            case R.id.tinnitusimgtv2:
                intent.putExtra("title", getResources()
                        .getString(R.string.msjcxwt));
                intent.putExtra("pageId","27");
                intent.setClass(this, ShowWebArticleActivity.class);
                startActivity(intent);
                break;
            case R.id.tinnitusimgtv3:
                intent.putExtra("title", getResources()
                        .getString(R.string.yyllsc));
                intent.putExtra("pageId","20");
                intent.setClass(this, ShowWebArticleActivity.class);
                startActivity(intent);
                break;
            case R.id.tinnitusimgtv4:
                intent.putExtra("title", getResources()
                        .getString(R.string.ersdzlywzx));
                intent.setClass(this, SdosAboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.tinnituszxkf:
                intent.setClass(this, ShowWebArticleActivity.class);
                intent.putExtra("title",getResources().getString(R.string.youxiaofangfa));
                intent.putExtra("pageId","39");
                startActivity(intent);
                break;
            case R.id.tinnitusleft:
                if (musicService != null) {
                    // The previous index is checked before skipping, so a locked track is refused
                    // before any dialog or thread starts.
                    if (canPlay(musicService.getPreviousIndex())) {
                        loadingDialog = ProgressDialog
                                .show(this, "", "正在加载...", true, false);
                        new Thread(new Runnable() {

                            @Override
                            public void run() {

                                getMusicService(DoctorLorranorActivity.this).skipToPrevious();
                                // currentIndex is read back from the service after the skip and
                                // before the message is sent, so phandler refreshes the new row.
                                currentIndex = getMusicService(DoctorLorranorActivity.this).getMusicIndex();

                                getPlayHandler(DoctorLorranorActivity.this).obtainMessage().sendToTarget();

                            }
                        }).start();

                    }
                }
                break;
            case R.id.tinnitusplaypause:


                // Play/pause checks the current index rather than a new one; the service null
                // check happens on the thread, after the dialog is shown.
                if (canPlay(currentIndex)) {
                    loadingDialog = ProgressDialog.show(this, "", "正在加载...", true, false);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            if (getMusicService(DoctorLorranorActivity.this) != null) {
                                getMusicService(DoctorLorranorActivity.this).togglePlayPause();
                                currentIndex = getMusicService(DoctorLorranorActivity.this).getMusicIndex();

                                getPlayHandler(DoctorLorranorActivity.this).obtainMessage().sendToTarget();
                            }


                        }
                    }).start();
                }


                break;
            case R.id.tinnitusright:
                if (musicService != null) {
                    if (canPlay(musicService.getNextIndex())) {
                        loadingDialog = ProgressDialog
                                .show(this, "", "正在加载...", true, false);
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                if (getMusicService(DoctorLorranorActivity.this) != null) {


                                    getMusicService(DoctorLorranorActivity.this).skipToNext();
                                    currentIndex = getMusicService(DoctorLorranorActivity.this).getMusicIndex();

                                    getPlayHandler(DoctorLorranorActivity.this).obtainMessage().sendToTarget();
                                }
                            }
                        }).start();

                    }
                }
                break;
            case R.id.tinnitusbuy:
                // Only records "3" on BaseActivity.frtype; no screen is opened here.
                BaseActivity.frtype="3";

                break;
            case R.id.iv_back_new:
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctortinnitus);
        // Purchase info is requested before the views exist; its result only sets buyId and
        // touches no view.
        loadBuyInfo();

        initViews();

        // initViews must run first, since ivBack and tvTitle are bound there.
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("耳鸣板块");

        // 1: banner adverts
        DataLoader dataLoader = new DataLoader(1, this);
        dataLoader.getData();


        musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView parent, View v, int position,
                                    long id) {
                if (canPlayItem(DoctorLorranorActivity.this, position)) {
                    loadingDialog = ProgressDialog.show(DoctorLorranorActivity.this, "", "正在加载...", true, false);
                    // currentIndex is set before the thread starts, so the thread plays that row
                    // and phandler later refreshes it.
                    currentIndex = position;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (getMusicService(DoctorLorranorActivity.this) != null) {
                                getMusicService(DoctorLorranorActivity.this).playAtIndex(currentIndex);

                                getPlayHandler(DoctorLorranorActivity.this).obtainMessage().sendToTarget();

                                Log.i("===m", "1");
                            }

                        }
                    }).start();

                }
            }
        });

        // Adapter and activity share musicList, which stays empty until an api 2 result arrives.
        musicAdapter = new MusicAdapter(this, musicList);
        musicListView.setAdapter(musicAdapter);

        // A plain instance fills the field until onServiceConnected replaces it with the bound
        // one, so the null checks in onClick pass before binding finishes.
        musicService = new MusicSTService();

        bindMusicService();

    }

    @Override
    public void onDestroy() {
        // Unbinding leaves the started service running, so playback is not stopped by closing this
        // screen.
        unbindService(sc);

        super.onDestroy();
    }


    @Override
    public void onPause() {
        // Makes onSuccess drop track-list results that arrive while the screen is paused.
        showflag = false;
        super.onPause();
    }


    @Override
    public void onResume() {

        // When there is no reference, a fresh instance stands in, the same way as in onCreate.
        if (musicService != null) {
            Log.i("===m1", MusicSTService.mp.isPlaying()+"isPlaying");
        } else {
            musicService = new MusicSTService();
            Log.i("===m2", MusicSTService.mp.isPlaying()+"");
        }

        showflag = true;
        super.onResume();

        // 2: music list
        DataLoader dataLoader = new DataLoader(2, this);
        // The list is reloaded on every resume, in addition to the load started when the service
        // connects.
        dataLoader.getData();

        // The api 2 result dismisses this dialog, and the timer inside closes it otherwise.
        showProgressDialog();

    }


    @Override
    public void onSuccess(int api, Object result) {
        if (!showflag && api == 2) {
            return;
        }

        // Everything below runs inside one catch-all, so a failed cast or null result ends the
        // update silently.
        try {

            if (api == 1) {
                mAdvertImageInfoList = (List<Advert>) result;
                mImageList = new ArrayList<>();


                Log.i(TAG, "=====mAdvertImageInfoList size==" + mAdvertImageInfoList.size());

                for (Advert advertInfo : mAdvertImageInfoList){
                    advertInfo.getAdvertFile();
                    // Each advert file name becomes a resource URL: SERVER_RES + name + ".shtml",
                    // so name "ab" gives SERVER_RES + "ab.shtml".
                    String tempLink = AppConstants.SERVER_RES + advertInfo.getAdvertFile() + ".shtml";
                    mImageList.add(tempLink);
                    Log.i(TAG, "tempLink = " + tempLink);
                }
                mImageBanner.setImages(mImageList);
                mImageBanner.setOnBannerListener(this);
                // start comes after images and listener are set, so the banner begins with the
                // loaded images.
                mImageBanner.start();

            } else if (api == 2) {
                // The list result ends the spinner from showProgressDialog, whichever of the two
                // list requests answers.
                dismissProgressDialog();

                if (musicList != null) {
                    // Cleared in place rather than replaced, so the adapter and the service keep
                    // the same list object.
                    musicList.clear();
                }

                for (MusicItem item : (ArrayList<MusicItem>) result) {
                    // Track files get the same SERVER_RES prefix and ".shtml" suffix as banner
                    // images.
                    item.setMusicFile(AppConstants.SERVER_RES + item.getMusicFile() + ".shtml");

                    musicList.add(item);

                }

                musicAdapter.notifyDataSetChanged();
                if (musicService != null) {
                    // The service receives the refreshed list first; then the row it is on is
                    // marked and the play button updated.
                    musicService.setMusicDir((ArrayList<MusicItem>) musicList);

                    if (musicService != null) {
                        this.refreshPlayState(musicService.getMusicIndex());
                    }
                }



            } else {
                // Any api code other than 1 and 2 is treated as the goods list; buyId ends as the
                // last item's id and stays unchanged for an empty list.
                hylist.clear();
                hylist = (List<GoodsItem>) result;
                for (GoodsItem item : hylist) {
                    buyId = item.getId();

                }

            }


        } catch (Exception ex) {

        }
    }



    /**
     * One dialog instance is reused across resumes, and setCancelable(false) keeps the user from
     * closing it.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage("数据请求中...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Dismiss the dialog after one minute at the latest
        Handler handler = new Handler();
        // Each call posts its own timer; an earlier dismissal makes the later
        // dismissProgressDialog do nothing.
        handler.postDelayed(
                new Runnable() {
                    public void run() {
                        dismissProgressDialog();
                    }
                },
                60000
        );
    }



}
