package app.model;

import java.util.List;

/**
 * One page of the user's music packages with the page status.
 */
public class MyMusicPage {
	private String status;
	private List<MyMusic> content;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<MyMusic> getContent() {
		return content;
	}

	public void setContent(List<MyMusic> content) {
		this.content = content;
	}
}
