/*
 * Holds one advertisement record as mutable fields with paired getters and setters, and renders
 * all ten fields on one line through toString. No setter validates or converts its argument, so
 * each field keeps whatever the caller last passed, including null, and every field starts as
 * null. sortOrder is an Integer rather than an int, so an unset order reads as null, not 0.
 */
package app.model;

public class Advert {
	/**  主键 **/
	private Long advertId;

	/** 标题 **/
	private String advertTitle;

	/** 描述 **/
	private String advertDesc;

	/** URL连接地址 **/
	private String advertHref;

	/** 展现方式 **/
	private String displayType;

	/** 显示内容 **/
	private String mobileContent;

	/** 广告主文件 **/
	private String advertFile;

	/** 审核状态 **/
	private String advertState;

	/** 广告样式 **/
	private String advertStyle;

	/** 排列顺序 **/
	private Integer sortOrder;

	public String getAdvertDesc() {
		return advertDesc;
	}

	public String getAdvertFile() {
		return advertFile;
	}

	public String getAdvertHref() {
		return advertHref;
	}

	/**
	 * advertId is a boxed Long, so an unsaved advert returns null here and unboxing that into a
	 * long throws NullPointerException.
	 */
	public Long getAdvertId() {
		return advertId;
	}

	public String getAdvertState() {
		return advertState;
	}

	public String getAdvertStyle() {
		return advertStyle;
	}

	public String getAdvertTitle() {
		return advertTitle;
	}

	public String getDisplayType() {
		return displayType;
	}

	public String getMobileContent() {
		return mobileContent;
	}

	/**
	 * Returns null until setSortOrder is called, so a comparator that unboxes this value fails on
	 * any advert whose order was never set.
	 */
	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setAdvertDesc(String advertDesc) {
		this.advertDesc = advertDesc;
	}

	public void setAdvertFile(String advertFile) {
		this.advertFile = advertFile;
	}

	public void setAdvertHref(String advertHref) {
		this.advertHref = advertHref;
	}

	public void setAdvertId(Long advertId) {
		this.advertId = advertId;
	}

	public void setAdvertState(String advertState) {
		this.advertState = advertState;
	}

	public void setAdvertStyle(String advertStyle) {
		this.advertStyle = advertStyle;
	}

	public void setAdvertTitle(String advertTitle) {
		this.advertTitle = advertTitle;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public void setMobileContent(String mobileContent) {
		this.mobileContent = mobileContent;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes while advertId and sortOrder are not, so a
		// null string prints as 'null' and a null number as bare null; a fresh Advert yields
		// Advert{advertId=null, advertTitle='null', ... sortOrder=null}.
		return "Advert{" +
				"advertId=" + advertId +
				", advertTitle='" + advertTitle + '\'' +
				", advertDesc='" + advertDesc + '\'' +
				", advertHref='" + advertHref + '\'' +
				", displayType='" + displayType + '\'' +
				", mobileContent='" + mobileContent + '\'' +
				", advertFile='" + advertFile + '\'' +
				", advertState='" + advertState + '\'' +
				", advertStyle='" + advertStyle + '\'' +
				", sortOrder=" + sortOrder +
				'}';
	}
}
