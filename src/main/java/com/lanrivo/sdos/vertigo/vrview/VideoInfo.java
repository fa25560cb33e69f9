package com.lanrivo.sdos.vertigo.vrview;

import java.io.Serializable;

/**
 * One VR demo video of the VR lists: name, description, tips, thumbnail (a full image address),
 * the video file and its status.
 */
public class VideoInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String desc;
	private String tips;
	private String thumbnail;
	private String file;
	private int status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
