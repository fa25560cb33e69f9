/*
 * Runs a screen where the user picks an ear, narrows a sound down through three chained spinners,
 * previews sounds and collects match records in plist before sending them to the server. Server
 * work is keyed by request codes: getData maps each code to a DataLogic call, and onSuccess moves
 * the result to the UI thread, where handleResponse branches on the same code. Records loaded from
 * the server are copied into finishlist, which decides whether a delete needs a server call.
 * Playback runs off the UI thread under playLock, and a countdown timer saves seconds played in
 * the local musicemy table, which getPlayedTime reads back.
 */
package com.lanrivo.sdos.lorranor.fragment;

import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog.MultiChoiceTask;
import app.dialog2.ConfirmDialog;
import app.dialog2.SingleButtonDialog;
import app.image.AppUtils;
import app.localdb.LocalDbHelper;
import app.model.GoodsItem;
import app.model.LorranorItem;
import app.model.LorranorMatch;
import app.model.LorranorMatchResult;
import app.model3.BaseResult;
import app.model3.PatientInfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.SdosBuyVipActivity;
import com.lanrivo.sdos.lorranor.activity.SdosEmwcActivity;
import com.lanrivo.sdos.lorranor.activity.SdosZhenDuanMainActivity;

import java.util.ArrayList;
import java.util.List;

import com.lanrivo.sdos.common.UserManager;

/**
 * 耳鸣测试 匹配测试 fragment
 */

public class SdosEmcxFragment extends Fragment implements MultiChoiceTask.SelectListener,DataTask.DataListener,View.OnClickListener {

    /**
     * Set in onViewCreated and cleared in onDestroy. Most entry points return early when it is
     * null, so callbacks that arrive after destruction do nothing.
     */
    private Activity mActivity;
    private View mRootView;
    private ConfirmDialog checkdeleteDialog;
    private AudioManager audioMgr;
    /**
     * mSpYjfl, mSpEjfl and mSpEmy are filled by MultiChoiceTask codes 1, 2 and 3 in a chain, each
     * seeded by the previous selection. mSpEd picks the ear from a fixed local list.
     */
    private Spinner mSpYjfl,mSpEjfl,mSpEmy,mSpEd;
    private TextView mBtnSubmit, mTvPp,mTvNum;
    private SeekBar mSeekBar;
    private EditText mEtDesc;
    private static final String TAG = "SdosEmcxFragment";
    /**
     * Filled by onSelected. toneFreq first takes the level-1 value and is later overwritten by the
     * code-3 value, and tinnType takes the code-3 key. Both are copied into a new record when the
     * user adds a matching entry.
     */
    private  String tinnType,toneFreq,desc;
    private ScrollView mParentScroll,mChildScroll;
    private LinearLayout mLlResult,mLlSub,mLlDesc,mLlType,mLlRg;
    private ConfirmDialog VipTipDialog,checktjDialog;
    private TextView tv_emy;

    private SingleButtonDialog StartSts;
    ArrayList pendingRecords = new ArrayList();
    ArrayList selectedRecords = new ArrayList();
    private String token;
    private String edid;
    private String parentId;
    private String urls;
    private SharedPreferences sPs;
    /**
     * edNames and edIds are parallel arrays indexed by the ear spinner position, so they must keep
     * the same length and order. For example, position 1 gives edid "right" and the second label.
     */
    private String[] edNames = {"左耳","右耳","双耳"};
    private String[] edIds = {"left","right","both"};
    /**
     * Stays null until the ear spinner reports a selection. onClick refuses to open the save
     * dialog while it is empty.
     */
    private String edname;
    /**
     * True means matching mode: a record stores tinnType and toneFreq with isMatching "0". False
     * means description mode: a record stores the typed text with isMatching "1". Tapping tv_pp
     * flips it.
     */
    private boolean isPp = true;
    /**
     * 耳鸣音列表
     */
    private List<LorranorItem> emylist = new ArrayList<>();
    private List<LorranorItem> emSelectylist = new ArrayList<>();

    /**
     * A single player is reused for every sound. The loader thread in playSound and the release in
     * onDestroy both take playLock before touching it.
     */
    private MediaPlayer mp = null;
    private final Object playLock = new Object();
    private AlertDialog emalertDialog;
    private AlertDialog.Builder embuilder;


    /**
     * confirmDelete checks this list to decide whether a delete must go to the server. When a
     * server delete empties it, the lorranorMatching status is set back to 0.
     */
    private List<LorranorMatch> finishlist = new ArrayList<>();
    /**
     * Holds the record waiting for server deletion. getData reads it for code 4, and
     * handleResponse removes it from both lists on success.
     */
    private LorranorMatch delbean;
    private String buyId;
    /**
     * Set to true when the user info returned for code 8 has overdue "1". When true, playSound
     * skips the replay limit and always starts from 0.
     */
    private boolean hyflag = false;

    private int page = 1;
    private int rows = 10;
    private List<GoodsItem> hylist = new ArrayList<GoodsItem>();
    /**
     * The working list that is drawn on screen and posted whole with code 1. It holds the server
     * records from code 3 plus any entries added locally.
     */
    private List<LorranorMatch> plist = new ArrayList<>();

    /**
     * Keeps edid and edname in step with the ear spinner. The position indexes the two parallel
     * arrays.
     */
    private  AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            edid = edIds[position];
            edname = edNames[position];
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


    /**
     * Rebuilds every row from plist on each call, so any change to plist must be followed by this
     * call. An empty plist hides ll_sub. Ears other than left or right display as the third label.
     */
    private void renderResultList() {
        if (mLlResult != null) {
            mLlResult.removeAllViews();
        }
        if (plist.size() > 0) {
            mLlSub.setVisibility(View.VISIBLE);
            for(final LorranorMatch match :plist) {
                LinearLayout item = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.result_item_layout, null);
                TextView mTvEd = item.findViewById(R.id.tv_ed);
                String edname;
                if ("left".equals(match.getEar())) {
                    edname = "左耳";
                } else if ("right".equals(match.getEar())) {
                    edname = "右耳";
                } else {
                    edname = "双耳";
                }
                mTvEd.setText(edname);
                String ndesc;
                // Records with isMatching "0" show their tinnType, and every other value shows the
                // free-text description.
                if ("0".equals(match.getIsMatching())) {
                    ndesc = match.getTinnType();
                } else {
                    ndesc = match.getDesc();
                }
                final TextView mTvDesc = item.findViewById(R.id.tv_desc);
                mTvDesc.setText(ndesc);
                mTvDesc.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the text switches between one line and up to 100 lines, so long
                        // entries can be expanded.
                        if (mTvDesc.getMaxLines() == 1) {
                            mTvDesc.setMaxLines(100);
                        } else{
                            mTvDesc.setMaxLines(1);
                        }
                    }
                });
                View mBtnDeleteItem = item.findViewById(R.id.btn_delete_item);
                mBtnDeleteItem.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each row's delete button captures its own record through the final loop
                        // variable.
                        confirmDelete(match);
                    }
                });
                mLlResult.addView(item);
            }
        }else {
            mLlSub.setVisibility(View.GONE);
        }
    }


    /**
     * Opened by playSound and closed through handler once the loader thread finishes, whether or
     * not the sound could be prepared.
     */
    protected ProgressDialog progressDialog;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * The resume offset in seconds, handed from playSound to the playback thread.
     */
    private int hasplays ;

    /**
     * Returns the saved seconds played for url from musicemy, using an itcast preference flag
     * keyed by url to mark a newly inserted row. Trace: on the first call there is no row, so a
     * row with ptime 0 is inserted, the flag is set to 1 and 0 is returned. On the second call the
     * flag is 1, so it is reset and 0 is returned again. From the third call on, the stored ptime
     * is returned.
     */
    private int getPlayedTime(String url){
        int time=0;
        SharedPreferences.Editor editor = sPs.edit();
        LocalDbHelper localDbHelper = LocalDbHelper.getInstance(mActivity);
        Cursor c = localDbHelper.queryRaw(" select * from musicemy where musicid = ? ",
                new String[]{ url });
        int count = c.getCount();
        if (count > 0) {
            // If several rows share the url, the ptime of the last row read wins.
            while (c.moveToNext()) {
                int flag = sPs.getInt(url,0); //取到SP标识
                if (flag ==0) {// 标识为0，取上次播放的进度秒
                    time = c.getInt(c.getColumnIndex("ptime"));
                } else if (flag ==1) {
// 标识为1，则将标识归零
                    editor.putInt(url,0);
                    editor.commit();
                }
            }
        }else{
// 无此记录，增加一条播放数据记录
            ContentValues values = new ContentValues();
            values.put("musicid",url);
            values.put("ptime",0);
            values.put("alltime",0);
            localDbHelper.insertRow("musicemy",values);
            editor.putInt(url,1);
            editor.commit();
        }

        // The cursor is closed on both paths, after the insert branch too.
        c.close();
        return time;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();
        // If the fragment has no activity yet, nothing is bound or loaded.
        if (mActivity == null) {
            return;
        }
        bindViews(view);
        initData();
    }

    private void initData() {
        TextView mTvTitle = mActivity.findViewById(R.id.header_center_titlebar_lable);
        mTvTitle.setText("耳鸣音匹配测试");
        // The label is 提交 when an order id is set or the user is not isHy. It reads 保存 only with
        // no order id and isHy true, because && binds tighter than ||.
        if(SdosZhenDuanMainActivity.orderid!=null && !"".equals(SdosZhenDuanMainActivity.orderid) ||(!BaseActivity.isHy)){
            mBtnSubmit.setText("提交");
        }else{
            mBtnSubmit.setText("保存");
        }
        // itcast holds the per-URL flags used by getPlayedTime. The token comes from sdosCache and
        // is empty when missing.
        sPs = mActivity.getSharedPreferences("itcast", 0);
        SharedPreferences sPsx = mActivity.getSharedPreferences("sdosCache", 0);
        token = sPsx.getString("token", "");
        // Starts the spinner chain. Code 1 loads the items under parentId=1, and onSelected
        // continues with codes 2 and 3.
        MultiChoiceTask yjflTask = new MultiChoiceTask(1, mSpYjfl, "{'key':'id','value':'name','dflag':'false',"
                + "url:'"+ AppConstants.SERVERIP +"/user/getLorranorList.shtml?token="
                + token + "&parentId=1'}",
                mActivity, this, "");
        yjflTask.execute();
        ArrayAdapter<String> plantAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item,
                edNames);
        plantAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpEd.setAdapter(plantAdapter);
        mSpEd.setOnItemSelectedListener(listener);
        mp = new MediaPlayer();
        audioMgr = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Starts at one third of the stream maximum, rounded down by integer division. For
        // example, a maximum of 15 gives 5. This changes the device's music volume, not just this
        // screen's.
        int progress = maxVolume / 3;
        mSeekBar.setMax(maxVolume);
        mSeekBar.setProgress(progress);
        mTvNum.setText(""+progress);
        audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
                AudioManager.FLAG_PLAY_SOUND);
        showMessageDialog();
        // Code 3 loads the saved records for the current order id. Code 8 loads user info, which
        // sets hyflag and BaseActivity.isHy.
        new DataLoader(3,this).getData();
        new DataLoader(8,this).getData();
        // plist is still empty here, so this hides ll_sub until code 3 returns.
        renderResultList();
    }




    private void bindViews(View contentView) {
        mSpYjfl = contentView.findViewById(R.id.sp_yjfl);
        mSpEjfl = contentView.findViewById(R.id.sp_ejfl);
        mSpEmy = contentView.findViewById(R.id.sp_emy);
        mSpEd = contentView.findViewById(R.id.sp_ed);
        mBtnSubmit = contentView.findViewById(R.id.btn_submit);
        mTvPp = contentView.findViewById(R.id.tv_pp);
        mTvNum = contentView.findViewById(R.id.tv_num);
        mSeekBar = contentView.findViewById(R.id.seek_bar);
        mEtDesc = contentView.findViewById(R.id.et_desc);
        mParentScroll = contentView.findViewById(R.id.parent_scroll);
        mChildScroll = contentView.findViewById(R.id.child_scroll);
        mLlResult = contentView.findViewById(R.id.result_layout);
        mLlSub = contentView.findViewById(R.id.ll_sub);
        mLlDesc = contentView.findViewById(R.id.ll_desc);
        mLlType = contentView.findViewById(R.id.ll_type);
        mLlRg = contentView.findViewById(R.id.rg_emylist);
        mBtnSubmit.setOnClickListener(this);
        mTvPp.setOnClickListener(this);

        // These two listeners let the inner scroll view scroll inside the outer one. Touching the
        // inner view stops its parent from intercepting, and touching the outer view lifts that
        // again. Both return false, so the scroll views still get the events.
        mParentScroll.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mChildScroll.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        mChildScroll.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // The bar position is the music stream volume itself, since its maximum was set to the
        // stream maximum.
        mSeekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
            // 此方法在进度改变的时候触发
            public void onProgressChanged(SeekBar px, int progress, boolean fromUser) {
                if (audioMgr != null) {
                    // 设置音量
 audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
                            AudioManager.FLAG_PLAY_SOUND);
                }
                mTvNum.setText("" + progress);
            }/**
             * 此方法在刚开始拖动的时候触发
            */
 public void onStartTrackingTouch(SeekBar seekBar) {}

            /**
             * 此方法在停止拖动的时候触发
            */
            public void onStopTrackingTouch(SeekBar seekBar) {}

        });
    }

    @SuppressWarnings({ "unused", "unchecked" })
    public void handleResponse(Object response, int requestCode) {
        if (response == null)
            return;
        try {
            if (requestCode == 1) {
                BaseResult bean = (BaseResult) response;
                Log.e(TAG, "=onSuccess==bean.getResult()=" +  bean.getResult()  +"=getMsg="+ bean.getMsg());
                if (bean.getResult()) {
                    // When both lorranorAssess and lorranorTest are 1, it sets frtype to "2" and
                    // opens SdosEmwcActivity. Otherwise it marks lorranorMatching as 1 and calls
                    // the host's refreshStatusIcons and showMyCxsubFragment.
                    if (SdosZhenDuanMainActivity.statusMap.get("lorranorAssess")!= null &&  SdosZhenDuanMainActivity.statusMap.get("lorranorAssess") == 1 && SdosZhenDuanMainActivity.statusMap.get("lorranorTest")!=null && SdosZhenDuanMainActivity.statusMap.get("lorranorTest") == 1) {
                        BaseActivity.frtype = "2";
                        AppUtils.onAppPause();
                        Intent ittent = new Intent();
                        ittent.setClass(mActivity, SdosEmwcActivity.class);
                        startActivity(ittent);
                    } else {
                        SdosZhenDuanMainActivity.statusMap.put("lorranorMatching",1);
                        if (mActivity instanceof SdosZhenDuanMainActivity) {
                            ((SdosZhenDuanMainActivity) mActivity).refreshStatusIcons();
                            ((SdosZhenDuanMainActivity) mActivity).showMyCxsubFragment();
                        }
                    }
                } else {
                    showToastOnUiThread(bean.getMsg());
                }
            } else if (requestCode == 2) {
                // The buttons are rebuilt only for a non-empty list, so an empty response leaves
                // the previous buttons in place.
                emylist.clear();
                emylist = (List<LorranorItem>) response;
                if(emylist.size()!=0){
                    mLlRg.removeAllViews();
                    float density = getResources().getDisplayMetrics().density;
                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The 10dp top margin is converted to pixels. For example, a density of 3
                    // gives 30px.
                    mLayoutParams.setMargins(0,(int)(10*density),0, 0);
                    for (LorranorItem emyitem : emylist) {
                        RadioButton radioButton  = new RadioButton(mActivity);
                        // The label must end in "(<seconds>s)". PlaybackCountdownTimer parses and
                        // rewrites the number between "(" and "s", so changing this format breaks
                        // the countdown.
                        radioButton.setText(emyitem.getName() + "(" + emyitem.getLength() + "s)");
                        radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));//去掉圆圈
                        radioButton.setBackgroundResource(R.drawable.rb_selector);
                        radioButton.setTextColor(0xffffffff);
                        radioButton.setOnClickListener(new RadioPlayClickListener(this, emyitem));
                        mLlRg.addView(radioButton,mLayoutParams);
                    }
                }
            } else if (requestCode == 3) {
                LorranorMatchResult bean = (LorranorMatchResult) response;
                if ("1".equals(bean.getFlag())) {
                    // After this, finishlist holds its own copy of the server records, so entries
                    // added later through plist are not counted as server records.
                    plist = bean.getLorranorMatchingList();
                    finishlist = new ArrayList<>(plist);
                    renderResultList();
                }
            } else if (requestCode == 4) {
                BaseResult bean = (BaseResult) response;
                if (bean.getResult()) {
                    // finishlist is checked before plist so that the status resets only when the
                    // last server record is gone. Both removals use the list's equals lookup.
                    finishlist.remove(delbean);
                    if (finishlist.size()==0) {
                        SdosZhenDuanMainActivity.statusMap.put("lorranorMatching",0);
                        if (mActivity instanceof SdosZhenDuanMainActivity) {
                            ((SdosZhenDuanMainActivity) mActivity).refreshStatusIcons();
                        }
                    }
                    plist.remove(delbean);
                    renderResultList();
                } else {
                    showToastOnUiThread(bean.getMsg());
                }
            } else if (requestCode == 6) {
                hylist.clear();
                hylist = (List<GoodsItem>) response;
                // Only the id of the last item in the response is kept.
                for (GoodsItem item : hylist) {
                    buyId = item.getId();
                }
            } else if (requestCode == 8) {
                PatientInfo bean = (PatientInfo) response;
                UserManager.getInstance().setUserInfo(bean);
                if ("1".equals(bean.getOverdue())) {
                    hyflag = true;
                } else {
                    hyflag = false;
                }
                // Published to BaseActivity.isHy, which initData reads to choose the button label.
                BaseActivity.isHy = hyflag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showToast(String errTxt) {
        Toast.makeText(mActivity, errTxt, Toast.LENGTH_LONG).show();
    }

    /**
     * Skips when the fragment is detached or the message is empty, so a server error with no
     * message shows nothing.
     */
    private void showToastOnUiThread(final String errTxt) {
        if (mActivity == null || isDetached() || TextUtils.isEmpty(errTxt))
            return;
        mActivity.runOnUiThread(() -> showToast(errTxt));
    }

    /**
     * Matching mode shows the type selectors and hides and clears the description. Description
     * mode does the reverse, and keeps any text already typed.
     */
    private void updatePpToggle() {
        mTvPp.setCompoundDrawablesWithIntrinsicBounds(isPp? R.drawable.an_selected: R.drawable.an_select, 0, 0, 0);
        mLlDesc.setVisibility(isPp ? View.GONE : View.VISIBLE);
        mLlType.setVisibility(isPp ? View.VISIBLE : View.GONE);
        if (isPp) {
            mEtDesc.setText(null);
        }
    }

    public void showMessageDialog(){
        // Each dialog in this class uses the same guard, so nothing is shown once the activity is
        // finishing or the fragment is detached.
        if (mActivity != null && !mActivity.isFinishing() && !isDetached()) {
            StartSts = new SingleButtonDialog(mActivity, R.style.toast_style);
            StartSts.setMessage("如果您耳内有多种耳鸣音，请优先选择对您影响最大的耳鸣音！");
            StartSts.setOnBtnOnclickListener("",new SingleButtonDialog.SingleButtonClickListener() {
                @Override
                public void onButtonClick() {
                    StartSts.dismiss();
                }
            });
            StartSts.show();
        }
    }


    /**
     * Starts code 1, which posts the whole plist with the current order id. The summary text is
     * not shown here.
     */
    public void submitRecords(String content){

        new DataLoader(1,this).getData();
    }


    /**
     * Only records present in finishlist need a server delete. For those, delbean holds the target
     * until the code-4 response arrives, and plist changes only if it succeeds. Locally added
     * records are dropped from plist at once.
     */
    public void confirmDelete(final LorranorMatch match){
        if (mActivity != null && !mActivity.isFinishing() && !isDetached()) {
            checkdeleteDialog = new ConfirmDialog(mActivity, R.style.toast_style);
            checkdeleteDialog.setMessage("你确定要删除该记录吗？");
            checkdeleteDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
                @Override
                public void onNegativeClick() {
                    checkdeleteDialog.dismiss();
                }
            });
            checkdeleteDialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {
                @Override
                public void onPositiveClick() {
                    checkdeleteDialog.dismiss();
                    if (finishlist.size() > 0 && finishlist.contains(match)) {
                        delbean = match;
                        new DataLoader(4, SdosEmcxFragment.this).getData();
                    } else {
                        plist.remove(match);
                        renderResultList();
                    }
                }
            });
            checkdeleteDialog.show();
        }
    }


    @Override
    public void onSelected(int requestCode, String value, String key) {
        if (requestCode == 1) {
            MultiChoiceTask ejflTask = new MultiChoiceTask(2, mSpEjfl, "{'key':'id','value':'name','dflag':'false',"
                    + "url:'"+ AppConstants.SERVERIP +"/user/getLorranorList.shtml?token="
                    + token + "&parentId=" + value + "'}", mActivity, this, "");
            ejflTask.execute();
            toneFreq = value;
        }else if (requestCode == 2) {
            MultiChoiceTask emyTask = new MultiChoiceTask(3, mSpEmy, "{'key':'frequency','value':'name','dflag':'false',"
                    + "url:'"+ AppConstants.SERVERIP +"/user/getLorranorList.shtml?token="
                    + token + "&parentId=" + value + "'}", mActivity, this, "");
            emyTask.execute();
            parentId = value;
            new DataLoader(2,this).getData();
        }else if (requestCode == 3) {
            toneFreq = value;
            tinnType = key;
        }
    }

    /**
     * Both buttons turn the current selection into a new record. The negative button adds it and
     * stays on the screen, while the positive button adds it and then submits the whole list.
     */
    public void showSaveDialog(){
        if (mActivity != null && !mActivity.isFinishing() && !isDetached()) {
            checktjDialog = new ConfirmDialog(mActivity, R.style.toast_style);
            checktjDialog.setMessage("您是否有多种耳鸣？点击“新增其他耳鸣”返回继续选择其他耳鸣音，点击“提交”则提交已选的所有耳鸣，进入下一步");
            checktjDialog.setNoOnclickListener("新增其他耳鸣", new ConfirmDialog.NegativeClickListener() {
                @Override
                public void onNegativeClick() {
                    checktjDialog.dismiss();
                    final LorranorMatch emb = new LorranorMatch();
                    emb.setEar(edid);
                    if (isPp) {
                        emb.setTinnType(tinnType);
                        emb.setToneFreq(toneFreq);
                        emb.setIsMatching("0");
                        if (plist != null && plist.size() > 0) {
                            // A record counts as a duplicate when its ear, tinnType and toneFreq
                            // all match an entry already in plist. In that case nothing is added.
                            for (int i = 0; i < plist.size(); i++) {
                                if (edid.equals(plist.get(i).getEar()) &&
                                        tinnType.equals(plist.get(i).getTinnType()) &&
                                        toneFreq.equals(plist.get(i).getToneFreq())) {
                                    showToastOnUiThread("已添加过相同数据！");
                                    return;
                                }
                            }
                        }
                        plist.add(emb);
                        renderResultList();
                        // Posted so that the scroll runs on a later pass of the main loop, after
                        // the new row has been added to the layout.
                        handler.post( new Runnable() {
                            @Override
                            public void run() {
                                mParentScroll.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                        showToastOnUiThread("您已选择成功，可再添加其他耳鸣音！");
                    } else {
                        desc = mEtDesc.getText().toString().trim();
                        // After trim, an all-space entry is empty, and it is rejected without
                        // adding anything.
                        if (TextUtils.isEmpty(desc) || " ".equals(desc)) {
                            showToastOnUiThread("请输入描述信息！");
                            return;
                        }
                        emb.setDesc(desc);
                        emb.setIsMatching("1");
                        plist.add(emb);
                        renderResultList();
                    }
                }
            });
            checktjDialog.setYesOnclickListener("提交", new ConfirmDialog.PositiveClickListener() {
                @Override
                public void onPositiveClick() {
                    checktjDialog.dismiss();
                    final LorranorMatch emb = new LorranorMatch();
                    emb.setEar(edid);
                    // Unlike the other button, no duplicate check runs here before adding.
                    if (isPp) {
                        emb.setTinnType(tinnType);
                        emb.setToneFreq(toneFreq);
                        emb.setIsMatching("0");
                        plist.add(emb);
                        renderResultList();
                    } else {
                        desc = mEtDesc.getText().toString().trim();
                        if (TextUtils.isEmpty(desc) || " ".equals(desc)) {
                            showToastOnUiThread("请输入描述信息！");
                            // An empty description returns before anything is submitted.
                            return;
                        }
                        emb.setDesc(desc);
                        emb.setIsMatching("1");
                        plist.add(emb);
                        renderResultList();
                    }
                    // Builds one line per record: an ear label padded with spaces, then the type
                    // or the description. Descriptions over 8 characters are cut to their first 8
                    // plus "...". For example, a 10-character description shows 8 characters and
                    // "...".
                    StringBuilder sb = new StringBuilder();
                    for (LorranorMatch ipem : plist) {
                        String edname = "";
                        if ("left".equals(ipem.getEar())) {
                            edname = "左耳              ";
                        } else if ("right".equals(ipem.getEar())) {
                            edname = "右耳             ";
                        } else {
                            edname = "双耳             ";
                        }
                        sb.append(edname);

                        if ("0".equals(ipem.getIsMatching())) {
                            sb.append(ipem.getTinnType());
                        } else {
                            if (ipem.getDesc().length() > 8) {
                                sb.append(ipem.getDesc().substring(0, 8)).append("...");
                            } else {
                                sb.append(ipem.getDesc());
                            }

                        }
                        sb.append("\n");
                    }
                    submitRecords(sb + "\n确认请点击“提交”，否则点击“取消”，之前的数据清空，不保存");
                }
            });
            checktjDialog.show();
        }
    }

    @Override
    public Object getData(int requestCode) {
        if (mActivity == null)
            return null;
        if (requestCode == 1) {
            return DataLogic.getInstance().addLorranorMatchList(token,SdosZhenDuanMainActivity.orderid,plist);
        } else if (requestCode == 2) {
            return DataLogic.getInstance().getLorranorList(token,parentId);
        } else if (requestCode == 3) {
            return DataLogic.getInstance().getLorranorMatchDetail(token,SdosZhenDuanMainActivity.orderid);
        } else if (requestCode == 4) {
            return DataLogic.getInstance().deleteLorranorMatch(token,delbean.getId(),SdosZhenDuanMainActivity.orderid);
        } else if (requestCode == 6) {
            return DataLogic.getInstance().getOnlineBuy(UserManager.getInstance().getToken(),"3");
        } else if (requestCode == 8) {
            return DataLogic.getInstance().getUserInfo(token);
        }
        return null;
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * For users with hyflag false, a sound is blocked with the upgrade dialog once its saved
     * seconds reach duration minus 1. For example, a 30s sound is blocked from ptime 29. Otherwise
     * the URL and offset go into fields for the loader thread, a non-cancelable progress dialog
     * opens, and a countdown starts.
     */
    public void playSound(RadioButton view, String url, int duration){
        int sTime = 0;
        if(!hyflag){
            sTime = getPlayedTime(url);
            if(sTime !=0 && sTime >= duration-1){
                showVipDialog();
                return;
            }
        }
        urls = url;
        hasplays = sTime;
        progressDialog = ProgressDialog.show(mActivity, "", "正在加载...", true, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The lock keeps this thread and the release in onDestroy from using the player at
                // the same time. mp is read again under the lock, so a destroyed fragment skips
                // playback.
                synchronized (playLock) {
                    MediaPlayer player = mp;
                    if (player != null) {
                        player.stop();
                        try {
                            player.reset();
                            player.setDataSource(urls);
                            // prepare blocks until the stream is ready, which is why this runs off
                            // the UI thread.
                            player.prepare();
                            // Users with hyflag true start at 0, and others resume at the saved
                            // second. For example, hasplays 12 seeks to 12000 ms.
                            player.seekTo(hyflag ? 0 : hasplays * 1000);
                            player.start();
                        } catch (Exception e) {
                            Log.e("musicservice", "can't play music");
                        } finally {
                            // Runs on success or failure, so the progress dialog always closes.
                            handler.obtainMessage().sendToTarget();
                        }
                    }
                }
            }
        }).start();
        // Only one timer runs at a time, and starting a new sound cancels the old one. The
        // previous button keeps whatever label it last showed.
        if(countDownTimer !=null){
            countDownTimer.cancel();
        }
// 构建时长为音频时长加10秒的倒计时
        countDownTimer = new PlaybackCountdownTimer((duration + 10) * 1000, 1000, view,url);
        countDownTimer.start();
    }

    private PlaybackCountdownTimer countDownTimer = null;

    public void showVipDialog(){
        if (mActivity != null && !mActivity.isFinishing() && !isDetached()) {
            VipTipDialog = new ConfirmDialog(mActivity, R.style.toast_style);
            VipTipDialog.setTitle("提醒");
            VipTipDialog.setMessage("您还未开通此服务，购买耳鸣服务或者开通耳鸣训练学员的用户，才可以多次听取耳鸣音。");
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
                    Intent ittx = new Intent();
                    ittx.setClass(mActivity, SdosBuyVipActivity.class);
                    startActivity(ittx);
                }
            });
            VipTipDialog.show();
        }
    }

    /**
     * Ticks once a second for the sound length plus 10 seconds. While playing, it rewrites the
     * remaining seconds in the button label and stores the current position as ptime. Once
     * playback has stopped, it finishes a label showing 1s.
     */
    class PlaybackCountdownTimer extends CountDownTimer{

        private RadioButton view;
        private String url;
        public PlaybackCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public PlaybackCountdownTimer(long millisInFuture, long countDownInterval, RadioButton view, String url) {
            super(millisInFuture, countDownInterval);
            this.view = view;
            this.url= url;
        }

        @Override
        public void onTick(long p1) {
            try {
                LocalDbHelper localDbHelper = LocalDbHelper.getInstance(mActivity);
                if(mp!=null && mp.isPlaying()){
                    int playTime = mp.getCurrentPosition()/1000; //播放时间
                    int sTime = mp.getDuration()/1000; //总时间
                    String text = view.getText().toString();
                    // Keeps the text up to and including "(" and replaces the rest. For example,
                    // "Name(30s)" at 12s played becomes "Name(18s)".
                    String surplus_time =text.substring(0, text.indexOf("(") + 1 );
                    String all_time = (sTime - playTime) + "s)";
                    view.setText(surplus_time + all_time);
                    // sqlEscapeString quotes the url so it can be inlined as a SQL string literal.
                    localDbHelper.execute(" update musicemy set ptime = " + playTime + " where musicid = "+ DatabaseUtils.sqlEscapeString(url));
                }else{
                    String text = view.getText().toString();
                    // The number is read from after "(" up to the first "s", so "Name(1s)" gives
                    // 1. Any parse failure is printed and the tick is ignored.
                    int leftTime = Integer.parseInt(text.substring(text.indexOf("(") + 1,text.indexOf("s")));
// 剩余1秒时显示为0s，并累加播放时间ptime
                    if(leftTime==1) {
                        // Covers the last second the playing branch never showed. For example, a
                        // 30s sound last labelled 1s at position 29 becomes 0s and ptime goes from
                        // 29 to 30. The label then reads 0, so this runs only once.
                        text = text.substring(0,text.indexOf("(") + 1  ) + "0s)";
                        view.setText(text);
                        localDbHelper.execute(" update musicemy set ptime = ptime + 1 where musicid = "+ DatabaseUtils.sqlEscapeString(url));
                    }
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {

        }
    }


    @Override
    public void onClick(View v) {
        // Clicks that arrive after detach or destruction are ignored.
        if (mActivity == null || isDetached())
            return;
        switch (v.getId()) {
            case R.id.btn_submit:
                // An ear must have been chosen before the save dialog opens.
                if(TextUtils.isEmpty(edname)){
                    showToastOnUiThread("请选择耳别");
                }else{
                    showSaveDialog();
                }
                break;
            case R.id.tv_pp:
                isPp = !isPp;
                updatePpToggle();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        mRootView = inflater.inflate(R.layout.sdos_emcx_fragment, container, false);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // mp is set to null before release, and the playback thread and onTick check for that.
        final MediaPlayer player = mp;
        mp = null;
        if (player != null) {
            // Release runs on its own thread so the UI thread does not wait on playLock while a
            // prepare is in progress.
            new Thread(() -> {
                synchronized (playLock) {
                    player.release();//释放资源
                }
            }).start();
        }
        // Cancelling stops onTick from touching the label and database after the view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
        // Cleared after super, so late callbacks fail the null checks and return.
        mActivity = null;
        mRootView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is only stopped here and kept for reuse. The next playSound resets it before
        // loading.
        if (mp != null && mp.isPlaying()) {
            mp.stop();//停止播放
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(final int requestCode, final Object response) {
        if (mActivity == null || isDetached())
            return;
        // Moves to the UI thread before handleResponse touches any views.
        mActivity.runOnUiThread(() -> handleResponse(response, requestCode));
    }
}
