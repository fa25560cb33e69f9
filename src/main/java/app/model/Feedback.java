/*
 * Wraps a single feedback text with a boxed Long id; both fields start null and the setters store
 * their arguments unchanged.
 */
package app.model;

public class Feedback {

	/** 用户反馈 **/
	private String contentForUser;
	private Long id;
	public String getContentForUser() {
		return contentForUser;
	}
	public Long getId() {
		return id;
	}
	public void setContentForUser(String contentForUser) {
		this.contentForUser = contentForUser;
	}
	public void setId(Long id) {
		this.id = id;
	}
	
	
}
