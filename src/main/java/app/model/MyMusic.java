/*
 * Stores one music record with its order reference, status, download marker and three date fields,
 * all as Strings, inside a Serializable bean pinned to serialVersionUID 1L. Because the dates are
 * text, comparing or sorting them depends on the string format the producer uses, and nothing here
 * parses them. Order embeds this type, so serializing an Order writes its MyMusic too.
 */
package app.model;

import java.io.Serializable;

public class MyMusic implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String downloadDate;
	private String failureDate;
	private String id;
	private String isDownLoad;
	private String order;
	private String status;
	private String uploadDate;

	public String getDownloadDate() {
		return downloadDate;
	}

	public String getFailureDate() {
		return failureDate;
	}

	public String getId() {
		return id;
	}

	public String getIsDownLoad() {
		return isDownLoad;
	}

	public String getOrder() {
		return order;
	}

	public String getStatus() {
		return status;
	}

	public String getUploadDate() {
		return uploadDate;
	}

	public void setDownloadDate(String downloadDate) {
		this.downloadDate = downloadDate;
	}

	public void setFailureDate(String failureDate) {
		this.failureDate = failureDate;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsDownLoad(String isDownLoad) {
		this.isDownLoad = isDownLoad;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUploadDate(String uploadDate) {
		this.uploadDate = uploadDate;
	}

}
