/*
 * Combines two String fields, mySurveyList and order, with three boolean flags. The flags are
 * primitives that start false and use is-prefixed getters, so bean introspection names them
 * lorranorMatchingFlag, lorranorTestFlag and userFlag. mySurveyList here is a String, unlike the
 * SurveyAnswer list of the same name in SurveyList and MainPageData.
 */
package app.model;

public class UserFlags {

	private String mySurveyList;
	private String order;
	private boolean lorranorMatchingFlag;
	private boolean lorranorTestFlag;
	private boolean userFlag;
	
	public String getMySurveyList() {
		return mySurveyList;
	}
	public String getOrder() {
		return order;
	}
	public boolean isLorranorMatchingFlag() {
		return lorranorMatchingFlag;
	}
	public boolean isLorranorTestFlag() {
		return lorranorTestFlag;
	}
	public boolean isUserFlag() {
		return userFlag;
	}
	public void setMySurveyList(String mySurveyList) {
		this.mySurveyList = mySurveyList;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public void setLorranorMatchingFlag(boolean lorranorMatchingFlag) {
		this.lorranorMatchingFlag = lorranorMatchingFlag;
	}
	public void setLorranorTestFlag(boolean lorranorTestFlag) {
		this.lorranorTestFlag = lorranorTestFlag;
	}
	public void setUserFlag(boolean userFlag) {
		this.userFlag = userFlag;
	}
	
	
}
