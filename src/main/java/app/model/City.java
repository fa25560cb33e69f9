package app.model;

import java.util.List;

/**
 * A city of a province with its districts (assets city.json).
 */
public class City {
	private String name;
	private List<String> area;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getArea() {
		return area;
	}

	public void setArea(List<String> area) {
		this.area = area;
	}
}
