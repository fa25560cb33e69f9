/*
 * Gathers id, title, description, icon, three platform links, status, sort order, two date values,
 * remarks and paging values into one mutable bean, where each accessor reads or writes a single
 * field with no checks. Numeric fields are primitives, so an unset id, status, page number or date
 * reads as 0 and isNewRecord as false rather than null.
 */
package app.model;

public class BaseEntity
{
    private String androidLink;
    private long createDate;
    private String description;
    private String icon;
    /**
     * id is an int with default 0, so code cannot tell an unset id from one that was set to 0.
     */
    private int id;
    private String iosLink;
    /**
     * Exposed through getIsNewRecord and setIsNewRecord rather than isNewRecord(), so JavaBeans
     * introspection names the property isNewRecord.
     */
    private boolean isNewRecord;
    private int pageNo;
    private int pageSize;
    private String remarks;
    private int sortOrder;
    /**
     * startRow is a String while pageNo and pageSize are ints, and nothing here derives it from
     * them, so a caller must set it separately.
     */
    private String startRow;
    private int status;
    private String title;
    /**
     * Both date fields are primitive longs, so a date that was never set reads as 0.
     */
    private long updateDate;
    private String webLink;

    public String getAndroidLink() {
        return androidLink;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getIosLink() {
        return iosLink;
    }

    public boolean getIsNewRecord()
    {
        return isNewRecord;
    }

    public int getPageNo()
    {
        return pageNo;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public String getRemarks()
    {
        return remarks;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getStartRow()
    {
        return startRow;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdateDate()
    {
        return updateDate;
    }

    public String getWebLink() {
        return webLink;
    }

    public void setAndroidLink(String androidLink) {
        this.androidLink = androidLink;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIosLink(String iosLink) {
        this.iosLink = iosLink;
    }

    public void setIsNewRecord(boolean isNewRecord)
    {
        this.isNewRecord = isNewRecord;
    }

    public void setPageNo(int pageNo)
    {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    public void setRemarks(String remarks)
    {
        this.remarks = remarks;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setStartRow(String startRow)
    {
        this.startRow = startRow;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateDate(long updateDate)
    {
        this.updateDate = updateDate;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }
}
