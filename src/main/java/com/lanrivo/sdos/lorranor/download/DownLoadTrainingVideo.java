/*
 * Downloads training videos listed in table training by starting one thread per queued row and
 * waiting for all of them before looking for more. Rows with status 1 form the queue. downVideo
 * starts the coordinating worker when none is running, and the worker stops once a locked re-check
 * finds no status-1 rows. Each download thread streams the body straight into the final file,
 * records progress through updateProcess, and a refresh broadcast follows when a file completes.
 * On any exception the row is reset to status 0, which removes it from the queue, and a refresh
 * broadcast and an error toast follow.
 */
package com.lanrivo.sdos.lorranor.download;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.server.Const;
import com.lanrivo.sdos.common.utils.ContextUtils;
import app.image.AppUtils;
import com.lanrivo.sdos.lorranor.database.DBHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 训练视频下载（队列）
 */
public class DownLoadTrainingVideo {
    private static final String TAG = "DownLoadTrainingVideo";
    private DownLoadTrainingVideo(){}
    private static DownLoadTrainingVideo dmusic = new DownLoadTrainingVideo();
    public synchronized static DownLoadTrainingVideo getInstance(){
        return dmusic;
    }
    /**
     * Status codes stored in the training table's status column. This class writes 0, 1 and 2, and
     * the worker queries for 1.
     */
    public static final int VIDEO_STATUS_NOT_DOWNLOAD = 0;
    public static final int VIDEO_STATUS_DOWNLOAD_ING = 1;
    public static final int VIDEO_STATUS_DOWNLOAD_ED = 2;
    public static final int VIDEO_STATUS_PLAYING = 3;
    public static final int VIDEO_STATUS_STOPED = 4;
    /**
     * True while the coordinating worker thread exists. It is set in downVideo and cleared by the
     * worker, both under the instance lock.
     */
    private static boolean workflag = false;

    // 开启一个新的线程来下载视频文件
    public synchronized void downVideo(){
        // A second call while the worker runs starts nothing. New status-1 rows are taken up in
        // the worker's next round.
        if(!workflag){
            workflag = true;
            Thread thread = new Thread(mdownApkRunnable);
            thread.start();
        }
    }

    /**
     * 下载线程
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            // downFile starts a thread for each video; the round waits for them all, so a row
            // still at 1 while it downloads is not started again. Rounds repeat until no row has
            // status 1.
            Cursor cursor = DBHelper.getDBHelper(AppUtils.getAppApplication()).execQuery(" select * from training where status = 1 order by downtime asc ",new String[]{});

            if(cursor.getCount() > 0) {
                List<Thread> started = new ArrayList<Thread>();
                while (cursor.moveToNext()) {
                    String videoid = cursor.getString(cursor.getColumnIndex("videoid"));
                    started.add(downFile(videoid));
                }
                for (Thread thread : started) {
                    try {
                        // An interrupted join is printed and skipped, so the round can end before
                        // that download finishes.
                        thread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                // Holds the same lock as downVideo, so clearing the flag and a new downVideo call
                // cannot interleave. A call made after the clear starts a fresh worker.
                synchronized (DownLoadTrainingVideo.this) {
                    Cursor check = DBHelper.getDBHelper(AppUtils.getAppApplication()).execQuery(" select * from training where status = 1 ",new String[]{});
                    if(check.getCount() == 0) {
                        workflag = false;
                    }
                    check.close();
                }
            }

            if(workflag) {
                run();
            }
        }
    };

    /**
     * Starts the download thread itself and returns it so that the caller can join it.
     */
    public Thread downFile(final String videoid) {

        Thread thread = new Thread(){
            public void run() {
                try {
                    URL myURL = new URL(Const.SERVER_RES + videoid + ".shtml");
                    URLConnection conn = myURL.openConnection();
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    ((HttpURLConnection)conn).setRequestMethod("POST");
                    conn.connect();
                    // -1 when the server sends no length.
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();

                    File f = new File(Const.TRAININGVIDEOCACHE);
                    try {
                        if (!f.exists()) {
                            boolean resul = f.mkdirs();
                            System.out.println(resul);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    File video = new File(Const.TRAININGVIDEOCACHE+videoid);
                    try {
                        // An existing file is deleted, and otherwise an empty one is created. In
                        // both cases the FileOutputStream below creates or truncates the file, so
                        // writing starts from empty.
                        if(video.exists()){
                            video.delete();
                        }else {
                            video.createNewFile();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    FileOutputStream fs = new FileOutputStream(video);
                    int l;
                    byte[] tmp = new byte[4096];
                    int percent = 0; // 旧百分比值
                    int total = 0;
                    while ((l = is.read(tmp)) > 0) {
                        fs.write(tmp, 0, l);
                        total += l;
                        // Progress is written only when the whole-number percentage rises.
                        // Example: with a length of 2000, 30 bytes read gives 1, which is the
                        // first update. With length -1 the value is negative, so no progress is
                        // written before the final 100.
                        int newPercent = (int) ((total / (float) length) * 100);
                        if (newPercent > percent) {
                            percent = newPercent;
                            updateProcess(videoid,percent,VIDEO_STATUS_DOWNLOAD_ING);
                        }
                        Log.d(TAG, "run: progress: "+newPercent);
                    }
                    // Status 2 with progress 100 makes updateProcess send the refresh broadcast.
                    updateProcess(videoid,100,VIDEO_STATUS_DOWNLOAD_ED);
                    fs.close();
                    is.close();
                } catch (Exception e) {
                    // Status 0 takes the row out of the status-1 queue, so it is not retried
                    // unless it is set to 1 again. The list is refreshed here because
                    // updateProcess broadcasts only on completion.
                    updateProcess(videoid,0,VIDEO_STATUS_NOT_DOWNLOAD);
                    Intent intent = new Intent("intent.action.refresh.training.video.list");
                    ContextUtils.getContext().sendBroadcast(intent);
                    // 在主线程提示下载失败
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showToast(ContextUtils.getContext()
                                    .getString(R.string.string_vertigo_training_video_download_error));
                        }
                    });
                    e.printStackTrace();
                }
            };
        };
        thread.start();
        return thread;

    }

    /**
     * 更新下载进度
     * @param videoid videoid
     * @param progress progress
     * @param status status
     */
    private void updateProcess(String videoid,int progress,int status){
            DBHelper dbhelper = DBHelper.getDBHelper(AppUtils.getAppApplication());
            ContentValues values = new ContentValues();
            values.put("status", status);
        Log.d(TAG, "updateProcess: "+progress+"status: "+status);
            values.put("process", progress);
            // Rows are matched by videoid, and status and progress are always written together.
            dbhelper.update("training", values, " videoid = ? ", new String[]{videoid});
            // Only completion sends a broadcast. Progress updates go only to the table.
            if(status == DownLoadTrainingVideo.VIDEO_STATUS_DOWNLOAD_ED){
                //如果下载完成，通知刷新
                Intent intent = new Intent("intent.action.refresh.training.video.list");
                ContextUtils.getContext().sendBroadcast(intent);
            }
    }
}
