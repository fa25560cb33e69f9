/*
 * Pairs a numeric record id with an OrderDetail from the model package; both are null until set.
 */
package app.model;

import model.OrderDetail;

/**
 * 订单记录单体实体
 */

public class OrderRecord {
	private Long id; // 编号
	private OrderDetail order; // 订单详情

	public Long getId() {
		return id;
	}

	public OrderDetail getOrder() {
		return order;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setOrder(OrderDetail order) {
		this.order = order;
	}
}
