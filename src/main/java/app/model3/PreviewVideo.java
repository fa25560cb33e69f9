/*
 * Serializable bean describing one preview video through getters and setters.
 */
package app.model3;

import java.io.Serializable;

/**
 * A free preview video: its file id, name, thumbnail file id and status.
 */
public class PreviewVideo implements Serializable {
	/**
	 * A fixed serial version lets a serialized instance still read back after compatible field
	 * changes; changing it makes older serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String file;
	private String name;
	private String thumbnail;
	private int status;

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
