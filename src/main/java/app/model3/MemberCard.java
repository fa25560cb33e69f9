/*
 * A serializable bean of fifteen string fields about one member card holder. Each field is reached
 * only through a getter and setter pair that passes the value through unchanged, with no parsing,
 * trimming or defaults. Fields that were never set read back as null, so callers must handle null
 * for every getter. Because every field is a String, values such as times and flags keep whatever
 * text format was supplied.
 */
package app.model3;

import java.io.Serializable;

public class MemberCard implements Serializable {
    /**
     * Fixed at 1L so Java serialization compares this value rather than one computed from the
     * class shape; adding or removing fields alone then does not make older serialized streams
     * unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String cardno;
    private String cid;
    private String cname;
    private String createtime;
    private String haddress;
    private String hycardno;

    private String laddress;
    private String lastlogintime;
    private String loginpwd;
    private String mingzu;
    private String pflag;
    private String phone;
    private String sex;
    private String touxiang;
    private String zfcardno;

    /**
     * Getters and setters below are plain pass-throughs; changing a field's type means updating
     * both methods and every caller that reads the string form.
     */
    public String getCardno() {
        return cardno;
    }

    public String getCid() {
        return cid;
    }

    public String getCname() {
        return cname;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getHaddress() {
        return haddress;
    }

    public String getHycardno() {
        return hycardno;
    }

    public String getLaddress() {
        return laddress;
    }

    public String getLastlogintime() {
        return lastlogintime;
    }

    public String getLoginpwd() {
        return loginpwd;
    }

    public String getMingzu() {
        return mingzu;
    }

    public String getPflag() {
        return pflag;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public String getZfcardno() {
        return zfcardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setHaddress(String haddress) {
        this.haddress = haddress;
    }

    public void setHycardno(String hycardno) {
        this.hycardno = hycardno;
    }

    public void setLaddress(String laddress) {
        this.laddress = laddress;
    }

    public void setLastlogintime(String lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    public void setLoginpwd(String loginpwd) {
        this.loginpwd = loginpwd;
    }

    public void setMingzu(String mingzu) {
        this.mingzu = mingzu;
    }

    public void setPflag(String pflag) {
        this.pflag = pflag;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
    }

    public void setZfcardno(String zfcardno) {
        this.zfcardno = zfcardno;
    }
}
