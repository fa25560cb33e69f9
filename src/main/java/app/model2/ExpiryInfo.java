/*
 * Holds an expired flag and an effDate string, each read and written directly; the boolean getter
 * uses the get prefix instead of is.
 */
package app.model2;

public class ExpiryInfo {

	public String getEffDate() {
		return effDate;
	}

	public boolean getExpired() {
		return expired;
	}

	public void setEffDate(String effDate) {
		this.effDate = effDate;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	private boolean expired;
	private String effDate;
}
