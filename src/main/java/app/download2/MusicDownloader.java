/*
 * Downloads queued music files on a single background thread, taking rows of the local music table
 * with status 1, oldest downtime first. start launches the worker, or sets restartflag if one is
 * already running, which gives the worker one more pass. Each file gets up to three attempts. Each
 * attempt streams to a .part temp file and renames it to the final name. Status and percentage go
 * to the database and out as a MusicDownload bus event, with 1 for downloading, 2 for done and -1
 * for failed.
 */
package app.download2;

import app.model.MusicDownload;

import app.bus.BusManager;
import app.config.AppConstants;
import app.image.AppUtils;
import app.image.SafeCursorUtils;
import app.localdb.LocalDbHelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MusicDownloader {

	private static final String TAG = "DownLoadMusic";
	private static final MusicDownloader dmusic = new MusicDownloader();
	/**
	 * workflag is read by the worker outside any lock. restartflag is only changed inside blocks
	 * synchronized on this instance.
	 */
	private static volatile boolean workflag = false;
	private static boolean restartflag = false;

	/** 最大重试次数 */
	private static final int MAX_RETRY_COUNT = 3;
	/** 连接超时(ms) */
	private static final int CONNECT_TIMEOUT_MS = 15000;
	/** 读取超时(ms) */
	private static final int READ_TIMEOUT_MS = 30000;
	/** 缓冲区大小 */
	private static final int BUFFER_SIZE = 8192;

	private MusicDownloader() {
	}

	// =================== 下载执行（带超时） ===================
	private boolean downloadOnce(final String musicId) {
		String path = AppConstants.MUSICCACHE;
		File destFile = new File(path + musicId);
		// The temp file sits next to the final file, so the rename stays within one directory. The
		// finally block deletes the temp file if it still exists, so a failed attempt leaves no
		// partial file.
		File tempFile = new File(destFile.getAbsolutePath() + ".part");

		HttpURLConnection connection = null;
		InputStream is = null;
		RandomAccessFile raf = null;

		try {
			// ✅ 自动创建 music 目录
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// ✅ 删除旧的临时文件
			if (tempFile.exists()) tempFile.delete();

			// ✅ 打开连接 (GET请求)
			URL url = new URL(AppConstants.SERVER_RES + musicId + ".shtml");
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			connection.setRequestProperty("Accept-Encoding", "identity");
			connection.connect();

			int statusCode = connection.getResponseCode();
			if (statusCode != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "Unexpected HTTP response: " + statusCode + " for " + musicId);
				return false;
			}

			long totalSize = connection.getContentLength();
			// getContentLength returns -1 when the length is unknown. Clamping it to 0 makes the
			// formula below report -1 instead of dividing.
			if (totalSize <= 0) totalSize = 0;

			is = connection.getInputStream();
			raf = new RandomAccessFile(tempFile, "rw");
			raf.setLength(0);

			long downloaded = 0;
			byte[] buffer = new byte[BUFFER_SIZE];
			int read;

			while ((read = is.read(buffer)) > 0) {
				raf.write(buffer, 0, read);
				downloaded += read;

				// Example: 4096 of 8192 bytes gives 0.5 × 100 = 50. With no known length the
				// progress is -1. Every buffer read writes to the database and posts a bus event.
				int progress = (totalSize > 0) ? (int)((downloaded / (float) totalSize) * 100F) : -1;
				updateProgress(musicId, progress, 1); // downloading
			}

			// ✅ 下载成功后重命名为最终文件
			if (tempFile.renameTo(destFile)) {
				updateProgress(musicId, 100, 2); // done
				Log.i(TAG, "Download complete: " + musicId);
				return true;
			} else {
				Log.e(TAG, "Failed to replace old file with temp: " + musicId);
				return false;
			}

		} catch (MalformedURLException e) {
			Log.e(TAG, "Invalid URL for musicid: " + musicId, e);
			return false;
		} catch (IOException e) {
			Log.e(TAG, "IO error downloading: " + musicId, e);
			return false;
		} finally {
			try {
				if (raf != null) raf.close();
			} catch (IOException ignored) {}
			try {
				if (is != null) is.close();
			} catch (IOException ignored) {}

			if (connection != null) connection.disconnect();
			if (tempFile.exists()) tempFile.delete();
		}
	}


	// =================== 带重试机制 ===================
	private void downloadWithRetry(String musicId) {
		boolean success = false;
		int attempt = 0;

		// At most three attempts, waiting 1 s before the second and 2 s before the third.
		while (attempt < MAX_RETRY_COUNT && !success) {
			if (attempt > 0) {
				Log.w(TAG, "Retrying download for " + musicId + ", attempt " + (attempt + 1));
				try {
					Thread.sleep(1000L * attempt); // 递增等待策略
				} catch (InterruptedException e) {
					// Restores the interrupt flag and returns without writing the failed status,
					// so the row keeps whatever status the last attempt left.
					Thread.currentThread().interrupt();
					return;
				}
			}
			success = downloadOnce(musicId);
			attempt++;
		}

		if (!success) {
			Log.e(TAG, "Download failed after " + MAX_RETRY_COUNT + " retries: " + musicId);
			// Status -1 takes the row out of the worker's status = 1 query, so the next pass moves
			// on.
			updateProgress(musicId, 0, -1); // failed
		}
	}

	// =================== 进度状态更新 ===================
	private void updateProgress(String musicId, int process, int status) {
		LocalDbHelper localDbHelper = LocalDbHelper.getInstance(AppUtils.getAppApplication());
		ContentValues values = new ContentValues();
		values.put("status", status);
		values.put("process", process);
		localDbHelper.updateRows("music", values, " musicid = ? ", new String[]{musicId});

		MusicDownload musicDownload = new MusicDownload();
		musicDownload.setProcess(process);
		musicDownload.setStatus(status);
		musicDownload.setFile(musicId);
		BusManager.getDefault().post(musicDownload);

		Log.d(TAG, "Progress update: musicid=" + musicId + ", progress=" + process + "%, status=" + status);
	}


	// 下载任务
	private final Runnable mdownApkRunnable  = new Runnable() {

		@Override
		public void run() {
			// Each pass downloads the queued rows one after another, blocking on each download.
			// Rows that end with status 2 or -1 no longer match the next pass's query.
			String sql = " SELECT musicid FROM music WHERE status = 1 ORDER BY downtime ASC ";
			Cursor cursor = LocalDbHelper.getInstance(AppUtils.getAppApplication()).queryRaw(sql, new String[]{});
			boolean find = false;
			try {
				while (SafeCursorUtils.moveToNextSafe(cursor)) {
					String musicId = SafeCursorUtils.getStringByName(cursor, "musicid", null);
					if (musicId != null && !musicId.isEmpty()) {
						downloadWithRetry(musicId);
						find = true;
					}
				}
			} finally {
				SafeCursorUtils.closeQuietly(cursor);
			}
			// Both flags change under the lock that start() uses. So a start() racing with this
			// check either sets restartflag, which is consumed here for one more pass, or sees
			// workflag false and launches a new thread.
			if (!find) {
				synchronized (MusicDownloader.this) {
					if (restartflag) {
						restartflag = false;
					} else {
						setWorking(false);
					}
				}
			}
			if (isWorking()) {
				// Further passes run on the same thread, with run calling itself while the flag
				// stays set.
				run();
			}
		}
	};


	private static boolean isWorking() {
		return workflag;
	}

	private static void setWorking(boolean flag) {
		MusicDownloader.workflag = flag;
	}

	public static synchronized MusicDownloader getInstance() {
		return dmusic;
	}

	/**
	 * Starts a worker only if none is running. The worker clears workflag once the query finds no
	 * rows and no start() call arrived in the meantime.
	 */
	public synchronized void start() {
		if (!workflag) {
			workflag = true;
			Thread th = new Thread(mdownApkRunnable);
			th.setName("MusicDownloadThread");
			th.start();
		} else {
			restartflag = true;
		}
	}

}
