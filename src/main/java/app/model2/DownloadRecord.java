/*
 * Holds one record as plain mutable state: an id, two long timestamps, a string-typed isDownload
 * value, two boolean flags and references to three nested holder types for the order, user and
 * video. Every accessor reads or writes one field directly, with no validation, copying or derived
 * value, so callers get back the very objects they set and a null passes straight through. Each
 * nested type repeats its own pageNo, pageSize and isNewRecord fields, so those values can differ
 * between the record and the objects it references.
 */
package app.model2;

public class DownloadRecord {

	public long getCreateDate() {
		return createDate;
	}

	public int getId() {
		return id;
	}

	public String getIsDownload() {
		return isDownload;
	}

	public DownloadOrderRef getOrder() {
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

	public DownloadUser getUser() {
		return user;
	}

	public DownloadVideo getVideo() {
		return video;
	}

	/**
	 * The setter for this flag is setDownloading, not setIsDownloading, so its accessor names
	 * follow a different pattern from isNewRecord, whose pair is isIsNewRecord and setIsNewRecord.
	 */
	public boolean isDownloading() {
		return isDownloading;
	}

	public boolean isIsNewRecord() {
		return isNewRecord;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public void setDownloading(boolean isDownloading) {
		this.isDownloading = isDownloading;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Stored as a String, kept apart from the boolean isDownloading field; nothing here converts
	 * between the two or keeps them in step.
	 */
	public void setIsDownload(String isDownload) {
		this.isDownload = isDownload;
	}

	public void setIsNewRecord(boolean isNewRecord) {
		this.isNewRecord = isNewRecord;
	}

	public void setOrder(DownloadOrderRef order) {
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

	public void setUser(DownloadUser user) {
		this.user = user;
	}

	public void setVideo(DownloadVideo video) {
		this.video = video;
	}

	/**
	 * Defaults to false and changes only through setDownloading; no other member of the class
	 * touches it.
	 */
	private boolean isDownloading;

	/**
	 * The primitive fields read as zero or false until a setter runs, while the string and
	 * nested-object fields stay null.
	 */
	private long createDate;
	private int id;
	private String isDownload;
	private boolean isNewRecord;
	private DownloadOrderRef order;
	private int pageNo;
	private int pageSize;
	private long updateDate;
	private DownloadUser user;
	private DownloadVideo video;

	/**
	 * Order reference whose id is a String, unlike DownloadUser and DownloadVideo, whose ids are
	 * int.
	 */
	public static class DownloadOrderRef {
		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getPageNo() {
			return pageNo;
		}

		public int getPageSize() {
			return pageSize;
		}

		public boolean isIsNewRecord() {
			return isNewRecord;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setIsNewRecord(boolean isNewRecord) {
			this.isNewRecord = isNewRecord;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPageNo(int pageNo) {
			this.pageNo = pageNo;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		private String id;
		private boolean isNewRecord;
		private String name;
		private int pageNo;
		private int pageSize;
	}

	public static class DownloadUser {
		public int getId() {
			return id;
		}

		public int getPageNo() {
			return pageNo;
		}

		public int getPageSize() {
			return pageSize;
		}

		public boolean isIsNewRecord() {
			return isNewRecord;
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

		private int id;
		private boolean isNewRecord;
		private int pageNo;
		private int pageSize;
	}

	/**
	 * Video details nested in a record; status is an int, and file and thumbnail are plain strings
	 * stored with no format check.
	 */
	public static class DownloadVideo {
		public String getFile() {
			return file;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getPageNo() {
			return pageNo;
		}

		public int getPageSize() {
			return pageSize;
		}

		public int getStatus() {
			return status;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public boolean isIsNewRecord() {
			return isNewRecord;
		}

		public void setFile(String file) {
			this.file = file;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setIsNewRecord(boolean isNewRecord) {
			this.isNewRecord = isNewRecord;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPageNo(int pageNo) {
			this.pageNo = pageNo;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}

		private String file;
		private int id;
		private boolean isNewRecord;
		private String name;
		private int pageNo;
		private int pageSize;
		private int status;
		private String thumbnail;
	}
}
