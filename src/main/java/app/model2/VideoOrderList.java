/*
 * Holds an order together with a list of video entries, as a tree of plain mutable holder classes
 * with no logic beyond direct field access. The top level pairs one Order with a List of MyVideo;
 * Order points to an OrderProduct and an OrderUser, and each MyVideo points to its own
 * MyVideoOrderRef, MyVideoUser and MyVideoInfo. Nothing links a MyVideo's order reference to the
 * enclosing Order, so their ids can disagree. Each nested type carries its own pageNo, pageSize
 * and isNewRecord fields, each set on its own.
 */
package app.model2;

import java.util.List;

public class VideoOrderList {
	/**
	 * The list is stored and returned as the same reference, so changes made through getMyVideos
	 * show up in this object; it stays null until setMyVideos is called.
	 */
	private List<MyVideo> myVideos;

	public List<MyVideo> getMyVideos() {
		return myVideos;
	}

	public Order getOrder() {
		return order;
	}

	public void setMyVideos(List<MyVideo> myVideos) {
		this.myVideos = myVideos;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	/**
	 * Null until setOrder runs; getOrder returns it without a check.
	 */
	private Order order;

	/**
	 * Order details: the dates are longs; id, status, payStyle and the delivery and download
	 * markers are Strings; price is a double.
	 */
	public static class Order {
		public long getCreateDate() {
			return createDate;
		}

		public long getDeliveryDate() {
			return deliveryDate;
		}

		public String getId() {
			return id;
		}

		public String getIsDelivery() {
			return isDelivery;
		}

		public String getIsDizzVideoDownload() {
			return isDizzVideoDownload;
		}

		/**
		 * Returns the stored myCouponIds string as is; nothing here splits it or checks its
		 * format.
		 */
		public String getMyCouponIds() {
			return myCouponIds;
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

		public long getPayDate() {
			return payDate;
		}

		public String getPayStyle() {
			return payStyle;
		}

		/**
		 * Price is a double, so 0.1 + 0.2 sums to 0.30000000000000004 rather than exactly 0.3;
		 * compare or total prices with that in mind.
		 */
		public double getPrice() {
			return price;
		}

		public OrderProduct getProduct() {
			return product;
		}

		public String getStatus() {
			return status;
		}

		public OrderUser getUser() {
			return user;
		}

		public boolean isIsNewRecord() {
			return isNewRecord;
		}

		public void setCreateDate(long createDate) {
			this.createDate = createDate;
		}

		public void setDeliveryDate(long deliveryDate) {
			this.deliveryDate = deliveryDate;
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

		public void setPageNo(int pageNo) {
			this.pageNo = pageNo;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPayDate(long payDate) {
			this.payDate = payDate;
		}

		public void setPayStyle(String payStyle) {
			this.payStyle = payStyle;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public void setProduct(OrderProduct product) {
			this.product = product;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setUser(OrderUser user) {
			this.user = user;
		}

		/**
		 * The long date fields read as 0 until set, and nothing here checks that payDate or
		 * deliveryDate falls after createDate.
		 */
		private long createDate;
		private long deliveryDate;
		private String id;
		private String isDelivery;
		private String isDizzVideoDownload;
		private boolean isNewRecord;
		private String myCouponIds;
		private String name;
		private int pageNo;
		private int pageSize;
		private long payDate;
		private String payStyle;
		private double price;
		private OrderProduct product;
		private String status;
		private OrderUser user;

		/**
		 * Product reference inside an order, holding an int id and an int sortOrder alongside the
		 * shared paging and new-record fields.
		 */
		public static class OrderProduct {
			private int id;

			public int getId() {
				return id;
			}

			public int getPageNo() {
				return pageNo;
			}

			public int getPageSize() {
				return pageSize;
			}

			public int getSortOrder() {
				return sortOrder;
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

			public void setSortOrder(int sortOrder) {
				this.sortOrder = sortOrder;
			}

			private boolean isNewRecord;
			private int pageNo;
			private int pageSize;
			private int sortOrder;
		}

		/**
		 * User reference inside an order; it has the same fields as MyVideoUser but is a separate
		 * type, so one cannot be passed where the other is expected.
		 */
		public static class OrderUser {
			private int id;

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

			private boolean isNewRecord;
			private int pageNo;
			private int pageSize;
		}
	}

	/**
	 * One video entry in the list: timestamps, a String isDownload value and references to its
	 * order, user and video details, each null until set.
	 */
	public static class MyVideo {

		public long getCreateDate() {
			return createDate;
		}

		public int getId() {
			return id;
		}

		public String getIsDownload() {
			return isDownload;
		}

		/**
		 * lastPlayedDate is a long like createDate and updateDate, and it reads as 0 when never
		 * set.
		 */
		public long getLastPlayedDate() {
			return lastPlayedDate;
		}

		/**
		 * Returns the entry's own MyVideoOrderRef, which is independent of the outer Order object.
		 */
		public MyVideoOrderRef getOrder() {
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

		public MyVideoUser getUser() {
			return user;
		}

		public MyVideoInfo getVideo() {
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

		public void setOrder(MyVideoOrderRef order) {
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

		public void setUser(MyVideoUser user) {
			this.user = user;
		}

		public void setVideo(MyVideoInfo video) {
			this.video = video;
		}

		private long createDate;
		private int id;
		private String isDownload;
		private boolean isNewRecord;
		private long lastPlayedDate;
		private MyVideoOrderRef order;
		private int pageNo;
		private int pageSize;
		private long updateDate;
		private MyVideoUser user;
		private MyVideoInfo video;

		/**
		 * Order reference whose id is a String, matching Order's String id rather than the int ids
		 * used by the user and video types.
		 */
		public static class MyVideoOrderRef {
			public String getId() {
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

			public void setId(String id) {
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

			private String id;
			private boolean isNewRecord;
			private int pageNo;
			private int pageSize;
		}

		/**
		 * User reference for a video entry, holding only an int id plus the paging and new-record
		 * fields.
		 */
		public static class MyVideoUser {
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
		 * Video details for an entry: an int id and name and thumbnail strings, with no file, file
		 * path or status field, unlike VideoItem.
		 */
		public static class MyVideoInfo {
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

			public String getThumbnail() {
				return thumbnail;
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

			public void setName(String name) {
				this.name = name;
			}

			public void setPageNo(int pageNo) {
				this.pageNo = pageNo;
			}

			public void setPageSize(int pageSize) {
				this.pageSize = pageSize;
			}

			public void setThumbnail(String thumbnail) {
				this.thumbnail = thumbnail;
			}

			private int id;
			private boolean isNewRecord;
			private String name;
			private int pageNo;
			private int pageSize;
			private String thumbnail;
		}

	}
}
