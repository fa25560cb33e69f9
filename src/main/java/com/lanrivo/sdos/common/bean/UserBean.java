/*
 * Carries the user profile that UserManager saves as JSON and also fills from a PatientInfo reply
 * by a JSON round trip. Fields are plain text or nullable Boolean, and any property missing from
 * the source JSON stays null. UserManager reads id, overdue and sourceId to set the stored user
 * id, the VIP flag and the source id.
 */
package com.lanrivo.sdos.common.bean;

import java.io.Serializable;

/**
 * Stored as JSON by UserManager.saveUserBean and read back with the same mapping, so renaming an
 * accessor changes the saved key.
 */
public class UserBean implements Serializable {
    /**
     * Dates such as birth, createDate and effDate are kept as the raw strings from JSON; nothing
     * here parses or checks their format.
     */
    private String birth;

    private String createDate;

    private String effDate;

    /**
     * Must be empty, null or numeric, because UserManager parses it with Integer.parseInt.
     */
    private String id;

    private String mobile;

    private String name;
    /**
     * UserManager treats only "1" as VIP.
     */
    private String overdue;

    private String sex;

    /**
     * Boxed Boolean, so an absent value stays null rather than false; callers that unbox it must
     * check for null first.
     */
    private Boolean lorranor;
    private Boolean dizziness;
    private String musicLove;
    private String dizzinessMonths;

    private String lorranorAge;

    /**
     * UserManager also saves this separately as text, unless the user is a visitor.
     */
    private String sourceId;

    /**
     * The three nLorranorAge fields hold separate values, each with its own accessor pair; setting
     * one leaves the others unchanged.
     */
    private String nLorranorAge;

    private String nLorranorAgeString;

    private String nLorranorAge_;

    public void setNLorranorAge_(String nLorranorAge_) {
        this.nLorranorAge_ = nLorranorAge_;
    }

    public String getNLorranorAge_() {
        return nLorranorAge_;
    }

    /**
     * This pair spells a lowercase n after get/set, unlike its neighbours; keep the exact
     * spelling, since the saved JSON key comes from it.
     */
    public String getnLorranorAge() {
        return nLorranorAge;
    }

    public void setnLorranorAge(String nLorranorAge) {
        this.nLorranorAge = nLorranorAge;
    }

    public void setNLorranorAgeString(String nLorranorAgeString) {
        this.nLorranorAgeString = nLorranorAgeString;
    }

    public String getNLorranorAgeString() {
        return nLorranorAgeString;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public Boolean getLorranor() {
        return lorranor;
    }

    public void setLorranor(Boolean lorranor) {
        this.lorranor = lorranor;
    }

    public Boolean getDizziness() {
        return dizziness;
    }

    public void setDizziness(Boolean dizziness) {
        this.dizziness = dizziness;
    }

    public String getDizzinessMonths() {
        return dizzinessMonths;
    }

    public void setDizzinessMonths(String dizzinessMonths) {
        this.dizzinessMonths = dizzinessMonths;
    }

    public String getMusicLove() {
        return musicLove;
    }

    public void setMusicLove(String musicLove) {
        this.musicLove = musicLove;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getLorranorAge() {
        return lorranorAge;
    }

    public void setLorranorAge(String lorranorAge) {
        this.lorranorAge = lorranorAge;
    }

    public String getOverdue() {
        return overdue;
    }

    public void setOverdue(String overdue) {
        this.overdue = overdue;
    }

    public String getEffDate() {
        return effDate;
    }

    public void setEffDate(String effDate) {
        this.effDate = effDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
