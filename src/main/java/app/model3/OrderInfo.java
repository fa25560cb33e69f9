/*
 * A bean of thirteen string fields describing one order, each with a pass-through getter and
 * setter. Unlike several sibling models it does not implement Serializable, so it cannot go
 * through Java object serialization as it stands. Every value, including dates, price and status,
 * is kept as text, and unset fields read back as null.
 */
package app.model3;

public class OrderInfo {

    private String createDate;
    private String deliveryDate;
    private String doctor;
    private String id;
    /**
     * Stored as a String, not a boolean, so the accessor is getIsDelivery and bean tools derive
     * the property name isDelivery; any true/false meaning must be parsed by the caller.
     */
    private String isDelivery;
    private String myCouponIds;
    private String name;
    private String payDate;
    private String payStyle;
    /**
     * Price is text, so any arithmetic or comparison needs the caller to parse it first and to
     * handle null or malformed values.
     */
    private String price;
    private String product;
    private String status;
    private String user;

    public String getCreateDate() {
        return createDate;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getDoctor() {
        return doctor;
    }

    public String getId() {
        return id;
    }

    public String getIsDelivery() {
        return isDelivery;
    }

    public String getMyCouponIds() {
        return myCouponIds;
    }

    public String getName() {
        return name;
    }

    public String getPayDate() {
        return payDate;
    }

    public String getPayStyle() {
        return payStyle;
    }

    public String getPrice() {
        return price;
    }

    public String getProduct() {
        return product;
    }

    public String getStatus() {
        return status;
    }

    public String getUser() {
        return user;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDelivery(String isDelivery) {
        this.isDelivery = isDelivery;
    }

    public void setMyCouponIds(String myCouponIds) {
        this.myCouponIds = myCouponIds;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public void setPayStyle(String payStyle) {
        this.payStyle = payStyle;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
