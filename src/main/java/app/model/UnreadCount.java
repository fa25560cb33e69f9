/*
 * Carries seven pending-item counts, covering music not downloaded, surveys, unpaid orders,
 * unfinished lorranor entries, dizz videos not clocked in, dizz videos not downloaded and
 * unfinished user info, each as a String. Since the counts are text, a caller must parse them
 * before adding or comparing, and an unset count reads as null rather than 0.
 */
package app.model;

public class UnreadCount {
	private String myMusicForUnDownloadCount;
	private String mySurveyForUnCount;
	private String orderForUnpayCount;
	private String lorranorForUnfinishedCount;
	private String unClockInDizzVideoCount;
	private String unDownloadDizzVideoCount;
	private String userInfoUnfinishedCount;
	
	public String getMyMusicForUnDownloadCount() {
		return myMusicForUnDownloadCount;
	}
	public String getMySurveyForUnCount() {
		return mySurveyForUnCount;
	}
	/**
	 * A value of "3" must pass through Integer.parseInt before it can be added to another count,
	 * and parseInt throws NumberFormatException on null or non-numeric text.
	 */
	public String getOrderForUnpayCount() {
		return orderForUnpayCount;
	}
	public String getLorranorForUnfinishedCount() {
		return lorranorForUnfinishedCount;
	}
	public String getUnClockInDizzVideoCount() {
		return unClockInDizzVideoCount;
	}
	public String getUnDownloadDizzVideoCount() {
		return unDownloadDizzVideoCount;
	}
	public String getUserInfoUnfinishedCount() {
		return userInfoUnfinishedCount;
	}
	public void setMyMusicForUnDownloadCount(String myMusicForUnDownloadCount) {
		this.myMusicForUnDownloadCount = myMusicForUnDownloadCount;
	}
	public void setMySurveyForUnCount(String mySurveyForUnCount) {
		this.mySurveyForUnCount = mySurveyForUnCount;
	}
	public void setOrderForUnpayCount(String orderForUnpayCount) {
		this.orderForUnpayCount = orderForUnpayCount;
	}
	public void setLorranorForUnfinishedCount(String lorranorForUnfinishedCount) {
		this.lorranorForUnfinishedCount = lorranorForUnfinishedCount;
	}
	public void setUnClockInDizzVideoCount(String unClockInDizzVideoCount) {
		this.unClockInDizzVideoCount = unClockInDizzVideoCount;
	}
	public void setUnDownloadDizzVideoCount(String unDownloadDizzVideoCount) {
		this.unDownloadDizzVideoCount = unDownloadDizzVideoCount;
	}
	public void setUserInfoUnfinishedCount(String userInfoUnfinishedCount) {
		this.userInfoUnfinishedCount = userInfoUnfinishedCount;
	}
	
	
}
