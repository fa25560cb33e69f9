/*
 * Plays one training video and lists, beneath it, the user's other training videos whose local
 * download has reached 100. bindIntentData runs at start and on every new intent. It resets the
 * player and loads the file path, title, thumbnail and initial list from the intent extras. It
 * also attaches a one-shot text watcher that posts a training sign log when playback time first
 * changes. On a new intent, the list is also refetched from the server through task 1. onSuccess
 * keeps only videos whose local training table row has process 100, and sets each one's flag and
 * status from that row.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TrainingVideoAdapter;
import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.ImageLoadTask;
import app.localdb.LocalDbHelper;
import app.model2.VideoItem;
import app.model2.VideoRecord;

import cn.jzvd.JzvdStd;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import com.lanrivo.sdos.common.UserManager;

import java.util.ArrayList;
import java.util.List;

public class VertigoTrainingVideoPreViewActivity extends BaseActivity implements DataTask.DataListener {

    /**
     * Intent extra keys that callers must use when launching or re-launching this screen;
     * bindIntentData reads each one.
     */
    public static final String KEY_BUNDLE_VIDEO_FILE_PATH = "key.bundle.video.filePath.path";

    public static final String KEY_BUNDLE_VIDEO_THUMBNAIL = "key.bundle.video.thumbnail";

    public static final String KEY_BUNDLE_VIDEO_TITLE = "key.bundle.video.title";

    public static final String KEY_BUNDLE_VIDEO_MY_VIDEO_ID = "key.bundle.video.my.video.id";

    public static final String KEY_BUNDLE_VIDEO_LIST = "key.bundle.video.list";

    private JzvdStd mVideoViewVertigoTrainingPreView;

    private RecyclerView mRvVertigoTrainingPreViewOthers;

    private String filePath;

    private String thumbnail;

    private String title;

    /**
     * The adapter is built over this same list object, and the code only ever clears and refills
     * it in place before notifying.
     */
    private List<VideoItem> list;

    /**
     * Held in a field so the watcher can remove itself from both time views once it has fired.
     */
    private TextWatcher watcher;

    /**
     * Read with getLong, so it is 0 when the extra is absent; it is sent with the sign log.
     */
    private long myVideoId;

    private TrainingVideoAdapter adapter;

    /**
     * The player's size, captured on each resume; neither value is read anywhere else in this
     * class.
     */
    private int originWidth;

    private int originHeight;

    /**
     * Must run after initControlUI, because it uses the player view and the adapter created there.
     */
    private void bindIntentData(Intent intent) {
        // The list is cleared before the null check, so an intent with no extras leaves the list
        // empty without notifying the adapter.
        list.clear();
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // Each reset step is in its own try so that one failing step does not skip the rest before
        // the new video is set up.
        try {
            cn.jzvd.Jzvd.releaseAllVideos();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mVideoViewVertigoTrainingPreView.cancelProgressTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mVideoViewVertigoTrainingPreView.resetProgressAndTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        filePath = intent.getExtras().getString(KEY_BUNDLE_VIDEO_FILE_PATH);
        thumbnail = intent.getExtras().getString(KEY_BUNDLE_VIDEO_THUMBNAIL);
        title = intent.getExtras().getString(KEY_BUNDLE_VIDEO_TITLE);
        myVideoId = intent.getExtras().getLong(KEY_BUNDLE_VIDEO_MY_VIDEO_ID);

        List<VideoItem> tmp = intent.getExtras().getParcelableArrayList(KEY_BUNDLE_VIDEO_LIST);
        if (tmp != null) {
            list.addAll(tmp);
            adapter.notifyDataSetChanged();
        }

        //初始化区域
        mVideoViewVertigoTrainingPreView.setUp(filePath, title);
        //网络封面
        new ImageLoadTask(mVideoViewVertigoTrainingPreView.thumbImageView, AppConstants.SERVER_RES + thumbnail + ".shtml").execute();

        // Any change to the current-time text means playback has advanced, so this counts the
        // video as played once per bind.
        watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The sign log is posted on a plain background thread because it is a network call
                // and must stay off the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        String token = UserManager.getInstance().getToken();
                        DataLogic.getInstance().postTrainingSignLog(System.currentTimeMillis(), myVideoId, token);

                    }
                }.start();


                // Removing the watcher from both views makes the log fire at most once per
                // bindIntentData call, whichever view changes first.
                try {
                    mVideoViewVertigoTrainingPreView.currentTimeTextView.removeTextChangedListener(watcher);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    mVideoViewVertigoTrainingPreView.videoCurrentTime.removeTextChangedListener(watcher);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The same watcher is attached to both time views so that a change in either one triggers
        // it.
        try {
            mVideoViewVertigoTrainingPreView.currentTimeTextView.addTextChangedListener(watcher);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mVideoViewVertigoTrainingPreView.videoCurrentTime.addTextChangedListener(watcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The list is rebound from the intent first and then replaced by the server result when
        // task 1 completes.
        bindIntentData(intent);
        new DataLoader(1, this).getData();
    }

    @Override
    protected void initBaseData() {
        // The first launch uses only the list carried in the intent; no server fetch starts here.
        bindIntentData(getIntent());
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_vertigo_training_video_pre_view);
        showHeaderTitle(getString(R.string.vertigo_title_training_video));
        showHeaderBack(true);
        mVideoViewVertigoTrainingPreView = (JzvdStd) findViewById(R.id.mVideoViewVertigoTrainingPreView);
        mRvVertigoTrainingPreViewOthers = (RecyclerView) findViewById(R.id.mRvVertigoTrainingPreViewOthers);

        // Created here, before initBaseData runs, so that bindIntentData can clear and fill it.
        list = new ArrayList<>();
        adapter = new TrainingVideoAdapter(this, list);

        mRvVertigoTrainingPreViewOthers.setLayoutManager(new LinearLayoutManager(mContext));
        mRvVertigoTrainingPreViewOthers.setAdapter(adapter);

        // Turns off the player's stored playback positions for every player, so videos are not
        // resumed from an earlier position.
        cn.jzvd.Jzvd.SAVE_PROGRESS = false;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video when the screen leaves the foreground.
        cn.jzvd.Jzvd.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Taken on resume, once the view has been laid out, because the size is 0 before layout.
        originWidth = mVideoViewVertigoTrainingPreView.getWidth();
        originHeight = mVideoViewVertigoTrainingPreView.getHeight();
    }

    @Override
    public void onBackPressed() {
        // When cn.jzvd.Jzvd.backPress() returns true, the back press is consumed and the activity stays
        // open.
        if (cn.jzvd.Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Object getData(int taskId) {
        // taskId is ignored, so every task fetches page 1 with up to 1000 training videos for the
        // current token.
        String token = UserManager.getInstance().getToken();
        return DataLogic.getInstance().getTrainingVideoList(token, 1, 1000);
    }

    @Override
    public void onSuccess(int taskId, Object data) {
        if (data != null) {
            // The current list is cleared only when data is non-null; a null result keeps the
            // current list and only re-notifies.
            list.clear();
            List<VideoRecord> listTmp = (List<VideoRecord>) data;
            for (VideoRecord videoRecord : listTmp) {
                // Records without a video are skipped, so the null check below always passes.
                if (videoRecord == null || videoRecord.getVideo() == null) {
                    continue;
                }
                VideoItem video = videoRecord.getVideo();
                if (video != null) {
                    video.setLastPlayedDate(videoRecord.getLastPlayedDate());
                    video.setMyVideoId(videoRecord.getId());

                    // 查询下载记录
                    LocalDbHelper mLocalDbHelper = LocalDbHelper.getInstance(mContext);
                    Cursor cursor = null;
                    try {
                        // The download state is looked up in the local training table by the
                        // video's file value.
                        cursor = mLocalDbHelper.queryRaw(" select * from training where videoid = ? ", new String[]{video.getFile()});
                    } catch (Exception e) {
                        // If the query throws, the training table is created, and the cursor stays
                        // null, so this video is left out of the list this time.
                        mLocalDbHelper.execute("create table training(videoid text primary key,videoname text,thumbnail text,status integer,flag integer,createtime text,downtime text,process integer)");
                        e.printStackTrace();
                    }
                    // 此处给该记录状态补全
                    if (cursor != null && cursor.getCount() > 0) {
                        // Each matching row overwrites flag and status on the same video object,
                        // and each row with process 100 adds that object again.
                        while (cursor.moveToNext()) {
                            int flag = cursor.getInt(cursor.getColumnIndex("flag"));
                            int status = cursor.getInt(cursor.getColumnIndex("status"));
                            video.setFlag(flag);
                            video.setStatus(status);
                            int processTmp = cursor.getInt(cursor.getColumnIndex("process"));

                            // Only rows whose process is exactly 100 add the video, so partial
                            // downloads are never listed.
                            if (100 == processTmp) {
                                list.add(video);
                            }
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        // Runs even when data is null, so the adapter always refreshes after a load.
        adapter.notifyDataSetChanged();
    }
}
