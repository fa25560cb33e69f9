package app.model;

import java.util.List;

public class SurveyList {

	/**
	 * Stores the caller's list, not a copy, so later changes show through.
	 */
	private List<SurveyInfo> mySurveyList;
	private String order;
	
	public List<SurveyInfo> getMySurveyList() {
		return mySurveyList;
	}
	public String getOrder() {
		return order;
	}
	public void setMySurveyList(List<SurveyInfo> mySurveyList) {
		this.mySurveyList = mySurveyList;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	
	
}
