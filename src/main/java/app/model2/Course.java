/*
 * Mutable bean for a course record. It bundles record data, a list of Doctor entries, video
 * references and pageNo, pageSize and startRow values. Every accessor reads or writes its field
 * directly with no validation. Unlike Doctor and Address it is not Serializable, and its dates are
 * longs while Doctor keeps them as Strings.
 */
package app.model2;

import java.util.List;

public class Course {

    /**
     * Stored as a long; the code fixes no unit or epoch for it or for updateDate.
     */
    private long createDate;
    private String desc;
    /**
     * The setter keeps the caller's list itself, not a copy, so changes made through either
     * reference show up through getDoctors.
     */
    private List<Doctor> doctors;
    private int id;
    private boolean isNewRecord;
    private String name;
    /**
     * Primitive ints read 0 until set, while the String startRow reads null.
     */
    private int pageNo;
    private int pageSize;
    private String permission;
    private String remarks;
    private int sortOrder;
    private String startRow;
    private String status;
    private String thumbnail;
    private String type;
    private long updateDate;
    /**
     * videoIds, videos and videosId are set independently; nothing here keeps them consistent with
     * each other.
     */
    private List<String> videoIds;
    private String videos;
    private String videosId;

    public long getCreateDate() {
        return createDate;
    }

    public String getDesc() {
        return desc;
    }

    public List<Doctor> getDoctors() {
        return doctors;
    }

    public int getId() {
        return id;
    }

    /**
     * Named get rather than is, yet JavaBeans introspection still pairs it with setIsNewRecord as
     * a boolean property called isNewRecord.
     */
    public boolean getIsNewRecord() {
        return isNewRecord;
    }

    public String getName() {
        return name;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getPermission() {
        return permission;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getStartRow() {
        return startRow;
    }

    public String getStatus() {
        return status;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getType() {
        return type;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public List<String> getVideoIds() {
        return videoIds;
    }

    public String getVideos() {
        return videos;
    }

    public String getVideosId() {
        return videosId;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDoctors(List<Doctor> doctors) {
        this.doctors = doctors;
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

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setStartRow(String startRow) {
        this.startRow = startRow;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public void setVideoIds(List<String> videoIds) {
        this.videoIds = videoIds;
    }

    public void setVideos(String videos) {
        this.videos = videos;
    }

    public void setVideosId(String videosId) {
        this.videosId = videosId;
    }
}
