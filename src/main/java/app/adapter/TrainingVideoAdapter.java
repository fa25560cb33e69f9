/*
 * Binds downloadable training videos to a RecyclerView and drives each row from the item's integer
 * status. Rows not yet downloaded offer a download action, downloading rows poll a local database
 * table for progress, and downloaded rows show whether the video was played today and open a
 * preview screen on tap. showCheckBoxes and cancelChoose toggle a selection mode whose check boxes
 * update both each item's checked flag and the set returned by getChooseSet. Recycled holders are
 * reset before each bind, and a token kept as the progress view's tag lets a new bind stop earlier
 * polling for that view.
 */
package app.adapter;

import app.download2.TrainingVideoDownloader;
import app.localdb.LocalDbHelper;
import app.model2.VideoItem;
import com.lanrivo.sdos.common.utils.ContextUtils;
import app.image.ImageLoadTask;
import app.config.AppConstants;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoTrainingVideoPreViewActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TrainingVideoAdapter extends RecyclerView.Adapter<TrainingVideoAdapter.VideoHolder> {

    /**
     * Holds one row's views, looked up once when onCreateViewHolder builds the holder.
     */
    static class VideoHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        ImageView thumbnailImage;
        TextView nameText;
        TextView statusText;
        TextView actionText;

        VideoHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.cb);
            thumbnailImage = view.findViewById(R.id.iv_m);
            nameText = view.findViewById(R.id.tv_video_name);
            statusText = view.findViewById(R.id.tv_video_tips);
            actionText = view.findViewById(R.id.tv_downloading_percent);
        }
    }

    /**
     * Selected items, kept in step with each item's checked flag by the check box listener and the
     * bulk methods below.
     */
    private Set<VideoItem> checkedVideoInfoSet;
    private List<VideoItem> list;
    private Activity context;
    private LocalDbHelper helper;
    /**
     * When true, bound rows show check boxes and record selection changes.
     */
    private boolean showChoose = false;

    public TrainingVideoAdapter(Activity context, List<VideoItem> list) {
        this.context = context;
        this.list = list;
        checkedVideoInfoSet = new HashSet<>();
        helper = LocalDbHelper.getInstance(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return list == null ? 0 : list.size();
    }

    /**
     * Leaves selection mode: hides the boxes, empties the set and clears every non-null item's
     * flag, so rows bound later appear unchecked.
     */
    public void cancelChoose() {
        showChoose = false;
        if (checkedVideoInfoSet == null) {
            checkedVideoInfoSet = new HashSet<>();
        }
        checkedVideoInfoSet.clear();
        if (list != null && list.size() > 0) {
            for (VideoItem item : list) {
                if (item == null) {
                    continue;
                }

                item.setChecked(false);
                checkedVideoInfoSet.remove(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoHolder holder, final int position) {

        // 在这里绑定数据
        VideoItem item = list.get(position);
        if (item == null) {
            return;
        }

        holder.nameText.setText(item.getName());
        // The thumbnail loads on every bind from SERVER_RES + thumbnail + ".shtml".
        ImageLoadTask thumbnailTask = new ImageLoadTask(
                holder.thumbnailImage,
                (AppConstants.SERVER_RES + item.getThumbnail() + ".shtml"));
        thumbnailTask.execute();

        // The listener is assigned before the setChecked call below, so in selection mode that
        // call can update the item and the set. Outside selection mode the listener is cleared
        // first, so restoring the box state cannot run a listener left from another item bound to
        // this holder.
        if (showChoose) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    item.setChecked(isChecked);
                    if (isChecked) {
                        checkedVideoInfoSet.add(item);
                    } else {
                        checkedVideoInfoSet.remove(item);
                    }
                }
            });
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setOnCheckedChangeListener(null);
        }
        holder.checkBox.setChecked(item.isChecked());

        int status = item.getStatus();
        // These resets run before the switch because holders are recycled. Without them a row
        // could keep another item's click handler, visible action text, red color or progress
        // token. Clearing the tag also ends any polling thread started for this view.
        holder.actionText.setVisibility(View.GONE);
        holder.actionText.setOnClickListener(null);
        holder.actionText.setTag(null);
        holder.itemView.setOnClickListener(null);
        holder.statusText.setTextColor(Color.parseColor("#999999"));
        final String fileName = item.getFile();
        // Status 0 is not downloaded, 1 is downloading and 2 is downloaded; 3 and 4 only set a
        // status text.
        switch (status) {
            case 0:
                holder.statusText.setText(R.string.text_un_download);
                holder.statusText.setTextColor(Color.parseColor("#ff0000"));
                holder.actionText.setVisibility(View.VISIBLE);
                holder.actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Broadcasts a loading request and disables the action while
                        // TrainingVideoDownloader starts the download. After 1000 ms it broadcasts
                        // a list refresh and re-enables the action.
                        Intent intent = new Intent("intent.action.refresh.training.show.loading");
                        ContextUtils.getContext().sendBroadcast(intent);

                        holder.actionText.setEnabled(false);
                        TrainingVideoDownloader.getInstance().downloadVideo(fileName);
                        holder.actionText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent("intent.action.refresh.training.video.list");
                                ContextUtils.getContext().sendBroadcast(intent);
                                holder.actionText.setEnabled(true);
                            }
                        }, 1000);
                    }
                });
                break;
            case 1:
                holder.actionText.setOnClickListener(null);
                holder.actionText.setEnabled(false);
                holder.statusText.setText(R.string.text_downloading);
                // Starts the polling thread that writes the stored percentage into the action
                // text.
                updateProgress(holder.actionText, item);
                break;
            case 2:
                // Played today means lastPlayedDate is non-zero and BaseActivity.getStrTime
                // formats it to the same string as the current time; zero counts as never played.
                if (item.getLastPlayedDate() != 0 && BaseActivity.getStrTime(System.currentTimeMillis()).equals(BaseActivity.getStrTime(item.getLastPlayedDate()))) {
                    holder.statusText.setText(R.string.text_today_learned);
                } else {
                    holder.statusText.setText(R.string.text_today_not_learn);
                    holder.statusText.setTextColor(Color.parseColor("#ff0000"));
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Bundle b = new Bundle();
                        // The preview receives the local path TRAININGVIDEOCACHE + file, the
                        // thumbnail name, the full list and the video id. The raw cast requires
                        // the list to be an ArrayList instance, or the tap throws
                        // ClassCastException.
                        b.putString("key.bundle.video.filePath.path", AppConstants.TRAININGVIDEOCACHE + item.getFile());
                        b.putString("key.bundle.video.thumbnail", item.getThumbnail());
                        b.putParcelableArrayList("key.bundle.video.list", (ArrayList) list);
                        b.putLong("key.bundle.video.my.video.id",item.getMyVideoId());
                        Intent intent = new Intent(context, VertigoTrainingVideoPreViewActivity.class);
                        intent.putExtras(b);
                        context.startActivity(intent);
                    }
                });
                break;
            case 3:
                holder.statusText.setText(R.string.text_start_play);
                break;
            case 4:
                holder.statusText.setText(R.string.text_play_finished);
                break;
        }
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the root's layout parameters are not resolved against the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_training_video, null, false);
        VideoHolder holder = new VideoHolder(view);
        return holder;
    }

    /**
     * Polls the training table once per second on a new thread until the stored process value
     * reaches 100 or the TextView is bound again. Each value read is posted to the TextView on the
     * UI thread.
     */
    private void updateProgress(final TextView tv, final VideoItem item) {
        // A fresh token per call: only the thread whose token is still the TextView's tag may
        // update it or keep looping.
        final Object token = new Object();
        tv.setTag(token);
        new Thread() {
            @Override
            public void run() {
                int progress = 0;
                do {
                    Cursor c = null;
                    try {
                        try {
                            // videoid is the primary key, so at most one row matches. If the query
                            // throws, the table is created and this pass reads nothing.
                            c = helper.queryRaw(" select * from training where videoid = ? ", new String[]{item.getFile()});
                        } catch (Exception e) {
                            helper.execute("create table training(videoid text primary key,"
                                    + "videoname text,"
                                    + "thumbnail text,"
                                    + "status integer,"
                                    + "flag integer,"
                                    + "createtime text,"
                                    + "downtime text,"
                                    + "process integer)");
                            e.printStackTrace();
                        }
                        // With no matching row, progress keeps its previous value, so polling
                        // continues until the row appears or the tag changes.
                        if (c != null && c.getCount() > 0) {
                            while (c.moveToNext()) {
                                progress = c.getInt(c.getColumnIndex("process"));
                                final int currentProgress = progress;
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again on the UI thread because the view may have
                                        // been rebound after this update was posted.
                                        if (tv.getTag() != token) {
                                            return;
                                        }
                                        tv.setVisibility(View.VISIBLE);
                                        // For example, 45 shows "45%", while 100 hides the view
                                        // and also ends the loop.
                                        if (currentProgress == 100) {
                                            tv.setVisibility(View.GONE);
                                        }
                                        tv.setText("" + currentProgress + "%");
                                    }
                                });
                            }
                        }
                        try {
                            // The sleep sits inside the outer try, so an interrupt is only printed
                            // and polling continues.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The cursor is closed on every pass, including passes where reading
                        // failed.
                        try {
                            if (c != null) {
                                c.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } while (progress < 100 && tv.getTag() == token);
            }
        }.start();
    }

    /**
     * Marks every non-null item checked and adds it to the set; this does not show the boxes.
     */
    public void checkAll() {
        if (list != null && list.size() > 0) {
            for (VideoItem item : list) {
                if (item == null) {
                    continue;
                }

                item.setChecked(true);
                checkedVideoInfoSet.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live set rather than a copy, so later selection changes are visible through it.
     */
    public Set<VideoItem> getChooseSet() {
        return checkedVideoInfoSet;
    }

    /**
     * Enters selection mode with an empty set and leaves each item's checked flag unchanged.
     */
    public void showCheckBoxes() {
        showChoose = true;
        if (checkedVideoInfoSet == null) {
            checkedVideoInfoSet = new HashSet<>();
        }
        checkedVideoInfoSet.clear();
        notifyDataSetChanged();
    }

    /**
     * Clears the flags and the set but, unlike cancelChoose, keeps the boxes shown.
     */
    public void uncheckAll() {
        if (list != null && list.size() > 0) {
            for (VideoItem item : list) {
                if (item == null) {
                    continue;
                }

                item.setChecked(false);
                checkedVideoInfoSet.remove(item);
            }
        }
        notifyDataSetChanged();
    }
}
