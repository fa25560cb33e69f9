/*
 * Holds one video's fields and makes them Parcelable so instances can travel through an Android
 * Parcel. writeToParcel writes the thirteen fields in a fixed order, and the protected Parcel
 * constructor, reached through CREATOR.createFromParcel, reads them back in exactly that order.
 * The two sequences must stay aligned, or every later field is read with the wrong type or value.
 * The remaining members are direct field accessors plus a public no-argument constructor that
 * leaves every field at its default.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoItem implements Parcelable {

	public String getFile() {
		return file;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getFlag() {
		return flag;
	}

	public int getId() {
		return id;
	}

	public long getLastPlayedDate() {
		return lastPlayedDate;
	}

	public int getMyVideoId() {
		return myVideoId;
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

	public int getStatus() {
		return status;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isIsNewRecord() {
		return isNewRecord;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsNewRecord(boolean isNewRecord) {
		this.isNewRecord = isNewRecord;
	}

	public void setLastPlayedDate(long lastPlayedDate) {
		this.lastPlayedDate = lastPlayedDate;
	}

	public void setMyVideoId(int myVideoId) {
		this.myVideoId = myVideoId;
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

	public void setStatus(int status) {
		this.status = status;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public VideoItem() {
	}

	private String file;
	private int id;
	private boolean isNewRecord;
	private String name;
	private int pageNo;
	private int pageSize;
	private int status;
	private String thumbnail;

	private int flag;

	private String filePath;

	private boolean checked;

	private int myVideoId;

	private long lastPlayedDate;

	/**
	 * Returns 0 because every field is a string or a primitive, none needing file-descriptor
	 * handling.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Each boolean goes out as one byte, 1 for true and 0 for false; a new field needs a write
	 * appended here and the matching read placed at the same position in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(file);

		dest.writeInt(id);

		dest.writeByte((byte) (isNewRecord ? 1 : 0));

		dest.writeString(name);

		dest.writeInt(pageNo);

		dest.writeInt(pageSize);

		dest.writeInt(status);

		dest.writeString(thumbnail);

		dest.writeInt(flag);

		dest.writeString(filePath);

		dest.writeByte((byte) (checked ? 1 : 0));

		dest.writeInt(myVideoId);

		dest.writeLong(lastPlayedDate);
	}

	/**
	 * A byte read back counts as true for any nonzero value, so a written 1 restores true and 0
	 * restores false; each read mirrors the write at the same position in writeToParcel.
	 */
	protected VideoItem(Parcel in) {
		file = in.readString();

		id = in.readInt();

		isNewRecord = in.readByte() != 0;

		name = in.readString();

		pageNo = in.readInt();

		pageSize = in.readInt();

		status = in.readInt();

		thumbnail = in.readString();

		flag = in.readInt();

		filePath = in.readString();

		checked = in.readByte() != 0;

		myVideoId = in.readInt();

		lastPlayedDate = in.readLong();
	}

	/**
	 * The Android framework calls this to rebuild instances from a Parcel; newArray returns an
	 * array of the requested size filled with nulls.
	 */
	public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
		@Override
		public VideoItem createFromParcel(Parcel source) {
			return new VideoItem(source);
		}

		@Override
		public VideoItem[] newArray(int size) {
			return new VideoItem[size];
		}
	};
}
