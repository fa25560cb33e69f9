package app.model;

/**
 * Progress of one step of the tinnitus test (user, lorranorMatching, lorranorTest, lorranorAssess).
 */
public class StatusItem {
	private String name;
	private int status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
