/*
 * Downloads a JSON array of tabs over HTTP on a new background thread, turns each tab into a
 * VipDataBean holding its card list and music list, and reports the result to the supplied Handler
 * as a Message. Call setUrl before getJsonFromInternet, because the worker reads the url field
 * only when it runs. The volatile cancel flag is shared by the caller and every worker this
 * instance starts. Workers check it after the response code arrives, between tabs while parsing,
 * and again in postMessage, so a canceled run delivers no message.
 */
package app.music;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lanrivo.sdos.lorranor.vippremusic.bean.VipMusicCardList;
import com.lanrivo.sdos.lorranor.vippremusic.bean.VipPreMusicList;
import com.lanrivo.sdos.lorranor.vippremusic.bean.VipDataBean;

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

public class MusicJsonLoader {

    private String url = "";
    private static final String TAG = "GetMusicJson";
    private Handler handler;
    /**
     * Volatile because cancel writes it on the caller's thread while the worker thread reads it.
     */
    private volatile boolean isCanceled = false; // 取消标志

    // Handler消息码
    public static final int PARSE_SUCCESS = 0x2019;
    /**
     * Sent with a String reason when the server answers with a code other than 200, or when
     * parsing yields null or an empty list.
     */
    public static final int PARSE_FAILED = 0x2020;
    /**
     * Sent with a String reason when any exception escapes the request, including a malformed or
     * empty url.
     */
    public static final int NETWORK_ERROR = 0x2021;

    public MusicJsonLoader(Handler handler) {
        this.handler = handler;
    }

    /**
     * 取消网络请求和解析
     */
    public void cancel() {
        isCanceled = true;
    }

    /**
     * 启动网络请求,获取json文件
     */
    public void getJsonFromInternet() {

        // Cleared at each start so an earlier cancel does not silence this run. Because the flag
        // is per instance, this also clears it for any earlier worker still running.
        isCanceled = false;

        // Each call starts its own thread, and nothing limits how many calls run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpURLConnection connection = null;
                InputStream in = null;

                try {
                    // With the default empty url this throws, and the generic catch reports it as
                    // NETWORK_ERROR.
                    URL formURl = new URL(url);
                    connection = (HttpURLConnection) formURl.openConnection();

                    // A timeout in either phase, after 8 s to connect or 15 s between reads,
                    // reaches the SocketTimeoutException branch.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(15000);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Accept", "application/json");

                    //  设置 User-Agent 模拟浏览器
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0");

                    // Blocks until the response headers arrive, so a cancel during the wait takes
                    // effect only after this returns.
                    int responseCode = connection.getResponseCode();

                    if (isCanceled) {
                        Log.d(TAG, "请求已被取消");
                        return;
                    }

                    // Only exactly 200 counts as success, so a 204 or another 2xx still ends in
                    // PARSE_FAILED.
                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        in = connection.getInputStream();
                        // Returns null on cancel, on a non-array body or on any parse exception. A
                        // body of "[]" gives an empty list, and both cases fall to the failure
                        // branch below.
                        List<VipDataBean> result = parseJson(in);

                        if (isCanceled) {
                            Log.d(TAG, "请求已被取消");
                            return;
                        }

                        if (result != null && !result.isEmpty()) {
                            postMessage(PARSE_SUCCESS, result);
                        } else {
                            sendParseFailed("解析数据为空或无效");
                        }

                    } else {
                        sendParseFailed("HTTP错误码: " + responseCode);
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
                    // Also runs after the early returns taken on cancel, so the stream and
                    // connection are released on every path.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 解析json流
     */
    protected List<VipDataBean> parseJson(InputStream in) {
        List<VipDataBean> playlists = new ArrayList<>();

        try {
            byte[] data = readStreamBytes(in);
            // Decodes the whole buffered body as UTF-8, whatever charset the response declares.
            String json = new String(data, "UTF-8");

            // Only a top-level array is accepted; an object or a blank body is logged and gives
            // null.
            if (!TextUtils.isEmpty(json) && json.trim().startsWith("[")) {

                JSONArray tabList = new JSONArray(json);
                Log.d(TAG, "开始解析JSON，共 " + tabList.length() + " 个标签页");

                for (int i = 0; i < tabList.length(); i++) {

                    // Cancel is checked once per tab, not per card or track, so a large tab is
                    // finished before the check.
                    if (isCanceled) {
                        Log.d(TAG, "解析已被取消");
                        return null;
                    }

                    // If an element is not an object this throws, and the whole parse returns null
                    // instead of skipping that tab.
                    JSONObject tabObj = tabList.getJSONObject(i);
                    String tabName = getStringOrDefault(tabObj, "tabName", "");
                    String intro = getStringOrDefault(tabObj, "intro", "");

                    // 解析卡片列表
                    List<VipMusicCardList> cardList = new ArrayList<>();
                    // A missing or null cardList leaves an empty list; a value that is not an
                    // array throws and aborts the parse.
                    if (tabObj.has("cardList") && !tabObj.isNull("cardList")) {
                        JSONArray cardArray = tabObj.getJSONArray("cardList");
                        for (int j = 0; j < cardArray.length(); j++) {
                            JSONObject cardObj = cardArray.getJSONObject(j);

                            // Missing fields take defaults, so a card written as {"title":"A"}
                            // becomes id 0, title "A", and empty desc, bgImg and tag.
                            int id = getIntOrDefault(cardObj, "id", 0);
                            String title = getStringOrDefault(cardObj, "title", "");
                            String desc = getStringOrDefault(cardObj, "desc", "");
                            String bgImg = getStringOrDefault(cardObj, "bgImg", "");
                            String tag = getStringOrDefault(cardObj, "tag", "");

                            VipMusicCardList card = new VipMusicCardList(id, title, desc, bgImg, tag);
                            cardList.add(card);
                        }
                    }

                    // 解析音乐列表
                    List<VipPreMusicList> musicList = new ArrayList<>();
                    if (tabObj.has("musicList") && !tabObj.isNull("musicList")) {
                        JSONArray musicArray = tabObj.getJSONArray("musicList");

                        for (int j = 0; j < musicArray.length(); j++) {
                            JSONObject musicObj = musicArray.getJSONObject(j);
                            int id = getIntOrDefault(musicObj, "id", 0);
                            String title = getStringOrDefault(musicObj, "title", "");
                            String urlStr = getStringOrDefault(musicObj, "url", "");
                            // A value that cannot be read as a boolean is logged by the helper and
                            // treated as false.
                            boolean isVip = getBooleanOrDefault(musicObj, "isVip", false);

                            VipPreMusicList music = new VipPreMusicList(id, title, urlStr, isVip);
                            musicList.add(music);
                        }
                    }

                    // A tab with no cards and no music is still added, so any non-empty array
                    // yields a non-empty result.
                    VipDataBean playlist = new VipDataBean(tabName, intro, cardList, musicList);
                    playlists.add(playlist);

                    Log.d(TAG, "解析完成标签页 [" + (i + 1) + "/" + tabList.length() + "]: " +
                            tabName + ", 卡片数: " + cardList.size() + ", 音乐数: " + musicList.size());
                }

                Log.d(TAG, "JSON解析完成，共 " + playlists.size() + " 个标签页");
                return playlists;

            } else {
                Log.e(TAG, "无效的JSON格式");
                return null;
            }

        } catch (JSONException e) {
            Log.e(TAG, "JSON解析异常", e);
            return null;
        } catch (Exception e) {
            Log.e(TAG, "解析过程异常", e);
            return null;
        }
    }

    /**
     * 读取输入流字节数组
     */
    private byte[] readStreamBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads in 2048-byte chunks until read returns -1, with no cap on the total size held in
        // memory.
        byte[] buffer = new byte[2048];
        int length;
        while ((length = in.read(buffer)) != -1) {
            bos.write(buffer, 0, length);
        }
        bos.flush();
        return bos.toByteArray();
    }

    // 辅助方法
    private int getIntOrDefault(JSONObject obj, String key, int defaultValue) {
        // The has and isNull checks send absent keys and JSON null to the default. A value getInt
        // cannot convert throws, and is logged and also defaulted.
        try {
            if (obj.has(key) && !obj.isNull(key)) {
                return obj.getInt(key);
            }
        } catch (JSONException e) {
            Log.w(TAG, "获取int值失败: " + key, e);
        }
        return defaultValue;
    }

    private String getStringOrDefault(JSONObject obj, String key, String defaultValue) {
        try {
            // Android's getString turns a non-string value into its text, so a number 5 comes back
            // as "5" rather than the default.
            if (obj.has(key) && !obj.isNull(key)) {
                return obj.getString(key);
            }
        } catch (JSONException e) {
            Log.w(TAG, "获取String值失败: " + key, e);
        }
        return defaultValue;
    }

    private boolean getBooleanOrDefault(JSONObject obj, String key, boolean defaultValue) {
        try {
            if (obj.has(key) && !obj.isNull(key)) {
                return obj.getBoolean(key);
            }
        } catch (JSONException e) {
            Log.w(TAG, "获取boolean值失败: " + key, e);
        }
        return defaultValue;
    }

    /**
     * 发送解析失败消息
     */
    private void sendParseFailed(String message) {
        postMessage(PARSE_FAILED, message);
    }

    /**
     * 发送网络错误消息
     */
    private void sendNetworkError(String message) {
        postMessage(NETWORK_ERROR, message);
    }

    private void postMessage(int what, Object obj) {
        // Checked at send time, so a cancel that lands between parsing and posting still drops the
        // result. With a null handler every outcome is dropped silently.
        if (handler == null || isCanceled) {
            return;
        }

        // Takes a Message from the framework pool rather than allocating a new one.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        // msg.obj holds a List<VipDataBean> for PARSE_SUCCESS and a String for the failure codes. It
        // is handled on the handler's looper thread, not on this worker thread.
        handler.sendMessage(msg);
    }

    /**
     * Not validated. Since the worker reads the field when it runs, changing it right after
     * getJsonFromInternet can change which address that run requests.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

}
