package app.model2;

/**
 * All three flags read false and both Strings read null until set. The is-prefixed getters give
 * bean properties named lorranorMatchingFlag, lorranorTestFlag and userFlag.
 */
public class UserFlags
{
	private String mySurveyList;
	private String order;
	private boolean lorranorMatchingFlag;
	private boolean lorranorTestFlag;
	private boolean userFlag;
	
	public UserFlags()
	{
	}

	public String getMySurveyList() {
		return mySurveyList;
	}

	public void setMySurveyList(String mySurveyList) {
		this.mySurveyList = mySurveyList;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public boolean isLorranorMatchingFlag() {
		return lorranorMatchingFlag;
	}

	public void setLorranorMatchingFlag(boolean lorranorMatchingFlag) {
		this.lorranorMatchingFlag = lorranorMatchingFlag;
	}

	public boolean isLorranorTestFlag() {
		return lorranorTestFlag;
	}

	public void setLorranorTestFlag(boolean lorranorTestFlag) {
		this.lorranorTestFlag = lorranorTestFlag;
	}

	public boolean isUserFlag() {
		return userFlag;
	}

	public void setUserFlag(boolean userFlag) {
		this.userFlag = userFlag;
	}
}
