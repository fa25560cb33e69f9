/*
 * Shows the downloadable videos of one order, passed in as the serializable "info" extra, and
 * marks which of them this user already has stored locally. initControlUI sets the layout, fills
 * the order header and may show a storage-permission explanation. initBaseData then starts a type
 * 1 DataLoader: its getData fetches the list, and its onSuccess tags each record and binds either
 * the adapter or an empty-state view. The permission dialog is offered only until it is answered
 * once, because both of its buttons store "1" under the isShowCameraPermission key in the
 * sdosCache preferences, which initControlUI checks.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import app.adapter.MicVideoAdapter;
import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.CheckBoxDialog;
import app.download.DownloadDatabase;
import app.model2.DownloadRecord;
import app.model2.Order2;
import app.video.model.VideoDownloadRecord;

import java.util.ArrayList;

/**
 * 视频列表
 */
public class VertigoVideoDetailListActivity extends BaseActivity implements DataTask.DataListener {
    private static final String TAG = "VertigoVideoDetailListA";
    ListView listView=null;
    MicVideoAdapter adapter = null;
    /**
     * Raw list of DownloadRecord items filled by onSuccess; it is only appended to, so each
     * successful load adds to what is already there.
     */
    ArrayList videoList = new ArrayList();
    private String mOrderId;
    /**
     * The storage pair that initControlUI checks with hasMissingPermission; showPermissionDialog
     * requests the same two permissions.
     */
    public static String[] permissionsREAD = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * True when at least one storage permission was not granted at the moment initControlUI ran.
     */
    private boolean islockread;
    /**
     * Null when the "info" extra is absent; getData then returns null and onSuccess shows nothing.
     */
    private Order2 videoDetailInfo;
    private Button bt_down;
    private SharedPreferences spData;

    /**
     * Returns the order's download list for the current token, or null when there is no order, so
     * onSuccess stops at its first check.
     */
    @Override
    public Object getData(int type) {
        if (videoDetailInfo != null) {
            return DataLogic.getInstance().getVideoToDownloadList(BaseActivity.token, videoDetailInfo.getId());
        }
        return null;
    }

    @Override
    protected void initBaseData() {
        // listView is looked up here, so this must run after initControlUI has set the layout;
        // before that, findViewById finds nothing.
        listView = findViewById(R.id.videoList);
        new DataLoader(1, this).getData();
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_video_detail2);
        TextView title = findViewById(R.id.titlename);
        title.setText("视频下载");
        findViewById(R.id.leftBtn).setVisibility(View.VISIBLE);
        findViewById(R.id.leftBtn).setOnClickListener(this);
        mOrderId =  getIntent().getStringExtra("order_id");
        bt_down = findViewById(R.id.bt_down);
        findViewById(R.id.video_detail).setOnClickListener(this);
        videoDetailInfo = (Order2) getIntent().getSerializableExtra("info");
        if (videoDetailInfo != null) {
            ((TextView)findViewById(R.id.vtxt)).setText(videoDetailInfo.getName());
            ((TextView)findViewById(R.id.vorderid)).setText("订单号："+videoDetailInfo.getId());
            ((TextView)findViewById(R.id.vdate)).setText("订单日期："+ BaseActivity.getStrTimeByS(""+videoDetailInfo.getCreateDate()));
        }
        bt_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VertigoVideoDetailListActivity.this, DownLoadVideoTaskActivity.class));
            }
        });
        spData = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        islockread = hasMissingPermission(this, permissionsREAD);
        // The dialog needs both conditions: a permission is missing, and the stored flag is not
        // yet "1", with "0" as the default when nothing is stored.
        if (islockread&&!"1".equals(""+spData.getString("isShowCameraPermission", "0"))) {
            showPermissionDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // leftBtn closes the screen; video_detail opens the watch-time statistics for the same
        // order, passing videoDetailInfo on under the same "info" key.
        int id = v.getId();
        if (id == R.id.leftBtn) {
            finish();
        }
        else if (id == R.id.video_detail) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", videoDetailInfo);
            intent.putExtras(bundle);
            intent.setClass(VertigoVideoDetailListActivity.this, VertigoVideoTimeStatictisActivity.class);
            startActivity(intent);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 4 is the one showPermissionDialog uses; an empty grantResults array, which
        // Android delivers when the request is interrupted, is skipped.
        if (requestCode == 4 && grantResults.length > 0) {
            int result = grantResults[0];
        }
    }

    @Override
    public void onSuccess(int type, Object result) {
        if (result == null) {
            return;
        }
        if (type == 1) {
            ArrayList<DownloadRecord> d = (ArrayList<DownloadRecord>) result;
            for (DownloadRecord video: d) {
                video.getVideo();
                // Local download records are looked up by the full resource URL; for example, a
                // file value "abc" gives SERVER_RES + "abc.shtml".
                String mp4URL = AppConstants.SERVER_RES + video.getVideo().getFile() + ".shtml";
                VideoDownloadRecord dow = DownloadDatabase.getInstance(this).getByUrl(mp4URL);
                Log.i("===v2", phone + ">>" +mp4URL);
                // Status 1 means a local record exists and belongs to the current phone; a record
                // saved under another user, or no record, gives 0, so download state is tracked
                // per user.
                if (dow != null) {
                    if (phone.equals(dow.getUserid())) {
                        video.getVideo().setStatus(1);
                    } else {
                        video.getVideo().setStatus(0);
                    }
                    Log.i("===v", phone + ">>" +dow.getUserid());
                } else {
                    video.getVideo().setStatus(0);
                }
                videoList.add(video);
            }
            // With no records, a centered grey message is added beside the list; it starts GONE,
            // and setEmptyView lets the ListView make it visible, since no adapter is set on this
            // path.
            if (videoList.size() == 0) {
                TextView tv = new TextView(this);
                ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tv.setLayoutParams(param);
                tv.setText("该套餐下暂无视频");
                tv.setTextSize(20);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.parseColor("#636363"));
                tv.setVisibility(View.GONE);
                ((ViewGroup) listView.getParent()).addView(tv);
                listView.setEmptyView(tv);
            } else {
                // A new adapter is built over videoList for each non-empty result.
                adapter = new MicVideoAdapter(this,videoList);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * checkSelfPermission returns -1, which is PackageManager.PERMISSION_DENIED, for a permission
     * that is not granted.
     */
    private static boolean isPermissionMissing(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == -1;
    }

    /**
     * Returns true at the first missing permission; an empty array returns false.
     */
    public static boolean hasMissingPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (isPermissionMissing(context, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Either answer stores "1" first, so initControlUI will not offer the dialog again; only "同意"
     * goes on to request both storage permissions with code 4.
     */
    public void showPermissionDialog() {
        final CheckBoxDialog dialog = new CheckBoxDialog(VertigoVideoDetailListActivity.this, R.style.dialog_style);
        dialog.setTitle("权限申请说明");
        dialog.setMessage("下载视频到您的手机上，请同意并允许获取存储权限，您不允许开启这个存储权限，会导致下载失败等问题！如果遇到其他问题可联系小助手指导");
        dialog.setNoOnclickListener("不同意",new CheckBoxDialog.NoClickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
                getSpData(VertigoVideoDetailListActivity.this).edit().putString("isShowCameraPermission", "1").apply();
            }
        });
        dialog.setYesOnclickListener("同意", new CheckBoxDialog.YesClickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                getSpData(VertigoVideoDetailListActivity.this).edit().putString("isShowCameraPermission", "1").apply();
                ActivityCompat.requestPermissions(VertigoVideoDetailListActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
            }
        });
        dialog.show();
    }
    /**
     * Static accessor to the activity's preferences, used by the dialog listeners; it returns null
     * if called before initControlUI assigns spData.
     */
    static SharedPreferences getSpData(VertigoVideoDetailListActivity vertigoVideoDetailListActivity) {
        return vertigoVideoDetailListActivity.spData;
    }
}
