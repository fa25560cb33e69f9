/*
 * Fetches a JSON array from the URL set through setUrl on a new background thread, parses each
 * array element into a VipDataBean holding card and music lists, and posts the outcome to the
 * caller's Handler as a Message. The Message's what is PARSE_SUCCESS, PARSE_FAILED or
 * NETWORK_ERROR. setUrl must be called before getJsonFromInternet, because the worker thread reads
 * the url field when it builds the request. Cancellation is shared state: cancel sets a volatile
 * flag and bumps a counter, and each worker keeps the counter value it started with, so
 * sendMessage drops output from any request that was started before the latest cancel.
 */
package com.lanrivo.sdos.lorranor.vippremusic.api;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lanrivo.sdos.lorranor.vippremusic.bean.VipDataBean;
import com.lanrivo.sdos.lorranor.vippremusic.bean.VipMusicCardList;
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

public class GetVipMusicJson {
    private static final String TAG = "GetMusicJson";
    private Handler handler;
    private String url = "";
    /**
     * Checked between network and parsing steps. Every new request resets it to false, so on its
     * own it cannot tell an old request from a new one.
     */
    private volatile boolean isCanceled = false;
    /**
     * Only cancel increments this. A worker whose captured value differs from it has every message
     * dropped. Example: a request starts at 0, cancel makes it 1, and a new request starts at 1.
     * The first thread still holds 0, so its result is discarded even though isCanceled is false
     * again.
     */
    private volatile int cancelGeneration = 0;
    /**
     * Lets sendMessage, deep inside the worker, find the generation the current thread started
     * with without passing it as a parameter. It stays null on any thread that never set it.
     */
    private final ThreadLocal<Integer> requestGeneration = new ThreadLocal<>();

    // 请求状态码
    public static final int PARSE_SUCCESS = 0x2019;
    /**
     * PARSE_SUCCESS messages carry a List of VipDataBean in obj. PARSE_FAILED and NETWORK_ERROR
     * carry a String describing the error.
     */
    public static final int PARSE_FAILED = 0x2020;
    public static final int NETWORK_ERROR = 0x2021;

    public GetVipMusicJson(Handler handler) {
        this.handler = handler;
    }

    /**
     * 从网络获取JSON数据
     */
    public void getJsonFromInternet() {
        isCanceled = false;
        // Read on the calling thread before the worker starts. A cancel made after this call
        // therefore always shows up as a mismatch, however late the thread begins running.
        final int generation = cancelGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestGeneration.set(generation);
                HttpURLConnection conn = null;
                InputStream inputStream = null;
                try {
                    URL url = new URL(GetVipMusicJson.this.url);
                    conn = (HttpURLConnection) url.openConnection();

                    // 设置请求参数
                    conn.setConnectTimeout(8000);
                    // Both values are milliseconds. Going past either one raises
                    // SocketTimeoutException, which is caught below.
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Accept", "application/json");
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0");

                    // 获取响应码
                    int responseCode = conn.getResponseCode();

                    // getResponseCode blocks while the request runs, so cancellation is checked
                    // again once it returns. The early return still goes through the finally
                    // block.
                    if (isCanceled) {
                        Log.d(TAG, "请求已被取消");
                        return;
                    }

                    // Only 200 leads to reading the body. Every other code, including other 2xx
                    // codes, is reported as PARSE_FAILED with the code in the text.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        inputStream = conn.getInputStream();

                        // 解析JSON
                        List<VipDataBean> dataList = parseJson(inputStream);

                        if (isCanceled) {
                            Log.d(TAG, "请求已被取消");
                            return;
                        }

                        // parseJson returns null for bad or cancelled input. An empty array ("[]")
                        // also fails, so a success message never carries an empty list.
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
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // Does not stop the thread or close the connection. It only makes the worker return early
        // and suppresses its messages.
        isCanceled = true;
        cancelGeneration++;
    }

    /**
     * 解析JSON数据
     */
    protected List<VipDataBean> parseJson(InputStream input) {
        List<VipDataBean> dataList = new ArrayList<>();

        try {
            // 将输入流转换为字符串
            byte[] buffer = convertIsToByteArray(input);
            // The body is always decoded as UTF-8, whatever charset the server declares.
            String json = new String(buffer, "UTF-8");

            // Only a top-level array is accepted. A JSON object or blank body returns null, which
            // the caller reports as PARSE_FAILED.
            if (TextUtils.isEmpty(json) || !json.trim().startsWith("[")) {
                Log.e(TAG, "无效的JSON格式");
                return null;
            }

            // 解析外层数组
            JSONArray jsonArray = new JSONArray(json);
            Log.d(TAG, "开始解析JSON，共 " + jsonArray.length() + " 个标签页");

            for (int i = 0; i < jsonArray.length(); i++) {
                // Checked once per tab, not per card or song. Returning null discards the tabs
                // parsed so far.
                if (isCanceled) {
                    Log.d(TAG, "解析已被取消");
                    return null;
                }

                // Throws JSONException if an element is not an object. The catch below then turns
                // the whole parse into null rather than skipping that tab.
                JSONObject tabObj = jsonArray.getJSONObject(i);

                // 解析标签名和介绍（注意：标签名在"tabName"字段）
                String tabName = getStringValue(tabObj, "tabName", "");
                String intro = getStringValue(tabObj, "intro", "");

                // 解析CardList
                List<VipMusicCardList> cardLists = new ArrayList<>();
                // A missing or null cardList gives the tab an empty list instead of failing it.
                if (tabObj.has("cardList") && !tabObj.isNull("cardList")) {
                    JSONArray cardArray = tabObj.getJSONArray("cardList");
                    for (int j = 0; j < cardArray.length(); j++) {
                        JSONObject cardObj = cardArray.getJSONObject(j);

                        // Missing fields fall back to 0 or an empty string, so a card is always
                        // built even from an empty object.
                        int id = getIntValue(cardObj, "id", 0);
                        String title = getStringValue(cardObj, "title", "");
                        String desc = getStringValue(cardObj, "desc", "");
                        String bgImg = getStringValue(cardObj, "bgImg", "");
                        String tag = getStringValue(cardObj, "tag", "");

                        VipMusicCardList cardList = new VipMusicCardList(id, title, desc, bgImg, tag);
                        cardLists.add(cardList);
                    }
                }

                // 解析MusicList
                List<VipPreMusicList> musicLists = new ArrayList<>();
                if (tabObj.has("musicList") && !tabObj.isNull("musicList")) {
                    JSONArray musicArray = tabObj.getJSONArray("musicList");
                    for (int j = 0; j < musicArray.length(); j++) {
                        JSONObject musicObj = musicArray.getJSONObject(j);

                        int id = getIntValue(musicObj, "id", 0);
                        String title = getStringValue(musicObj, "title", "");
                        String url = getStringValue(musicObj, "url", "");
                        // Only a value getBoolean can read counts. Anything else is logged and
                        // becomes false.
                        boolean isVip = getBooleanValue(musicObj, "isVip", false);
                        VipPreMusicList musicList = new VipPreMusicList(id, title, url, isVip);
                        musicLists.add(musicList);
                    }
                }

                VipDataBean tab = new VipDataBean(tabName, intro, cardLists, musicLists);
                dataList.add(tab);

                Log.d(TAG, "解析完成标签页 [" + (i + 1) + "/" + jsonArray.length() + "]: " + tabName +
                        ", 卡片数: " + cardLists.size() +
                        ", 音乐数: " + musicLists.size());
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
     * 将输入流转换为字节数组
     */
    private byte[] convertIsToByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The body is copied in 2048-byte chunks until read returns -1, so the whole response is
        // held in memory.
        byte[] data = new byte[2048];
        int count;
        while ((count = input.read(data)) != -1) {
            outputStream.write(data, 0, count);
        }
        outputStream.flush();
        return outputStream.toByteArray();
    }

    /**
     * 安全获取String类型值
     */
    private String getStringValue(JSONObject obj, String key, String defaultValue) {
        try {
            // has plus isNull means an absent key and an explicit JSON null both yield the
            // default. A present value that getString cannot convert throws, which is logged and
            // also yields the default.
            if (obj.has(key) && !obj.isNull(key)) {
                return obj.getString(key);
            }
        } catch (JSONException e) {
            Log.w(TAG, "获取String值失败: " + key, e);
        }
        return defaultValue;
    }

    /**
     * 安全获取int类型值
     */
    private int getIntValue(JSONObject obj, String key, int defaultValue) {
        try {
            // Same pattern as getStringValue. A value getInt cannot convert, such as a non-numeric
            // string, is logged and replaced by defaultValue.
            if (obj.has(key) && !obj.isNull(key)) {
                return obj.getInt(key);
            }
        } catch (JSONException e) {
            Log.w(TAG, "获取int值失败: " + key, e);
        }
        return defaultValue;
    }

    /**
     * 安全获取boolean类型值
     */
    private boolean getBooleanValue(JSONObject obj, String key, boolean defaultValue) {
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
     * 发送消息
     */
    private void sendMessage(int what, Object obj) {
        // Null when called from a thread that never set it. The generation test below is then
        // skipped.
        Integer generation = requestGeneration.get();
        // A message is sent only when all three checks pass: a handler exists, the current request
        // is not cancelled, and this thread's request predates no later cancel.
        if (handler != null && !isCanceled && (generation == null || generation == cancelGeneration)) {
            Message message = Message.obtain();
            message.what = what;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    /**
     * 发送解析失败消息
     */
    private void sendFailedMessage(String message) {
        sendMessage(PARSE_FAILED, message);
    }

    /**
     * 发送网络错误消息
     */
    private void sendNetworkErrorMessage(String message) {
        sendMessage(NETWORK_ERROR, message);
    }

    /**
     * 设置 URL
     */
    public void setUrl(String urlString) {
        // Takes effect for the next getJsonFromInternet. A worker already running has usually read
        // the old value.
        this.url = urlString;
    }

    /**
     * 获取当前 URL
     */
    public String getUrl() {
        return url;
    }
}
