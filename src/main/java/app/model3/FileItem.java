/*
 * A serializable record of an int id and four strings. It is filled either through the
 * five-argument constructor or through the no-argument constructor followed by setters. Getters
 * return each field exactly as stored, with no checks, so any string may be null.
 */
package app.model3;

import java.io.Serializable;

public class FileItem implements Serializable {
    private int fileid;
    private String title;
    private String thum;
    private String byuser;
    private String toweburl;

    public FileItem(int fileid, String title, String thum, String byuser, String toweburl) {
        this.fileid = fileid;
        this.title = title;
        this.thum = thum;
        this.byuser = byuser;
        this.toweburl = toweburl;
    }

    public String getByuser() {
        return byuser;
    }

    public void setByuser(String byuser) {
        this.byuser = byuser;
    }

    /**
     * Leaves fileid at 0 and every string field null until the setters run.
     */
    public FileItem() {
    }

    public int getFileid() {
        return fileid;
    }

    public void setFileid(int fileid) {
        this.fileid = fileid;
    }

    public String getThum() {
        return thum;
    }

    public void setThum(String thum) {
        this.thum = thum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToweburl() {
        return toweburl;
    }

    public void setToweburl(String toweburl) {
        this.toweburl = toweburl;
    }
}
