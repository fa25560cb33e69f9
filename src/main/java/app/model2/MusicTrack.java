/*
 * Holds one track entry as plain mutable fields: string ids and names, three Integer values, an
 * int time and two boolean flags, each set and read directly with no checks or derived values.
 */
package app.model2;

public class MusicTrack {

	/**
	 * Returns the boxed Integer, which stays null until set; assigning the result to an int
	 * unboxes it and throws NullPointerException when it is null, and the same holds for
	 * getProcess and getStatus.
	 */
	public Integer getFlag() {
		return flag;
	}

	public String getMusicid() {
		return musicid;
	}

	public String getMusicname() {
		return musicname;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getOrdername() {
		return ordername;
	}

	public boolean isPlayerror() {
		return playerror;
	}

	public boolean isPlayflag() {
		return playflag;
	}

	public Integer getProcess() {
		return process;
	}

	public Integer getStatus() {
		return status;
	}

	/**
	 * Unlike flag, process and status, time is a primitive int, so it reads as 0 rather than null
	 * when never set.
	 */
	public int getTime() {
		return time;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public void setMusicid(String musicid) {
		this.musicid = musicid;
	}

	public void setMusicname(String musicname) {
		this.musicname = musicname;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setOrdername(String ordername) {
		this.ordername = ordername;
	}

	public void setPlayerror(boolean playerror) {
		this.playerror = playerror;
	}

	public void setPlayflag(boolean playflag) {
		this.playflag = playflag;
	}

	public void setProcess(Integer process) {
		this.process = process;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setTime(int time) {
		this.time = time;
	}

	private String orderid;
	private String ordername;
	private String musicid;
	private String musicname;
	private Integer flag;
	private Integer process;
	private Integer status;
	private int time;
	private boolean playflag;
	private boolean playerror;
}
