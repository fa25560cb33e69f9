/*
 * Runs the tinnitus sound matching step of an order. The user picks an ear and then either a
 * sound, through a three-level category cascade and playable sound buttons, or a typed
 * description. Each choice becomes a LorranorMatch in plist, which refreshRecordViews draws as
 * rows and submitRecords posts as a whole. Background work goes through DataLoader or
 * MultiChoiceTask with numeric type codes, and getData, onSuccess and onSelected branch on those
 * codes. For non-members, playback position per clip is kept in the musicemy table, and replay is
 * refused once it nears the clip length. onActivityCreated must run first, because it assigns
 * activity, sPs, token, mp and the views that every other path uses.
 */
package com.lanrivo.sdos.lorranor.fragment;

import app.model3.BaseResult;
import app.model3.PatientInfo;
import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog.MultiChoiceTask;
import app.localdb.LocalDbHelper;
import app.model.GoodsItem;
import app.model.LorranorItem;
import app.model.LorranorMatch;
import app.model.LorranorMatchResult;
import app.dialog2.ConfirmDialog;
import app.dialog2.SingleButtonDialog;
import com.lanrivo.sdos.common.UserManager;
import app.image.AppUtils;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.SdosBuyVipActivity;
import com.lanrivo.sdos.lorranor.activity.SdosEmwcActivity;
import com.lanrivo.sdos.lorranor.activity.SdosZhenDuanMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lorranor sound matching screen. The user picks an ear and either a sound from a category cascade
 * or a typed description, collects the records, and submits them for the current order. Free users
 * have limited listening per clip.
 */
public class SdosEmcxoldFragment extends Fragment implements OnClickListener, MultiChoiceTask.SelectListener, DataTask.DataListener {
    /**
     * Read from the "sdosCache" preferences in onActivityCreated, with an empty string if absent,
     * and put into every request URL and DataLogic call.
     */
    private String token;

    /**
     * Null until onActivityCreated; all view lookups go through it, so they only work after the
     * fragment view is attached.
     */
    private Activity activity;
    /**
     * Holds one int per clip URL, used by queryPlayTime: 1 means the musicemy row was just
     * created, 0 means resume from the stored position.
     */
    private SharedPreferences sPs;
    /**
     * Container for the record rows; refreshRecordViews empties and refills it each time.
     */
    private LinearLayout lltc;

    /**
     * First category level, filled with parentId=1; its selection comes back to onSelected as type
     * 1.
     */
    private Spinner mSpYjfl;
    /**
     * Second category level, filled only after a first-level choice.
     */
    private Spinner mSpEjfl;

    /**
     * Third level, keyed by 'frequency' rather than 'id'; its selection sets toneFreq and
     * tinnType.
     */
    private Spinner mSpEmy;

    /**
     * Ear spinner; the selected position indexes both edIds and edNames.
     */
    private Spinner mSpEd;
    /**
     * Shows the chosen sound name; a click starts loader type 9, which opens showEarPicker.
     */
    private TextView tv_emy;
    /**
     * Set together with edid by the spinner listener; onClick ignores tv_next while this is still
     * empty.
     */
    private String edname; //耳朵名称
    private String edid; //耳朵类型  左耳 ，有耳，双耳
    /**
     * Copied into each new sound record, and compared with existing records in the duplicate check
     * of the "add other" branch.
     */
    private String tinnType;
    private String toneFreq;
    private String desc;  //描述

    ArrayList matchList = new ArrayList();
    ArrayList selectedList = new ArrayList();

    /**
     * Parallel to edIds: index i in both arrays must describe the same ear, because one spinner
     * position reads both.
     */
    private String[] edNames = {"左耳", "右耳", "双耳"};   //左，右，双，
    private String[] edIds = {"left", "right", "both"};
    /**
     * Flipped by btn_type. It decides which input layout is visible and whether a new record
     * carries tinnType/toneFreq with isMatching "0", or desc with isMatching "1".
     */
    private boolean isPp = true; //true:选择耳鸣音；false:输入描述
    private ConfirmDialog checktjDialog; //提交
    private ConfirmDialog checkdeleteDialog; //删除
    /**
     * Sounds of the selected second-level category, from loader type 2, drawn as radio buttons in
     * emcx_view.
     */
    private List<LorranorItem> emylist = new ArrayList<LorranorItem>();//耳鸣一级列表(如音乐)
    /**
     * Entries for the picker dialog, from loader type 9; EarListAdapter reads this field directly
     * when drawing rows.
     */
    private List<LorranorItem> emSelectylist = new ArrayList<LorranorItem>();//耳鸣一级列表(如音乐)
    /**
     * Code of the selected second-level category, read by getData types 2 and 9.
     */
    private String parentId;

    private AlertDialog.Builder embuilder;
    private AlertDialog emalertDialog;

    /**
     * Created once in onActivityCreated and reused for every clip. onDestroy sets it to null
     * before releasing, so later ticks and playback threads skip it.
     */
    private MediaPlayer mp = null;
    /**
     * Held both by the playback thread and by the release thread in onDestroy, so release cannot
     * run while a clip is being prepared.
     */
    private final Object playLock = new Object();

    private ConfirmDialog VipTipDialog;

    /**
     * Records known to be saved on the server. Membership decides whether a delete goes to the
     * server (type 4) or only removes the record from plist.
     */
    private List<LorranorMatch> finishlist = new ArrayList<LorranorMatch>();//耳鸣记录已完成

    /**
     * Seconds to resume from for a non-member. It is set before the playback thread starts and
     * read inside it.
     */
    private int hasplays;   //已播放时间 ，播放时报存
    /**
     * URL of the clip being loaded, kept in a field so the playback thread can read it.
     */
    private String urls;
    /**
     * Set from loader type 8; true lets a clip replay from the start with no limit.
     */
    private boolean hyflag = false;  //是否是会员
    protected ProgressDialog progressDialog;
    private SingleButtonDialog StartSts;
    private int page = 1;
    private int rows = 10;
    /**
     * Filled by onSuccess type 6; buyId ends as the id of its last item.
     */
    private List<GoodsItem> hylist = new ArrayList<GoodsItem>();// 购买项目列表
    private String buyId;
    /**
     * Nested scroll views; the touch listeners set in onActivityCreated decide which one gets a
     * drag.
     */
    private ScrollView childScroll;
    private ScrollView parentScroll;

    /**
     * Volume control over the music stream, ranging from 0 to the stream maximum.
     */
    private SeekBar seekBar;
    private AudioManager audioMgr; //声音管理器
    /**
     * Record waiting for a server delete. It is set before loader type 4 starts, so getData can
     * read its id and onSuccess can remove it.
     */
    private LorranorMatch delbean;

    /**
     * Working list of records: replaced by the saved list on load type 3, extended by
     * showAddDialog and sent whole by submitRecords.
     */
    private List<LorranorMatch> plist = new ArrayList<LorranorMatch>();//耳鸣记录列表

    /**
     * Shows emSelectylist in a dialog. Tapping a row copies its name to tv_emy and tinnType and
     * its id to toneFreq, then closes the dialog. It is only called from onSuccess type 9 when the
     * list is non-empty.
     */
    public void showEarPicker() {
        // 利用layoutInflater获得View
        Context context = getActivity();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ed_picker, null);

        ListView listView = (ListView) view.findViewById(R.id.list_view);
        listView.setAdapter(new EarListAdapter(context,emSelectylist));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                tv_emy.setText("" + emSelectylist.get(position).getName());
                toneFreq="" + emSelectylist.get(position).getId();
                tinnType= emSelectylist.get(position).getName();
                if (emalertDialog != null) {
                    emalertDialog.dismiss();
                }
            }
        });

        // 初始化builder
        embuilder = new AlertDialog.Builder(context);
        embuilder.setView(view);
        emalertDialog = embuilder.create();
        emalertDialog.show();
    }

    /**
     * Shown once at startup: a one-button notice asking the user to choose the sound that affects
     * them most when they hear several.
     */
    public void showStartDialog(){
        StartSts = new SingleButtonDialog(getActivity(), R.style.dialog);
            StartSts.setMessage("如果您耳内有多种耳鸣音，请优先选择对您影响最大的耳鸣音！");
        StartSts.setOnBtnOnclickListener("", new SingleButtonDialog.SingleButtonClickListener() {
            @Override
            public void onButtonClick()
            {
                StartSts.dismiss();
            }
        });
        StartSts.show();
    }
    /**
     * Starts loader type 1. getData then posts all of plist under the current order id, and
     * onSuccess type 1 handles the reply.
     */
    public void submitRecords(String s) {

        DataLoader loader = new DataLoader(1, this);
        loader.getData();
    }

    /**
     * Both buttons first build a record from the current inputs. "Add other" keeps the user on
     * this screen to pick more; "submit" adds the record and sends the whole list.
     */
    public void showAddDialog(){
        checktjDialog = new ConfirmDialog(getActivity(), R.style.dialog);
        checktjDialog.setMessage("您是否有多种耳鸣？点击“新增其他耳鸣”返回继续选择其他耳鸣音，点击“提交”则提交已选的所有耳鸣，进入下一步");
        checktjDialog.setNoOnclickListener("新增其他耳鸣", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNoClick()
            {
                checktjDialog.dismiss();

                // edid is non-null here, because tv_next only opens this dialog once the ear
                // spinner has set edname and edid together.
                LorranorMatch temp = new LorranorMatch();
                temp.setEar(edid);
                if(isPp){    //耳鸣
                    temp.setTinnType(tinnType);
                    temp.setToneFreq(toneFreq);
                    temp.setIsMatching("0");
                    // A sound record counts as a duplicate when ear, tinnType and toneFreq all
                    // match. For example, with (left, A, 12) already listed, choosing left/A/12
                    // again only shows a toast. Description records are never checked.
                    if (plist != null && plist.size() > 0) {
                        for(int i=0;i<plist.size();i++){
                            if(edid.equals(plist.get(i).getEar()) && tinnType.equals(plist.get(i).getTinnType()) && toneFreq.equals(plist.get(i).getToneFreq())){
                                AppUtils.showToast("已添加过相同数据！");
                                return;
                            }
                        }
                    }
                    plist.add(temp);
                    refreshRecordViews();
                    // Posting a Runnable runs it instead of handleMessage, so this scroll does not
                    // close the progress dialog. It runs after the current UI work, once the new
                    // row is in the layout.
                    handler.post(new Runnable()
                    {
                        public void run()
                        {
                            parentScroll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });

                    Toast.makeText(getActivity(), "您已选择成功，可再添加其他耳鸣音！", 0).show();
                }else{ //描述
                    // The description is trimmed; if it comes out empty, a toast is shown and no
                    // record is added.
                    EditText editText = (EditText) activity.findViewById(R.id.et_emdes); // 获取编辑框
                    desc = editText.getText().toString().trim();
                    if(TextUtils.isEmpty(desc) || " ".equals(desc)){
                        AppUtils.showToast( "请输入描述信息！");
                        return;
                    }
                    temp.setDesc(desc);
                    temp.setIsMatching("1");
                    plist.add(temp);
                    refreshRecordViews();
                }

            }
        });
        checktjDialog.setYesOnclickListener("提交", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onYesClick()

            {
                checktjDialog.dismiss();
                LorranorMatch temp = new LorranorMatch();
                temp.setEar(edid);
                // This branch adds the current record without the duplicate check used by "add
                // other".
                if(isPp){    //耳鸣
                    temp.setTinnType(tinnType);
                    temp.setToneFreq(toneFreq);
                    temp.setIsMatching("0");
                    plist.add(temp);
                    refreshRecordViews();
                }else{   //描述
                    EditText editText = (EditText) activity.findViewById(R.id.et_emdes); // 获取编辑框
                    desc = editText.getText().toString().trim();
                    // Returning here also stops the submit, so nothing is sent while the
                    // description box is empty.
                    if(TextUtils.isEmpty(desc) || " ".equals(desc)){
                        AppUtils.showToast( "请输入描述信息！");
                        return;
                    }
                    temp.setDesc(desc);
                    temp.setIsMatching("1");
                    plist.add(temp);
                    refreshRecordViews();
                }

                // Builds one summary line per record: the ear label, then the sound name or the
                // description cut to 8 characters plus "..." (a 10-character text shows its first
                // 8). Ears other than "left" and "right" are labelled as both ears.
                String msgStr="";
                for (LorranorMatch bean:plist){
                    if("left".equals(bean.getEar())){
                        msgStr+="左耳              ";
                    }else if("right".equals(bean.getEar())){
                        msgStr+="右耳             ";
                    }else{
                        msgStr+="双耳             ";
                    }
                    if("0".equals(bean.getIsMatching())){
                        msgStr+=bean.getTinnType();
                    }else{
                        if(bean.getDesc().length()>8){
                            msgStr+=bean.getDesc().substring(0,8)+"...";
                        }else{
                            msgStr+=bean.getDesc();
                        }
                    }
                    msgStr+="\n";
                }
                submitRecords(msgStr + "\n确认请点击“提交”，否则点击“取消”，" + "之前的数据清空，不保存");
            }
        });
        checktjDialog.show();
    }

    // 获取要匹配的音乐信息
    @Override
    public void onSelected(int type, String code, String text) {
        // Drives the category cascade. A level-1 choice fills the second spinner and stores its
        // code in toneFreq. A level-2 choice fills the third spinner, records parentId and loads
        // the sound buttons through loader type 2. A level-3 choice sets the final toneFreq and
        // tinnType.
        if(type == 3) {
            toneFreq = code;
            tinnType = text;
        }else if(type == 1){
            // The task takes a JSON-like config naming the key and value fields and the list URL.
            // The selected code becomes parentId of the next request.
            new MultiChoiceTask(2, mSpEjfl, "{'key':'id','value':'name','dflag':'false',url:'" + AppConstants.SERVERIP + "/user/getLorranorList.shtml?token=" + token +"&parentId=" + code + "'}", activity, this, "").execute();
            toneFreq = code;
        }else if(type == 2){
            new MultiChoiceTask(3, mSpEmy, "{'key':'frequency','value':'name','dflag':'false',url:'" + AppConstants.SERVERIP + "/user/getLorranorList.shtml?token=" + token +"&parentId=" + code + "'}", activity, this, "").execute();
            parentId = code;
            // parentId is assigned before the loader starts, because getData type 2 reads it.
            DataLoader eldataLoader = new DataLoader(2, this);
            eldataLoader.getData();
        }
    }



    /**
     * Asks for confirmation first. Records in finishlist are deleted on the server and removed
     * only after onSuccess type 4 reports success; other records leave plist at once.
     */
    public void confirmDelete(LorranorMatch match){
        checkdeleteDialog = new ConfirmDialog(getActivity(), R.style.dialog);
        checkdeleteDialog.setMessage("你确定要删除该记录吗？");
        checkdeleteDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNoClick()
            {
                checkdeleteDialog.dismiss();
            }
        });
        checkdeleteDialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onYesClick() {
                checkdeleteDialog.dismiss();

                if (finishlist.size() > 0 && finishlist.contains(match)) {
                    delbean = match;
                    DataLoader deldataLoader = new DataLoader(4, SdosEmcxoldFragment.this);
                    deldataLoader.getData();
                } else {
                    plist.remove(match);
                    refreshRecordViews();
                }
            }
        });
        checkdeleteDialog.show();
    }

    /**
     * Rebuilds every row from plist on each call and shows the tw_emxrecord header only when plist
     * has items. Each row shows the ear, then the sound name or the description. Tapping the text
     * switches between 1 and 100 lines, and the delete view opens confirmDelete for that record.
     */
    private void refreshRecordViews() {
        if (lltc != null) {
            lltc.removeAllViews();
        }
        if (plist.size() > 0) {
            activity.findViewById(R.id.tw_emxrecord).setVisibility(View.VISIBLE);

            for (final LorranorMatch match : plist) {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.emrecord_item, null);
                TextView twList = (TextView) layout.findViewById(R.id.tw_recordName);
                // "left" and "right" get their own labels; any other value, null included, shows
                // the both-ears label.
                String earType = "left".equals(match.getEar()) ? "左耳" : "right".equals(match.getEar()) ? "右耳" : "双耳";
                twList.setText(earType);
                String desc = "0".equals(match.getIsMatching()) ? match.getTinnType() : match.getDesc();
                final TextView tv_jl = (TextView) layout.findViewById(R.id.tw_digest);
                tv_jl.setText(desc);
                tv_jl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(tv_jl.getMaxLines() == 1){
                            tv_jl.setMaxLines(100);
                        }else{
                            tv_jl.setMaxLines(1);
                        }
                    }
                });
                View twdelete = layout.findViewById(R.id.tw_delete);
                twdelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDelete(match);
                    }
                });
                lltc.addView(layout);
            }
        } else {
            activity.findViewById(R.id.tw_emxrecord).setVisibility(View.GONE);
        }
    }

    /**
     * Adapter for the picker list. getCount and getItem use the list passed in, while getView
     * reads emSelectylist; showEarPicker passes emSelectylist, so both refer to the same list
     * there.
     */
    class EarListAdapter extends  BaseAdapter
    {
        private List<LorranorItem> mlist;
        private Context mContext;

        public EarListAdapter(Context context,List<LorranorItem> list)
        {
            mContext=context;
            mlist =new ArrayList<LorranorItem>();
            mlist=list;
        }

        @Override
        public int getCount()
        {
            return mlist.size();
        }

        @Override
        public Object getItem(int item)
        {
            return mlist.get(item);
        }

        @Override
        public long getItemId(int id)
        {
            return id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            // Recycles row views: a new row is inflated only when convertView is null, and
            // otherwise its cached holder is reused.
            ViewHolder holder = null;
            //convertView为null的时候初始化convertView。
            if (convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.emcx_listitem, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.nameView.setText(emSelectylist.get(position).getName().toString());

            return convertView;
        }

        class ViewHolder {
            TextView nameView;
        }

    }

    /**
     * Order matters here: activity and preferences first, then views, then the token, which must
     * be read before the first MultiChoiceTask and the loaders, since all of them send it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        sPs = activity.getSharedPreferences("itcast", Activity.MODE_PRIVATE);

        lltc = (LinearLayout) activity.findViewById(R.id.ll_emrecord);
        TextView twTitle = (TextView) activity.findViewById(R.id.tw_toptitle);
        twTitle.setText("耳鸣音匹配测试");
        mSpYjfl = (Spinner) activity.findViewById(R.id.txt_yjfl);
        mSpEjfl = (Spinner) activity.findViewById(R.id.txt_ejfl);
        mSpEmy = (Spinner) activity.findViewById(R.id.txt_emy);
        mSpEd = (Spinner) activity.findViewById(R.id.txt_ed);
        tv_emy = (TextView) activity.findViewById(R.id.tv_emy);
        TextView btnSave = (TextView) activity.findViewById(R.id.tv_next);
        btnSave.setOnClickListener(this);
        // With no order id, the button reads "save" for members and "submit" otherwise; with an
        // order id, it always reads "submit". isHy is whatever was stored before this fragment's
        // own type 8 result arrives.
        String id=SdosZhenDuanMainActivity.orderid;
        if(id == null || "".equals(id)){
            if(BaseActivity.isHy){
                ((TextView) activity.findViewById(R.id.tv_next)).setText("保存");
            }else{
                ((TextView) activity.findViewById(R.id.tv_next)).setText("提交");
            }
        }else{
            ((TextView) activity.findViewById(R.id.tv_next)).setText("提交");
        }
        // tv_emy gets this fragment as its listener here, but that is replaced at the end of this
        // method by the listener that starts loader type 9.
        View btnEmType = activity.findViewById(R.id.btn_type);
        btnEmType.setOnClickListener(this);
        tv_emy.setOnClickListener(this);


        showStartDialog();
        SharedPreferences usersPs = this.activity.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        token = usersPs.getString("token", "");

        // Loads the top category level with parentId=1.
        new MultiChoiceTask(1, mSpYjfl, "{'key':'id','value':'name','dflag':'false',url:'" + AppConstants.SERVERIP + "/user/getLorranorList.shtml?token=" + token +"&parentId=1'}", this.activity, this, "").execute();


        ArrayAdapter<String> adaptered = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item, edNames);
        adaptered.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpEd.setAdapter(adaptered);
        mSpEd.setOnItemSelectedListener(listener);

        //查询耳鸣匹配的测试记录
        DataLoader detaDataLoader = new DataLoader(3, SdosEmcxoldFragment.this);
        detaDataLoader.getData();

        //查询用户信息
        DataLoader userDataLoader = new DataLoader(8, this);
        userDataLoader.getData();

        parentScroll = (ScrollView) activity.findViewById(R.id.sv_parent);
        childScroll= (ScrollView) activity.findViewById(R.id.sv_child);
        // Touching the outer scroll view lets it intercept again. Touching the inner one asks its
        // parent not to intercept, so the inner list scrolls by itself. Both return false, so
        // normal handling goes on.
        parentScroll.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event) {
                childScroll.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        childScroll.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        mp = new MediaPlayer();
        //声音相关初始化
        audioMgr = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starts at one third of the stream maximum by integer division; with a maximum of 15,
        // volume and label start at 5. The device music volume is changed at once.
        int max = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = max / 3;
        seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
        seekBar.setMax(max);
        seekBar.setProgress(current);
        TextView voiceNum = (TextView) activity.findViewById(R.id.voiceNum);
        voiceNum.setText(current + "");
        audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, current, AudioManager.FLAG_PLAY_SOUND);

        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
        {
            public void onStopTrackingTouch(SeekBar arg0)
            {

            }

            public void onStartTrackingTouch(SeekBar arg0)
            {
            }

            // Every change, whether from a drag or from setProgress, sets the music stream volume
            // and updates the number label.
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2)
            {
                audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
                TextView voiceNum = (TextView) activity.findViewById(R.id.voiceNum);
                voiceNum.setText(progress + "");
            }
        });

        // Draws the current plist, which is empty at this point, so the header stays hidden until
        // load type 3 returns.
        refreshRecordViews();

        tv_emy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataLoader market = new DataLoader(9, SdosEmcxoldFragment.this);
                market.getData();
            }
        });
    }

    /**
     * Maps the spinner position into edIds and edNames. Spinner reports its first selection after
     * layout, so both normally start with the first entry.
     */
    private OnItemSelectedListener listener = new OnItemSelectedListener(){

        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            edid=edIds[position];
            edname=edNames[position];
        }
        public void onNothingSelected(AdapterView<?> parent) {
        }

    };


    /**
     * For non-members, the stored position decides what happens. With length 30, a stored 29 shows
     * the VIP tip and nothing plays; a stored 28 plays from second 28. A stored 0 always plays,
     * and members always start at 0.
     */
    public void playMusic(RadioButton view,String url,int length){


        int times;
        if(!hyflag){  //播放次数
            times = queryPlayTime(url);
            if(times != 0 && times >= length - 1){
                showVipTip();
                return;
            }
        }else{
            times = 0;
        }

        urls=url;
        hasplays=times;
        // The dialog stays up until the playback thread sends its message in finally, which
        // happens whether loading succeeds or fails.
        progressDialog = ProgressDialog.show(activity, "", "正在加载...", true, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // stop and reset clear the previous clip before the new source is set; prepare
                // blocks, which is why this runs off the main thread.
                synchronized (playLock) {
                    MediaPlayer player = mp;
                    if (player != null) {
                        player.stop();
                        try {
                            player.reset();
                            player.setDataSource(urls);
                            player.prepare();// 扫描音乐资源并解析出媒体文件内容。
                            player.seekTo(hyflag?0:hasplays*1000);
                            player.start();// 开始播放音乐。
                            Log.i("hasplays",hasplays+"");
                        } catch (Exception e) {
                            Log.e("musicservice", "can't play music");
                        } finally {
                            handler.obtainMessage().sendToTarget();
                        }
                    }
                }
            }
        }).start();


        // Only one countdown may update a button and the database row, so the previous timer is
        // cancelled. The new one runs for length plus 10 seconds, ticking each second, which
        // leaves room for loading.
        if (playTimer != null) {
            playTimer.cancel();
        }
        playTimer = new PlayProgressTimer((length+10) * 1000, 1 * 1000, view,urls);
        playTimer.start();
    }

    // 加载完成后关闭进度框
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
        }
    };


    /**
     * Returns the stored position in seconds for a clip. With no row, it inserts one with ptime 0,
     * sets the URL flag to 1 and returns 0. With a row, flag 1 is cleared to 0 and 0 is returned,
     * while flag 0 returns the stored ptime. So the first two plays start at 0, and the third
     * resumes from ptime.
     */
    private int queryPlayTime(String url){
        SharedPreferences.Editor editor = sPs.edit();
        LocalDbHelper dbHelper = LocalDbHelper.getInstance(activity);
        Cursor cursor = dbHelper.queryRaw(" select * from musicemy where musicid = ? ", new String[]{url});
        int ptime = 0;
        Integer initNum=0;
        int row = cursor.getCount();
        if (row > 0) {
            while (cursor.moveToNext()) {
                int isreset = sPs.getInt(url, 0);
                if(isreset == 0){
                    ptime = cursor.getInt(cursor.getColumnIndex("ptime"));
                }else if(isreset == 1){
                    editor.putInt(url,0);
                    editor.commit();
                    ptime = 0;
                }
            }
            cursor.close();
            return ptime;
        } else {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("musicid", url);
            values.put("ptime", initNum);
            values.put("alltime", initNum);
            dbHelper.insertRow("musicemy", values);
            editor.putInt(url, 1);
            editor.commit();
            return 0;
        }
    }

    /**
     * Timer of the clip playing now; playMusic replaces it and onDestroy cancels it.
     */
    private PlayProgressTimer playTimer;
    /**
     * Keeps the "(Ns)" suffix of the button text and the stored ptime up to date each second. The
     * button text starts as name(lengths), set in onSuccess type 2.
     */
    class PlayProgressTimer extends CountDownTimer {

        private String url;
        private RadioButton  view;

        public PlayProgressTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public PlayProgressTimer(long millisInFuture, long countDownInterval,RadioButton view,String url) {
            super(millisInFuture, countDownInterval);
            this.view = view;
            this.url = url;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                LocalDbHelper dbHelper = LocalDbHelper.getInstance(activity);
                // While playing, it shows remaining seconds = duration minus position and stores
                // the position. For example, duration 30000 ms at position 12000 ms gives "(18s)"
                // and ptime 12.
                boolean b = mp!= null && mp.isPlaying();
                if (b) {
                    int curposition = mp.getCurrentPosition() / 1000;
                    int alltime = mp.getDuration() / 1000;

                    String oldTex=view.getText().toString();

                    String newTex=oldTex.substring(0,oldTex.indexOf("(")+1)+(alltime-curposition)+"s)";
                    view.setText(newTex);
                    // The URL is quoted with sqlEscapeString because it is put into the statement
                    // as a literal.
                    dbHelper.execute(" update musicemy set ptime = " + (curposition) + " where musicid = " + DatabaseUtils.sqlEscapeString(url));
                } else {
                    // When not playing, it reads the number between "(" and "s". Only when that is
                    // 1 does it show "0s)" and raise the stored ptime by one.
                    String oldTex=view.getText().toString();
                    int leftTime=Integer.valueOf(oldTex.substring(oldTex.indexOf("(") + 1,oldTex.indexOf("s")));

                    if(leftTime == 1){
                        String newTex=oldTex.substring(0,oldTex.indexOf("(")+1)+"0s)";
                        view.setText(newTex);
                        dbHelper.execute(" update musicemy set ptime = ptime + 1" + " where musicid = " + DatabaseUtils.sqlEscapeString(url));
                    }

                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onFinish() {
        }

    }

    /**
     * Offers two choices: dismiss, or open SdosBuyVipActivity to buy the service.
     */
    public void showVipTip(){
        VipTipDialog = new ConfirmDialog(getActivity(), R.style.dialog);
        VipTipDialog.setTitle("提醒");
        VipTipDialog.setMessage("您还未开通此服务，购买耳鸣服务或者开通耳鸣训练学员的用户，才可以多次听取耳鸣音。");
        VipTipDialog.setNoOnclickListener("暂不开通", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNoClick()
            {
                VipTipDialog.dismiss();
            }
        });
        VipTipDialog.setYesOnclickListener("前往了解", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onYesClick() {
                VipTipDialog.dismiss();
                Intent i=new Intent();
                i.setClass(getActivity(), SdosBuyVipActivity.class);
                startActivity(i);
            }
        });
        VipTipDialog.show();
    }

    /**
     * btn_type switches input mode. tv_next needs an ear chosen (edname non-empty) before it opens
     * the add/submit dialog.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_type:
                isPp=!isPp;
                updateToggleViews();
                break;
            case R.id.tv_next:
                if (TextUtils.isEmpty(edname)) {
                    return;
                }
                showAddDialog();
                break;
        }
    }
    /**
     * In sound mode, layout_symptom2 is shown, layout_symptom is hidden and the description box is
     * cleared; description mode reverses this. The button icon marks which mode is active.
     */
    private void updateToggleViews()
    {
        ((TextView) activity.findViewById(R.id.btn_type)).setCompoundDrawablesWithIntrinsicBounds(isPp ? R.drawable.btn_icon_type_off : R.drawable.btn_icon_type_on, 0, 0, 0);
        activity.findViewById(R.id.layout_symptom).setVisibility(isPp ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.layout_symptom2).setVisibility(isPp ? View.VISIBLE : View.GONE);
        if (isPp) {
            ((EditText) activity.findViewById(R.id.et_emdes)).setText(null);
        }

    }

    /**
     * Only inflates the layout. All view lookups happen later in onActivityCreated, through the
     * activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_emcx2old, container, false);
    }

    /**
     * Maps each type code to one DataLogic call; onSuccess receives what it returns. Type 6 takes
     * its token from UserManager instead of the field, and unknown codes return null.
     */
    @Override
    public Object getData(int type) {
        if(type == 1){
             return DataLogic.getInstance().addLorranorMatchList(token, SdosZhenDuanMainActivity.orderid, plist);
        }else if(type == 2){
             return DataLogic.getInstance().getLorranorList(token, parentId);
        }else if(type == 3){
             return DataLogic.getInstance().getLorranorMatchDetail(token, SdosZhenDuanMainActivity.orderid);
        }else if(type == 4){
             return DataLogic.getInstance().deleteLorranorMatch(token, delbean.getId(), SdosZhenDuanMainActivity.orderid);
        }else if(type == 6){
             return DataLogic.getInstance().getOnlineBuy(UserManager.getInstance().getToken(), "3");
        }else if(type == 8){
             return DataLogic.getInstance().getUserInfo(token);
        }else if(type == 9){
            return DataLogic.getInstance().getLorranorList(token,parentId);
        }
        return null;
    }

    /**
     * Casts the result according to the type code. Any exception, such as a failed cast or a null
     * result, is swallowed and leaves the screen unchanged.
     */
    @Override
    public void onSuccess(int type, Object result) {
        try {
            if(type == 1){
                BaseResult bean = (BaseResult) result;
                Log.e("SdosEmcxFragment","=onSuccess==bean.getResult()="+bean.getResult()+"=getMsg="+bean.getMsg().toString());
                if(bean.getResult()){
                    // When both lorranorAssess and lorranorTest are 1, matching ends the whole
                    // flow: activities close and SdosEmwcActivity opens. Otherwise the step is
                    // marked done and the main activity shows the next fragment.
                    if(SdosZhenDuanMainActivity.statusMap.get("lorranorAssess") == 1 && SdosZhenDuanMainActivity.statusMap.get("lorranorTest") == 1){
                        BaseActivity.frtype = "2";
                        AppUtils.finishActivities();
                        Intent intent = new Intent();
                        intent.setClass(activity ,SdosEmwcActivity.class);
                        startActivity(intent);
                    }else{
                        SdosZhenDuanMainActivity.statusMap.put("lorranorMatching", 1);
                        SdosZhenDuanMainActivity main=(SdosZhenDuanMainActivity) getActivity();
                        main.refreshStatusIcons();

                        main.showMyCxsubFragment();
                    }
                }else{
                    AppUtils.showToast(bean.getMsg());
                }
            }else if(type == 2){
                // Rebuilds all sound buttons. Each click plays SERVER_RES + file + ".shtml" with
                // the item length as its limit.
                emylist.clear();
                emylist =(List<LorranorItem>) result;
                if (emylist.size() != 0) {
                    RadioGroup rgMail = (RadioGroup) activity.findViewById(R.id.rg_mail);
                    final LinearLayout emview = (LinearLayout) activity.findViewById(R.id.emcx_view);
                    emview.removeAllViews();
                    float scale = getResources().getDisplayMetrics().density;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Top margin of 10 dp converted to pixels; at density 2.0 that is 20 px.
                    params.setMargins(0, (int) (10 * scale), 0, 0);
                    for (final LorranorItem item : emylist) {

                        RadioButton rb = new RadioButton(activity);
                        rb.setText(item.getName()+"("+item.getLength()+"s)");
                        rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                        rb.setBackgroundResource(R.drawable.radio_selector);
                        rb.setTextColor(android.graphics.Color.WHITE);
                        rb.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                playMusic((RadioButton) v, AppConstants.SERVER_RES+item.getFile()+".shtml",new Integer(item.getLength()));
                            }
                        });

                        emview.addView(rb, params);

                    }
                }
            }else if(type == 3){
                LorranorMatchResult tr = (LorranorMatchResult) result;
                // Server records are taken only when the flag is "1"; any other flag keeps the
                // current plist.
                if("1".equals(tr.getFlag())){
                    // finishlist keeps its own copy of the saved records. Records added later to
                    // plist are therefore not contained in finishlist.
                    plist=tr.getLorranorMatchingList();
                    finishlist = new ArrayList<LorranorMatch>(plist);
                    refreshRecordViews();
                }
            }else if(type == 9){
                emSelectylist.clear();
                emSelectylist =(List<LorranorItem>) result;
                if(emSelectylist.size()!=0){
                    showEarPicker();
                }
            }else if(type == 4){
                BaseResult bean = (BaseResult) result;
                // Removed from both lists only after the server confirms the delete; on failure,
                // the server message is shown and nothing changes.
                if(bean.getResult()){
                    // Once no finished record is left, the matching step is marked as not done
                    // again.
                    finishlist.remove(delbean);
                    if(finishlist.size() == 0){
                        SdosZhenDuanMainActivity.statusMap.put("lorranorMatching", 0);
                        SdosZhenDuanMainActivity main=(SdosZhenDuanMainActivity) getActivity();
                        main.refreshStatusIcons();
                    }
                    plist.remove(delbean);
                    refreshRecordViews();

                }else{
                    AppUtils.showToast(bean.getMsg());
                }
            }else if(type == 6){  //购买项目
                hylist.clear();
                hylist=(List<GoodsItem>) result;
                for (GoodsItem item:hylist){
                    buyId=item.getId();
                }
            }else if(type == 8){
                PatientInfo bean = (PatientInfo) result;
                UserManager.getInstance().setUserInfo(bean);
                // An overdue value of "0" means non-member, and any other value means member. The
                // result is mirrored into BaseActivity.isHy, which sets the button label next
                // time.
                if ("0".equals(bean.getOverdue())) {
                    hyflag = false;
                } else{
                    hyflag = true;
                }
                BaseActivity.isHy=hyflag;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The timer is cancelled and mp is cleared first, so ticks and later threads see null. Release
     * happens on a background thread under playLock, so it waits for any clip still being
     * prepared.
     */
    @Override
    public void onDestroy() {
        if (playTimer != null) {
            playTimer.cancel();
        }
        final MediaPlayer player = mp;
        mp = null;
        if (player != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (playLock) {
                        player.release();
                    }
                }
            }).start();
        }
        super.onDestroy();
    }

    /**
     * Stops sound when the screen leaves the foreground. The player is kept, and the next
     * playMusic call resets it.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (mp != null && mp.isPlaying()) {
            mp.stop();
        }
    }

}
