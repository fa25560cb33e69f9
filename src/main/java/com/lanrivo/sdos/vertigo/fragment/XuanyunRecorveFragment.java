/*
 * Shows the logged-in user's finished video downloads in a list, lets the user select and delete
 * entries, and opens related screens. Each time it resumes or becomes visible, it reads the token
 * and phone from the "sdosCache" preferences. It then copies finished downloads from the OkGo
 * download manager into the local download database and rebuilds the list from that database,
 * filtered by phone. On resume it also requests the order list through a DataLoader, and onSuccess
 * hands the adapter the ids of orders whose remarks mention refund (退款). The field index counts
 * selected records and is shared by select-all, item taps and deletion. Deletion removes the
 * database row, the download task and the file.
 */
package com.lanrivo.sdos.vertigo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.base.BaseFragment;
import com.lanrivo.sdos.common.view.DividerDecoration;
import com.lanrivo.sdos.lorranor.vrdemo.VRwebListActivity;
import com.lanrivo.sdos.vertigo.activity.DownLoadVideoTaskActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoVideoListActivity;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;

import app.adapter.VertigoVideoAdapter;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import app.download.DownloadDatabase;
import app.image.FileCacheUtils;
import app.model2.DownloadTask2;
import app.model2.Order2;
import app.model2.OrderPage;
import app.video.model.VideoDownloadRecord;

import java.util.ArrayList;
import java.util.List;

import com.lanrivo.sdos.common.UserManager;

public class XuanyunRecorveFragment extends BaseFragment implements View.OnClickListener , DataTask.DataListener, VertigoVideoAdapter.OnItemClickListener{

    /**
     * Kept across view recreation so onCreateView can hand back the same inflated tree instead of
     * inflating a new one.
     */
    private View rootView;
    private LinearLayout ll_my_task,ll_my_vr_task,ll_mine_video_tip;
    private TextView tvGo,tvTitle,tvRight;
    private RecyclerView mRecyclerview;
    private VertigoVideoAdapter mRadioAdapter = null;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Backing list handed to the adapter; loadMyVideoList clears it and may then replace the
     * reference with the database result.
     */
    private List<VideoDownloadRecord> dlist=new ArrayList<>();
    private String token;
    /**
     * Download folder root; deletion resolves each file under downPath + phone + "/".
     */
    private String downPath;
    private boolean islogin;

    private static final int MYLIVE_MODE_CHECK = 0;
    private static final int MYLIVE_MODE_EDIT = 1;
    private int mEditMode = MYLIVE_MODE_CHECK;
    //底部编辑栏
    LinearLayout editBar;
    TextView selectedCount;
    Button deleteButton;
    TextView selectAllText;
    private boolean isSelectAll = false;
    private boolean editorStatus = false;
    /**
     * Number of records currently selected; it must match the records' select flags because it
     * drives the delete button, the count text and the confirm message.
     */
    private int index = 0;
    private String phone;

    private int page = 1;
    private int pageSize = 10;
    private ConfirmDialog tipDialog;
    /**
     * Ids of orders whose remarks mention a refund, rebuilt on each successful order response.
     */
    private  ArrayList<String> morderlist=new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a reused rootView is detached from its old container
        // before being returned; the first call inflates with no parent instead.
        if(rootView!=null){
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        else {
            rootView=inflater.inflate(R.layout.fragment_xuanyun_recorve,null);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        downPath= FileCacheUtils.getCachePath(getActivity())+"/xy_videos/";
        ll_my_task=view.findViewById(R.id.ll_my_task);
        ll_my_vr_task=view.findViewById(R.id.ll_my_vr_task);
        tvTitle=view.findViewById(R.id.tvTitle);
        tvRight=view.findViewById(R.id.tvRight);
        mRecyclerview=view.findViewById(R.id.mRecyclerview);
        selectedCount=view.findViewById(R.id.selectedCount);
        deleteButton=view.findViewById(R.id.deleteButton);
        selectAllText=view.findViewById(R.id.selectAllText);
        tvGo=view.findViewById(R.id.tvGo);
        ll_mine_video_tip=view.findViewById(R.id.xuanyun_video_tip);
        editBar=view.findViewById(R.id.editBar);

        tvTitle.setText("训练场");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("编辑");

        // initRecyclerView must run first because initEvents registers the item listener on
        // mRadioAdapter, which initRecyclerView creates.
        initRecyclerView();
        initEvents();
    }

    @Override
    public void onResume() {

        super.onResume();

        // The local list is rebuilt from the database on every resume; this also reads the token,
        // so it comes before the request. Loader id 1 is the one getData and onSuccess answer, to
        // fetch the user's orders.
        loadMyVideoList();
        DataLoader loader = new DataLoader(1, this);
        loader.getData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Under show/hide the fragment is not resumed again, so the local list is reloaded here;
        // the order request is not repeated.
        if(hidden==false){
            loadMyVideoList();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    private void initRecyclerView(){
        mRadioAdapter = new VertigoVideoAdapter(getActivity(), dlist);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerview.setLayoutManager(mLinearLayoutManager);

        DividerDecoration dividerItemDecoration = new DividerDecoration(getActivity(), 1);
        Drawable drawable =  ContextCompat.getDrawable(getActivity(), R.drawable.divider_grey);
        dividerItemDecoration.setDividerDrawable(drawable);
        // Adding the divider only when none is present keeps repeated setup on a reused view from
        // stacking dividers.
        if (mRecyclerview.getItemDecorationCount() == 0) {
            mRecyclerview.addItemDecoration(dividerItemDecoration);
        }

        mRecyclerview.setAdapter(mRadioAdapter);
    }

    private void initEvents(){
        ll_my_task.setOnClickListener(this);
        ll_my_vr_task.setOnClickListener(this);
        mRadioAdapter.setOnItemClickListener(this);
        deleteButton.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvGo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // islogin comes from the last loadMyVideoList run; when it is false, the three navigation
        // entries open LoginActivity instead of their target.
        int id = v.getId();
        Intent intent=new Intent();
        switch (id){
            case R.id.ll_my_task:
                //训练中心
                intent.setClass(getActivity(),islogin? DownLoadVideoTaskActivity.class: LoginActivity.class);
                startActivity(intent);
            break;
            case R.id.ll_my_vr_task:
                //软件记录
                intent.setClass(getActivity(),islogin? VRwebListActivity.class: LoginActivity.class);
                startActivity(intent);
            break;

            case R.id.tvRight://编辑
                toggleEditMode();
                break;

            case R.id.deleteButton://删除
                handleDeleteClick();
                break;

            case R.id.selectAllText://全选
                toggleSelectAll();
                break;

            case R.id.tvGo:
                intent.putExtra("isAll", true);
                intent.setClass(getActivity(),islogin? VertigoVideoListActivity.class: LoginActivity.class);
                startActivity(intent);
                break;
        }

    }



    /**
     * Flips every record's select flag together. For example, with 5 records the first tap sets
     * index to 5 and the label to "取消全选", and a second tap returns index to 0 and the label to
     * "全选".
     */
    private void toggleSelectAll() {
        if(mRadioAdapter==null){
            return;
        }

          if(isSelectAll==false){
              for(int i =0; i<mRadioAdapter.getMyLiveList().size(); i++){
                  ((VideoDownloadRecord) mRadioAdapter.getMyLiveList().get(i)).setSelect(true);
              }

              index =  mRadioAdapter.getMyLiveList().size();
              deleteButton.setEnabled(true);
              selectAllText.setText("取消全选");
              isSelectAll =true;
          }else{
              for(int i =0; i<mRadioAdapter.getMyLiveList().size(); i++){
                  ((VideoDownloadRecord) mRadioAdapter.getMyLiveList().get(i)).setSelect(false);
              }

              index =0;
              deleteButton.setEnabled(false);
              selectAllText.setText("全选");
              isSelectAll =false;
          }
          mRadioAdapter.notifyDataSetChanged();
          // updateDeleteButton sets the final enabled state and colours from index, so the
          // setEnabled calls in the branches above are overridden here.
          updateDeleteButton(index);
          selectedCount.setText(String.valueOf(index));
    }

    /**
     * Any non-zero count gives a blue, enabled button with white text; zero gives a grey, disabled
     * button with grey text.
     */
    private void updateDeleteButton(int num){
        if (num != 0) {
            deleteButton.setBackgroundResource(R.drawable.btn_blue_nor);
            deleteButton.setEnabled(true);
            deleteButton.setTextColor(Color.WHITE);
        }else{
            deleteButton.setBackgroundResource(R.drawable.btn_grey_2);
            deleteButton.setEnabled(false);
            deleteButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.gray_999999));
        }
    }

    /**
     * Leaving edit mode clears every selection, so no hidden selection survives into the next edit
     * session; the adapter is told the new mode after the bar and flags are set.
     */
    private void toggleEditMode(){
        mEditMode = mEditMode == MYLIVE_MODE_CHECK? MYLIVE_MODE_EDIT: MYLIVE_MODE_CHECK;

        if (mEditMode == MYLIVE_MODE_EDIT){
             tvRight.setText("取消");
             editBar.setVisibility(View.VISIBLE);
             editorStatus = true;
        } else {
             tvRight.setText("编辑");
             editBar.setVisibility(View.GONE);
             editorStatus = false;
             //重置选中的条目
             resetSelection();
        }
        mRadioAdapter.setEditMode(mEditMode);
    }

  /**
   * Brings the select flags, index, the count text, the select-all label and the delete button
   * back to the nothing-selected state together, so they stay consistent.
   */
  private void resetSelection(){
        for(int i =0; i<mRadioAdapter.getMyLiveList().size(); i++){
            ((VideoDownloadRecord) mRadioAdapter.getMyLiveList().get(i)).setSelect(false);
        }
        index = 0;
        mRadioAdapter.notifyDataSetChanged();
        selectedCount.setText(String.valueOf(0));
        isSelectAll = false;
        selectAllText.setText("全选");
        updateDeleteButton(0);
    }

    private void handleDeleteClick(){
        // With nothing selected the dialog is never shown.
        if (index ==0){
            deleteButton.setEnabled(false);
           return;
        }
        showDeleteConfirm();
    }

    /**
     * The order of steps matters here: credentials are read first, finished downloads are saved
     * into the database next, and only then is the database read for this phone. A download that
     * finished since the last load therefore appears in the same pass.
     */
    private void loadMyVideoList(){
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        phone = sharedPreferences.getString("phone", "");
        islogin = UserManager.getInstance().isLogin();//是否是登录状态

        // When the user is not logged in, dlist stays empty, so the empty-state tip is shown.
        dlist.clear();

        if(islogin) {//登录状态，
            //从okDownload中获取下载完成的记录，
            List<Progress> downloadedList = DownloadManager.getInstance().getFinished();
            if(downloadedList!=null&&downloadedList.size()>0){
                for (int i = 0; i < downloadedList.size(); ++i) {
                    // Every finished download is expected to carry a DownloadTask2 in extra1.
                    // Records are kept only when their userid matches the stored phone.
                    DownloadTask2 extras = (DownloadTask2) downloadedList.get(i).extra1;
                    Log.i("===v",""+extras.fileName);
                    if(phone.equals(extras.userid)){//过滤掉别人的
                        saveDownloadRecord(extras);
                    }
                }
            }

            //从数据库中获取当前用户已下载完成的记录
            dlist = DownloadDatabase.getInstance(getActivity()).getAllByUserId(phone);

        }


        if (dlist!=null && dlist.size()>0){
            mRecyclerview.setVisibility(View.VISIBLE);
            mRadioAdapter.updateList(dlist,false);

            ll_mine_video_tip.setVisibility(View.GONE);
        }else {
            //没有下载信息时
            ll_mine_video_tip.setVisibility(View.VISIBLE);
            mRecyclerview.setVisibility(View.GONE);
        }
        // The reload leaves no selection behind, so index returns to 0 and matches the list.
        resetSelection();
    }

    //下载记录不在数据库中时保存
    public void saveDownloadRecord(DownloadTask2 item){
            VideoDownloadRecord record=new VideoDownloadRecord();
            record.setVideoname(item.videoName);
            record.setVideoid(""+item.videoid);
            record.setImageurl(item.iconUrl);
            record.setUrl( item.url);
            record.setName(item.fileName);
            record.setOrderid(item.orderid);
            record.setUserid(item.userid);

            VideoDownloadRecord temp= DownloadDatabase.getInstance(getActivity()).getByUrl(item.url);
            if (temp!=null)
                Log.i("===v",temp.getUrl()+">>"+temp.getUserid());
            else
                DownloadDatabase.getInstance(getActivity()).insert(record);
    }

    @Override
    public void onItemClick(int position, List list) {
        // Taps only change selection in edit mode. For example, with 3 items and 2 already
        // selected, selecting the third makes index 3, which equals the size, so the label
        // switches to "取消全选"; any deselection clears isSelectAll.
        if (editorStatus){
            VideoDownloadRecord selectItem = (VideoDownloadRecord) list.get(position);
            if (!selectItem.isSelect()){
                index = index +1;
                //设置为选中
                selectItem.setSelect(true);
                //如果选中的条目和总数相同，则点击下方的全选。
                if (index == list.size()){
                    isSelectAll = true;
                    selectAllText.setText("取消全选");
                }
            }else{ // 选中转化为不选中。
                selectItem.setSelect(false);
                index = index -1;
                isSelectAll = false;
                selectAllText.setText("全选");
            }
            updateDeleteButton(index);
            selectedCount.setText(String.valueOf(index));
            mRadioAdapter.notifyDataSetChanged();
        }
    }


    public void showDeleteConfirm() {
        tipDialog = new ConfirmDialog(getActivity(), R.style.loading_dialog);
        // The message uses the singular wording when index is 1 and otherwise embeds the count,
        // for example "这3个条目".
        if (index == 1){
            tipDialog.setMessage("删除后不可恢复，是否删除该条目？");
        }else {
            tipDialog.setMessage("删除后不可恢复，是否删除这" + index + "个条目？");
        }
        tipDialog.setTitle("提醒");

        tipDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNegativeClick() {
                tipDialog.dismiss();
            }
        });
        tipDialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                tipDialog.dismiss();
                // The loop walks from the end so that removing an item never shifts a position
                // still to be visited; with 3 items it reads positions 2, 1 and 0.
                for  (int i = mRadioAdapter.getMyLiveList().size(); i > 0; i--){
                    //获取选中条件
                    VideoDownloadRecord selectItem = (VideoDownloadRecord) mRadioAdapter.getMyLiveList().get(i-1);
                    if (selectItem.isSelect()) {

                        // The download manager and OkDownload key tasks by record url plus phone,
                        // while the database keys rows by the plain url, so both forms are needed
                        // below.
                        String url=selectItem.getUrl()+phone;
                        final String targetPath = downPath+phone+"/";

                        //清除数据库中已完成的下载记录
                        DownloadDatabase.getInstance(getActivity()).deleteByUrl(selectItem.getUrl());
                        //清除和删除指定下载任务
                        DownloadManager.getInstance().delete(url);
                        //取消正在下载的任务
                        DownloadTask task = OkDownload.getInstance().getTask(url);
                        if (task != null) {
                            task.remove(true);

                        }
                        //清除文件
                        FileCacheUtils.deleteFile(targetPath, selectItem.getName());

                        // Removal is by object, from the adapter's own list, so the list on screen
                        // shrinks along with the stored data.
                        mRadioAdapter.getMyLiveList().remove(selectItem);

                        index=index-1;
                    }
                }
                // Every selected record has been removed by now, so the count is set back to zero
                // outright.
                index=0;
                selectedCount.setText(String.valueOf(index));
                updateDeleteButton(index);

                // When the list becomes empty only the bottom bar is hidden; mEditMode and the
                // "取消" label keep their values.
                if(mRadioAdapter.getMyLiveList().size()==0){
                    //列表为0的时候
                    editBar.setVisibility(View.GONE);
                }
                mRadioAdapter.notifyDataSetChanged();
            }
        });
        tipDialog.show();
    }


    // 请求后台订单接口
    @Override
    public Object getData(int i) {
        // Loader id 1 asks for the first page of 10 orders using the token read in
        // loadMyVideoList; any other id yields null.
        if (i == 1){
           return  DataLogic.getInstance().getMyVideoList(token, 1, 10);
        }
        return null;
    }

    @Override
    public void onSuccess(int i, Object object) {
        if (i == 1){
            OrderPage orderPage = (OrderPage)object ;
            // The status is compared as text, so a status of 1 matches whether it arrives as a
            // number or as a string.
            if("1".equals(""+orderPage.getStatus())){

                morderlist.clear();
                List<Order2> morderlist2= orderPage.getContent();

                for(int j=0;j<morderlist2.size();j++){
                    // Concatenating with "" turns a null remark into the text "null", so the
                    // refund test below runs on a non-null string.
                    String btnText ="" +morderlist2.get(j).getRemarks();//操作描述（展示）退款中
                    String id = morderlist2.get(j).getId();//订单ID
                    if(!TextUtils.isEmpty(btnText)&&btnText.contains("退款")){
                        morderlist.add(id);
                    }
                    // The adapter receives the list built so far, and a later call within this
                    // loop passes the same list object with more ids added.
                    mRadioAdapter.setCancleOrder(morderlist);
                }
            }
        }
    }

}
