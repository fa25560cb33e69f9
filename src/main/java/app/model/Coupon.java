package app.model;

/**
 * A coupon that can be used on an order. price is the amount taken off; isOverlay "0" means it cannot be combined with other coupons.
 */
public class Coupon {
	private String id;
	private String name;
	private String price;
	private String isOverlay;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIsOverlay() {
		return isOverlay;
	}

	public void setIsOverlay(String isOverlay) {
		this.isOverlay = isOverlay;
	}
}
