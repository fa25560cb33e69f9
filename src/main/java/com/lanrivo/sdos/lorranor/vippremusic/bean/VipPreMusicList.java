/*
 * Serializable track record with getters and setters; play in VIPMusicService skips a record whose
 * url is null.
 */
package com.lanrivo.sdos.lorranor.vippremusic.bean;

import java.io.Serializable;

/**
 * 试听音乐目录中的一首曲目：id、标题、音频地址，以及是否学员专享（isVip）。
 */
public class VipPreMusicList implements Serializable {
    private int id;
    private String title;
    private String url;
    /**
     * Boxed, so a record made with the no-argument constructor returns null from getIsVip until it
     * is set; unboxing that value throws.
     */
    private Boolean isVip;

    public VipPreMusicList() {
    }

    public VipPreMusicList(int id, String title, String url, boolean isVip) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.isVip = isVip;
    }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public Boolean getIsVip() { return isVip; }

    public void setIsVip(Boolean isVip) { this.isVip = isVip; }
}
