/*
 * Downloads queued audio files one at a time on a single background thread, trying each file up to
 * three times. Rows in table music with status 1 form the queue. downMusic starts the worker only
 * when none is running, and the worker runs rounds in downtime order until a check under the same
 * lock finds no status-1 rows. Each file is streamed to a ".part" file and renamed when complete,
 * while updateProcess writes progress and status to the row and posts a MusicDownload event on the
 * bus. Status 1 is set while downloading, 2 when finished and -1 after all attempts fail.
 */
package com.lanrivo.sdos.lorranor.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.lanrivo.sdos.common.server.Const;
import app.image.SafeCursorUtils;
import app.image.AppUtils;
import app.model.MusicDownload;
import com.lanrivo.sdos.lorranor.database.DBHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import app.bus.BusManager;

/**
 * 音频文件下载（队列）
 */
public class DownLoadMusic {

    private static final String TAG = "DownLoadMusic";
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final int MAX_RETRY_COUNT = 3;
    private static final DownLoadMusic dmusic = new DownLoadMusic();
    /**
     * True while a worker thread exists. It is set in downMusic and cleared in the worker's final
     * check, both under the instance lock, and it is volatile so that reads outside the lock see
     * the latest value.
     */
    private static volatile boolean workflag = false;

    private DownLoadMusic(){}

    public static synchronized DownLoadMusic getInstance(){
        return dmusic;
    }

    /**
     * Does nothing while a worker runs. A row set to status 1 meanwhile is picked up in the
     * worker's next round.
     */
    public synchronized void downMusic() {
            if (!workflag) {
                workflag = true;
                Thread thread = new Thread(mdownApkRunnable);
                thread.setName("MusicDownloadThread");
                thread.start();
            }
    }

    /**
     * 下载线程
     */
    private final Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            Cursor cursor = DBHelper.getDBHelper(AppUtils.getAppApplication())
                    .execQuery(" SELECT musicid FROM music WHERE status = 1 ORDER BY downtime ASC ", new String[]{});
            boolean hasData = false;
            try {
                while (SafeCursorUtils.moveToNextSafe(cursor)) {
                    hasData = true;
                    String musicid = SafeCursorUtils.getStringByName(cursor, "musicid", null);
                    if (musicid != null && !musicid.isEmpty()) {
                        downFileWithRetry(musicid);
                    }
                }
            } finally {
                SafeCursorUtils.closeQuietly(cursor);
            }

            // An empty round means the queue may be drained. The re-check holds the same lock as
            // downMusic, so a downMusic call either comes before the flag is cleared and finds a
            // worker still running, or comes after it and starts a fresh thread.
            if (!hasData) {
                synchronized (DownLoadMusic.this) {
                    Cursor check = DBHelper.getDBHelper(AppUtils.getAppApplication())
                            .execQuery(" SELECT musicid FROM music WHERE status = 1 ", new String[]{});
                    try {
                        if (!SafeCursorUtils.moveToNextSafe(check)) {
                            workflag = false;
                        }
                    } finally {
                        SafeCursorUtils.closeQuietly(check);
                    }
                }
            }

            // A round that found rows always loops again. Only an empty round followed by an empty
            // re-check can stop the worker.
            if (workflag) {
                run(); // 继续下一轮
            }
        }
    };

    /**
     * 重试下载
     */
    private void downFileWithRetry(String musicid) {
        // There are at most three attempts. The thread sleeps 1000 ms before the second attempt
        // and 2000 ms before the third, so a file that keeps failing adds about 3 s of waiting on
        // top of the three transfers.
        int retryCount = 0;
        boolean success = false;

        while (retryCount < MAX_RETRY_COUNT && !success) {
            if (retryCount > 0) {
                Log.w(TAG, "Retrying download for " + musicid + ", attempt " + (retryCount + 1));
                try {
                    Thread.sleep(1000L * retryCount); // 线性退避
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and returns without marking the row failed, so
                    // its status stays as the last update left it.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            success = downFile(musicid);
            retryCount++;
        }

        // Status -1 with progress 0 takes the row out of the status-1 queue, so later rounds do
        // not pick it up.
        if (!success) {
            Log.e(TAG, "Download failed after " + MAX_RETRY_COUNT + " retries: " + musicid);
            // 标记为失败状态
            updateProcess(musicid, 0, -1); // -1 表示失败
        }
    }

    private boolean downFile(String musicid) {
        HttpURLConnection conn = null;
        InputStream is = null;
        RandomAccessFile raf = null;
        File finalFile = new File(Const.MUSICCACHE + musicid);
        // Bytes go to this sibling ".part" file, so the final name appears only after the transfer
        // completes.
        File tempFile = new File(finalFile.getAbsolutePath() + ".part");

        try {
            // 确保目录存在
            File directory = new File(Const.MUSICCACHE);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            // 删除可能存在的临时文件
            if (tempFile.exists()) {
                // Any leftover partial file is discarded, so each attempt restarts from byte zero
                // and there is no resume.
                tempFile.delete();
            }

            URL url = new URL(Const.SERVER_RES + musicid + ".shtml");
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            // Asks for an uncompressed body so that Content-Length matches the bytes actually
            // read, which keeps the percentage meaningful.
            conn.setRequestProperty("Accept-Encoding", "identity");

            conn.connect();

            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "Unexpected HTTP response: " + responseCode + " for " + musicid);
                return false;
            }

            // A missing or non-positive length gives fileSize 0. Progress is then reported as -1
            // on every buffer.
            int contentLength = conn.getContentLength();
            long fileSize = contentLength > 0 ? contentLength : 0;
            is = conn.getInputStream();

            raf = new RandomAccessFile(tempFile, "rw");
            raf.setLength(0);

            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            long totalRead = 0;

            while ((len = is.read(buffer)) > 0) {
                raf.write(buffer, 0, len);
                totalRead += len;

                // Example: 4096 of 16384 bytes read gives 25. The row and the bus are updated
                // after every read, not only when the percentage changes.
                int progress = fileSize > 0 ? (int) ((float) totalRead / fileSize * 100.0f) : -1;
                updateProcess(musicid, progress, 1);
            }

            // 下载完成，重命名文件
            if (!tempFile.renameTo(finalFile)) {
                Log.e(TAG, "Failed to replace old file with temp: " + musicid);
                return false;
            }

            updateProcess(musicid, 100, 2); // 下载完成
            Log.i(TAG, "Download complete: " + musicid);
            return true;

        } catch (MalformedURLException e) {
            Log.e(TAG, "Invalid URL for musicid: " + musicid, e);
        } catch (IOException e) {
            Log.e(TAG, "IO error downloading: " + musicid, e);
        } finally {
            // 关闭资源
            if (raf != null) try { raf.close(); } catch (IOException ignored) {}
            if (is != null) try { is.close(); } catch (IOException ignored) {}
            if (conn != null) conn.disconnect();
            // After a successful rename the temp file no longer exists, so this only removes
            // leftovers from failed or aborted transfers.
            if (tempFile.exists()) tempFile.delete(); // 清理临时文件
        }

        // Reached only after one of the two catch blocks. The caller counts false as a failed
        // attempt.
        return false;
    }

    /**
     * 更新下载进度
     */
    private void updateProcess(String musicid, int progress, int status) {
        DBHelper dbHelper = DBHelper.getDBHelper(AppUtils.getAppApplication());
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("process", progress);
        // The row is matched by musicid. The event carries the same id in its file field, together
        // with progress and status.
        dbHelper.update("music", values, " musicid = ? ", new String[]{musicid});

        // 通过 EventBus 发送进度更新
        MusicDownload microDetail = new MusicDownload();
        microDetail.setProcess(progress);
        microDetail.setStatus(status);
        microDetail.setFile(musicid);
        BusManager.getDefault().post(microDetail);

        Log.d(TAG, "Progress update: musicid=" + musicid + ", progress=" + progress + "%, status=" + status);
    }
}
