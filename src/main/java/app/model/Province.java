package app.model;

import java.util.List;

public class Province {

	/**
	 * Each city entry is a DataRequest. The setter keeps the caller's list, not a copy.
	 */
	private List<DataRequest> city;

	private String name;

	public List<DataRequest> getCity() {
		return city;
	}

	public String getName() {
		return name;
	}

	public void setCity(List<DataRequest> city) {
		this.city = city;
	}

	public void setName(String name) {
		this.name = name;
	}

	
}
