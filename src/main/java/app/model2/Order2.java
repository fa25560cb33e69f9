/*
 * Represents an order as a serializable bean that holds a nested product and user, each reached
 * only through getters and setters that store and return values unchanged. No method validates
 * input or derives one field from another, so keeping fields such as status, flag and isDelivery
 * consistent is up to callers. The pageNo and pageSize fields appear on the order and on both
 * nested types.
 */
package app.model2;

import java.io.Serializable;

public class Order2 implements Serializable{

	/**
	 * The explicit version lets saved Order2 streams still load after compatible field changes;
	 * the nested classes declare none, so the JVM computes theirs from their structure.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * As a primitive long, an unset creation date reads as 0 rather than null, and the other
	 * primitives likewise read as 0 or false.
	 */
	private long createDate;
	 private int flag;
	 private String id;
	 private String isDelivery;
	 private String isDizzVideoDownload;
	 /**
	  * One flag behind two accessor pairs: isIsNewRecord and isNewRecord both read it, and
	  * setIsNewRecord and setNewRecord both write it.
	  */
	 private boolean isNewRecord;
	 private String myCouponIds;
	 private String name;
	 private int pageNo;
	 private int pageSize;
	 private String payStyle;
	 private double price;
	 /**
	  * Product and User must be Serializable because serializing an Order2 writes both as part of
	  * the same object graph; a null reference is written as null.
	  */
	 private Product product;
	 private String remarks;
	 private String status;
	 private User user;
	 
	 public long getCreateDate() {
	  return this.createDate;
	 }
	 
	 public int getFlag() {
	  return this.flag;
	 }
	 
	 public String getId() {
	  return this.id;
	 }
	 
	 public String getIsDelivery() {
	  return this.isDelivery;
	 }
	 
	 public String getIsDizzVideoDownload() {
	  return this.isDizzVideoDownload;
	 }
	 
	 public String getMyCouponIds() {
	  return this.myCouponIds;
	 }
	 
	 public String getName() {
	  return this.name;
	 }
	 
	 public int getPageNo() {
	  return this.pageNo;
	 }
	 
	 public int getPageSize() {
	  return this.pageSize;
	 }
	 
	 public String getPayStyle() {
	  return this.payStyle;
	 }
	 
	 public double getPrice() {
	  return this.price;
	 }
	 
	 public Product getProduct() {
	  return this.product;
	 }
	 
	 public String getRemarks() {
	  return this.remarks;
	 }
	 
	 public String getStatus() {
	  return this.status;
	 }
	 
	 public User getUser() {
	  return this.user;
	 }
	 
	 public boolean isIsNewRecord() {
	  return this.isNewRecord;
	 }
	 
	 public boolean isNewRecord() {
	  return this.isNewRecord;
	 }
	 
	 public void setCreateDate(long createDate) {
	  this.createDate = createDate;
	 }
	 
	 public void setFlag(int flag) {
	  this.flag = flag;
	 }
	 
	 public void setId(String id) {
	  this.id = id;
	 }
	 
	 public void setIsDelivery(String isDelivery) {
	  this.isDelivery = isDelivery;
	 }
	 
	 public void setIsDizzVideoDownload(String isDizzVideoDownload) {
	  this.isDizzVideoDownload = isDizzVideoDownload;
	 }
	 
	 public void setIsNewRecord(boolean isNewRecord) {
	  this.isNewRecord = isNewRecord;
	 }
	 
	 public void setMyCouponIds(String myCouponIds) {
	  this.myCouponIds = myCouponIds;
	 }
	 
	 public void setName(String name) {
	  this.name = name;
	 }
	 
	 /**
	  * Writes the same field as setIsNewRecord, so whichever of the two is called last decides the
	  * value.
	  */
	 public void setNewRecord(boolean isNewRecord) {
	  this.isNewRecord = isNewRecord;
	 }
	 
	 public void setPageNo(int pageNo) {
	  this.pageNo = pageNo;
	 }
	 
	 public void setPageSize(int pageSize) {
	  this.pageSize = pageSize;
	 }
	 
	 public void setPayStyle(String payStyle) {
	  this.payStyle = payStyle;
	 }
	 
	 public void setPrice(double price) {
	  this.price = price;
	 }
	 
	 public void setProduct(Product product) {
	  this.product = product;
	 }
	 
	 public void setRemarks(String remarks) {
	  this.remarks = remarks;
	 }
	 
	 public void setStatus(String status) {
	  this.status = status;
	 }
	 
	 public void setUser(User user) {
	  this.user = user;
	 }
	 
	 /**
	  * Being a static nested class, it holds no reference to an enclosing Order2, so it serializes
	  * without dragging an order along.
	  */
	 public static class Product implements Serializable{
	     private int id;
	     private boolean isNewRecord;
	     private int pageNo;
	     private int pageSize;
	     private int sortOrder;
	  
	  public int getId() {
	   return this.id;
	  }
	  
	  public int getPageNo() {
	   return this.pageNo;
	  }
	  
	  public int getPageSize() {
	   return this.pageSize;
	  }
	  
	  public int getSortOrder() {
	   return this.sortOrder;
	  }
	  
	  public boolean isIsNewRecord() {
	   return this.isNewRecord;
	  }
	  
	  public void setId(int id) {
	   this.id = id;
	  }
	  
	  public void setIsNewRecord(boolean isNewRecord) {
	   this.isNewRecord = isNewRecord;
	  }
	  
	  public void setPageNo(int pageNo) {
	   this.pageNo = pageNo;
	  }
	  
	  public void setPageSize(int pageSize) {
	   this.pageSize = pageSize;
	  }
	  
	  public void setSortOrder(int sortOrder) {
	   this.sortOrder = sortOrder;
	  }
	 }
	 
	 /**
	  * Same shape as Product without sortOrder; adding or removing members here changes its
	  * computed stream version.
	  */
	 public static class User implements Serializable{
	 
	     /**
	      * Unlike Order2.id, which is a String, this id is a primitive int and reads as 0 when
	      * unset.
	      */
	     private int id;
	     private boolean isNewRecord;
	     private int pageNo;
	     private int pageSize;
	  
	  public int getId() {
	   return this.id;
	  }
	  
	  public int getPageNo() {
	   return this.pageNo;
	  }
	  
	  public int getPageSize() {
	   return this.pageSize;
	  }
	  
	  public boolean isIsNewRecord() {
	   return this.isNewRecord;
	  }
	  
	  public void setId(int id) {
	   this.id = id;
	  }
	  
	  public void setIsNewRecord(boolean isNewRecord) {
	   this.isNewRecord = isNewRecord;
	  }
	  
	  public void setPageNo(int pageNo) {
	   this.pageNo = pageNo;
	  }
	  
	  public void setPageSize(int pageSize) {
	   this.pageSize = pageSize;
	  }
	 }
}
