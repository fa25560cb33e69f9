/*
 * Carries one article's id, title, abstract, body and mobile text plus a creation value and a sort
 * order, as a Serializable bean whose getters return the stored references unchanged.
 * serialVersionUID is pinned to 1L, so the stream's class check keeps passing across field changes
 * for as long as that constant is left alone.
 */
package app.model;

import java.io.Serializable;

public class Article implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/** id **/
	private Long articleId;
	/** 标题 **/
	private String articleTitle;
	/** 摘要 **/
	private String articleAbstract;
	/** 正文 **/
	private String articleContent;
	/** 手机显示内容 **/
	private String mobileContent;
	
	/**
	 * createDate is a boxed Long and can be null, unlike BaseEntity.createDate, which is a
	 * primitive long that defaults to 0.
	 */
	private Long createDate;
	/**
	 * sortOrder is a primitive int, so an article that never had it set still reports 0.
	 */
	private int sortOrder;
	
	
	
	public String getArticleAbstract() {
		return articleAbstract;
	}

	public String getArticleContent() {
		return articleContent;
	}

	public Long getArticleId() {
		return articleId;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public Long getCreateDate() {
		return createDate;
	}

	public String getMobileContent() {
		return mobileContent;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setArticleAbstract(String articleAbstract) {
		this.articleAbstract = articleAbstract;
	}

	public void setArticleContent(String articleContent) {
		this.articleContent = articleContent;
	}

	public void setArticleId(Long articleId) {
		this.articleId = articleId;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public void setCreateDate(Long createDate) {
		this.createDate = createDate;
	}

	public void setMobileContent(String mobileContent) {
		this.mobileContent = mobileContent;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	
}
