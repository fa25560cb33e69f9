/*
 * Keeps one delivery address, namely recipient name, mobile, area, detail line and zip code, with
 * a boxed Long addrId that stays null until assigned. It is Serializable with serialVersionUID 1L,
 * and Order embeds it, so serializing an Order writes this address too.
 */
package app.model;

import java.io.Serializable;

public class ReceiptAddress implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private Long addrId;
	private String area;
	private String detailAddr;
	private String mobile;
	private String name;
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
