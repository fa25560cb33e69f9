/*
 * Serializable value for one card. The constructor with arguments sets every field, while the
 * no-argument constructor leaves id at 0 and all strings null.
 */
package com.lanrivo.sdos.lorranor.vippremusic.bean;

import java.io.Serializable;

/**
 * 试听音乐页顶部的一张卡片：id（1 打开商城，其余为音乐包分类）、标题、描述、背景图和标签。
 */
public class VipMusicCardList implements Serializable {
    private int id;
    private String title;
    private String desc;
    private String bgImg;
    private String tag;

    public VipMusicCardList() {
    }

    public VipMusicCardList(int id, String title, String desc, String bgImg, String tag) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.bgImg = bgImg;
        this.tag = tag;
    }

    public int getId() { return id; }

    public String getTitle() { return title; }

    public String getDesc() { return desc; }

    public String getBgImg() { return bgImg; }

    public String getTag() { return tag; }
}
