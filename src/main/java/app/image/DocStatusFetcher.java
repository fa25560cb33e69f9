/*
 * Each call to getJsonFromInternet starts its own thread, reads the whole response into memory,
 * parses its data array with fastjson and sends the list through the handler given to the
 * constructor, so the list is handled on that handler's thread.
 */
package app.image;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.config.AppConstants;
import app.model3.StatusInfo;

/**
 * Fetches the list of status switches from the server in a background thread and hands it to the
 * handler as a message with what = GET_STATUS_SUCCESS and obj = List of StatusInfo. Failures
 * send nothing.
 */
public class DocStatusFetcher {
    /**
     * The what value of the success message; the receiving handler tells this message apart by it.
     */
    public static final int GET_STATUS_SUCCESS = 8214;
    private static final String GET_STATUS_LIST = AppConstants.SERVERIP + "/portal/getStatusList.shtml";
    private final Handler handler;

    public DocStatusFetcher(Handler handler) {
        this.handler = handler;
    }

    public void getJsonFromInternet() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(GET_STATUS_LIST).openConnection();
                    // A connection taking over 8 s, or 15 s with no data, throws and ends in the
                    // catch below.
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(15000);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[2048];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        conn.disconnect();
                    }
                    // The body is read as UTF-8 and has to be a JSON object; without a data key
                    // the array is null, and an empty list is still sent.
                    JSONArray array = JSON.parseObject(out.toString("UTF-8")).getJSONArray("data");
                    List<StatusInfo> list = new ArrayList<StatusInfo>();
                    for (int i = 0; array != null && i < array.size(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        // getIntValue and getBooleanValue give 0 and false for a missing field
                        // instead of throwing.
                        list.add(new StatusInfo(item.getIntValue("status"), item.getBooleanValue("isupdate")));
                    }
                    // Message.obtain takes a pooled message and sets its target, what and obj in
                    // one call.
                    handler.sendMessage(Message.obtain(handler, GET_STATUS_SUCCESS, list));
                } catch (Exception e) {
                    // no switches: the stored values stay as they are
                }
            }
        }).start();
    }
}
