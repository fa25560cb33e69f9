/*
 * Serializable product bean holding id, status, style, stock, price, name, sort order, image file
 * and subtitle, along with coupon, gift-member, member-video, mobile-description, coupon-scope and
 * recommend settings. Every value is a string stored as given, so parsing and validation are left
 * to callers.
 */
package app.model;

import java.io.Serializable;

/**
 * @className ProductItem.java
 * <p>
 * class use for... 商品对象
 */
public class ProductItem implements Serializable {
    /**
     * A fixed serial version lets instances that were serialized earlier still deserialize while
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;   //  id 商品编号

    private String status;  // String status  商品状态

    private String style;   // String style  商品样式

    /**
     * Stock is a string; nothing here checks that it is numeric.
     */
    private String inventory;    //  String inventory 库存数量

    /**
     * Price is a string, so callers must parse it before any arithmetic.
     */
    private String price;   //String price  商品价格

    private String name;    //String name  商品名

    private String sortOrder;  // String sortOrder 排序

    private String file;    //String file  商品图片文件

    private String subName;    //String subName  辅助标题

    /**
     * Several coupon ids share one string; the class never splits it, so any separator is the
     * caller's concern.
     */
    private String couponIds; // String couponIds 赠送优惠券
    /**
     * A string rather than a boolean, so its accepted values are not enforced here.
     */
    private String giftMember; // String giftMember 是否赠送会员
    private String memberValid;//String memberValid 是否能查看视频
    private String mobileDesc;//手机端使用描述
    /**
     * Coupon scope is free text; no set of values is checked.
     */
    private String couponStyle;//使用范围
    private String isRecommend;//是否推荐

    public String getCouponIds() {
        return couponIds;
    }

    public String getCouponStyle() {
        return couponStyle;
    }

    public String getFile() {
        return file;
    }

    public String getGiftMember() {
        return giftMember;
    }

    public String getId() {
        return id;
    }

    public String getInventory() {
        return inventory;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public String getMemberValid() {
        return memberValid;
    }

    public String getMobileDesc() {
        return mobileDesc;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public String getStatus() {
        return status;
    }

    public String getStyle() {
        return style;
    }

    public String getSubName() {
        return subName;
    }

    public void setCouponIds(String couponIds) {
        this.couponIds = couponIds;
    }

    public void setCouponStyle(String couponStyle) {

        this.couponStyle = couponStyle;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setGiftMember(String giftMember) {
        this.giftMember = giftMember;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setMemberValid(String memberValid) {
        this.memberValid = memberValid;
    }

    public void setMobileDesc(String mobileDesc) {
        this.mobileDesc = mobileDesc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }
}
