/*
 * Pairs a list of SurveyAnswer entries with an order String; the setter keeps the caller's list,
 * so later edits to that list show through the getter.
 */
package app.model;

import java.util.List;

public class SurveyList {

	private List<SurveyAnswer> mySurveyList;
	private String order;
	
	public List<SurveyAnswer> getMySurveyList() {
		return mySurveyList;
	}
	public String getOrder() {
		return order;
	}
	public void setMySurveyList(List<SurveyAnswer> mySurveyList) {
		this.mySurveyList = mySurveyList;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	
	
}
