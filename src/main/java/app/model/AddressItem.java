/*
 * Serializable record for one address entry (contact name, mobile, area, detail line and zip
 * code), read and written only through plain getters and setters with no checks.
 */
package app.model;

import java.io.Serializable;

public class AddressItem implements Serializable {
    /**
     * A fixed serial version lets instances that were serialized earlier still deserialize while
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so it stays null until set.
     */
    private Long addrId;

    private String name;

    private String mobile;

    private String area;

    private String detailAddr;

    /**
     * Primitive int, so an unset value reads as 0; the class gives no meaning to any value.
     */
    private int isDefault;

    private String zipCode;

    public Long getAddrId() {
        return addrId;
    }

    public String getArea() {
        return area;
    }

    public String getDetailAddr() {
        return detailAddr;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setAddrId(Long addrId) {
        this.addrId = addrId;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setDetailAddr(String detailAddr) {
        this.detailAddr = detailAddr;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
