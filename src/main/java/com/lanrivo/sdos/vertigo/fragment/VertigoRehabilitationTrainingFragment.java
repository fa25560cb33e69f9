/*
 * Shows the user's rehabilitation training videos in two lists, downloaded and not yet downloaded,
 * and lets the user delete chosen local copies. Each load asks DataLoader for the video list.
 * onSuccess then looks up each video's row in the local SQLite "training" table and puts it in the
 * downloaded list when the row's process is 100, or in the downloading list otherwise. Loads
 * happen on resume, when the fragment is shown again, on a refresh broadcast, and after a
 * deletion. The edit button toggles a check-box mode through a tag stored on the view, and
 * deletion runs on a background thread before reloading on the UI thread.
 */
package com.lanrivo.sdos.vertigo.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TrainingVideoAdapter;
import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import app.image.AppUtils;
import app.localdb.LocalDbHelper;
import app.model2.VideoItem;
import app.model2.VideoRecord;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.lanrivo.sdos.common.UserManager;

/**
 * Acts as its own click listener for the edit and delete buttons, and as the DataListener whose
 * getData and onSuccess supply and consume the video list fetched by DataLoader.
 */
public class VertigoRehabilitationTrainingFragment extends BaseFragment implements View.OnClickListener, DataTask.DataListener {

    /**
     * Tag values stored on the edit TextView; onClick reads the tag to decide whether a tap enters
     * edit mode or cancels it.
     */
    private static final String KEY_TAG_CANCEL = "cancel";
    private static final String KEY_TAG_EDIT = "edit";
    private LinearLayout mLlDownloadFinish;
    private LinearLayout mLlDownloading;
    private RecyclerView mRvDownFinished;
    private RecyclerView mRvDownloading;

    private View view;
    private RefreshReceiver receiver;
    /**
     * Actions accepted by RefreshReceiver: the first reloads both lists, the second only shows the
     * loading indicator.
     */
    public static final String INTENT_ACTION_REFRESH_TRAINING_VIDEO_LIST = "intent.action.refresh.training.video.list";
    public static final String INTENT_ACTION_REFRESH_TRAINING_SHOW_LOADING = "intent.action.refresh.training.show.loading";

    private List<VideoItem> downloadingList;
    private List<VideoItem> downloadedList;
    private TrainingVideoAdapter downloadedAdapter;
    private TrainingVideoAdapter downloadingAdapter;
    private TextView mTvFragmentVertigoTrainingVideoEdit;
    private CheckBox mCbFragmentVertigoTrainingVideoChooseAll;
    private TextView mTvFragmentVertigoTrainingVideoDelete;
    private RelativeLayout mRlFragmentVertigoTrainingVideoTips;
    /**
     * While true, videos that are not finished are shown with flag and status forced to 0 whatever
     * the table holds; the first onSuccess sets it to false for later loads.
     */
    private boolean firstRequestData = true;
    private ConfirmDialog deleteDialog;
    private TextView noDataDownloading;
    private TextView noDataDownloaded;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept and reused when the view is recreated; it is first detached
        // from its old parent, because a view that still has a parent cannot be added to another
        // one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_vertigo_rehabilitation_training_video, null);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up again for every created view, so the fields always point into the
        // current root.
        if (view != null) {
            initViews(view);
        }

        // A receiver from an earlier view creation is unregistered before a new one is made, so at
        // most one receiver is registered on the activity at a time.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
        receiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_ACTION_REFRESH_TRAINING_VIDEO_LIST);
        filter.addAction(INTENT_ACTION_REFRESH_TRAINING_SHOW_LOADING);
        activity.registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume rebuilds both lists from scratch, so changes made elsewhere, such as
        // finished downloads, show up when the user returns.
        loadData();
    }

    /**
     * Returns the screen to normal mode: label and tag back to "edit", tips bar hidden, and
     * choices cleared in both adapters. Unticking choose-all also fires its listener, which
     * unchecks every row when the box was ticked.
     */
    private void resetEditMode() {
        mTvFragmentVertigoTrainingVideoEdit.setText(R.string.edit);
        mTvFragmentVertigoTrainingVideoEdit.setTag(KEY_TAG_EDIT);
        mRlFragmentVertigoTrainingVideoTips.setVisibility(View.GONE);
        mCbFragmentVertigoTrainingVideoChooseAll.setChecked(false);
        if (downloadedAdapter != null) {
            downloadedAdapter.cancelChoose();
        }
        if (downloadingAdapter != null) {
            downloadingAdapter.cancelChoose();
        }
    }

    /**
     * Each call makes new empty lists and adapters. The adapters are attached to the RecyclerViews
     * only in onSuccess, once the lists are filled, so until then the views keep showing the
     * previous adapters.
     */
    private void loadData() {
        resetEditMode();
        //初始化数据
        downloadedList = new ArrayList<>();
        downloadingList = new ArrayList<>();
        //设置LayoutManager
        mRvDownloading.setLayoutManager(new LinearLayoutManager(activity));
        //初始化适配器
        downloadingAdapter = new TrainingVideoAdapter(activity, downloadingList);
        mRvDownFinished.setLayoutManager(new LinearLayoutManager(activity));
        downloadedAdapter = new TrainingVideoAdapter(activity, downloadedList);
        // The request id 1 is not read by getData or onSuccess; the loader is given this fragment
        // as its listener.
        DataLoader loader = new DataLoader(1, this);
        loader.getData();
    }

    private void initViews(View view) {
        TextView textViewTitle = view.findViewById(R.id.title_content);
        textViewTitle.setText(getString(R.string.rehabilitation_training));
        view.findViewById(R.id.title_back).setVisibility(View.INVISIBLE);
        //下载中
        mLlDownloading = view.findViewById(R.id.ll_download);
        mRvDownloading = view.findViewById(R.id.img_download);
        //已下载完成
        mRvDownFinished = view.findViewById(R.id.img_download_finished);
        mLlDownloadFinish = view.findViewById(R.id.ll_download_finished);

        mRvDownloading.setNestedScrollingEnabled(false);
        mRvDownFinished.setNestedScrollingEnabled(false);

        mTvFragmentVertigoTrainingVideoEdit = (TextView) view.findViewById(R.id.tv_fragment_vertigo_training_video_edit);
        mCbFragmentVertigoTrainingVideoChooseAll = (CheckBox) view.findViewById(R.id.cb_fragment_vertigo_training_video_choose_all);
        mTvFragmentVertigoTrainingVideoDelete = (TextView) view.findViewById(R.id.tv_fragment_vertigo_training_video_delete);
        mRlFragmentVertigoTrainingVideoTips = (RelativeLayout) view.findViewById(R.id.rl_fragment_vertigo_training_video_tips);

        noDataDownloading = view.findViewById(R.id.no_data_downloading);
        noDataDownloaded = view.findViewById(R.id.no_data_downloaded);

        // The edit button starts in "edit" mode so the first tap enters edit mode.
        mTvFragmentVertigoTrainingVideoEdit.setTag(KEY_TAG_EDIT);
        mTvFragmentVertigoTrainingVideoEdit.setOnClickListener(this);
        mTvFragmentVertigoTrainingVideoDelete.setOnClickListener(this);
        // Choose-all acts on both lists at once: ticking it checks every row in each adapter, and
        // unticking it unchecks them all.
        mCbFragmentVertigoTrainingVideoChooseAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (downloadedAdapter != null) {
                        downloadedAdapter.checkAll();
                    }
                    if (downloadingAdapter != null) {
                        downloadingAdapter.checkAll();
                    }
                } else {
                    if (downloadedAdapter != null) {
                        downloadedAdapter.uncheckAll();
                    }
                    if (downloadingAdapter != null) {
                        downloadingAdapter.uncheckAll();
                    }
                }
            }
        });
    }

    /**
     * Used by the broadcast receiver and after deletion; it also resets edit mode through
     * loadData.
     */
    private void refreshList() {
        loadData();
    }

    /**
     * Adds a table row for a video seen for the first time, keyed by its file name. Status and
     * flag start at 0, and process is not set, so onSuccess's test for process 100 fails and the
     * video lands in the downloading list.
     */
    private void insertTrainingRecord(VideoRecord videoRecord, VideoItem item) {
        LocalDbHelper myDbHelper = LocalDbHelper.getInstance(getActivity());
        ContentValues values = new ContentValues();
        values.put("videoid", item.getFile());
        values.put("videoname", item.getName());
        values.put("thumbnail", item.getThumbnail());
        values.put("status", 0);
        values.put("flag", 0);
        values.put("createtime", videoRecord.getCreateDate());
        myDbHelper.insertRow("training", values);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fragment_vertigo_training_video_edit:
                // A null tag is ignored, so a tap does nothing until initViews has set the tag.
                if (mTvFragmentVertigoTrainingVideoEdit.getTag() != null) {
                    if (KEY_TAG_EDIT.equals(mTvFragmentVertigoTrainingVideoEdit.getTag())) {
                        enterEditMode();
                    } else if (KEY_TAG_CANCEL.equals(mTvFragmentVertigoTrainingVideoEdit.getTag())) {
                        resetEditMode();
                    }
                }
                break;
            case R.id.tv_fragment_vertigo_training_video_delete:
                if (downloadedAdapter != null || downloadingAdapter != null) {
                    // The "nothing chosen" toast appears only when both adapters exist and both
                    // choice sets are null or empty. For example, one chosen downloaded item and
                    // an empty downloading set go on to the confirm dialog.
                    if ((downloadedAdapter != null && (downloadedAdapter.getChooseSet() == null || downloadedAdapter.getChooseSet().size() == 0)) && (downloadingAdapter != null && (downloadingAdapter.getChooseSet() == null || downloadingAdapter.getChooseSet().size() == 0))) {
                        AppUtils.showToast(getString(R.string.not_have_choose_any_videos));
                        return;
                    }
                    showDeleteDialog();
                }
                break;
        }
    }

    /**
     * Switches the button label to the cancel text, stores the cancel tag so the next tap calls
     * resetEditMode, shows the tips bar with choose-all and delete, and turns on row check boxes.
     */
    private void enterEditMode() {
        mTvFragmentVertigoTrainingVideoEdit.setText(R.string.dialog_no_btn_name);
        mTvFragmentVertigoTrainingVideoEdit.setTag(KEY_TAG_CANCEL);
        mRlFragmentVertigoTrainingVideoTips.setVisibility(View.VISIBLE);
        if (downloadedAdapter != null) {
            downloadedAdapter.showCheckBoxes();
        }
        if (downloadingAdapter != null) {
            downloadingAdapter.showCheckBoxes();
        }
    }

    /**
     * Merges the choices from both lists into one set. If any chosen item has status 1 the
     * deletion is refused with a toast, before any dialog appears.
     */
    private void showDeleteDialog() {
        Set<VideoItem> downloadedSet = downloadedAdapter.getChooseSet();
        Set<VideoItem> downloadingSet = downloadingAdapter.getChooseSet();
        Set<VideoItem> lists = new HashSet<>();
        if (downloadedSet != null) {
            lists.addAll(downloadedSet);
        }
        if (downloadingSet != null) {
            lists.addAll(downloadingSet);
        }
        for (VideoItem list : lists) {
            if (list.getStatus() == 1) {
                AppUtils.showToast(getString(R.string.delete_alert_downloading));
                return;
            }
        }
        // The dialog is built once and reused; its listeners reach it through the field, and the
        // confirm button starts the deletion before closing the dialog.
        if (deleteDialog == null) {
            deleteDialog = new ConfirmDialog(activity, R.style.dialog);
            deleteDialog.setMessage(getString(R.string.delete_dialog_confirm));
            deleteDialog.setNoOnclickListener(getString(R.string.dialog_no_btn_name), new ConfirmDialog.NegativeClickListener() {
                @Override
                public void onNegativeClick() {
                    deleteDialog.cancel();
                }
            });
            deleteDialog.setYesOnclickListener(getString(R.string.btn_edit_delete), new ConfirmDialog.PositiveClickListener() {
                @Override
                public void onPositiveClick() {
                    deleteDownloadedFiles();
                    deleteDialog.cancel();
                }
            });
        }
        deleteDialog.show();
    }

    /**
     * Shows a "deleting" toast at once, then does the file and table work off the UI thread.
     */
    private void deleteDownloadedFiles() {
        AppUtils.showToast(getString(R.string.deleteing));
        new Thread() {
            @Override
            public void run() {
                try {
                    // The choice sets are read again on the worker thread, when the user confirms,
                    // rather than taken from showDeleteDialog.
                    Set<VideoItem> downloadedSet = downloadedAdapter.getChooseSet();
                    Set<VideoItem> downloadingSet = downloadingAdapter.getChooseSet();
                    Set<VideoItem> lists = new HashSet<>();
                    if (downloadedSet != null) {
                        lists.addAll(downloadedSet);
                    }
                    if (downloadingSet != null) {
                        lists.addAll(downloadingSet);
                    }
                    for (VideoItem list : lists) {
                        if (list != null) {
                            // The cached file path is the cache directory constant followed by the
                            // item's file name, the same value used as videoid in the table.
                            File f = new File(AppConstants.TRAININGVIDEOCACHE + list.getFile());
                            if (f.exists()) {
                                boolean result = f.delete();
                                // The row is reset only when the file existed and delete returned
                                // true. Otherwise the row keeps its process value, so a downloaded
                                // video whose file is missing stays in the downloaded list.
                                if (result) {
                                    // 更新训练视频表
                                    LocalDbHelper myDbHelper = LocalDbHelper.getInstance(AppUtils.getAppApplication());
                                    ContentValues values = new ContentValues();
                                    values.put("status", 0);
                                    values.put("process", 0);
                                    // With process set back to 0, the next onSuccess puts this
                                    // video in the downloading list.
                                    myDbHelper.updateRows("training", values, " videoid = ? ", new String[]{list.getFile()});
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are caught so the UI callback below still runs and the screen is
                    // refreshed even when a deletion fails part way.
                    e.printStackTrace();
                }
                // Reloading and the toast must run on the UI thread because they touch views and
                // adapters.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                        AppUtils.showToast(getString(R.string.delete_finished));
                    }
                });
            }
        }.start();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched by show and hide do not get onResume, so the lists are reloaded here
        // when the fragment becomes visible again.
        if (!hidden) {
            loadData();
        }
    }

    /**
     * 接收器：刷新正在下载和已下载的列表数据，或显示加载
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with any other action, or null, are ignored.
            if (intent != null) {
                if (INTENT_ACTION_REFRESH_TRAINING_VIDEO_LIST.equals(intent.getAction())) {
                    //刷新数据
                    refreshList();
                } else if (INTENT_ACTION_REFRESH_TRAINING_SHOW_LOADING.equals(intent.getAction())) {
                    //显示加载
                    showLoading();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration made in onViewCreated; the null checks cover a fragment
        // destroyed before a view was ever created.
        if (activity != null && receiver != null) {
            activity.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public Object getData(int requestId) {
        // Uses the current user's token and passes the fixed arguments 1 and 1000; requestId is
        // not used.
        String token = UserManager.getInstance().getToken();
        return DataLogic.getInstance().getTrainingVideoList(token, 1, 1000);
    }

    @Override
    public void onSuccess(int requestId, Object result) {
        // Both lists are cleared so that a repeated call cannot leave duplicate entries from an
        // earlier result.
        if (downloadingList != null) {
            downloadingList.clear();
        }
        if (downloadedList != null) {
            downloadedList.clear();
        }
        if (result != null) {
            // The result is cast without a check and is expected to be the list of VideoRecord
            // returned by getData.
            List<VideoRecord> list = (List<VideoRecord>) result;
            for (VideoRecord item : list) {
                // Records with no video are skipped entirely and get no table row.
                if (item == null || item.getVideo() == null)
                    continue;
                VideoItem videoItem = item.getVideo();
                if (videoItem != null) {
                    // The last-played date and the record id are copied onto the VideoItem, since
                    // only VideoItem objects reach the adapters.
                    videoItem.setLastPlayedDate(item.getLastPlayedDate());
                    videoItem.setMyVideoId(item.getId());
                    // 读视频下载历史记录
                    LocalDbHelper myDbHelper = LocalDbHelper.getInstance(activity);
                    Cursor cursor = null;
                    try {
                        // If the query throws, the handler creates the training table with the
                        // columns used in this class. The cursor then stays null, so the video is
                        // handled as new and a row is inserted for it.
                        cursor = myDbHelper.queryRaw(" select * from training where videoid = ? ",
                                new String[]{videoItem.getFile()});
                    } catch (Exception e) {
                        myDbHelper.execute(
                                "create table training(videoid text primary key,videoname text,thumbnail text,status integer,flag integer,createtime text,downtime text,process integer)");
                        e.printStackTrace();
                    }
                    if (cursor != null && cursor.getCount() > 0) {
                        // videoid is the table's primary key, so this loop sees at most one row
                        // per video.
                        while (cursor.moveToNext()) {
                            videoItem.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
                            videoItem.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                            // process 为 100 表示已下载完成
                            if (100 == cursor.getInt(cursor.getColumnIndex("process"))) {
                                downloadedList.add(videoItem);
                            } else {
                                if (firstRequestData) {
                                    videoItem.setFlag(0);
                                    videoItem.setStatus(0);
                                }
                                downloadingList.add(videoItem);
                            }
                        }
                    } else {
                        insertTrainingRecord(item, videoItem);
                        videoItem.setFlag(0);
                        videoItem.setStatus(0);
                        downloadingList.add(videoItem);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        // Adapters are attached only now, after both lists are filled, so each RecyclerView shows
        // the complete result at once.
        mRvDownloading.setAdapter(downloadingAdapter);
        downloadingAdapter.notifyDataSetChanged();
        mRvDownFinished.setAdapter(downloadedAdapter);
        downloadedAdapter.notifyDataSetChanged();

        // Each list shows its own "no data" text when empty; for example, all videos finished
        // leaves the downloading placeholder visible.
        if (downloadingList.size() == 0) {
            noDataDownloading.setVisibility(View.VISIBLE);
        } else {
            noDataDownloading.setVisibility(View.GONE);
        }
        if (downloadedList.size() == 0) {
            noDataDownloaded.setVisibility(View.VISIBLE);
        } else {
            noDataDownloaded.setVisibility(View.GONE);
        }
        // Hides the loading indicator that a show-loading broadcast may have opened, and ends the
        // first-load reset of flag and status.
        dismissLoadingDialog();
        firstRequestData = false;
    }
}
