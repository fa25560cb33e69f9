/*
 * Holds one student music-pack category as a Serializable value, so it can travel in a Bundle or
 * an Intent. All fields are set once in the constructor and are read only through getters; nothing
 * here checks or copies them.
 */
package com.lanrivo.sdos.lorranor.vippremusic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个学员音乐包分类：内容描述、id、标题、描述、背景图、标签和曲目列表。
 */
public class OtherVipDataBean implements Serializable {
    private String descinfo;
    private int id;
    private String title;
    private String desc;
    private String bgImg;
    private String tag;
    /**
     * Stored as given, so a null list passed to the constructor comes back as null from
     * getMusicList.
     */
    private List<VipPreMusicList> musicList;

    public OtherVipDataBean(String descinfo, int id, String title, String desc, String bgImg, String tag,
                            List<VipPreMusicList> musicList) {
        this.descinfo = descinfo;
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.bgImg = bgImg;
        this.tag = tag;
        this.musicList = musicList;
    }

    public String getDescinfo() { return descinfo; }

    public int getId() { return id; }

    public String getTitle() { return title; }

    public String getDesc() { return desc; }

    public String getBgImg() { return bgImg; }

    public String getTag() { return tag; }

    public List<VipPreMusicList> getMusicList() { return musicList; }
}
