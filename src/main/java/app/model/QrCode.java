/*
 * Pairs an id with a qrCode string; both start null and are stored exactly as given.
 */
package app.model;

public class QrCode {

	private String id;
	private String qrCode;
	public String getId() {
		return id;
	}
	public String getQrCode() {
		return qrCode;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}
	
	
	
}
