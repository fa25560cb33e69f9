/*
 * Downloads training videos into the training video cache, each on a new thread of its own, and
 * mirrors status and percentage into the local training table. downloadVideo streams the response
 * straight to the final file and reports progress as the whole percentage rises, then status 2 at
 * the end. Any exception resets the row to status 0, broadcasts a list refresh and shows a failure
 * toast on the main thread. The runnable queries rows with status 1 and launches a download for
 * each.
 */
package app.download2;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.config.AppConstants;
import com.lanrivo.sdos.common.utils.ContextUtils;
import app.image.AppUtils;
import app.localdb.LocalDbHelper;

public class TrainingVideoDownloader {

	/**
	 * These values are stored in the status column of the training table. This class writes 0, 1
	 * and 2 itself.
	 */
	public static final int VIDEO_STATUS_NOT_DOWNLOAD = 0;

	public static final int VIDEO_STATUS_DOWNLOAD_ING = 1;

	public static final int VIDEO_STATUS_DOWNLOAD_ED = 2;

	public static final int VIDEO_STATUS_PLAYING = 3;

	public static final int VIDEO_STATUS_STOPED = 4;


	private static TrainingVideoDownloader dmusic = new TrainingVideoDownloader();
	private static boolean workflag = false;

	private static final String TAG = "DownLoadTrainingVideo";

	private TrainingVideoDownloader() {
	}

	public void downloadVideo(final String videoid) {
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL url = new URL(AppConstants.SERVER_RES + videoid + ".shtml");
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestProperty("Accept-Encoding", "identity");
					conn.setRequestMethod("POST");
					conn.connect();
					// 获取到文件的大小
					int total = conn.getContentLength();
					is = conn.getInputStream();
					File file = new File(AppConstants.TRAININGVIDEOCACHE);
					try {
						if (!file.exists()) {
							boolean ret = file.mkdirs();
							System.out.println(ret);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The file is named by the video id alone. An existing copy is deleted first,
					// and FileOutputStream creates it again.
					File file2 = new File(AppConstants.TRAININGVIDEOCACHE+videoid);
					try {
						if (file2.exists()) {
							file2.delete();
						}else{
							file2.createNewFile();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					fos = new FileOutputStream(file2);
					byte[] buffer = new byte[4096];
					int len = 0;
					int end = 0;
					int pro = 0;
					while ((len = is.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
						end += len;
						// Example: with a total of 409600, the first 4096-byte read gives 1. The
						// database is written only when this whole percentage rises above the last
						// reported value. With an unknown length (-1) the value is negative, so
						// only the final 100 gets written.
						int process = (int) ((float) end / total * 100);
						if (process > pro) {
							pro = process;
							reportVideoStatus(videoid,pro,VIDEO_STATUS_DOWNLOAD_ING);
						}

						Log.d(TAG, "run: progress: "+process);
					}
					reportVideoStatus(videoid,100,VIDEO_STATUS_DOWNLOAD_ED);
					fos.close();
					is.close();
				} catch (Exception e) {
					// Any exception, from connecting through writing, puts the row back to not
					// downloaded and refreshes the list.
					reportVideoStatus(videoid,0, VIDEO_STATUS_NOT_DOWNLOAD);
					Intent intent = new Intent("intent.action.refresh.training.video.list");
					ContextUtils.getContext().sendBroadcast(intent);
					// 在主线程显示下载失败提示
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							AppUtils.showToast(ContextUtils.getContext().getString(2131821134));
						}
					});
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	private void reportVideoStatus(String videoid,int updateProcess,int videoStatus) {
		LocalDbHelper localDbHelper = LocalDbHelper.getInstance(AppUtils.getAppApplication());
		ContentValues values = new ContentValues();
		values.put("status", videoStatus);
		Log.d(TAG, "updateProcess: "+updateProcess+"status: "+videoStatus);
		values.put("process", updateProcess);
		localDbHelper.updateRows("training", values, " videoid = ? ", new String[]{videoid});
		// Only completion sends the list refresh broadcast; progress updates change the row
		// without one.
		if(videoStatus==VIDEO_STATUS_DOWNLOAD_ED){
			Intent intent = new Intent("intent.action.refresh.training.video.list");
			ContextUtils.getContext().sendBroadcast(intent);
		}
	}

	// 下载任务
	private Runnable mdownApkRunnable  = new Runnable() {

		@Override
		public void run() {
			String sql = " select * from training where status = 1 order by downtime asc ";
			Cursor cursor = LocalDbHelper.getInstance(AppUtils.getAppApplication()).queryRaw(sql, new String[]{});
			int size = cursor.getCount();
			if(size>0){
				// Each downloadVideo call starts its own thread and returns at once, so this loop
				// launches all queued downloads together rather than one after another.
				while(cursor.moveToNext()) {
					String vID = cursor.getString(cursor.getColumnIndex("videoid"));
					downloadVideo(vID);
				}
			}else {
				setDownloading(false);
			}

			// While the flag stays set, the runnable calls itself for another pass. Only an empty
			// query clears the flag.
			if (isDownloading()) {
				run();
			}
		}
	};


	private static boolean isDownloading() {
		return workflag;
	}

	private static void setDownloading(boolean flag) {
		TrainingVideoDownloader.workflag = flag;
	}

	public static synchronized TrainingVideoDownloader getInstance() {
		return dmusic;
	}

}
