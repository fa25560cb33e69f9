/*
 * Plain bean holding one training track's fields through getters and setters; status and flag are
 * ints that stay 0 when never set, while the String fields stay null.
 */
package app.model;

/**
 * A training music track: its file id, name, play status and flag.
 */
public class MusicInfo {
	private String id;
	private String file;
	private String name;
	private int status;
	private int flag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
