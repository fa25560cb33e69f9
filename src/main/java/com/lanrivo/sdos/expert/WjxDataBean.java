/*
 * Holds one entry for WjxListAdapter: creation time as a long, join id, user mobile, activity and
 * a name, each with a getter and setter.
 */
package com.lanrivo.sdos.expert;

public class WjxDataBean {

    /**
     * Raw time value; WjxListAdapter formats it with TimeDateUtils.long4String.
     */
    private long createDate;
    private String joinId;
    private String userMobile;
    private String activity;

    public String getWjxName() {
        return wjxName;
    }

    public void setWjxName(String wjxName) {
        this.wjxName = wjxName;
    }

    /**
     * Declared between its accessors and the other fields, but it is an ordinary private field
     * like the rest.
     */
    private String wjxName;
    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getJoinId() {
        return joinId;
    }

    public void setJoinId(String joinId) {
        this.joinId = joinId;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
}
