/*
 * Mutable holder that puts one order's fields, its product's fields and a set of user fields into
 * a single flat object. Each field is read and written only through a plain getter and setter,
 * with no validation or conversion, so values come out exactly as they went in.
 */
package model;

public class OrderDetail {

    /**
     * The string fields stay null until their setter is called, and the setters also accept null.
     */
    private String orderId;
    private String orderName;
    /**
     * orderPayDate is a raw long that reads 0 until set; no unit or time zone is applied in this
     * class.
     */
    private long orderPayDate;
    private String orderStatus;

    /**
     * productId is a primitive int, so an unset product reads as 0 and cannot be told apart from a
     * real id of 0.
     */
    private int productId;
    private String productName;
    private String productStatus;
    private String productStyle;

    /**
     * userBirth and userEffDate are plain strings, so this class does no date parsing or format
     * checking on them.
     */
    private String userBirth;
    /**
     * userCreateDate, like orderPayDate, is a raw long that stays 0 until its setter is called.
     */
    private long userCreateDate;
    /**
     * userDizziness and userLorranor are primitive booleans that default to false, so an unset
     * flag reads the same as an explicit false. Their detail strings, userDizzinessMonths and
     * userLorranorAge, are stored separately and never kept in step with them.
     */
    private boolean userDizziness;
    private String userDizzinessMonths;
    private String userDoctorId;
    private String userEffDate;
    private String userMobile;
    private String userName;
    private String userStatus;
    private boolean userLorranor;
    private String userLorranorAge;
    /**
     * userUserName and userName are separate fields with separate accessors; setting one leaves
     * the other unchanged.
     */
    private String userUserName;
    private String userSex;
    private int userFreeNum;

    /**
     * userId, like productId, is a primitive int that reads 0 until set.
     */
    private int userId;


    public String getOrderId() {
        return orderId;
    }

    public String getOrderName() {
        return orderName;
    }

    public long getOrderPayDate() {
        return orderPayDate;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public String getProductStyle() {
        return productStyle;
    }

    public String getUserBirth() {
        return userBirth;
    }

    public long getUserCreateDate() {
        return userCreateDate;
    }

    /**
     * Returns the stored flag as is; false also covers the case where setUserDizziness was never
     * called.
     */
    public boolean getUserDizziness() {
        return userDizziness;
    }

    public String getUserDizzinessMonths() {
        return userDizzinessMonths;
    }

    public String getUserDoctorId() {
        return userDoctorId;
    }

    public String getUserEffDate() {
        return userEffDate;
    }

    /**
     * Returns 0 when setUserFreeNum was never called.
     */
    public int getUserFreeNum(){return  userFreeNum;}

    public int getUserId() {
        return userId;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserSex() {
        return userSex;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public boolean getUserLorranor() {
        return userLorranor;
    }

    public String getUserLorranorAge() {
        return userLorranorAge;
    }

    public String getUserUserName() {
        return userUserName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public void setOrderPayDate(long orderPayDate) {
        this.orderPayDate = orderPayDate;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    public void setProductStyle(String productStyle) {
        this.productStyle = productStyle;
    }

    public void setUserBirth(String userBirth) {
        this.userBirth = userBirth;
    }

    public void setUserCreateDate(long userCreateDate) {
        this.userCreateDate = userCreateDate;
    }

    public void setUserDizziness(boolean userDizziness) {
        this.userDizziness = userDizziness;
    }

    public void setUserDizzinessMonths(String userDizzinessMonths) {
        this.userDizzinessMonths = userDizzinessMonths;
    }

    public void setUserDoctorId(String userDoctorId) {
        this.userDoctorId = userDoctorId;
    }

    public void setUserEffDate(String userEffDate) {
        this.userEffDate = userEffDate;
    }

    /**
     * Stores any int, including zero or negative values, without a range check.
     */
    public void setUserFreeNum(int freeNum){
        this.userFreeNum=freeNum;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public void setUserLorranor(boolean userLorranor) {
        this.userLorranor = userLorranor;
    }

    public void setUserLorranorAge(String userLorranorAge) {
        this.userLorranorAge = userLorranorAge;
    }

    public void setUserUserName(String userUserName) {
        this.userUserName = userUserName;
    }
}
