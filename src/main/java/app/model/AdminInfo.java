/*
 * Holds an admin's numeric id and name, with a null id until it is set.
 */
package app.model;

public class AdminInfo {

	private Long id;// 编号
	private String admin;// 管理员

	public String getAdmin() {
		return admin;
	}

	public Long getId() {
		return id;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
