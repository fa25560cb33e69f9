/*
 * Holds one record linking a video, a user and an order through plain mutable fields, with direct
 * accessors and no logic. Its fields match VideoOrderList.MyVideo, but it uses shared types
 * instead of nested ones: VideoItem for the video and PatientInfo for the user.
 */
package app.model2;

import app.model3.PatientInfo;

public class VideoRecord {
	public long getCreateDate() {
		return createDate;
	}

	public int getId() {
		return id;
	}

	public String getIsDownload() {
		return isDownload;
	}

	public long getLastPlayedDate() {
		return lastPlayedDate;
	}

	public Order getOrder() {
		return order;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public long getUpdateDate() {
		return updateDate;
	}

	public PatientInfo getUser() {
		return user;
	}

	/**
	 * Returns the VideoItem itself; VideoItem is Parcelable but VideoRecord is not, so a whole
	 * record cannot be written to a Parcel directly.
	 */
	public VideoItem getVideo() {
		return video;
	}

	public boolean isIsNewRecord() {
		return isNewRecord;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsDownload(String isDownload) {
		this.isDownload = isDownload;
	}

	public void setIsNewRecord(boolean isNewRecord) {
		this.isNewRecord = isNewRecord;
	}

	public void setLastPlayedDate(long lastPlayedDate) {
		this.lastPlayedDate = lastPlayedDate;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}

	public void setUser(PatientInfo user) {
		this.user = user;
	}

	public void setVideo(VideoItem video) {
		this.video = video;
	}

	private long createDate;
	private int id;
	/**
	 * A String, like MyVideo.isDownload; nothing here converts it to a boolean.
	 */
	private String isDownload;
	private boolean isNewRecord;
	private long lastPlayedDate;
	private Order order;
	private int pageNo;
	private int pageSize;
	private long updateDate;
	private PatientInfo user;
	private VideoItem video;

}
