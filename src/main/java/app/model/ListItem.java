package app.model;

/**
 * One row of a plain pick list (e.g. a province, city or district in SdosSelectLocationActivity),
 * holding only the text shown.
 */
public class ListItem {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
