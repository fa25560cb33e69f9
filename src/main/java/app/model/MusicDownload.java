/*
 * Tracks one music download as id, name, file and myMusic Strings plus a progress value and a
 * status code. process is a boxed Integer that reads null until set, while status is a primitive
 * int that reads 0, so only process can show an unknown state.
 */
package app.model;

public class MusicDownload {
	private String file;
	private String id;
	private String myMusic;
	private String name;
	private Integer process;
	private int status;
	public String getFile() {
		return file;
	}
	public String getId() {
		return id;
	}
	public String getMyMusic() {
		return myMusic;
	}
	public String getName() {
		return name;
	}
	public Integer getProcess() {
		return process;
	}
	public int getStatus() {
		return status;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMyMusic(String myMusic) {
		this.myMusic = myMusic;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setProcess(Integer process) {
		this.process = process;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	
}
