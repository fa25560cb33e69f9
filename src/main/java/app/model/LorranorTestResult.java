package app.model;

public class LorranorTestResult {

	private String flag;
	/**
	 * lorranorTest stays null until set, so check it before reading its fields.
	 */
	private LorranorTest lorranorTest;
	public String getFlag() {
		return flag;
	}
	public LorranorTest getLorranorTest() {
		return lorranorTest;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public void setLorranorTest(LorranorTest lorranorTest) {
		this.lorranorTest = lorranorTest;
	}
	
	
}
