/*
 * Static catalogue of the training sound sources. ITEMS pairs each id with a display name and a
 * description, exposed read-only through getItems. getNameById and isKnownId look ids up by
 * scanning that array, and createGenerator turns an id into an AudioSource for a given sample
 * rate. The class is abstract and has only static members, so it is never instantiated.
 */
package com.lanrivo.sdos.lorranor.sdosmusicmanager;

import music.AudioSource;
import music.MusicSynth;
import music.NoiseGenerator;
import music.PadSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 声音库：耳鸣声训的候选音源。
 *
 * 音源分三类：
 *   · 基础合成噪声（white/pink/rain）—— NoiseGenerator
 *   · 和声背景（pad）              —— PadSource
 *   · 程序化音乐（nocturne/box）   —— MusicSynth
 *
 * 新增音源：在这里往 ITEMS 加一条 SoundItem，再在 createGenerator 里加一个 if 分支即可。
 */
public abstract class SoundCatalog {

    public static final String PINK      = "pink";
    public static final String RAIN      = "rain";
    public static final String WHITE     = "white";
    public static final String PAD       = "pad";
    public static final String NOCTURNE  = "nocturne";
    public static final String BOX       = "box";
    /** 默认：粉噪声 */
    public static final String DEFAULT = PINK;

    /**
     * Immutable entry. Its id is what callers pass to createGenerator and getNameById.
     */
    public static final class SoundItem {
        /** 音源 id */
        public final String id;
        public final String name;
        /** 一句话简介 */
        public final String desc;

        public SoundItem(String id, String name, String desc) {
            this.id = id;
            this.name = name;
            this.desc = desc;
        }
    }

    /** 当前可用的声音列表。 */
    private static final SoundItem[] ITEMS = {
            new SoundItem(PINK,     "粉噪声",   "柔和，最常用"),
            new SoundItem(RAIN,     "雨声",     "雨幕加雨滴"),
            new SoundItem(WHITE,    "白噪声",   "掩蔽力最强"),
            new SoundItem(PAD,      "和声垫",   "持续的和声背景"),
            new SoundItem(NOCTURNE, "轻音乐 · 静水", "弦乐旋律 + 钢琴琶音"),
            new SoundItem(BOX,     "轻音乐 · 晨光", "钟琴，轻松欢快"),
        };

    /**
     * Arrays.asList wraps ITEMS without copying, and the unmodifiable wrapper makes any add or set
     * by a caller throw.
     */
    private static final List<SoundItem> ITEM_LIST =
            Collections.unmodifiableList(Arrays.asList(ITEMS));

    /** 给定 src id，返回这个 id 是否在 catalog 里 */
    public static boolean isKnownId(String srcId) {
        // Works because every name in ITEMS is non-empty. A null or unknown id gets "" and so
        // returns false.
        return !getNameById(srcId).isEmpty();
    }

    public static String getNameById(String id) {
        // Linear scan that returns the first match. A null id never matches, because equals(null)
        // is false.
        for (SoundItem it : ITEMS) if (it.id.equals(id)) return it.name;
        return "";
    }

    /** 根据 sound id 实例化对应的 AudioSource；未知 id 返回粉噪声 */
    public static AudioSource createGenerator(int sampleRate, String srcId) {
        // The string constant is the receiver, so a null srcId just falls through. RAIN maps to
        // variant 2, WHITE to 0, and the final default to 1.
        if (RAIN.equals(srcId))      return new NoiseGenerator(sampleRate, 2);
        if (WHITE.equals(srcId))     return new NoiseGenerator(sampleRate, 0);
        if (PAD.equals(srcId))       return new PadSource(sampleRate);
        if (NOCTURNE.equals(srcId))  return new MusicSynth(sampleRate, 0);
        if (BOX.equals(srcId)) return new MusicSynth(sampleRate, 1);
        // Reached by PINK, by null, and by any id not checked above.
        return new NoiseGenerator(sampleRate, 1);
    }

    /**
     * Returns the shared unmodifiable view, not a new list.
     */
    public static List<SoundItem> getItems() { return ITEM_LIST; }
}
