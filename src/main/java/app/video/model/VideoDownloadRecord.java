/*
 * Holds the metadata of one video download entry as a mutable bean: source URL, local path,
 * status, order and user identifiers, and display fields. It can be passed between Android
 * components by flattening it into a Parcel and rebuilding it. writeToParcel and the Parcel
 * constructor must handle the thirteen persisted fields in exactly the same order, and the CREATOR
 * field ties them together for the framework.
 */
package app.video.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoDownloadRecord implements Parcelable {
    private String url;
    private String path;
    private String name;
    /**
     * A record made with the no-argument constructor starts with status 4096, while one rebuilt
     * from a parcel takes whatever status was written.
     */
    private int status = 4096;
    private long date;
    private String lastModify;
    private String orderid;
    private String ordername;
    private String videoname;
    private String imageurl;
    private String userid;
    private String videoid;
    private String playflag;
    /**
     * This field is read and written both directly and through isSelect/setSelect. It is never
     * written to the parcel, so every rebuilt record starts unselected.
     */
    public boolean isSelect;

    public VideoDownloadRecord() {
    }

    @Override
    public int describeContents() {
        // Only strings, an int and a long are written, with no file descriptors, so no special
        // content flags are reported.
        return 0;
    }

    public long getDate() {
        return date;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getLastModify() {
        return lastModify;
    }

    public String getName() {
        return name;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getOrdername() {
        return ordername;
    }

    public String getPath() {
        return path;
    }

    public String getPlayflag() {
        return playflag;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getUserid() {
        return userid;
    }

    public String getVideoid() {
        return videoid;
    }

    public String getVideoname() {
        return videoname;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setOrdername(String ordername) {
        this.ordername = ordername;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlayflag(String playflag) {
        this.playflag = playflag;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout. Adding, removing or reordering a write
        // without the same change in the Parcel constructor shifts every later read onto the wrong
        // field.
        dest.writeString(this.url);
        dest.writeString(this.path);
        dest.writeString(this.name);
        // Status and date sit between the strings as a primitive int and long, so the constructor
        // must read them with readInt and readLong at these same positions.
        dest.writeInt(this.status);
        dest.writeLong(this.date);
        dest.writeString(this.lastModify);
        dest.writeString(this.orderid);
        dest.writeString(this.ordername);
        dest.writeString(this.videoname);
        dest.writeString(this.imageurl);
        dest.writeString(this.userid);
        dest.writeString(this.videoid);
        dest.writeString(this.playflag);
    }

    /**
     * Android requires this public static field to be named CREATOR in order to rebuild records
     * from a Parcel.
     */
    public static final Parcelable.Creator<VideoDownloadRecord> CREATOR = new Parcelable.Creator<VideoDownloadRecord>() {
        @Override
        public VideoDownloadRecord createFromParcel(Parcel source) {
            return new VideoDownloadRecord(source);
        }

        @Override
        public VideoDownloadRecord[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new VideoDownloadRecord[size];
        }
    };

    /**
     * Reads the fields in the sequence writeToParcel wrote them. Being protected, it is reached
     * through CREATOR, subclasses or same-package code.
     */
    protected VideoDownloadRecord(Parcel in) {
        this.url = in.readString();
        this.path = in.readString();
        this.name = in.readString();
        this.status = in.readInt();
        this.date = in.readLong();
        this.lastModify = in.readString();
        this.orderid = in.readString();
        this.ordername = in.readString();
        this.videoname = in.readString();
        this.imageurl = in.readString();
        this.userid = in.readString();
        this.videoid = in.readString();
        this.playflag = in.readString();
    }
}
