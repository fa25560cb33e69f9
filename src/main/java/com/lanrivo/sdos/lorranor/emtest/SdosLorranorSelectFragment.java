/*
 * A fragment where the user picks an ear, then either a sound chosen through three nested,
 * server-loaded grids or a typed description, and saves each choice as a match record for the
 * current order. Picking an item in the first grid loads the second, picking in the second loads
 * the third, and tapping a third-level item sets tinnType and toneFreq and streams a preview
 * through one MediaPlayer that runs on a single background thread. Adding a record appends it to
 * plist, shows the results panel and submits the whole list; the list reloaded from the server
 * then replaces plist, and rows can be deleted locally or on the server. Every network call goes
 * through a DataLoader built with a numeric type code, and getData and onSuccess both branch on
 * that code. Shared fields such as parentId and delbean must be set before the matching loader
 * starts.
 */
package com.lanrivo.sdos.lorranor.emtest;

import app.model.LorranorMatch;
import app.model.LorranorItem;
import app.model.LorranorMatchResult;

import com.lanrivo.sdos.lorranor.emtest.EmYinPrePlayAdapter;
import com.lanrivo.sdos.lorranor.emtest.EmYinTypeAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.NoScrollGridView;
import com.lanrivo.sdos.lorranor.activity.SdosBuyVipActivity;
import com.lanrivo.sdos.lorranor.activity.SdosEmwcActivity;
import com.lanrivo.sdos.lorranor.activity.SdosZhenDuanMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.lanrivo.sdos.common.UserManager;

import app.image.AppUtils;

import app.data.DataTask;
import app.data.DataLoader;
import app.data.DataLogic;
import app.dialog2.ConfirmDialog;
import app.config.AppConstants;
import app.localdb.LocalDbHelper;
import app.model3.BaseResult;
import app.model3.PatientInfo;

/**
 * Serves as its own click listener for the buttons and as the DataTask listener, so one object
 * both starts the requests and receives their results.
 */
public class SdosLorranorSelectFragment extends Fragment implements View.OnClickListener, DataTask.DataListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private PlaybackTimer mc;

    private String mParam1;
    private String mParam2;
    private NoScrollGridView gl_one_view,gl_two_view,gl_three_view;
    /**
     * First-tier sound items, replaced by the type 1 response and shown by mOneAdapter.
     */
    private List<LorranorItem> emylist = new ArrayList<>();
    /**
     * Second-tier items, refilled each time a first-tier item is picked.
     */
    private List<LorranorItem> emSelectylist = new ArrayList<>();
    /**
     * Third-tier playable items, cleared when a first-tier item is picked and refilled when a
     * second-tier item is picked.
     */
    private List<LorranorItem> emPrePlaylist = new ArrayList<>();
    private EmYinTypeAdapter mOneAdapter;
    private EmYinTypeAdapter mTwoAdapter;
    private EmYinPrePlayAdapter mThreeAdapter;
    private Spinner mSpEd;
    private Spinner mSpEmy;
    private EditText tv_desc;
    private TextView tv_emy;
    private Button btn_sub;
    private RadioGroup rgLocal;
    private RadioButton rb_left,rb_right,rb_both;
    private TextView tv_pp;
    private LinearLayout ll_desc;
    /**
     * tinnType and toneFreq come from the tapped third-tier item and desc from the text box.
     * parentId is the id whose children the next type 2 or 3 request fetches.
     */
    private String tinnType,toneFreq,desc,parentId;
    private String token,edid,edname;
    /**
     * Parallel arrays: the label at index i belongs to the ear id at index i, which are the same
     * ids the radio group writes into edid.
     */
    private String[] edNames = {
            "左耳","右耳","双耳"
    };
    private String[] edIds = {
            "left","right","both"
    };
    private int selectIndex = 0;
    private ConfirmDialog checktjDialog;
    private ConfirmDialog VipTipDialog;
    /**
     * True means a record is built from the chosen sound; false means it is built from the typed
     * description. Toggled by tv_pp.
     */
    private boolean isPp = true;
    private MediaPlayer mp = null;
    /**
     * A single thread runs every MediaPlayer call in order, so a stop, release or new preview
     * queued later always runs after the earlier ones.
     */
    private final ExecutorService playerExecutor = Executors.newSingleThreadExecutor();
    private Button btn_back_view,btn_next;
    private ScrollView parentScroll;
    private LinearLayout lltc, ll_add_Result;;
    /**
     * Match records for the current order. The rows in lltc are rebuilt from this list, and the
     * server's list replaces it after a submit.
     */
    private List<LorranorMatch> plist = new ArrayList<>();
    private List<LorranorMatch> addShowlist = new ArrayList<>();
    private ConfirmDialog checkdeleteDialog;
    /**
     * The entry to delete. It must be set before the type 6 request, because getData reads its id.
     */
    private LorranorMatch delbean;
    /**
     * True when the user info lifts the two-play preview limit; set by the type 8 response.
     */
    private boolean hyflag = false;
    private int hasplays;
    /**
     * Holds one play count per preview url.
     */
    private SharedPreferences sPs;

    private String urls;
    public SdosLorranorSelectFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Starts request 4, which sends the whole plist for the current order; its success triggers
     * request 5 to reload the saved list.
     */
    public void submitRecord(String error){
        new DataLoader(4,this).getData();

    }

    /**
     * Asks before removing an entry. An entry still in plist is deleted on the server and removed
     * locally only after request 6 succeeds; otherwise it is dropped locally and the rows are
     * redrawn.
     */
    public void confirmDelete(LorranorMatch a){

        checkdeleteDialog = new ConfirmDialog(getActivity(), R.style.dialog);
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
                // delbean is assigned before the loader starts because getData(6) reads its id.
                if(plist.size()>0&&plist.contains(a)){
                    delbean = a;
                    new DataLoader(6,SdosLorranorSelectFragment.this).getData();
                }else{
                    plist.remove(a);
                    refreshPlistViews();
                }


            }
        });
        checkdeleteDialog.show();}

    /**
     * Builds one record for the chosen ear. Sound mode copies tinnType and toneFreq and marks
     * isMatching "0"; description mode requires non-blank text and marks "1". onClick has already
     * checked that edid and tinnType are set.
     */
    public void addLorranorItem(){
        LorranorMatch tm = new LorranorMatch();
        tm.setEar(edid);
        if(isPp){
            tm.setTinnType(tinnType);
            tm.setToneFreq(toneFreq);
            tm.setIsMatching("0");
            plist.add(tm);
            showAddedResults();
        }else{
            desc = tv_desc.getText().toString().trim();
            // Whitespace-only input trims to empty and is rejected before anything is added to
            // plist.
            if(TextUtils.isEmpty(desc) ||" ".equals(desc)){
                AppUtils.showToast("请输入描述信息！");
                return;
            }
            tm.setDesc(desc);
            tm.setIsMatching("1");
            // Each successful add redraws the results panel first and then submits.
            plist.add(tm);
            showAddedResults();
        }
        String af = "";
        for(LorranorMatch t : plist){
            if("left".equals(t.getEar())){
                af += "左耳              ";
            }else if("right".equals(t.getEar())){
                af += "右耳             ";
            }else{
                af += "双耳             ";
            }
            // Sound records show their sound name. Description records show at most 8 characters,
            // so a 12-character description becomes its first 8 characters plus "...".
            if("0".equals(t.getIsMatching())){
                af += t.getTinnType();
            }else{
                if(t.getDesc().length()>8){
                    af += t.getDesc().substring(0,8)+"...";
                }else{
                    af += t.getDesc();
                }
            }
            af += "\n";
        }
        af += "\n确认请点击“提交”，否则点击“取消”，之前的数据清空，不保存";
        submitRecord(af);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_lorranor_select, container, false);
    }

    /**
     * Binds the views and creates the three adapters over the three item lists. It then starts
     * request 1 for the first tier with parent "1", and finally requests the user info and the
     * saved matches.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Private preferences that hold the per-url play counts used by incrementPlayCount.
        sPs = getActivity().getSharedPreferences("itcast", Context.MODE_PRIVATE);
        gl_one_view = view.findViewById(R.id.gl_one_view);
        gl_two_view = view.findViewById(R.id.gl_two_view);
        gl_three_view = view.findViewById(R.id.gl_three_view);
        tv_desc = view.findViewById(R.id.tv_desc);
        tv_emy = view.findViewById(R.id.tv_emy);
        btn_sub = view.findViewById(R.id.btn_sub);
        rgLocal = view.findViewById(R.id.rg_local);
        rb_left = view.findViewById(R.id.rb_left);
        rb_right = view.findViewById(R.id.rb_right);
        rb_both = view.findViewById(R.id.rb_both);
        tv_pp = view.findViewById(R.id.tv_pp);
        ll_desc = view.findViewById(R.id.ll_desc);

        btn_back_view = view.findViewById(R.id.btn_back_view);
        btn_next = view.findViewById(R.id.btn_next);
        parentScroll = view.findViewById(R.id.parent_scroll);
        lltc = view.findViewById(R.id.lltc);
        ll_add_Result = view.findViewById(R.id.ll_add_Result);
        token = UserManager.getInstance().getToken();
        mOneAdapter = new EmYinTypeAdapter(getActivity(),emylist);
        mTwoAdapter = new EmYinTypeAdapter(getActivity(),emSelectylist);
        mThreeAdapter = new EmYinPrePlayAdapter(getActivity(),emPrePlaylist);
        // Loads the first tier; the response reaches mOneAdapter through setEmData in onSuccess.
        new DataLoader(1,this).getData();
        gl_one_view.setAdapter(mOneAdapter);
        gl_two_view.setAdapter(mTwoAdapter);
        gl_three_view.setAdapter(mThreeAdapter);
        // One player is reused for every preview, and playMusic resets it before each new source.
        mp = new MediaPlayer();

        rgLocal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // edid stays null until a radio button is checked, and btn_sub refuses to add a
                // record while it is empty.
                if(group.getCheckedRadioButtonId()==R.id.rb_left){
                    edid = "left";
                }else if(group.getCheckedRadioButtonId()==R.id.rb_right){
                    edid = "right";
                }else if(group.getCheckedRadioButtonId()==R.id.rb_both){
                    edid = "both";
                }
            }
        });

        initOneViewListener();
        initTwoViewListener();
        tv_emy.setOnClickListener(this);
        btn_sub.setOnClickListener(this);
        tv_pp.setOnClickListener(this);
        btn_back_view.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        gl_three_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only one third-tier item stays checked: all items are cleared, the tapped one is
                // checked, and the adapter redraws.
                if(emPrePlaylist.size()>0){
                    //遍历所有项做一次清除
                    for(LorranorItem ti : emPrePlaylist){
                        ti.setChecked(false);
                    }
                    LorranorItem ti = emPrePlaylist.get(position);
                    emPrePlaylist.get(position).setChecked(true);
                    mThreeAdapter.notifyDataSetChanged();
                    tinnType = ti.getName()+"";
                    toneFreq = ti.getId()+"";
                    // The preview url is the server resource root plus the item's file name and
                    // ".shtml". The same string is the key for the play count.
                    String url = AppConstants.SERVER_RES+ti.getFile()+".shtml";
                    // getLength must be a numeric string, or Integer.valueOf throws
                    // NumberFormatException.
                    int iL = Integer.valueOf(ti.getLength());
                    playMusic(url,iL);
                }
            }
        });
        loadInitialData();
    }

    /**
     * Non-members are limited by incrementPlayCount. For a new url the count goes from 0 to 1,
     * then from 1 to 2, and both plays are allowed; on the third tap the stored 2 is returned and
     * the membership dialog opens instead. Members skip the count. Playback runs on
     * playerExecutor, so setDataSource and the blocking prepare stay off the main thread.
     */
    public void playMusic(String url,int iL) {
        if(!hyflag){
            int hp = incrementPlayCount(url);
            if(hp >= 2) {
                showVipDialog();
                return;
            }
        }
        playerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if(mp != null) {
                    // Stops whatever was playing; reset then returns the player to its idle state
                    // for the new source.
                    mp.stop();
                    try {
                        mp.reset();
                        mp.setDataSource(url);
                        mp.prepare();
                        mp.start();
                        Log.i("hasplays",""+hasplays);
                    } catch (Exception e) {
                        // Any failure, such as a bad url, a network error or a player-state error,
                        // is only logged; the play count was already raised.
                        Log.e("musicservice", "can't play music");
                    } finally {
                        // A message is posted to handler after every attempt, whether playback
                        // started or failed.
                        handler.obtainMessage().sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 显示填写的所有接着的结果
     */
    private void showAddedResults(){
        // Always hides the selection area. The results panel is shown only when plist has entries.
        parentScroll.setVisibility(View.GONE);
        if(lltc != null){
            lltc.removeAllViews();
        }
        if(plist.size()>0){
            ll_add_Result.setVisibility(View.VISIBLE);
            for(LorranorMatch t : plist){
                // A fresh row is inflated for each entry, so the whole panel is rebuilt on every
                // call.
                LinearLayout adjft = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.jsft_add_cell,null);
                String ears = "";
                if("left".equals(t.getEar())){
                    ears = "左耳";
                }else if("right".equals(t.getEar())){
                    ears = "右耳";
                }else{
                    ears = "双耳";
                }
                ((TextView)adjft.findViewById(R.id.tv_seleer_earid)).setText(ears);
                String ttt = "";
                if("0".equals(t.getIsMatching())){
                    ttt = t.getTinnType();
                }else{
                    ttt = t.getDesc();
                }
                final TextView descView = adjft.findViewById(R.id.tv_add_desc);
                descView.setText(ttt);
                descView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the text switches between one line and up to 100 lines, which
                        // expands a long description.
                        if(descView.getMaxLines() == 1) {
                            descView.setMaxLines(100);
                        }else{
                            descView.setMaxLines(1);
                        }
                    }
                });
                View delBtn = adjft.findViewById(R.id.btn_del_add);
                delBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete button passes this exact plist entry, so confirmDelete can
                        // check whether it is still in the list.
                        confirmDelete(t);
                    }
                });
                lltc.addView(adjft);
            }
        }else{
            ll_add_Result.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新已经添加的View的方法
     */
    private void refreshPlistViews(){
        // Builds the rows the same way as showAddedResults but leaves panel visibility alone, so
        // the user stays on the results view after a deletion.
        if(lltc != null){
            lltc.removeAllViews();
        }
        if(plist.size()>0){
            for(final LorranorMatch t : plist){
                LinearLayout adjft = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.jsft_add_cell,null);
                String ears = "";
                if("left".equals(t.getEar())){
                    ears = "左耳";
                }else if("right".equals(t.getEar())){
                    ears = "右耳";
                }else{
                    ears = "双耳";
                }
                ((TextView)adjft.findViewById(R.id.tv_seleer_earid)).setText(ears);
                String ttt = "";
                if("0".equals(t.getIsMatching())){
                    ttt = t.getTinnType();
                }else{
                    ttt = t.getDesc();
                }
                final TextView descView = adjft.findViewById(R.id.tv_add_desc);
                descView.setText(ttt);
                descView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(descView.getMaxLines() == 1) {
                            descView.setMaxLines(100);
                        }else{
                            descView.setMaxLines(1);
                        }
                    }
                });
                View delBtn = adjft.findViewById(R.id.btn_del_add);
                delBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDelete(t);
                    }
                });
                lltc.addView(adjft);
            }
        }
    }

    // Counts plays per id up to 2; returns the stored count once the limit is reached, else 0
    private int incrementPlayCount(String id) {
        SharedPreferences.Editor ed = sPs.edit();
        int hasplays = 0;
        hasplays = sPs.getInt(id,0);
        // The limit is two per key: once the stored value reaches 2 it is returned unchanged and
        // nothing is written.
        if(hasplays >= 2) {
            return hasplays;
        }else {
            hasplays++;
            ed.putInt(id,hasplays);
            // commit writes synchronously, so the new count is stored before playback is queued.
            ed.commit();
        }
        return 0;
    }

    /**
     * Shown when a non-member goes over the preview limit; the positive button opens the
     * membership purchase screen.
     */
    public void showVipDialog() {
        VipTipDialog = new ConfirmDialog(getActivity(), R.style.dialog);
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
                Intent i = new Intent();
                i.setClass(getActivity(), SdosBuyVipActivity.class);
                startActivity(i);
            }
        });
        VipTipDialog.show();
    }

    /**
     * A first-tier pick sets parentId and requests the second tier (type 2). It also empties the
     * third tier, whose items belonged to the previous path, and clears tinnType so btn_sub cannot
     * add a sound from that path.
     */
    private void initOneViewListener() {
        gl_one_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                if(emylist.size()>0){
                    //遍历所有项做一次清除
                    for(LorranorItem ti : emylist){
                        ti.setChecked(false);
                    }
                    LorranorItem ti = emylist.get(i);
                    emylist.get(i).setChecked(true);
                    mOneAdapter.notifyDataSetChanged();
                    parentId = ti.getId()+"";
                    // parentId is assigned just above because getData(2) reads it when the request
                    // runs.
                    new DataLoader(2,SdosLorranorSelectFragment.this).getData();
                    emPrePlaylist.clear();
                    mThreeAdapter.setEmData(emPrePlaylist);
                    tinnType = "";
                    tinnType = "";
                }
            }
        });
    }

    /**
     * A second-tier pick sets parentId and requests its children (type 3). It clears tinnType and
     * toneFreq until a new third-tier item is tapped.
     */
    private void initTwoViewListener() {
        gl_two_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(emSelectylist.size()>0){
                    //遍历所有项做一次清除
                    for(LorranorItem ti : emSelectylist){
                        ti.setChecked(false);
                    }
                    LorranorItem ti = emSelectylist.get(i);
                    emSelectylist.get(i).setChecked(true);
                    mTwoAdapter.notifyDataSetChanged();
                    parentId = ti.getId()+"";
                    tinnType = "";
                    toneFreq = "";
                    new DataLoader(3,SdosLorranorSelectFragment.this).getData();
                }
            }
        });
    }

    /**
     * Request 8 fetches the user info that sets hyflag; request 9 loads the matches already saved
     * for this order.
     */
    public void loadInitialData(){
        new DataLoader(8,this).getData();
        new DataLoader(9,this).getData();
    }

    /**
     * In sound mode the description box is hidden and its text cleared, so switching modes back
     * and forth discards typed text.
     */
    private void updateDescMode() {
        tv_pp.setCompoundDrawablesWithIntrinsicBounds(isPp?R.mipmap.emy_done_down:R.mipmap.emy_done,0,0,0);
        ll_desc.setVisibility(isPp?View.GONE:View.VISIBLE);
        if(isPp){
            tv_desc.setText(null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_sub:
                // Both an ear and a sound must be chosen even in description mode, because
                // tinnType is checked before addLorranorItem picks the mode.
                if(TextUtils.isEmpty(edid)){
                    Toast.makeText(getActivity(),"你还没有选择耳鸣区域哦",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(tinnType)){
                    Toast.makeText(getActivity(),"你还没有选择耳鸣音哦",Toast.LENGTH_SHORT).show();
                    return;
                }
                addLorranorItem();
                break;
            case R.id.btn_next:
                if(plist.size()<=0){
                    Toast.makeText(getActivity(),"您还没有选择耳鸣音吧",Toast.LENGTH_LONG).show();
                }else{
                    // Unless both the assessment and the test steps are 1 in the shared status
                    // map, this step is marked done and the host moves to its next fragment. When
                    // both are already 1, the flow goes to the completion screen. getActivity is
                    // cast, so the host must be SdosZhenDuanMainActivity.
                    if(SdosZhenDuanMainActivity.statusMap.get("lorranorAssess") != 1
                            || SdosZhenDuanMainActivity.statusMap.get("lorranorTest") != 1){
                        SdosZhenDuanMainActivity.statusMap.put("lorranorMatching", 1);
                        SdosZhenDuanMainActivity s = (SdosZhenDuanMainActivity) getActivity();
                        s.refreshStatusIcons();
                        s.showMyCxsubFragment();
                    }else{
                        BaseActivity.frtype = "2";
                        AppUtils.onAppPause();
                        Intent i = new Intent();
                        i.setClass(getActivity(), SdosEmwcActivity.class);
                        startActivity(i);
                    }
                }

                break;
            case R.id.tv_pp:
                isPp = !isPp;
                updateDescMode();
                break;
            case R.id.btn_back_view:
                // Returns from the results panel to the selection area without changing plist.
                ll_add_Result.setVisibility(View.GONE);
                parentScroll.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Release is queued on the same executor, so it runs after any pending preview task.
        // shutdown then lets queued tasks finish but accepts no new ones.
        playerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if(mp != null){
                    mp.release();
                    mp = null;
                }
            }
        });
        playerExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The stop is queued rather than run here, so it cannot overlap a prepare running on the
        // player thread.
        playerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if(mp!= null){
                    if(mp.isPlaying()){
                        mp.stop();
                    }
                }
            }
        });
    }

    /**
     * Each type code maps to one server call. Types 2 and 3 differ only in which grid set
     * parentId, and types 5 and 9 fetch the same detail but are handled differently in onSuccess.
     * Codes not listed return null.
     */
    @Override
    public Object getData(int type) {
        if(type == 1){
            return DataLogic.getInstance().getLorranorList(token,"1");
        }else if(type == 2){
            return DataLogic.getInstance().getLorranorList(token,parentId);
        }else if(type == 3){
            return DataLogic.getInstance().getLorranorList(token,parentId);
        }else if(type == 4){
            // Sends the whole plist, including entries already saved, for the static order id on
            // SdosZhenDuanMainActivity.
            return DataLogic.getInstance().addLorranorMatchList(token, SdosZhenDuanMainActivity.orderid,plist);
        }else if(type == 5){
            return DataLogic.getInstance().getLorranorMatchDetail(token, SdosZhenDuanMainActivity.orderid);
        }else if(type == 9){
            return DataLogic.getInstance().getLorranorMatchDetail(token, SdosZhenDuanMainActivity.orderid);
        }else if(type == 8){
            return DataLogic.getInstance().getUserInfo(token);
        }else if(type == 6){
            return DataLogic.getInstance().deleteLorranorMatch(token,delbean.getId(),SdosZhenDuanMainActivity.orderid);
        }else{
            return null;
        }
    }

    @Override
    public void onSuccess(int type, Object data) {
        if(type == 1){
            emylist.clear();
            // The response list replaces the field, and setEmData is called only when that list
            // has items.
            emylist = (List<LorranorItem>) data;
            if(emylist.size()>0){
                mOneAdapter.setEmData(emylist);
            }
            mThreeAdapter.setEmData(emPrePlaylist);
        }else if(type == 2){
            emSelectylist.clear();
            emSelectylist = (List<LorranorItem>) data;
            if(emSelectylist.size()>0){
                mTwoAdapter.setEmData(emSelectylist);
            }
        }else if(type == 3){
            emPrePlaylist.clear();
            emPrePlaylist = (List<LorranorItem>) data;
            if(emPrePlaylist.size()>0){
                mThreeAdapter.setEmData(emPrePlaylist);
            }
        }else if(type == 4){
            // A successful submit triggers request 5, which fetches the saved list back from the
            // server.
            new DataLoader(5,this).getData();
        }else if(type == 5){
            LorranorMatchResult tmr = (LorranorMatchResult) data;
            // Only a flag of "1" replaces plist. The server's entries then carry the ids that
            // request 6 uses for deletion.
            if("1".equals(tmr.getFlag())){
                plist = tmr.getLorranorMatchingList();
                showAddedResults();
            }
        }else if(type == 8){
            PatientInfo pi = (PatientInfo) data;
            UserManager.getInstance().setUserInfo(pi);
            // An overdue value of "0" leaves hyflag false and keeps the two-play limit; any other
            // value lifts the limit. The flag is also copied to BaseActivity.isHy.
            if("0".equals(pi.getOverdue())){
                hyflag = false;
            }else{
                hyflag = true;
            }
            BaseActivity.isHy = hyflag;
        }else if(type == 6){
            BaseResult br = (BaseResult) data;
            if(br.getResult()){
                plist.remove(delbean);
                // When the last entry is deleted, the matching step is reset to 0 in the shared
                // status map and the host redraws its icons.
                if(plist.size() <=0 ){
                    SdosZhenDuanMainActivity.statusMap.put("lorranorMatching", 0);
                    SdosZhenDuanMainActivity s = (SdosZhenDuanMainActivity) getActivity();
                    s.refreshStatusIcons();
                }
                refreshPlistViews();
            }else{
                AppUtils.showToast(br.getMsg());
            }
        }else if(type == 9){
            LorranorMatchResult tmr = (LorranorMatchResult) data;
            // Unlike type 5, this only fills plist and draws no rows; rows appear on the next
            // showAddedResults or refreshPlistViews call.
            if(tmr != null && "1".equals(""+tmr.getFlag())) {
                plist = tmr.getLorranorMatchingList();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * A countdown that rewrites a radio button's "(Ns)" suffix with the remaining seconds and
     * saves the play position per url in the local musicemy table.
     */
    class PlaybackTimer extends CountDownTimer {
        private RadioButton view;
        private String url;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public PlaybackTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public PlaybackTimer(long millisInFuture, long countDownInterval,RadioButton view,String url) {
            super(millisInFuture, countDownInterval);
            this.view = view;
            this.url = url;
        }

        @Override
        public void onTick(long l) {
            try {
                LocalDbHelper help = LocalDbHelper.getInstance(getActivity());

                if(mp != null && mp.isPlaying()){
                    // Remaining seconds are the whole seconds of duration minus position. For
                    // example, a 30000 ms track at 12500 ms gives 30 - 12 = 18, so "A (25s)"
                    // becomes "A (18s)".
                    int ss = mp.getCurrentPosition()/1000;
                    int zss = mp.getDuration()/1000;
                    String text = view.getText().toString();
                    view.setText(text.substring(0,text.indexOf("(")+1)+(zss-ss)+"s)");
                    // Single quotes in the url are doubled so the url stays inside the SQL string
                    // literal.
                    help.execute(" update musicemy set ptime = "+ss+" where musicid = '"+String.valueOf(url).replace("'","''")+"'");
                }else{
                    String text = view.getText().toString();
                    // When nothing is playing, the number between "(" and the first "s" is read.
                    // Only when it is 1 is the label set to 0s and one second added to the stored
                    // ptime.
                    String s1 = text.substring(text.indexOf("(")+1,text.indexOf("s"));
                    int secondsLeft = Integer.valueOf(s1);
                    if(secondsLeft == 1){
                        view.setText(text.substring(0,text.indexOf("(")+1)+"0s)");
                        help.execute(" update musicemy set ptime = ptime + 1 where musicid = '"+String.valueOf(url).replace("'","''")+"'");
                    }
                }
            }catch (Exception r){

            }
        }

        @Override
        public void onFinish() {

        }
    }

}
