/*
 * Loads breathing-rhythm, scale, fade, interaction, duration, track and suggestion settings from a
 * JSON asset once, then hands that one shared object to every caller. getInstance builds it lazily
 * through loadFromAssets. loadFromAssets reads the whole asset into a string and passes the parsed
 * object to parseConfig. If the asset cannot be read or is not valid JSON, it uses loadDefaults
 * instead. parseConfig only replaces a field when its key is present and convertible, so absent
 * keys keep the initializer values. The fields are public and mutable, so every holder of the
 * instance sees the same changes.
 */
package com.lanrivo.sdos.lorranor.xunlianview;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读取并缓存 assets/firefly_config.json 的集中配置。
 * - 所有时长、倍率、节拍、音轨 URL 等参数集中在此类，方便统一调参；
 * - 读取失败或解析异常自动退回内置默认值，避免单点配置错误导致页面不可用。
 */
public class FireflyConfig {

    private static final String TAG = "FireflyConfig";
    /**
     * Opened through the app's AssetManager, so the file is looked up in the packaged assets
     * folder.
     */
    private static final String ASSET_FILE = "firefly_config.json";

    /** 单例缓存 */
    private static FireflyConfig sInstance;

    /** 呼吸节律：吸气秒数 */
    public int inhaleSec = 4;
    /** 呼吸节律：屏息秒数 */
    public int holdSec = 7;
    /** 呼吸节律：呼气秒数 */
    public int exhaleSec = 8;
    /** 光环与核心的缩放倍率 */
    public float ringMinScale = 1.0f;
    public float ringMaxScale = 1.38f;
    public float coreMinScale = 0.72f;
    public float coreMaxScale = 1.14f;

    /** 衰减参数 */
    public float fireflyMinRatio = 0.26f;
    public float volumeStart = 0.62f;
    public float volumeEndRatio = 0.38f;
    public float dimStartProgress = 0.55f;
    public float dimMax = 0.9f;

    /** 交互状态阈值 */
    public float pressEndProgress = 0.15f;
    public float lightEndProgress = 0.4f;
    public float pressBoost = 1.3f;

    /** 轻建议与空状态 UI 参数 */
    public int suggestionIntervalSec = 42;
    public int zeroHintFadeSec = 12;

    /** 时长选项（分钟） */
    public int[] durationOptionsMin = {3, 10, 20, 30};
    /** 默认选择的时长（分钟） */
    public int defaultDurationMin = 10;
    /** 音轨列表 */
    public final List<Track> tracks = new ArrayList<>();
    /** 轻建议文案池 */
    public final List<String> suggestions = new ArrayList<>();
    /** 音轨基准 URL */
    public String trackBaseUrl = "";

    /**
     * The class-level lock means only one instance is built, even if two threads call this first
     * at the same time. The result is cached even when it came from the defaults path, so a failed
     * read is not retried while the process lives.
     */
    public static synchronized FireflyConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = loadFromAssets(context.getApplicationContext());
        }
        return sInstance;
    }

    /** 一次完整呼吸周期（秒），至少 1 */
    public int getTotalCycleSec() {
        // With the defaults, the cycle is 4 + 7 + 8 = 19 seconds. If the configured values sum to
        // zero or less, this returns 1, so callers that divide by it never divide by zero.
        return Math.max(1, inhaleSec + holdSec + exhaleSec);
    }

    /** 根据 id 找到音轨；找不到返回 null */
    public Track findTrack(String id) {
        // A null or empty id returns null without scanning. Tracks parsed with a missing id carry
        // "", so they can never be found by id. When ids repeat, the first match in list order
        // wins.
        if (TextUtils.isEmpty(id)) return null;
        for (Track track : tracks) {
            if (id.equals(track.id)) return track;
        }
        return null;
    }

    private static FireflyConfig loadFromAssets(Context context) {
        FireflyConfig config = new FireflyConfig();
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            inputStream = context.getAssets().open(ASSET_FILE);
            // readLine drops line terminators and the lines are joined directly. JSON tolerates
            // this because line breaks are only whitespace between tokens.
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            // Malformed text makes this constructor throw, which lands in the catch below.
            // parseConfig catches its own errors, so only read and top-level parse failures reach
            // that catch.
            JSONObject json = new JSONObject(builder.toString());
            config.parseConfig(json);
        } catch (Exception exception) {
            Log.w(TAG, "读取 firefly_config.json 失败，使用内置默认配置", exception);
            // Numeric fields are still at their initializers here, so only the track and
            // suggestion lists need filling.
            config.loadDefaults();
        } finally {
            // The reader is closed first. The stream is closed separately for the case where the
            // stream opened but building the reader failed.
            closeQuietly(reader);
            closeQuietly(inputStream);
        }
        return config;
    }

    /** 关闭资源，忽略异常 */
    private static void closeQuietly(Closeable closeable) {
        // The argument is null when opening the asset or building the reader failed before
        // assignment.
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Both lists are cleared before filling, so calling this more than once never duplicates
     * entries. trackBaseUrl is left untouched. These tracks use the three-argument constructor, so
     * their tip is "".
     */
    private void loadDefaults() {
        // 内置默认音轨与建议文案
        tracks.clear();
        tracks.add(new Track("pink", "粉红噪音", "pink_noise.mp3"));
        tracks.add(new Track("white", "白噪音", "white_noise.mp3"));
        tracks.add(new Track("rain", "雨声", "rain.mp3"));
        suggestions.clear();
        suggestions.add("呼吸越来越慢，越来越深…");
        suggestions.add("眼皮开始有点沉了…");
    }

    private void parseConfig(JSONObject json) {
        // One try block covers every section. An exception partway through keeps the sections
        // already applied and leaves the later ones at their previous values.
        try {
            JSONObject breath = json.optJSONObject("breath");
            if (breath != null) {
                // No range checks are made, so zero or negative seconds are accepted. Only
                // getTotalCycleSec guards the sum.
                inhaleSec = breath.optInt("inhaleSec", inhaleSec);
                holdSec = breath.optInt("holdSec", holdSec);
                exhaleSec = breath.optInt("exhaleSec", exhaleSec);
            }

            JSONObject ring = json.optJSONObject("ring");
            if (ring != null) {
                // Inside "ring", the ring uses the keys minScale and maxScale, while the core uses
                // coreMinScale and coreMaxScale. The doubles are narrowed to float.
                ringMinScale = (float) ring.optDouble("minScale", ringMinScale);
                ringMaxScale = (float) ring.optDouble("maxScale", ringMaxScale);
                coreMinScale = (float) ring.optDouble("coreMinScale", coreMinScale);
                coreMaxScale = (float) ring.optDouble("coreMaxScale", coreMaxScale);
            }

            JSONObject decay = json.optJSONObject("decay");
            if (decay != null) {
                fireflyMinRatio = (float) decay.optDouble("fireflyMinRatio", fireflyMinRatio);
                volumeStart = (float) decay.optDouble("volumeStart", volumeStart);
                volumeEndRatio = (float) decay.optDouble("volumeEndRatio", volumeEndRatio);
                dimStartProgress = (float) decay.optDouble("dimStartProgress", dimStartProgress);
                dimMax = (float) decay.optDouble("dimMax", dimMax);
            }

            JSONObject interaction = json.optJSONObject("interaction");
            if (interaction != null) {
                pressEndProgress = (float) interaction.optDouble("pressEndProgress", pressEndProgress);
                lightEndProgress = (float) interaction.optDouble("lightEndProgress", lightEndProgress);
                pressBoost = (float) interaction.optDouble("pressBoost", pressBoost);
                suggestionIntervalSec = interaction.optInt("suggestionIntervalSec", suggestionIntervalSec);
                zeroHintFadeSec = interaction.optInt("zeroHintFadeSec", zeroHintFadeSec);
            }

            trackBaseUrl = json.optString("trackBaseUrl", trackBaseUrl);
            // The default duration is not checked against durationOptionsMin.
            defaultDurationMin = json.optInt("defaultDurationMin", defaultDurationMin);

            JSONArray durationOptions = json.optJSONArray("durationOptionsMin");
            // An empty array keeps the built-in options. A non-numeric element becomes 10, so [5,
            // "x", 15] yields {5, 10, 15}.
            if (durationOptions != null && durationOptions.length() > 0) {
                int[] options = new int[durationOptions.length()];
                for (int i = 0; i < durationOptions.length(); i++) {
                    options[i] = durationOptions.optInt(i, 10);
                }
                durationOptionsMin = options;
            }

            JSONArray trackArray = json.optJSONArray("tracks");
            // A non-empty array replaces the defaults completely. Elements that are not objects
            // are skipped, and missing strings become "".
            if (trackArray != null && trackArray.length() > 0) {
                tracks.clear();
                for (int i = 0; i < trackArray.length(); i++) {
                    JSONObject trackJson = trackArray.optJSONObject(i);
                    if (trackJson == null) continue;
                    tracks.add(new Track(
                            trackJson.optString("id", ""),
                            trackJson.optString("name", ""),
                            trackJson.optString("file", ""),
                            trackJson.optString("tip", "")
                    ));
                }
            }

            JSONArray suggestionArray = json.optJSONArray("suggestions");
            // suggestions starts empty. So when tracks parse but no suggestions array is given,
            // the list stays empty. An array holding only blank strings also leaves it empty,
            // because the list is cleared first.
            if (suggestionArray != null && suggestionArray.length() > 0) {
                suggestions.clear();
                for (int i = 0; i < suggestionArray.length(); i++) {
                    String text = suggestionArray.optString(i, "");
                    if (!TextUtils.isEmpty(text)) suggestions.add(text);
                }
            }
        } catch (Exception exception) {
            Log.w(TAG, "解析配置异常，部分字段回退默认值", exception);
        }
        // loadDefaults also replaces suggestions, so parsed suggestions are restored afterwards
        // whenever no track survives parsing.
        if (tracks.isEmpty()) {
            List<String> parsedSuggestions = new ArrayList<>(suggestions);
            loadDefaults();
            // When nothing was parsed, the two built-in suggestions that loadDefaults just added
            // are kept.
            if (!parsedSuggestions.isEmpty()) {
                suggestions.clear();
                suggestions.addAll(parsedSuggestions);
            }
        }
    }

    /** 音轨实体：含可拼装的下载 URL */
    public static class Track {
        public String id;
        public String name;
        public String file;
        /** 补充说明，可为空 */
        public String tip;

        public Track(String id, String name, String file) {
            this(id, name, file, "");
        }

        public Track(String id, String name, String file, String tip) {
            this.id = id;
            this.name = name;
            this.file = file;
            // A null tip is normalised to "", so callers can test for emptiness without a null
            // check.
            this.tip = tip == null ? "" : tip;
        }

        /** 拼装实际 URL；未配置 baseUrl 时直接用文件名 */
        public String resolveUrl(String baseUrl) {
            // A base of "cdn/tracks" with file "rain.mp3" gives "cdn/tracks/rain.mp3". A base
            // already ending in "/" is not given a second slash.
            if (TextUtils.isEmpty(baseUrl)) return file;
            return baseUrl.endsWith("/") ? baseUrl + file : baseUrl + "/" + file;
        }
    }
}
