/*
 * Mutable bean for a stored file record. It holds a name, the file value, an ossUrl with an
 * enableOss setting, a thumbnail, status and dates, plus the same pageNo, pageSize and startRow
 * fields as Course. It is not Serializable. Each accessor stores or returns its field as is.
 */
package app.model2;

public class FileInfo {
    /**
     * Dates are longs here, as in Course, with no unit fixed by this code.
     */
    private long createDate;
    /**
     * A String rather than a boolean, so any true or false test on it is left to the caller.
     */
    private String enableOss;
    private String file;
    private int id;
    private boolean isNewRecord;
    private String name;
    private String ossUrl;
    private int pageNo;
    private int pageSize;
    private String remarks;
    private String startRow;
    /**
     * An int here, while Course, Doctor and Order hold status as a String.
     */
    private int status;
    private String thumbnail;
    private long updateDate;

    public long getCreateDate() {
        return createDate;
    }

    public String getEnableOss() {
        return enableOss;
    }

    public String getFile() {
        return file;
    }

    public int getId() {
        return id;
    }

    /**
     * Paired with setIsNewRecord, this getter gives a bean property named isNewRecord, false until
     * set.
     */
    public boolean getIsNewRecord() {
        return isNewRecord;
    }

    public String getName() {
        return name;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStartRow() {
        return startRow;
    }

    public int getStatus() {
        return status;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setEnableOss(String enableOss) {
        this.enableOss = enableOss;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsNewRecord(boolean isNewRecord) {
        this.isNewRecord = isNewRecord;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStartRow(String startRow) {
        this.startRow = startRow;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }
}
