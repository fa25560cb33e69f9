/*
 * A serializable bean of patient details, mostly strings plus two Boolean wrapper flags, each with
 * its own getter and setter. Several accessors deliberately break the usual capitalization
 * pattern, and the JavaBeans property names that reflective tools derive depend on that exact
 * casing. Unset fields read back as null, including both Boolean flags.
 */
package app.model3;

import java.io.Serializable;

public class PatientInfo implements Serializable {
/**
* 出生日期
*/
    private String birth;
/**
* 创建时间
*/
    private String createDate;
/**
* 是否眩晕
*/
    private Boolean dizziness;
/**
* 眩晕时长
*/
    private String dizzinessMonths;
    private String effDate;
    private String id;
/**
* 手机号码
*/
    private String mobile;
/**
* 喜欢的音乐
*/
    private String musicLove;
    /**
     * nLorranorAge, nLorranorAge_ and nLorranorAgeString are three independent fields; none is
     * computed from another, so each must be set on its own.
     */
    private String nLorranorAge;
    private String nLorranorAge_;
/**
* 耳鸣时长
*/
    private String nLorranorAgeString;
/**
* 姓名
*/
    private String name;
/**
* 过期时长
*/
    private String overdue;
/**
* 性别
*/
    private String sex;
    private String sourceId;
/**
* 是否耳鸣
*/
    private Boolean lorranor;
    /**
     * Separate from nLorranorAge; setting one leaves the other untouched.
     */
    private String lorranorAge;

    public String getBirth() {
        return birth;
    }

    public String getCreateDate() {
        return createDate;
    }

    /**
     * Returns the Boolean wrapper, so null means never set; assigning the result to a primitive
     * boolean unboxes it and throws NullPointerException on null.
     */
    public Boolean getDizziness() {
        return dizziness;
    }

    public String getDizzinessMonths() {
        return dizzinessMonths;
    }

    public String getEffDate() {
        return effDate;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMusicLove() {
        return musicLove;
    }

    /**
     * Because the two leading capitals are kept as is, bean introspection derives the property
     * name NLorranorAgeString here, not the field name nLorranorAgeString.
     */
    public String getNLorranorAgeString() {
        return nLorranorAgeString;
    }

    /**
     * Accessor case differs from getnLorranorAge. Under JavaBeans naming this one yields property
     * NLorranorAge_ while the other yields nLorranorAge, so renaming either changes how reflective
     * tools see it.
     */
    public String getNLorranorAge_() {
        return nLorranorAge_;
    }

    public String getName() {
        return name;
    }

    public String getOverdue() {
        return overdue;
    }

    public String getSex() {
        return sex;
    }

    public String getSourceId() {
        return sourceId;
    }

    /**
     * Also a Boolean wrapper: null means unset, and unboxing a null value throws
     * NullPointerException.
     */
    public Boolean getLorranor() {
        return lorranor;
    }

    public String getLorranorAge() {
        return lorranorAge;
    }

    /**
     * Lowercase n after get keeps the JavaBeans property name nLorranorAge; capitalizing it would
     * change the derived name to NLorranorAge.
     */
    public String getnLorranorAge() {
        return nLorranorAge;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDizziness(Boolean dizziness) {
        this.dizziness = dizziness;
    }

    public void setDizzinessMonths(String dizzinessMonths) {
        this.dizzinessMonths = dizzinessMonths;
    }

    public void setEffDate(String effDate) {
        this.effDate = effDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMusicLove(String musicLove) {
        this.musicLove = musicLove;
    }

    /**
     * Pairs with getNLorranorAgeString under the same NLorranorAgeString property name; renaming
     * one without the other breaks the pairing for reflective tools.
     */
    public void setNLorranorAgeString(String nLorranorAgeString) {
        this.nLorranorAgeString = nLorranorAgeString;
    }

    public void setNLorranorAge_(String nLorranorAge_) {
        this.nLorranorAge_ = nLorranorAge_;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOverdue(String overdue) {
        this.overdue = overdue;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setLorranor(Boolean lorranor) {
        this.lorranor = lorranor;
    }

    public void setLorranorAge(String lorranorAge) {
        this.lorranorAge = lorranorAge;
    }

    /**
     * Matches getnLorranorAge so both resolve to the property nLorranorAge; a capitalized N would
     * split them into different properties.
     */
    public void setnLorranorAge(String nLorranorAge) {
        this.nLorranorAge = nLorranorAge;
    }
}
