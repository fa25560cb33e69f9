/*
 * Describes one order with text fields for id, name, price, status, type, pay style, remarks and
 * creation date, and links to a Doctor, a MyMusic, a ProductItem and a ReceiptAddress. The getters
 * hand back the stored nested objects themselves, so a change made through getMyMusic() or
 * getReceiptAddr() is visible to every holder of this Order. Order is Serializable with
 * serialVersionUID 1L; writing it writes each non-null nested object, which must then be
 * serializable as MyMusic and ReceiptAddress are.
 */
package app.model;

import app.model2.Doctor;
import java.io.Serializable;

public class Order implements Serializable{

	private static final long serialVersionUID = 1L;

	private String createDate;
	private Doctor doctor;
	private String id;
	private String isDizzVideoDownload;
	private MyMusic myMusic;
	private String name;
	private String payStyle;
	/**
	 * price is a String, so any arithmetic needs parsing first, and a null or non-numeric value
	 * fails at that parse, not here.
	 */
	private String price;
	private ProductItem product;
	private ReceiptAddress receiptAddr;
	private String remarks;
	private String status;
	private String type;

	public String getCreateDate() {
		return createDate;
	}

	public Doctor getDoctor() {
		return doctor;
	}

	public String getId() {
		return id;
	}

	public String getIsDizzVideoDownload() {
		return isDizzVideoDownload;
	}

	public MyMusic getMyMusic() {
		return myMusic;
	}

	public String getName() {
		return name;
	}

	public String getPayStyle() {
		return payStyle;
	}

	public String getPrice() {
		return price;
	}

	public ProductItem getProduct() {
		return product;
	}

	public ReceiptAddress getReceiptAddr() {
		return receiptAddr;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setDoctor(Doctor doctor) {
		this.doctor = doctor;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsDizzVideoDownload(String isDizzVideoDownload) {
		this.isDizzVideoDownload = isDizzVideoDownload;
	}

	public void setMyMusic(MyMusic myMusic) {
		this.myMusic = myMusic;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPayStyle(String payStyle) {
		this.payStyle = payStyle;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProduct(ProductItem product) {
		this.product = product;
	}

	public void setReceiptAddr(ReceiptAddress receiptAddr) {
		this.receiptAddr = receiptAddr;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

}
