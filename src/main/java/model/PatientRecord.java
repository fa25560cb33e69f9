/*
 * Mutable record holding profile strings, two boolean flags with matching detail strings, a count,
 * an id and a list of order strings. Each value is exposed through a plain getter and setter with
 * no validation, copying or conversion.
 */
package model;

import java.util.List;

public class PatientRecord {

    private String birth;
    private String dizzinessMonths;
    private String effDate;
    private String mobile;
    private String name;
    /**
     * regSource and sourceId are independent strings; nothing here checks that they are set
     * together or that either is non-null.
     */
    private String regSource;
    private String sourceId;
    private String status;
    private String lorranorAge;
    private String userName;
    private String sex;

    /**
     * orders holds the exact list reference given to setOrders, and getOrders returns that same
     * reference. Changes made through either the caller's list or the returned list are therefore
     * visible in this record.
     */
    private List<String> orders;

    /**
     * createDate is a raw long that reads 0 until set; no unit is applied here.
     */
    private long createDate;
    /**
     * dizziness defaults to false, so an unset flag cannot be told from an explicit false.
     * dizzinessMonths is stored separately and not kept consistent with it.
     */
    private boolean dizziness;
    //是否有耳鸣
    private boolean lorranor;

    /**
     * freeNum defaults to 0 and is stored without any range check.
     */
    private int freeNum;

    //用户Id
    private int id;


    public String getBirth() {
        return birth;
    }

    public long getCreateDate() {
        return createDate;
    }

    public boolean getDizziness() {
        return dizziness;
    }

    public String getDizzinessMonths() {
        return dizzinessMonths;
    }

    public String getEffDate() {
        return effDate;
    }

    public int getFreeNum() {
        return freeNum;
    }

    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null until setOrders has been called with a list, so callers iterating it must
     * handle null.
     */
    public List<String> getOrders() {
        return orders;
    }

    public String getRegSource() {
        return regSource;
    }

    public String getSex() {
        return sex;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getStatus() {
        return status;
    }

    public boolean getLorranor() {
        return lorranor;
    }

    public String getLorranorAge() {
        return lorranorAge;
    }

    public String getUserName() {
        return userName;
    }


    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setDizziness(boolean dizziness) {
        this.dizziness = dizziness;
    }

    public void setDizzinessMonths(String dizzinessMonths) {
        this.dizzinessMonths = dizzinessMonths;
    }

    public void setEffDate(String effDate) {
        this.effDate = effDate;
    }

    public void setFreeNum(int freeNum) {
        this.freeNum = freeNum;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrders(List<String> orders) {
        this.orders = orders;
    }

    public void setRegSource(String regSource) {
        this.regSource = regSource;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLorranor(boolean lorranor) {
        this.lorranor = lorranor;
    }

    public void setLorranorAge(String lorranorAge) {
        this.lorranorAge = lorranorAge;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
