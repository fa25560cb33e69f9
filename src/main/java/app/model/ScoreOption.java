/*
 * Holds one answer option of a survey question, with an id, a score, its text and a sort order.
 */
package app.model;

/**
 * 问卷问题结果选项实体
 */

public class ScoreOption {

	private Long id;// 编号
	/**
	 * Boxed score: it reads null until set, so summing it unchecked throws a NullPointerException.
	 */
	private Integer score;// 选项分数
	private String text;// 选项内容
	private Integer sortOrder;// 排序

	public Long getId() {
		return id;
	}

	public Integer getScore() {
		return score;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public String getText() {
		return text;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setText(String text) {
		this.text = text;
	}
}
