/*
 * Describes one display module with its id, type, state, sort order, title, description and file,
 * using boxed id and order fields that stay null until set.
 */
package app.model;

/**
 * 模块实体
 */

public class ModularItem {

	// 模块编号
	private Long modularId;
	// 模块类型
	private String modularType;
	// 模块状态
	private String modularState;
	// 排序
	private Integer sortOrder;
	// 模块标题
	private String modularTitle;
	// 模块描述
	private String modularDesc;
	// 模块文件
	private String modularFile;

	public String getModularDesc() {
		return modularDesc;
	}

	public String getModularFile() {
		return modularFile;
	}

	/**
	 * Returns null for a module whose id has not been set.
	 */
	public Long getModularId() {
		return modularId;
	}

	public String getModularState() {
		return modularState;
	}

	public String getModularTitle() {
		return modularTitle;
	}

	public String getModularType() {
		return modularType;
	}

	/**
	 * Boxed Integer: it returns null when unset, so unboxing it for sorting throws a
	 * NullPointerException.
	 */
	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setModularDesc(String modularDesc) {
		this.modularDesc = modularDesc;
	}

	public void setModularFile(String modularFile) {
		this.modularFile = modularFile;
	}

	public void setModularId(Long modularId) {
		this.modularId = modularId;
	}

	public void setModularState(String modularState) {
		this.modularState = modularState;
	}

	public void setModularTitle(String modularTitle) {
		this.modularTitle = modularTitle;
	}

	public void setModularType(String modularType) {
		this.modularType = modularType;
	}

	/**
	 * Accepts null, which clears any earlier sort order.
	 */
	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
}
