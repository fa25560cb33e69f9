/*
 * Carries a second user record, which UserManager.saveUserInfo stores whole as a JSON string under
 * its own key and rebuilds from that string on read. It has no logic: every field is a String
 * reached through a plain getter and setter, and each field's JSON key comes from those accessors.
 * It is kept apart from UserBean, and clearUserInfo empties both records together.
 */
package com.lanrivo.sdos.common.bean;

import java.io.Serializable;

/**
 * Saved as JSON by UserManager.saveUserInfo. UserManager.getUserInfo returns null when nothing was
 * stored.
 */
public class UserInfo implements Serializable {
    /**
     * Fixed at 1L so Java serialization treats instances as the same class version after
     * compatible field changes; the fastjson storage does not use it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All values, including times and flags, stay as text exactly as received; none of them is
     * parsed or validated.
     */
    private String cid;
    private String hycardno;
    private String zfcardno;
    private String cname;
    private String sex;
    private String phone;
    private String loginpwd;
    private String mingzu;
    private String cardno;
    private String haddress;
    private String laddress;
    private String touxiang;
    private String createtime;
    private String lastlogintime;
    private String pflag;

    /**
     * Each accessor pair names one JSON property, so getCid and setCid read and write the key cid;
     * renaming an accessor orphans values already stored.
     */
    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getHycardno() {
        return hycardno;
    }

    public void setHycardno(String hycardno) {
        this.hycardno = hycardno;
    }

    public String getZfcardno() {
        return zfcardno;
    }

    public void setZfcardno(String zfcardno) {
        this.zfcardno = zfcardno;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLoginpwd() {
        return loginpwd;
    }

    public void setLoginpwd(String loginpwd) {
        this.loginpwd = loginpwd;
    }

    public String getMingzu() {
        return mingzu;
    }

    public void setMingzu(String mingzu) {
        this.mingzu = mingzu;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getHaddress() {
        return haddress;
    }

    public void setHaddress(String haddress) {
        this.haddress = haddress;
    }

    public String getLaddress() {
        return laddress;
    }

    public void setLaddress(String laddress) {
        this.laddress = laddress;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getLastlogintime() {
        return lastlogintime;
    }

    public void setLastlogintime(String lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    public String getPflag() {
        return pflag;
    }

    public void setPflag(String pflag) {
        this.pflag = pflag;
    }
}
