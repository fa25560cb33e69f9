package app.model;

/**
 * One entry of a dictionary list from the server: the stored value and the label shown.
 */
public class DictItem {
	private String value;
	private String label;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
