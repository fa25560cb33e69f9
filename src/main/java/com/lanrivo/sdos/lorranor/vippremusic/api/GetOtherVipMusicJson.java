/*
 * Downloads a JSON array from the configured URL on a new background thread, turns each element
 * into an OtherVipDataBean holding VipPreMusicList items, and posts the outcome to the Handler
 * given at construction. setUrl must be called before getJsonFromInternet, since the url field
 * starts empty. cancel() sets a flag and bumps a generation counter. Each worker records the
 * generation it started under, and sendMessage drops any result whose generation no longer matches
 * or whose flag is set, so only the newest uncancelled request reaches the Handler.
 */
package com.lanrivo.sdos.lorranor.vippremusic.api;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lanrivo.sdos.lorranor.vippremusic.bean.OtherVipDataBean;
import com.lanrivo.sdos.lorranor.vippremusic.bean.VipPreMusicList;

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
 * 从网络获取其他页面音乐数据
 */
public class GetOtherVipMusicJson {
    private static final String TAG = "GetOtherMusicJson";

    /**
     * Values placed in Message.what; obj carries the parsed List on PARSE_SUCCESS and an error
     * String for the two failure codes.
     */
    public static final int PARSE_SUCCESS = 0x2019;
    public static final int PARSE_FAILED = 0x2020;
    public static final int NETWORK_ERROR = 0x2021;

    private String url = "";
    private Handler handler;
    /**
     * Written on the caller's thread and read on workers, hence volatile; parseJson also polls it
     * between tabs.
     */
    private volatile boolean isCanceled = false;
    /**
     * Generation number; each cancel() moves it on, so results from requests started before it can
     * be told apart.
     */
    private volatile int cancelCount = 0;
    /**
     * Holds the generation captured by each worker; sendMessage reads it on the calling thread, so
     * a call from any thread that never set it sends nothing.
     */
    private final ThreadLocal<Integer> requestGen = new ThreadLocal<>();

    public GetOtherVipMusicJson(Handler handler) {
        this.handler = handler;
    }

    public void getJsonFromInternet() {
        // Clearing the flag lets a new request deliver after an earlier cancel; older workers are
        // still filtered by their generation.
        isCanceled = false;
        // Example: count 0, request A gets gen 0; cancel() makes it 1; request B gets gen 1; A's
        // later result compares 0 with 1 and is dropped.
        final int gen = cancelCount;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Must be set inside run() because ThreadLocal values belong to the thread that
                // sets them.
                requestGen.set(gen);
                HttpURLConnection urlConnection = null;
                InputStream is = null;

                try {
                    //建立网络连接
                    URL urlGet = new URL(url);
                    urlConnection = (HttpURLConnection) urlGet.openConnection();
                    // Connect wait of 8 s and read wait of 15 s; expiry throws
                    // SocketTimeoutException, handled below as NETWORK_ERROR.
                    urlConnection.setConnectTimeout(8000);
                    urlConnection.setReadTimeout(15000);
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setRequestProperty("Accept", "application/json");
                    urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0");

                    // Blocks until the status line arrives, so a cancel issued during that wait is
                    // checked immediately afterwards.
                    int responseCode = urlConnection.getResponseCode();

                    if (isCanceled) {
                        Log.d(TAG, "请求已被取消");
                        return;
                    }

                    // Only 200 is parsed; every other code, including other 2xx, becomes
                    // PARSE_FAILED carrying the code.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is = urlConnection.getInputStream();

                        //解析数据
                        List<OtherVipDataBean> dataList = parseJson(is);

                        if (isCanceled) {
                            Log.d(TAG, "请求已被取消");
                            return;
                        }

                        // parseJson returns null for bad format, exceptions or cancel, and a body
                        // of "[]" yields an empty list; both cases report PARSE_FAILED.
                        if (dataList != null && !dataList.isEmpty()) {
                            sendMessage(PARSE_SUCCESS, dataList);
                        } else {
                            sendFailedMessage("解析数据为空或无效");
                        }
                    } else {
                        sendFailedMessage("HTTP错误码: " + responseCode);
                    }

                } catch (SocketTimeoutException e) {
                    Log.e(TAG, "网络超时", e);
                    sendNetworkErrorMessage("网络连接超时，请检查网络");
                } catch (UnknownHostException e) {
                    Log.e(TAG, "无法连接到服务器", e);
                    sendNetworkErrorMessage("无法连接到服务器，请检查网络");
                } catch (Exception e) {
                    Log.e(TAG, "网络请求异常", e);
                    sendNetworkErrorMessage("网络请求失败: " + e.getMessage());
                } finally {
                    // Runs on every exit, including the early returns after a cancel, closing the
                    // stream before dropping the connection.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // Bumping the counter makes generation checks fail for all running workers even after a
        // later getJsonFromInternet clears the flag.
        cancelCount++;
        isCanceled = true;
    }

    /**
     * 解析JSON数据
     */
    protected List<OtherVipDataBean> parseJson(InputStream inputStream) {
        List<OtherVipDataBean> dataList = new ArrayList<>();

        try {
            byte[] bytes = convertIsToByteArray(inputStream);
            // Decoded as UTF-8 regardless of any charset the response declares.
            String json = new String(bytes, "UTF-8");

            // Only a top-level array is accepted; an object, blank body or leading garbage returns
            // null before JSONArray parsing.
            if (TextUtils.isEmpty(json) || !json.trim().startsWith("[")) {
                Log.e(TAG, "无效的JSON格式");
                return null;
            }

            JSONArray jsonArray = new JSONArray(json);

            Log.d(TAG, "开始解析JSON，共 " + jsonArray.length() + " 个标签页");

            // 遍历每个标签页
            for (int i = 0; i < jsonArray.length(); i++) {
                // Cancellation is checked once per tab, not per music item, and returns null so
                // the caller sends nothing.
                if (isCanceled) {
                    Log.d(TAG, "解析已被取消");
                    return null;
                }

                JSONObject tabObject = jsonArray.getJSONObject(i);

                // 解析基本信息
                int id = getIntValue(tabObject, "id", 0);
                String title = getStringValue(tabObject, "title", "");
                String desc = getStringValue(tabObject, "desc", "");
                String descinfo = getStringValue(tabObject, "descinfo", "");
                String bgImg = getStringValue(tabObject, "bgImg", "");

                // 解析音乐列表
                List<VipPreMusicList> musicList = new ArrayList<>();

                // A musicList that is present but not an array, or an element that is not an
                // object, throws JSONException and discards the whole parse, not just this tab.
                if (tabObject.has("musicList") && !tabObject.isNull("musicList")) {
                    JSONArray musicArray = tabObject.getJSONArray("musicList");

                    for (int j = 0; j < musicArray.length(); j++) {
                        JSONObject musicObj = musicArray.getJSONObject(j);

                        int musicId = getIntValue(musicObj, "id", 0);
                        String musicTitle = getStringValue(musicObj, "title", "");
                        String musicUrl = getStringValue(musicObj, "url", "");
                        boolean isVip = getBooleanValue(musicObj, "isVip", false);

                        VipPreMusicList music = new VipPreMusicList(musicId, musicTitle, musicUrl, isVip);
                        musicList.add(music);
                    }
                }

                // 创建数据对象
                OtherVipDataBean dataBean = new OtherVipDataBean(descinfo, id, title, desc, bgImg,"", musicList);
                dataList.add(dataBean);

                Log.d(TAG, "解析完成标签页 [" + (i + 1) + "/" + jsonArray.length() + "]: "
                        + title + ", 音乐数: " + musicList.size());
            }

            Log.d(TAG, "JSON解析完成，共 " + dataList.size() + " 个标签页");
            return dataList;

        } catch (JSONException e) {
            Log.e(TAG, "JSON解析异常", e);
            return null;
        } catch (Exception e) {
            Log.e(TAG, "解析过程异常", e);
            return null;
        }
    }

    /**
     * InputStream转byte数组
     */
    private byte[] convertIsToByteArray(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int length;
        // Reads 2048-byte chunks until read returns -1, buffering the entire body in memory before
        // decoding.
        while ((length = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, length);
        }
        bos.flush();
        return bos.toByteArray();
    }

    /**
     * 安全获取String值
     */
    private String getStringValue(JSONObject json, String key, String defaultValue) {
        try {
            if (json.has(key) && !json.isNull(key)) {
                return json.getString(key);
            }
        } catch (JSONException e) {
            Log.w(TAG, "获取String值失败: " + key, e);
        }
        return defaultValue;
    }

    /**
     * 安全获取int值
     */
    private int getIntValue(JSONObject json, String key, int defaultValue) {
        try {
            if (json.has(key) && !json.isNull(key)) {
                return json.getInt(key);
            }
        } catch (JSONException e) {
            Log.w(TAG, "获取int值失败: " + key, e);
        }
        return defaultValue;
    }

    /**
     * 安全获取boolean值
     */
    private boolean getBooleanValue(JSONObject json, String key, boolean defaultValue) {
        try {
            if (json.has(key) && !json.isNull(key)) {
                return json.getBoolean(key);
            }
        } catch (JSONException e) {
            Log.w(TAG, "获取boolean值失败: " + key, e);
        }
        return defaultValue;
    }

    /**
     * 发送消息到Handler
     */
    private void sendMessage(int what, Object obj) {
        // Sends only when a handler exists, the flag is clear, and this thread's recorded
        // generation equals the current count; otherwise the message is silently discarded.
        if (handler != null && !isCanceled && requestGen.get() != null && requestGen.get() == cancelCount) {
            // Message.obtain reuses a pooled Message instead of allocating a new one each time.
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    private void sendFailedMessage(String error) {
        sendMessage(PARSE_FAILED, error);
    }

    private void sendNetworkErrorMessage(String error) {
        sendMessage(NETWORK_ERROR, error);
    }

    /**
     * 设置URL
     */
    public void setUrl(String url) {
        // The worker reads this field when its thread runs, not when getJsonFromInternet is
        // called, so it should be set before starting a request.
        this.url = url;
    }

    /**
     * 获取URL
     */
    public String getUrl() {
        return url;
    }
}
