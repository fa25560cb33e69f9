/*
 * Serializable holder for one address record, also used as an Order's receipt address. Each field
 * is set and read through its own accessor, with no checks or conversions.
 */
package app.model2;

import java.io.Serializable;

public class Address implements Serializable {
	/**
	 * Keeping this at 1L lets data serialized earlier still load after compatible changes such as
	 * added fields. Changing it makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * A Long, so it stays null until assigned, while the int isDefault reads 0 until set.
	 */
	private Long addrId;//id
	private String area;//所在区
	private String detailAddr;//详细地址
	private int isDefault;//是否默认地址
	private String mobile;//电话
	private String name;//姓名
	private String zipCode;//邮编
	
	public Address() {
	}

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
