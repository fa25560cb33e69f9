/*
 * Carries one preview tab's data as a Serializable value set once in the constructor;
 * SdosVipMusicTabFragment receives it as a fragment argument and builds its views from it.
 */
package com.lanrivo.sdos.lorranor.vippremusic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 试听音乐页的一个标签页：标签名、简介、卡片列表和曲目列表。
 */
public class VipDataBean implements Serializable {
    private String tabName;
    private String intro;
    private List<VipMusicCardList> cardList;
    /**
     * May be null; the tab fragment substitutes an empty list before creating the adapter.
     */
    private List<VipPreMusicList> musicList;

    public VipDataBean(String tabName, String intro, List<VipMusicCardList> cardList, List<VipPreMusicList> musicList) {
        this.tabName = tabName;
        this.intro = intro;
        this.cardList = cardList;
        this.musicList = musicList;
    }

    public String getTabName() { return tabName; }

    public String getIntro() { return intro; }

    public List<VipMusicCardList> getCardList() { return cardList; }

    public List<VipPreMusicList> getMusicList() { return musicList; }
}
