/*
 * Wraps one response page as a status string plus a list of Order2 entries.
 */
package app.model2;

import java.io.Serializable;
import java.util.List;

public class OrderPage implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Stored as passed in, with no copy; it stays null until set.
	 */
	private List<Order2> content;
	private String status;
	
	public List<Order2> getContent() {
		return content;
	}
	public String getStatus() {
		return status;
	}
	public void setContent(List<Order2> content) {
		this.content = content;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	
	
}
