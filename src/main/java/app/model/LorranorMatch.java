/*
 * Records one matching entry as nine String fields, each with a plain getter and setter. Markers
 * such as isMatching and isTest are Strings too, so their yes or no meaning depends on the text
 * the producer writes. LorranorMatchResult groups these entries in a list beside a flag.
 */
package app.model;

/**
 * user and order are plain Strings here, whereas LorranorTest holds full Order and PatientInfo
 * objects.
 */
public class LorranorMatch {

	private String desc;
	private String ear;
	private String id;
	/**
	 * Held as text, so a caller needs both a null check and a string comparison before treating
	 * this as yes or no.
	 */
	private String isMatching;
	private String isTest;
	private String order;
	private String tinnType;
	private String toneFreq;
	private String user;
	
	public String getDesc() {
		return desc;
	}
	public String getEar() {
		return ear;
	}
	public String getId() {
		return id;
	}
	public String getIsMatching() {
		return isMatching;
	}
	public String getIsTest() {
		return isTest;
	}
	public String getOrder() {
		return order;
	}
	public String getTinnType() {
		return tinnType;
	}
	public String getToneFreq() {
		return toneFreq;
	}
	public String getUser() {
		return user;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setEar(String ear) {
		this.ear = ear;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIsMatching(String isMatching) {
		this.isMatching = isMatching;
	}
	public void setIsTest(String isTest) {
		this.isTest = isTest;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public void setTinnType(String tinnType) {
		this.tinnType = tinnType;
	}
	public void setToneFreq(String toneFreq) {
		this.toneFreq = toneFreq;
	}
	public void setUser(String user) {
		this.user = user;
	}
	
	
}
