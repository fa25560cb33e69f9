/*
 * Bundles a Feedback, a list of SurveyAnswer items and a push count held as text into one object,
 * each stored by reference with no copying or checks; pushTimes must be parsed before use as a
 * number.
 */
package app.model;

import java.util.List;

public class MainPageData {
	/** 用户反馈 **/
	private Feedback feedback;
	/** 用户问卷列表 **/
	private List<SurveyAnswer> mySurveyList;
	/** 推送次数 **/
	private String pushTimes;

	public Feedback getFeedback() {
		return feedback;
	}

	public List<SurveyAnswer> getMySurveyList() {
		return mySurveyList;
	}

	public String getPushTimes() {
		return pushTimes;
	}

	public void setFeedback(Feedback feedback) {
		this.feedback = feedback;
	}

	public void setMySurveyList(List<SurveyAnswer> mySurveyList) {
		this.mySurveyList = mySurveyList;
	}

	public void setPushTimes(String pushTimes) {
		this.pushTimes = pushTimes;
	}

}
