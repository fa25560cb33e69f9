/*
 * Links a granted coupon to a full Order object, with its status and the get and use dates kept as
 * unparsed strings.
 */
package app.model;

/**
 * 赠送优惠券订单单体实体
 */

public class CouponOrder {

	private String id;// 编号
	private String coupon;// 优惠券名称
	/**
	 * Holds the Order object itself, whereas CouponRecord keeps its order only as a String.
	 */
	private Order order;// 订单
	private String status;// 使用状态
	/**
	 * The field name gives its getter the doubled name getGetDate.
	 */
	private String getDate;// 获取日期
	private String useDate;// 使用日期

	public String getCoupon() {
		return coupon;
	}

	public String getGetDate() {
		return getDate;
	}

	public String getId() {
		return id;
	}

	public Order getOrder() {
		return order;
	}

	public String getStatus() {
		return status;
	}

	public String getUseDate() {
		return useDate;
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

	public void setOrder(Order order) {
		this.order = order;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUseDate(String useDate) {
		this.useDate = useDate;
	}
}
