package com.lanrivo.sdos.lorranor.download;

import com.lanrivo.sdos.common.server.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频文件下载（列表）
 */

public class DownLoadSyMusic {
    private DownLoadSyMusic(){}
    private static DownLoadSyMusic dmusic = new DownLoadSyMusic();
    public synchronized static DownLoadSyMusic getInstance(){
        return dmusic;
    }
    private static boolean workflag = false;
    /**
     * Entries are only ever added. The worker walks the list by index, so URLs added during a pass
     * are reached in that same pass.
     */
    private static List<String> urls = new ArrayList<>();
    // 开启一个新的线程来下载音频文件
    public synchronized void downMusic(String url){
        try {
            urls.add(url);
            if(!workflag){
                workflag = true;
                Thread thread = new Thread(mdownApkRunnable);
                thread.start();
            }
        }catch (Exception e){}
    }

    /**
     * 下载线程
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            for(int i = 0; ; i++) {
                String url;
                synchronized (DownLoadSyMusic.this) {
                    if (i >= urls.size()) {
                        workflag = false;
                        break;
                    }
                    url = urls.get(i);
                }

                // The name is the text between the last '/' and the last '.'; for example,
                // .../x.mp3 gives x.
                int start = url.lastIndexOf("/")+1;
                int end = url.lastIndexOf(".");
                String fname = url.substring(start, end >= start ? end : url.length());

                // The .done file is the finished download, so a name already fetched is skipped on
                // every later pass.
                File check = new File(Const.MUSICCACHE + fname + ".done");
                if (check.exists())
                    continue;
                downFile(url,fname);
            }
        }
    };

    private void downFile(String url, String fname) {
        URLConnection conn = null;
        InputStream is = null;
        FileOutputStream fs = null;
        try {
            URL myURL = new URL(url);
            conn = myURL.openConnection();
            conn.setRequestProperty("Accept-Encoding", "identity");
            ((HttpURLConnection)conn).setRequestMethod("POST");
            conn.connect();
            is = conn.getInputStream();

            File f = new File(Const.MUSICCACHE);
            if (!f.exists()) {
                f.mkdir();
            }

            // The file is written as .ing and renamed to .done only after the stream ends.
            fs = new FileOutputStream(new File(Const.MUSICCACHE + fname +".ing"));
            int l;
            byte[] tmp = new byte[1024];

            while ((l = is.read(tmp)) > 0) {
                fs.write(tmp, 0, l);
            }

            fs.close();
            is.close();

            File src = new File(Const.MUSICCACHE + fname +".ing");
            src.renameTo(new File(Const.MUSICCACHE + fname + ".done"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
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
                ((HttpURLConnection)conn).disconnect();
            }
        }
    }

}
