package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.vertigo.activity.MyVertigoVideoPlayerActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoVideoListActivity;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import app.config.AppConstants;
import app.dialog2.ConfirmDialog;
import app.download.DownloadDatabase;
import app.image.AgeUtils;
import app.image.FileCacheUtils;
import app.image.ImageLoadTask;
import app.video.model.VideoDownloadRecord;

/**
 * Lists downloaded videos. Tapping a row's action area plays the local file, or offers a
 * re-download if the file has gone.
 */
public class VertigoVideoAdapter extends RecyclerView.Adapter<VertigoVideoAdapter.VideoViewHolder> {

    private List<VideoDownloadRecord> mMyLiveList;
    private OnItemClickListener mOnItemClickListener;
    private ConfirmDialog tipDialog;
    private Activity context;
    private String path;
    private ArrayList<String> mMyCancelList; //用户申请退款之后的订单id集合
    int editMode;
    private String downPath;
    private static final int MYLIVE_MODE_CHECK = 0;
    private String phone;


    public VertigoVideoAdapter(Activity context) {
        editMode = MYLIVE_MODE_CHECK;
        this.context = context;
    }

    public VertigoVideoAdapter(Activity context, List<VideoDownloadRecord> myLiveList) {
        editMode = MYLIVE_MODE_CHECK;
        this.context = context;
        this.mMyLiveList = myLiveList;
        // Only this constructor sets downPath and the list. With the one-argument constructor, the
        // list must be set through updateList(list, false) before the first layout pass.
        downPath = FileCacheUtils.getCachePath(context) + "/xy_videos/";
    }


    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new VideoViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return mMyLiveList.size();
    }


    public void setEditMode(int mode) {
        editMode = mode;
        notifyDataSetChanged();
    }

    public List<VideoDownloadRecord> getMyLiveList() {
        if (mMyLiveList == null) {
            mMyLiveList = new ArrayList<>();
        }
        return mMyLiveList;
    }

    /**
     * With isAll false the adapter keeps the caller's list itself. With isAll true the items are
     * appended, so the current list must already be non-null.
     */
    public void updateList(List list, boolean isAll) {
        if (!isAll) {
            mMyLiveList = list;
        } else {
            mMyLiveList.addAll(list);
        }

        notifyDataSetChanged();
    }


    public void bindItem(final VideoViewHolder holder, int position) {
        final VideoDownloadRecord record = mMyLiveList.get(position);
        holder.title.setText(record.getVideoname() + "");
        // The phone is stored in a field at every bind. A click therefore uses the value from the
        // most recent bind, not from when this row was bound.
        SharedPreferences perferences = context.getSharedPreferences("sdosCache", 0);
        phone = perferences.getString("phone", "");
        // The cover address is SERVER_RES, then the image url, then ".shtml".
        ImageLoadTask loadTask = new ImageLoadTask(holder.cover, AppConstants.SERVER_RES + record.getImageurl() + ".shtml");
        loadTask.execute();
        if (editMode == MYLIVE_MODE_CHECK) {
            holder.checkIcon.setVisibility(View.GONE);
        } else {
            holder.checkIcon.setVisibility(View.VISIBLE);
            if (record.isSelect()) {
                holder.checkIcon.setImageResource(R.drawable.img_chk_c);
            } else {
                holder.checkIcon.setImageResource(R.drawable.img_chk_d);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it follows moves made after binding. A
                // listener must be set before any click, because it is not null-checked.
                mOnItemClickListener.onItemClick(holder.getAdapterPosition(), mMyLiveList);
            }
        });
        holder.actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String playTitle;

                // Without a file name or a stored phone the local path cannot be built, so the
                // user is asked to delete and download again.
                if (record == null || TextUtils.isEmpty(record.getName()) || TextUtils.isEmpty(phone)) {
                    Toast.makeText(VertigoVideoAdapter.this.context, "视频文件出错，需删除重新下载", Toast.LENGTH_SHORT).show();
                    return;
                }
                playTitle = record.getVideoname();
                String fileName = record.getName();
                // Files live at downPath/phone/name, e.g. "<cache>/xy_videos/p/v.mp4" for phone
                // "p" and name "v.mp4".
                path = downPath + phone + "/" + fileName;
                if (!FileCacheUtils.fileExists(path)) {
                    showReDownloadDialog(VertigoVideoAdapter.this.context, record.getUrl(), phone);
                } else {
                    // A refunded order is blocked even when the file exists.
                    if (mMyCancelList != null && mMyCancelList.size() > 0 && mMyCancelList.contains(record.getOrderid())) {
                        Toast.makeText(VertigoVideoAdapter.this.context, "用户已申请退款，相关功能和服务无法使用", Toast.LENGTH_LONG).show();
                    } else {
                        playVideo(path, playTitle, record);
                    }
                }
            }
        });
        // The play flag is shown only when it is non-empty, the date is non-zero and the date is
        // today. Every other case shows "今日未打卡" in the selected state. On ParseException the text
        // is left as is, which on a recycled row is the previous row's text.
        long time = record.getDate();
        if (!TextUtils.isEmpty(record.getPlayflag())) {
            if (time != 0) {
                String playDay = AgeUtils.formatDate(time);
                try {
                    if (AgeUtils.isCheckedToday(playDay)) {
                        holder.status.setText(record.getPlayflag());
                        holder.status.setSelected(false);
                    } else {
                        holder.status.setText("今日未打卡");
                        holder.status.setSelected(true);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                holder.status.setText("今日未打卡");
                holder.status.setSelected(true);
            }
        } else {
            holder.status.setText("今日未打卡");
            holder.status.setSelected(true);
        }
    }

    private void playVideo(String playUrl, String title, VideoDownloadRecord data) {
        Intent intent = new Intent(context, MyVertigoVideoPlayerActivity.class);
        //传视频playUrl  playTile 给播放器
        intent.putExtra("playurl", playUrl);
        intent.putExtra("playtitle", title);
        intent.putExtra("VideoData", data);
        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;
        TextView status;
        RelativeLayout actionLayout;
        ImageView checkIcon;
        LinearLayout container;

        public VideoViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_video_cover);
            title = itemView.findViewById(R.id.tv_title);
            status = itemView.findViewById(R.id.tv_video_status);
            actionLayout = itemView.findViewById(R.id.action_rl);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check_icon);
            container = (LinearLayout) itemView.findViewById(R.id.ll_item_container);
        }
    }

    /**
     * The name parameter receives the phone, so the tag is url+phone and the folder is
     * downPath/phone/. The steps run in order: remove the local DB row, the okgo record and any
     * running task (with its file), delete the files, then reopen the list with isAll true.
     */
    public void showReDownloadDialog(final Activity activity, final String url, final String name) {

        tipDialog = new ConfirmDialog(activity, R.style.Dialogstyle);
        tipDialog.setTitle("提醒");
        tipDialog.setMessage("该视频文件已被您的手机瘦身清理，请删除后重新下载");
        tipDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNegativeClick() {
                tipDialog.cancel();
            }
        });
        tipDialog.setYesOnclickListener("重新下载", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                tipDialog.cancel();
                String tag = url + name;
                String sdcard = downPath + name + "/";
                DownloadDatabase.getInstance(activity).deleteByUrl(url);
                DownloadManager.getInstance().delete(tag);
                DownloadTask task = OkDownload.getInstance().getTask(tag);
                if (task != null) {
                    task.remove(true);
                }
                FileCacheUtils.deleteFile(sdcard, url);
                Intent intent = new Intent();
                intent.setClass(activity, VertigoVideoListActivity.class);
                intent.putExtra("isAll", true);
                activity.startActivity(intent);
            }
        });
        tipDialog.show();
    }

    /**
     * A null or empty list blocks no order.
     */
    public void setCancleOrder(ArrayList<String> cancles) {
        mMyCancelList = cancles;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, List list);
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mOnItemClickListener = mListener;
    }
}
