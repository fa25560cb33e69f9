/*
 * Downloads audio files into the music cache directory on one background thread, working through a
 * shared URL list in order. addUrl appends a URL and starts a worker when none is flagged as
 * running. The worker reads entries by index under the same instance lock, skips any whose .done
 * file exists, and clears the flag when it reaches the end of the list. Each file is streamed to a
 * .ing name and renamed to .done only after the stream ends.
 */
package app.download2;

import app.config.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MusicCacheDownloader {
	private static MusicCacheDownloader dmusic = new MusicCacheDownloader();
	private static boolean workflag = false;
	private static List<String> urls = new ArrayList<>();

	private void down(String musicpath, String filename) {

		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(musicpath);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setRequestMethod("POST");
			conn.connect();
			is = conn.getInputStream();

			File file = new File(AppConstants.MUSICCACHE);
			if (!file.exists()) {
				file.mkdir();
			}
			fos = new FileOutputStream(new File(
					AppConstants.MUSICCACHE + filename + ".ing")); // 存放下载下来的文件
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
			File musicfile = new File(AppConstants.MUSICCACHE + filename
					+ ".ing");
			musicfile.renameTo(new File(AppConstants.MUSICCACHE + filename
					+ ".done"));
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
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

	private Runnable mdownApkRunnable = new Runnable() {

		@Override
		public void run() {
			for (int i = 0; ; i++) {
				String spath;
				// The worker holds the same lock as addUrl here, so the end check and the flag
				// clear can't interleave with an append. A later addUrl then sees the cleared flag
				// and starts a fresh worker from index 0.
				synchronized (MusicCacheDownloader.this) {
					if (i >= urls.size()) {
						setWorking(false);
						break;
					}
					spath = urls.get(i);
				}
				int start = spath.lastIndexOf("/") + 1;
				int end = spath.lastIndexOf(".");
				String name = spath.substring(start,
						end >= start ? end : spath.length());
				if (!(new File(AppConstants.MUSICCACHE + name + ".done")).exists()) {
					down(spath, name);
				}

			}
		}

	};

	private MusicCacheDownloader() {
	}

	private static void setWorking(boolean flag) {
		MusicCacheDownloader.workflag = flag;
	}

	
	public static synchronized MusicCacheDownloader getInstance() {
		return dmusic;
	}

	public synchronized void addUrl(String url) {
		try {
			urls.add(url);
			if (!workflag) {
				workflag = true;
				Thread th = new Thread(mdownApkRunnable);
				th.start();
			}
		} catch (Exception e) {
		}
	}

}
