/*
 * Serializable bean for one order. It links a Doctor, a receipt Address, a MyMusic and a
 * ProductItem with text fields such as id, price, status, type and pay style. Accessors store and
 * return the references given, so the order shares those objects with the caller.
 */
package app.model2;

import app.model.MyMusic;
import app.model.ProductItem;

import java.io.Serializable;

public class Order implements Serializable {
    /**
     * Serialization writes the nested objects too, so serializing an order with a non-null myMusic
     * or product succeeds only if MyMusic and ProductItem are Serializable.
     */
    private static final long serialVersionUID = 1L;
    private String createDate;//订单创建时间
    private Doctor doctor;//医生
    private String id;//订单ID
    private MyMusic myMusic;//我的音乐
    private String name;//订单名称
    private String payStyle;//支付类型
    /**
     * Kept as a String; nothing here parses, totals or formats it.
     */
    private String price;//订单总价
    private ProductItem product;//商品
    private Address receiptAddr;//收货地址
    private String status;//订单状态
    private String type;//订单类型

    public Order() {
    }

    public String getCreateDate() {
        return createDate;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public String getId() {
        return id;
    }

    public MyMusic getMyMusic() {
        return myMusic;
    }

    public String getName() {
        return name;
    }

    public String getPayStyle() {
        return payStyle;
    }

    public String getPrice() {
        return price;
    }

    public ProductItem getProduct() {
        return product;
    }

    public Address getReceiptAddr() {
        return receiptAddr;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMyMusic(MyMusic myMusic) {
        this.myMusic = myMusic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayStyle(String payStyle) {
        this.payStyle = payStyle;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct(ProductItem product) {
        this.product = product;
    }

    public void setReceiptAddr(Address receiptAddr) {
        this.receiptAddr = receiptAddr;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }
}
