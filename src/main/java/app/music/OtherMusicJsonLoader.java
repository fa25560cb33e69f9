/*
 * Downloads a JSON array over HTTP GET on a fresh thread for each call, turns every array element
 * into an OtherVipDataBean carrying a list of VipPreMusicList items, and posts the outcome to a
 * Handler as a Message. Callers set the address with setUrl before getJsonFromInternet, because
 * the worker reads the url field when it runs. A volatile cancel flag is shared between caller and
 * worker and is checked after the response code, after parsing, before each tab and inside
 * postMessage. Once the flag is set, any later result is dropped rather than posted. Missing or
 * null fields fall back to defaults, while structural problems make parsing return null.
 */
package app.music;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lanrivo.sdos.lorranor.vippremusic.bean.VipPreMusicList;
import com.lanrivo.sdos.lorranor.vippremusic.bean.OtherVipDataBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a JSON array of tabs on a background thread and reports the result to the Handler:
 * PARSE_SUCCESS with a List<OtherVipDataBean>, or PARSE_FAILED / NETWORK_ERROR with a String message.
 */
public class OtherMusicJsonLoader {

    private static final String TAG = "GetOtherMusicJson";

    // 消息常量
    public static final int PARSE_SUCCESS = 0x2019;
    /**
     * Sent with a String for a non-200 status, a null parse result or an empty array.
     */
    public static final int PARSE_FAILED = 0x2020;
    /**
     * Sent with a String for every exception thrown in the worker, including a malformed URL.
     */
    public static final int NETWORK_ERROR = 0x2021;

    private Handler handler;
    private String url = "";
    /**
     * Volatile so the worker thread sees a cancel() written from the caller's thread.
     */
    private volatile boolean isCanceled = false;

    public OtherMusicJsonLoader(Handler handler) {
        this.handler = handler;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * 异步请求并解析JSON数据
     */
    public void getJsonFromInternet() {
        // Cleared on each start so a loader cancelled earlier can deliver results again.
        isCanceled = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream inputStream = null;

                try {
                    // With the default empty url this throws MalformedURLException, which the
                    // generic catch reports as NETWORK_ERROR.
                    URL targetUrl = new URL(url);
                    connection = (HttpURLConnection) targetUrl.openConnection();
                    connection.setConnectTimeout(8000);  // 连接超时8秒
                    connection.setReadTimeout(15000);    // 读取超时15秒
                    connection.setRequestMethod("GET");
                    // 设置请求头
                    connection.setRequestProperty("Accept", "application/json");
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0");

                    // Blocks until the status line arrives, bounded by the timeouts above, so the
                    // cancel check follows it.
                    int responseCode = connection.getResponseCode();

                    if (isCanceled) {
                        Log.d(TAG, "请求已被取消");
                        return;
                    }

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        inputStream = connection.getInputStream();
                        // Returns null on bad format, any parse exception or cancellation, and an
                        // empty list for a body of "[]".
                        List<OtherVipDataBean> result = parseJson(inputStream);

                        if (isCanceled) {
                            Log.d(TAG, "请求已被取消");
                            return;
                        }

                        // Both null and an empty list, for example from "[]", are treated as
                        // PARSE_FAILED.
                        if (result != null && !result.isEmpty()) {
                            postMessage(PARSE_SUCCESS, result);
                        } else {
                            sendParseError("解析数据为空或无效");
                        }
                    } else {
                        sendParseError("HTTP错误码: " + responseCode);
                    }

                } catch (SocketTimeoutException e) {
                    Log.e(TAG, "网络超时", e);
                    sendNetworkError("网络连接超时，请检查网络");
                } catch (UnknownHostException e) {
                    Log.e(TAG, "无法连接到服务器", e);
                    sendNetworkError("无法连接到服务器，请检查网络");
                } catch (Exception e) {
                    Log.e(TAG, "网络请求异常", e);
                    sendNetworkError("网络请求失败: " + e.getMessage());
                } finally {
                    // Runs on every path, including the early returns after cancellation, so the
                    // stream and connection are always released.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 解析JSON数据
     */
    protected List<OtherVipDataBean> parseJson(InputStream in) {
        List<OtherVipDataBean> list = new ArrayList<>();

        try {
            byte[] data = readAllBytes(in);
            String jsonString = new String(data, "UTF-8");

            // A body such as "{...}" fails the leading-bracket test after trimming and returns
            // null instead of reaching the JSONArray constructor.
            if (TextUtils.isEmpty(jsonString) || !jsonString.trim().startsWith("[")) {
                Log.e(TAG, "无效的JSON格式");
                return null;
            }

            // 解析JSON数组
            JSONArray jsonArray = new JSONArray(jsonString);
            Log.d(TAG, "开始解析JSON，共 " + jsonArray.length() + " 个标签页");

            for (int i = 0; i < jsonArray.length(); i++) {
                // Cancellation is polled once per tab, not inside the inner music loop.
                if (isCanceled) {
                    Log.d(TAG, "解析已被取消");
                    return null;
                }

                // A non-object element throws JSONException, which discards the whole list by
                // returning null.
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // 解析标签页信息
                int tabId = optInt(jsonObject, "id", 0);
                String tabTitle = optString(jsonObject, "title", "");
                String tabDesc = optString(jsonObject, "desc", "");
                String tabDescInfo = optString(jsonObject, "descinfo", "");
                String bgImg = optString(jsonObject, "bgImg", "");

                // 解析音乐列表
                List<VipPreMusicList> musicList = new ArrayList<>();

                // An absent or null musicList gives the tab an empty list, but a non-array value
                // throws and fails the whole parse.
                if (jsonObject.has("musicList") && !jsonObject.isNull("musicList")) {
                    JSONArray musicArray = jsonObject.getJSONArray("musicList");

                    for (int j = 0; j < musicArray.length(); j++) {
                        JSONObject musicObject = musicArray.getJSONObject(j);

                        int musicId = optInt(musicObject, "id", 0);
                        String musicTitle = optString(musicObject, "title", "");
                        String musicUrl = optString(musicObject, "url", "");
                        boolean isVip = optBoolean(musicObject, "isVip", false);

                        VipPreMusicList musicItem = new VipPreMusicList(musicId, musicTitle, musicUrl, isVip);
                        musicList.add(musicItem);
                    }
                }

                // 创建MusicTab对象
                OtherVipDataBean musicTab = new OtherVipDataBean(tabDescInfo, tabId, tabTitle, tabDesc, bgImg, "", musicList);
                list.add(musicTab);

                Log.d(TAG, "解析完成标签页 [" + (i+1) + "/" + jsonArray.length() + "]: " + tabTitle +
                        ", 音乐数: " + musicList.size());
            }

            Log.d(TAG, "JSON解析完成，共 " + list.size() + " 个标签页");
            return list;

        } catch (JSONException e) {
            Log.e(TAG, "JSON解析异常", e);
            return null;
        } catch (Exception e) {
            Log.e(TAG, "解析过程异常", e);
            return null;
        }
    }

    /**
     * 读取输入流的全部字节
     */
    private byte[] readAllBytes(InputStream in) throws IOException {
        // The whole body is buffered in memory in 2048-byte reads until read returns -1.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.flush();
        return bos.toByteArray();
    }

    /**
     * 安全获取int值
     */
    private int optInt(JSONObject obj, String key, int defaultValue) {
        // A value that cannot be read as an int, such as "id":"abc", is logged and yields the
        // default, 0 at both call sites.
        try {
            if (obj.has(key) && !obj.isNull(key)) {
                return obj.getInt(key);
            }
        } catch (JSONException e) {
            Log.w(TAG, "获取int值失败: " + key, e);
        }
        return defaultValue;
    }

    /**
     * 安全获取String值
     */
    private String optString(JSONObject obj, String key, String defaultValue) {
        try {
            // Android's getString converts non-string values, so "title":5 becomes "5" rather than
            // the default.
            if (obj.has(key) && !obj.isNull(key)) {
                return obj.getString(key);
            }
        } catch (JSONException e) {
            Log.w(TAG, "获取String值失败: " + key, e);
        }
        return defaultValue;
    }

    /**
     * 安全获取boolean值
     */
    private boolean optBoolean(JSONObject obj, String key, boolean defaultValue) {
        try {
            if (obj.has(key) && !obj.isNull(key)) {
                // A value such as "isVip":1 is not a boolean, so it throws, is logged, and false
                // is returned.
                return obj.getBoolean(key);
            }
        } catch (JSONException e) {
            Log.w(TAG, "获取boolean值失败: " + key, e);
        }
        return defaultValue;
    }

    private void sendParseError(String error) {
        postMessage(PARSE_FAILED, error);
    }

    private void sendNetworkError(String error) {
        postMessage(NETWORK_ERROR, error);
    }

    private void postMessage(int what, Object obj) {
        // Skipped when no handler was given or the request was cancelled; Message.obtain reuses a
        // pooled message.
        if (handler != null && !isCanceled) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // Only sets the flag, so an in-flight connect or read keeps running until it finishes or
        // times out.
        this.isCanceled = true;
    }
}
