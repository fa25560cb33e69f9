/*
 * Describes a coupon held by a user: its name, status, the order it was used on, and the get and
 * use dates, all stored as strings.
 */
package app.model;

/**
 * 优惠券单体实体
 */

public class CouponRecord {

	private String id;// 编号
	private String coupon;// 优惠券名称
	private String getDate;// 获取日期
	/**
	 * The user is kept as a plain string, not as an object.
	 */
	private String user;// 用户
	private String status;// 使用状态
	private String useDate;// 使用日期
	/**
	 * A string reference to the order, unlike CouponOrder, which holds a full Order.
	 */
	private String order;// 使用商品订单

	public String getCoupon() {
		return coupon;
	}

	public String getGetDate() {
		return getDate;
	}

	public String getId() {
		return id;
	}

	public String getOrder() {
		return order;
	}

	public String getStatus() {
		return status;
	}

	public String getUseDate() {
		return useDate;
	}

	public String getUser() {
		return user;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public void setGetDate(String getDate) {
		this.getDate = getDate;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUseDate(String useDate) {
		this.useDate = useDate;
	}

	public void setUser(String user) {
		this.user = user;
	}

}
