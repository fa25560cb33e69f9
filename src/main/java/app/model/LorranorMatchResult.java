/*
 * Pairs a String flag with a list of LorranorMatch entries; the setter keeps the caller's list
 * reference, so later changes to that list show through getLorranorMatchingList.
 */
package app.model;

import java.util.List;

public class LorranorMatchResult {

	private String flag;
	private List<LorranorMatch> lorranorMatchingList;
	public String getFlag() {
		return flag;
	}
	public List<LorranorMatch> getLorranorMatchingList() {
		return lorranorMatchingList;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public void setLorranorMatchingList(List<LorranorMatch> lorranorMatchingList) {
		this.lorranorMatchingList = lorranorMatchingList;
	}
	
	
}
