/*
 * Describes one music track: id, type, length, name, state, sort order and file, plus a separate
 * boolean status, all without checks.
 */
package app.model;

/**
 * 音乐对象
 */
public class MusicItem {
    private Long musicId;    // 音乐编号
    private String musicType;    // 音乐类型
    /**
     * Length is kept as a string; nothing here converts it to a duration.
     */
    private String musicLength; // 音乐长度
    private String musicName;    // 音乐标题
    private String musicState;    // 音乐状态
    /**
     * Sort order is a string here, unlike ModularItem's Integer, so numeric order needs parsing.
     */
    private String sortOrder; // 排序
    private String musicFile;    // 音乐文件
    /**
     * A primitive boolean, false until set, kept apart from the string musicState; neither field
     * updates the other.
     */
    private boolean status;    //状态

    public String getMusicFile() {
        return musicFile;
    }

    public Long getMusicId() {
        return musicId;
    }

    public String getMusicLength() {
        return musicLength;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getMusicState() {
        return musicState;
    }

    public String getMusicType() {
        return musicType;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public boolean isStatus() {
        return status;
    }

    public void setMusicFile(String musicFile) {
        this.musicFile = musicFile;
    }

    public void setMusicId(Long musicId) {
        this.musicId = musicId;
    }

    public void setMusicLength(String musicLength) {
        this.musicLength = musicLength;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setMusicState(String musicState) {
        this.musicState = musicState;
    }

    public void setMusicType(String musicType) {
        this.musicType = musicType;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
