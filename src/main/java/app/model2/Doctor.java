/*
 * Serializable bean for a doctor record, referenced from Course's doctor list and from Order.
 * Every field except isNewRecord, pageNo and pageSize is a String, including the id, consult price
 * and both dates. Callers must parse these themselves when they need numbers or times. Accessors
 * pass values through unchanged, and no field is derived from another.
 */
package app.model2;

import java.io.Serializable;

public class Doctor implements Serializable {
    /**
     * Kept at 1L so previously serialized Doctor objects still deserialize after compatible edits
     * such as adding a field. Changing it makes reading them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Held as text; no numeric format is enforced on it.
     */
    private String consultPrice;
    /**
     * A single String rather than a list; splitting it into separate ids is left to the caller.
     */
    private String couponIds;
    /**
     * A String here, while Course and FileInfo keep their dates as longs; the same holds for
     * updateDate.
     */
    private String createDate;
    private String dept;
    private String experience;
    private String goodAt;
    private String hospital;
    /**
     * A String id, unlike the int ids of Course and FileInfo.
     */
    private String id;
    /**
     * Reads false until set, and pageNo and pageSize read 0; all the String fields read null.
     */
    private boolean isNewRecord;
    private String mobile;
    private String name;
    private String other;
    private int pageNo;
    private int pageSize;
    private String password;
    private String photo;
    private String product;
    private String qrCode;
    private String remarks;
    private String salesman;
    private String sex;
    private String startRow;
    private String status;
    private String title;
    private String updateDate;
    private String userName;

    public String getConsultPrice() {
        return consultPrice;
    }

    public String getCouponIds() {
        return couponIds;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDept() {
        return dept;
    }

    public String getExperience() {
        return experience;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public String getHospital() {
        return hospital;
    }

    public String getId() {
        return id;
    }

    /**
     * Paired with setIsNewRecord, this getter gives a bean property named isNewRecord.
     */
    public boolean getIsNewRecord() {
        return isNewRecord;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOther() {
        return other;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoto() {
        return photo;
    }

    public String getProduct() {
        return product;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSalesman() {
        return salesman;
    }

    public String getSex() {
        return sex;
    }

    public String getStartRow() {
        return startRow;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setConsultPrice(String consultPrice) {
        this.consultPrice = consultPrice;
    }

    public void setCouponIds(String couponIds) {
        this.couponIds = couponIds;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsNewRecord(boolean isNewRecord) {
        this.isNewRecord = isNewRecord;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSalesman(String salesman) {
        this.salesman = salesman;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStartRow(String startRow) {
        this.startRow = startRow;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
