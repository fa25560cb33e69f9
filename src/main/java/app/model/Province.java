package app.model;

import java.util.List;

public class Province {

	/**
	 * Each city entry is a City. The setter keeps the caller's list, not a copy.
	 */
	private List<City> city;

	private String name;

	public List<City> getCity() {
		return city;
	}

	public String getName() {
		return name;
	}

	public void setCity(List<City> city) {
		this.city = city;
	}

	public void setName(String name) {
		this.name = name;
	}

	
}
